/*
 * Response that carries a single Device through a plain setter and getter; the field stays null
 * until setDevice is called.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.ws.response.Response;
import com.selvovia.gafa.model.Device;

public class DeviceResponse extends Response {

    private Device device;

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

}
