/*
 * Runs the park examples for the current device's user. It fetches parks through ParkService
 * twice, then reads the next park and the visited parks from ParkStore and logs them. Each step
 * reads the device from the application configuration. A step fails only when there is no device
 * or no user, so these examples depend on a device and user being set up earlier. doExamples
 * gathers each step's outcome in a set, so repeated PASS results become a single entry.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ws.ParkService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class ParksExample extends AbstractExample {

    public ParksExample() {
        super(null);
    }

    public ParksExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {

        // A HashSet keeps only distinct outcomes. Three passing steps leave the single entry PASS,
        // and any failure adds FAIL beside it, which a caller can detect with contains.
        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();

        exitCodes.add(TestRefreshParks("getting", "gotten"));
        // The same refresh runs a second time with different log wording, so the service is
        // exercised twice in a row.
        exitCodes.add(TestRefreshParks("refreshing", "refreshed"));
        exitCodes.add(TestParksForUser());

        return exitCodes;
    }

    private ExampleActivity.ASSERT TestRefreshParks(String why, String done) {
        logProgress("Testing parks:  "+ why +" parks...");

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
                // The step passes as soon as refreshParks returns. Only the missing device or
                // missing user checks above produce FAIL.
                ParkService.refreshParks(user);
                logProgress("  "+ done);
                result = ExampleActivity.ASSERT.PASS;
            }
        }

        return result;
    }

    private ExampleActivity.ASSERT TestParksForUser() {
        logProgress("Testing parks for user...");

        Device d = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (d == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = d.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                Park nextPark = ParkStore.instance().selectNextForUser(GAFAApplication.instance(), user);
                // A null next park is logged as a finished route or as parks not yet refreshed,
                // and the step still passes. The visited list is only read when a next park
                // exists.
                if (nextPark != null) {
                    List<Park> visitedParks = ParkStore.instance().selectVisitedForUser(GAFAApplication.instance(), user);
                    if (visitedParks != null && !visitedParks.isEmpty()) {
                        if (visitedParks.size() == 1) {
                            logProgress("  user has visited " + visitedParks.get(0).getName());
                        } else {
                            // The last element is logged as the first visited park and element 0
                            // as the latest, so the list is read newest-first. For a list [C, B,
                            // A] the log says "A through C".
                            Park firstVisited = visitedParks.get(visitedParks.size() - 1);
                            Park lastVisited = visitedParks.get(0);
                            logProgress("  user has visited " + firstVisited.getName() + " through " + lastVisited.getName());
                        }
                    } else {
                        logProgress("  user has visited no parks (or entries aren't refreshed).");
                    }
                    logProgress("  next park is: " + nextPark.getName());
                } else {
                    logProgress("  user has completed the route (or parks aren't refreshed).");
                }

                // Reaching here always passes, whatever the store returned, so no park data is
                // checked against an expected value.
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        return result;
    }
}
