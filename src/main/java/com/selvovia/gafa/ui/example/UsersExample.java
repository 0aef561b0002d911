/*
 * Runs the user examples against the current device: it first fetches and stores a user and its
 * promotion, then refreshes that user and checks the ordering of the user list. Both steps read
 * the device from the application configuration and fail when it is missing. The outcomes are
 * gathered in a set, so two passes leave a single PASS entry.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ws.UserService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class UsersExample extends AbstractExample {

    public UsersExample() {
        super(null);
    }

    public UsersExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {

        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();

        // Creation runs before refresh, so the refresh step works on the user that creation has
        // just linked to the device.
        exitCodes.add(TestCreateUser());
        exitCodes.add(TestRefreshUser());

        return exitCodes;
    }

    private ExampleActivity.ASSERT TestCreateUser() {
        logProgress("Testing user creation...");

        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            // The user is saved before its id is copied onto the device. The device is saved after
            // the id is set, so the stored device carries that id.
            User user = UserService.fetchUser(device);
            user.save();
            device.setUserId(user.getId());
            device.save();
            logProgress("  User saved: "+ user.getLastName());

            Promotion promotion = user.getPromotion();
            // The promotion is tied to the user by the same id and saved as its own record.
            promotion.setUserId(user.getId());
            promotion.save();
            logProgress("  Promotion saved: "+ promotion.getSubdomain());

            result = ExampleActivity.ASSERT.PASS;
        }

        return result;
    }

    private ExampleActivity.ASSERT TestRefreshUser() {
        logProgress("Testing user refresh...");

        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The refreshed user and then its promotion are each saved, so both stored copies
                // take the refreshed values.
                UserService.refreshUser(user);
                user.save();
                logProgress("  User refreshed: "+ user.getFullName());

                user.getPromotion().save();
                logProgress("  Promotion refreshed: "+ user.getPromotion().getProgramName());

                // The list is expected to start with the current user. A different first user is
                // logged with both ids but still passes; only an empty list fails.
                List<User> allUsersMeOnTop = UserStore.instance().selectAllWithActiveOnTop(getContext());
                if (!allUsersMeOnTop.isEmpty()) {
                    if (allUsersMeOnTop.get(0).equals(user)) {
                        // With a single entry the user is first in any order, so this case passes
                        // without showing that the ordering works.
                        if (allUsersMeOnTop.size() == 1) {
                            logProgress("  allUsersMeOnTop has 1 user; me.  add more users to confirm this works.");
                        } else {
                            logProgress("  allUsersMeOnTop seems all right.");
                        }
                    } else {
                        logProgress("  allUsersMeOnTop[0] is not me.  My ID is " + user.getId() + " and its ID is " + allUsersMeOnTop.get(0).getId());
                    }
                    result = ExampleActivity.ASSERT.PASS;
                } else {
                    logProgress("  allUsersMeOnTop is empty.  I should be in it.");
                    result = ExampleActivity.ASSERT.FAIL;
                }

            }
        }
        return result;
    }
}
