/*
 * Shared base for the Robolectric tests: it installs a spinner shadow, resets StubServer before
 * each test, and offers helpers that act on screens and then run the main looper so posted work
 * completes. waitFor is the meeting point between the test thread and app work on background
 * threads. typeAndLogIn, logIn, select and open build on it or on idle calls. Tests chain them:
 * typeAndLogIn's returned intent is passed to open.
 */
package com.selvovia.gafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.selvovia.gafa.model.User;
import com.selvovia.gafa.stub.StubServer;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;
import com.selvovia.gafa.ws.MetricService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Base of the app's tests: the web service's stand-in runs on this machine from its seed, and
 * the helpers drive the app the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GafaTestCase.PlainSpinner.class)
public abstract class GafaTestCase {

    /**
     * Robolectric's own spinner shadow reports a selection at once and the spinner reports it again
     * on layout; without it Home's drop-down reports each selection once, as on a device.
     */
    @Implements(AbsSpinner.class)
    public static class PlainSpinner extends ShadowAdapterView<SpinnerAdapter> {
    }

    public static final String EMAIL = "user.one@mail.example";
    public static final String SSO_EMAIL = "user.one+sso@mail.example";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    @Before
    public void startStandIn() {
        // A metrics push that an earlier test left in flight ends before the stand-in is reset and this test stores
        // or counts metrics.
        synchronized (MetricService.class) {
        }
        StubServer.start();
        // The reset follows start, so each test begins with the stub back at its seed.
        StubServer.reset();
    }

    /**
     * Runs the main looper until the condition holds; background work runs on real threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        // 30000 ms is the whole budget for one call; once it passes, the assertTrue below fails
        // the test with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs tasks posted to the main looper, such as results handed back from
            // background threads, before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 20 ms pause gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds runs any work posted by the final change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the credentials into the given login screen and presses Log in; returns the intent
     * of the screen it went on to, or null when it stayed.
     */
    public static Intent typeAndLogIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        Button button = (Button) login.findViewById(R.id.login_button);
        button.performClick();
        // The wait ends when the button is visible again or the screen finishes; if the click left
        // the button visible, it ends at once.
        waitFor(() -> button.getVisibility() == android.view.View.VISIBLE || login.isFinishing());
        // Null when the login screen started nothing, as after a refused login.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Logs in from the launcher screen and returns the current user.
     */
    public static User logIn(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = typeAndLogIn(login, email, PASSWORD);
        // A null intent fails here, so callers get a user only when the login went on to Home.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return GAFAApplication.instance().getCurrentUser();
    }

    /**
     * Picks the item of Home's drop-down, as a user does.
     */
    public static void select(HomeActivity home, int item) {
        // Goes through the action bar's navigation selection, which the PlainSpinner shadow lets
        // report once.
        home.getSupportActionBar().setSelectedNavigationItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen the intent names, as the system would.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted during setup, so callers see its first content.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
