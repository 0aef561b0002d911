/*
 * Base class for a chain of example steps run one after another on an ExampleActivity. execute
 * stores the activity and starts an ExampleTask, which runs the subclass's doExamples on a
 * background thread. logProgress passes lines through publishProgress to the activity on the UI
 * thread. When the checks finish, onPostExecute appends a PASS or FAIL line and only then starts
 * the next step, so the steps run in order. The assert helpers return an outcome and log only when
 * a check fails.
 */
package com.selvovia.gafa.ui.example;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Set;

/**
 * A step of the examples screen. Its checks run off the UI thread, each logged line appears on the
 * screen as it comes, a last line says whether the step passed, and then the next step in the
 * chain runs.
 */
public abstract class AbstractExample {

    private static final String TAG = "AbstractExample";

    /**
     * Fixed at construction; the chain is built back to front by passing each step into the one
     * before it.
     */
    private final AbstractExample nextInChain;

    private ExampleActivity activity;

    /**
     * The running task; logProgress goes through it, so logging works only after execute has
     * started a task.
     */
    private ExampleTask task;

    /**
     * Takes the step that runs after this one; null makes this the last.
     */
    public AbstractExample(AbstractExample nextInChain) {
        this.nextInChain = nextInChain;
    }

    /**
     * Runs the checks and returns every outcome seen; one FAIL fails the step.
     */
    protected abstract Set<ExampleActivity.ASSERT> doExamples();

    public void execute(ExampleActivity activity) {
        // Set before the task starts, because onProgressUpdate and onPostExecute read it on the UI
        // thread.
        this.activity = activity;
        task = new ExampleTask();
        task.execute();
    }

    protected Context getContext() {
        return activity;
    }

    /**
     * Shows the line on the examples screen.
     */
    protected void logProgress(String line) {
        Log.d(TAG, line);
        // Usually called from doExamples on the background thread; publishProgress moves the line
        // to the UI thread.
        task.show(line);
    }

    protected ExampleActivity.ASSERT assertEquals(Object actual, Object expected, String label) {
        // Null-safe comparison: two nulls pass, and otherwise actual's equals decides, so
        // assertEquals(null, "a", "x") logs "expected a but was null".
        if (actual == null ? expected == null : actual.equals(expected)) {
            return ExampleActivity.ASSERT.PASS;
        }
        logProgress("  FAIL " + label + ": expected " + expected + " but was " + actual);
        return ExampleActivity.ASSERT.FAIL;
    }

    protected ExampleActivity.ASSERT assertNotNull(Object actual, String label) {
        if (actual != null) {
            return ExampleActivity.ASSERT.PASS;
        }
        logProgress("  FAIL " + label + ": is null");
        return ExampleActivity.ASSERT.FAIL;
    }

    protected ExampleActivity.ASSERT assertNull(Object actual, String label) {
        if (actual == null) {
            return ExampleActivity.ASSERT.PASS;
        }
        logProgress("  FAIL " + label + ": expected null but was " + actual);
        return ExampleActivity.ASSERT.FAIL;
    }

    private class ExampleTask extends AsyncTask<Void, String, Set<ExampleActivity.ASSERT>> {

        private void show(String line) {
            publishProgress(line);
        }

        @Override
        protected Set<ExampleActivity.ASSERT> doInBackground(Void... params) {
            return doExamples();
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            // Each publishProgress call carries exactly one line, so only the first element is
            // read.
            activity.appendOutput(lines[0]);
        }

        @Override
        protected void onPostExecute(Set<ExampleActivity.ASSERT> result) {
            String name = AbstractExample.this.getClass().getSimpleName();
            // For example "ActsExample: PASS"; an empty result set also reports PASS, because only
            // a FAIL entry fails the step.
            activity.appendOutput(name + (result.contains(ExampleActivity.ASSERT.FAIL) ? ": FAIL" : ": PASS"));
            if (nextInChain != null) {
                // Starting the next step here, after this one finished, keeps the steps from
                // overlapping.
                nextInChain.execute(activity);
            }
        }
    }

}
