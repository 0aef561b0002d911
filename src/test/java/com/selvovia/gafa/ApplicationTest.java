/*
 * Runs end-to-end checks of the app against StubServer, whose recorded events are read back as key
 * strings to see which metrics reached the service. The metric tests drive the app through login,
 * Home and direct trackAction calls, then wait until the local MetricStore is empty, which is how
 * an accepted push shows here. The start tests build a fresh LoginActivity and read which screen
 * follows from whether it finishes and what it starts next. Each test relies on GafaTestCase
 * resetting the stub first.
 */
package com.selvovia.gafa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.Metric;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ConfigurationStore;
import com.selvovia.gafa.store.MetricStore;
import com.selvovia.gafa.stub.StubServer;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;
import com.selvovia.gafa.ws.DeviceService;
import com.selvovia.gafa.ws.MetricService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplicationTest extends GafaTestCase {

    /**
     * Keeps the stub's event order, so an indexOf on this list also indexes StubServer.events.
     */
    static List<String> standInKeys() {
        List<String> keys = new ArrayList<>();
        for (JSONObject event : StubServer.events()) {
            keys.add(event.optString("key"));
        }
        return keys;
    }

    /**
     * An empty result means every tracked action was accepted by a push and removed.
     */
    static List<Metric> stored() {
        return MetricStore.instance().selectAll(GAFAApplication.instance());
    }

    /** Metrics: a user's actions are pushed to the service and removed once it accepts them. */
    @Test
    public void trackedActionsArePushedAndRemoved() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HomeActivity home = open(HomeActivity.class, typeAndLogIn(login, EMAIL, PASSWORD));
        // Picking drop-down item 4 is the action expected to bring the /profile event waited for
        // below.
        select(home, 4);
        // Both conditions are needed: an empty store alone can hold before the profile metric is
        // tracked, and the profile key alone can arrive while other metrics still wait.
        waitFor(() -> stored().isEmpty() && standInKeys().contains("/profile"));
        assertTrue(standInKeys().containsAll(List.of("/accounts/add/attempt", "/accounts/add/success")));
        // The index found in standInKeys is valid here because both lists come from the same
        // events in the same order.
        JSONObject profile = StubServer.events().get(standInKeys().indexOf("/profile"));
        Configuration configuration = GAFAApplication.instance().getConfiguration();
        assertEquals(configuration.getInstallKey(), profile.optString("app_uuid"));
        // The cast makes both sides long, matching optLong's result.
        assertEquals((long) configuration.getCurrentDeviceId(), profile.optLong("device_id"));
        assertEquals("2.1.0", profile.optString("app_version"));
    }

    /**
     * Metrics: the two events of a wrong-password Sign In, tracked around its authentication as the login screen does,
     * both reach the service without a third action, however the second falls against the first one's push.
     */
    @Test
    public void actionsDuringAPushAreStillPushed() {
        // Fifty repeats let the second action fall at different points of the first action's push.
        for (int i = 1; i <= 50; i++) {
            GAFAApplication.instance().trackAction("/accounts/add/attempt");
            // The failed authentication puts a real service call between the two tracked actions.
            assertTrue(DeviceService.authenticate(EMAIL, "wrong").hasException());
            GAFAApplication.instance().trackAction("/accounts/failed/credentials");
            // Waiting for an empty store each round keeps rounds from overlapping, so each round
            // must add exactly two events.
            waitFor(() -> stored().isEmpty());
        }
        // 50 rounds times 2 actions is 100; a lost or repeated push changes the count.
        assertEquals(100, standInKeys().size());
    }

    /** Metrics: a push the service refuses keeps every stored metric, and the next accepted push sends them. */
    @Test
    public void refusedPushKeepsMetrics() {
        // With this keyless metric stored the push is refused: afterwards both metrics remain and
        // the stub has recorded nothing.
        Metric keyless = new Metric();
        keyless.save();
        GAFAApplication.instance().trackAction("/parks");
        // Called directly, and the checks follow without waitFor, so the test relies on the push
        // having finished when it returns.
        MetricService.pushMetrics();
        assertEquals(2, stored().size());
        assertTrue(standInKeys().isEmpty());
        assertTrue(MetricService.hasMetricsToPush());

        // Deleting the keyless metric leaves only the tracked action, so the next push is accepted
        // and sends just /parks.
        keyless.delete();
        MetricService.pushMetrics();
        assertTrue(stored().isEmpty());
        assertEquals(List.of("/parks"), standInKeys());
        assertFalse(MetricService.hasMetricsToPush());
    }

    /** Start: a new install opens the login screen. */
    @Test
    public void newInstallStartsAtLogin() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(start.isFinishing());
        assertTrue(start.findViewById(R.id.login_button).isShown());
        // No next activity, together with the screen not finishing, shows that a new install stays
        // on login.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** Start: with an account on the device, starting the app opens Home for the stored current account. */
    @Test
    public void startWithAccountOpensHome() {
        User user = logIn(EMAIL);
        // Read from ConfigurationStore rather than through GAFAApplication, so the check covers
        // the saved current device id.
        Configuration stored = ConfigurationStore.instance().selectAll(GAFAApplication.instance()).get(0);
        assertEquals(user.getDevice().getId(), stored.getCurrentDeviceId());

        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A finishing login screen whose next intent names HomeActivity is how the redirect for a
        // stored account shows.
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Start: a configuration whose current device was cleared with null has none, and the app starts at login. */
    @Test
    public void clearedCurrentDeviceStartsAtLogin() {
        logIn(EMAIL);
        Configuration configuration = GAFAApplication.instance().getConfiguration();
        configuration.setCurrentDevice(null);
        assertFalse(configuration.hasCurrentDevice());

        // The configuration was changed with no save call before this screen is built, and the
        // screen must still stay open.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(start.isFinishing());
    }
}
