/*
 * One example step that checks for a current device and its user, refreshes that user's activities
 * from the server and logs how many are stored. A missing device or user gives FAIL with a hint
 * about the step to run first. Otherwise the step passes whatever the count, zero included.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.ws.ActService;

import java.util.HashSet;
import java.util.Set;

/**
 * Example step that refreshes the activities of the current device's user and reports how many
 * are stored.
 */
public class ActsExample extends AbstractExample {

    public ActsExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {
        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();
        exitCodes.add(TestRefreshActs());
        return exitCodes;
    }

    /**
     * Called from doExamples on the background thread, so the server refresh does not block the
     * screen.
     */
    private ExampleActivity.ASSERT TestRefreshActs() {
        logProgress("Testing activities:  refreshing activities...");

        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        // Needs an earlier step, such as DevicesExample, to have saved a current device in the
        // configuration.
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The refresh's own outcome is not inspected; the step reports only the stored
                // count afterwards.
                ActService.refreshActivities(user);
                logProgress("  there are this many activities: " + ActStore.instance().countByUser(getContext(), user));
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        return result;
    }
}
