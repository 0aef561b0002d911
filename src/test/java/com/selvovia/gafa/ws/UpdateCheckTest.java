/*
 * Checks DeviceService.isUpdateRequired against StubServer, which compares the major, minor and
 * revision sent with its minimum version.
 */
package com.selvovia.gafa.ws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.stub.StubServer;

import org.junit.Test;

/**
 * The update check sends this app's version to the stand-in, whose minimum version is 2.0.0.
 */
public class UpdateCheckTest extends GafaTestCase {

    /** Update check: false for the current version, true for an old one, false when the service is unreachable. */
    @Test
    public void isUpdateRequired() {
        GAFAApplication app = GAFAApplication.instance();
        assertFalse(DeviceService.isUpdateRequired());
        // The shadow's package info is changed in place, so the app now reads 1.9.5, whose major 1
        // is below the minimum's 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.5";
        assertTrue(DeviceService.isUpdateRequired());
        // Stopping keeps StubServer's data, and the finally restarts it on the same port.
        StubServer.stop();
        try {
            assertFalse(DeviceService.isUpdateRequired());
        } finally {
            StubServer.start();
        }
    }
}
