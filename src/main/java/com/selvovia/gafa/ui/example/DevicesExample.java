/*
 * One example step that authenticates an email and password, asks the server for a new device
 * using the value that authentication returned, and saves that device locally as the
 * configuration's current device. ActsExample reads this current device, so this step has to come
 * before it in the chain. If either request fails, the step ends with FAIL and the configuration
 * is left unchanged.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.ws.DeviceService;
import com.selvovia.gafa.ws.response.DeviceResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * Example step that signs this device in for an account, as the login screen does, and makes the
 * new device the current one.
 */
public class DevicesExample extends AbstractExample {

    /**
     * Held for the single run; the email appears in the log lines and the password does not.
     */
    private final String email;
    private final String password;

    public DevicesExample(AbstractExample nextInChain, String email, String password) {
        super(nextInChain);
        this.email = email;
        this.password = password;
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {
        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();
        exitCodes.add(TestCreateDevice());
        return exitCodes;
    }

    private ExampleActivity.ASSERT TestCreateDevice() {
        logProgress("Testing device creation for " + email + "...");

        // authenticate and createDevice return null when the request could not be sent.
        LongResponse authResponse = DeviceService.authenticate(email, password);
        if (authResponse == null || authResponse.hasException()) {
            // A missing response and a refused one are told apart in the log; either stops the
            // step before any device is created.
            logProgress("  Authentication refused: " + (authResponse == null ? "no response" : authResponse.getException().getMessage()));
            return ExampleActivity.ASSERT.FAIL;
        }

        // The value returned by authentication is passed on together with the same password.
        DeviceResponse deviceResponse = DeviceService.createDevice(authResponse.getValue(), password);
        if (deviceResponse == null || deviceResponse.hasException()) {
            logProgress("  Device creation refused: " + (deviceResponse == null ? "no response" : deviceResponse.getException().getMessage()));
            return ExampleActivity.ASSERT.FAIL;
        }

        Device device = deviceResponse.getDevice();
        // The device is saved first, then set as current, and then the configuration is saved so
        // the choice persists.
        device.save();
        Configuration configuration = GAFAApplication.instance().getConfiguration();
        configuration.setCurrentDevice(device);
        configuration.save();
        logProgress("  Device saved: " + device.getKind());
        return ExampleActivity.ASSERT.PASS;
    }
}
