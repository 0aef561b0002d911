package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.ConfigurationStore;
import com.selvovia.gafa.store.DeviceStore;

/**
 * Holds the device currently in use and the install key. The device object is loaded from its id
 * only when first asked for.
 */
public class Configuration extends AbstractRecord {
    private Long currentDeviceId = Configuration.NEW_RECORD_ID;
    private Device currentDevice;
    private String installKey;

    /**
     * Getters' and Setters'
     */

    public void setInstallKey(String installKey) {
        this.installKey = installKey;
    }

    public String getInstallKey() {
        return installKey;
    }

    public Boolean hasCurrentDevice() {
        if (currentDevice == null && currentDeviceId == Configuration.NEW_RECORD_ID) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the device from DeviceStore on first access and keeps it. Returns null when the id is
     * still NEW_RECORD_ID and no object is held.
     */
    public Device getCurrentDevice() {
        if (currentDevice == null && currentDeviceId != Configuration.NEW_RECORD_ID) {
            currentDevice = DeviceStore.instance().selectById(GAFAApplication.instance(), currentDeviceId);
        }
        return currentDevice;
    }

    public Long getCurrentDeviceId() {
        return currentDeviceId;
    }

    public void setCurrentDeviceId(Long id) {
        // This... catch this... checks to see if the old device id is
        // different from the current device id and if so then nulls out the
        // current device object (so that when it is accessed it grabs the new
        // device object)
        if (this.currentDeviceId != id) {
            this.currentDevice = null;
        }
        this.currentDeviceId = id;
    }

    /**
     * Keeps the object and the id in step. Passing null clears the object and sets the id back to
     * NEW_RECORD_ID.
     */
    public void setCurrentDevice(Device device) {
        if (device != null) {
            this.currentDevice = device;
            this.currentDeviceId = device.getId();
        } else {
            this.currentDevice = null;
            this.currentDeviceId = Configuration.NEW_RECORD_ID;
        }
    }

    @Override
    public AbstractStore<Configuration> getStore() {
        return ConfigurationStore.instance();
    }

    @Override
    public void save() {
        // ensure that the current device id is set before saving
        if (this.currentDevice != null && this.currentDevice.getId() != this.currentDeviceId) {
            this.currentDeviceId = this.currentDevice.getId();
        }
        super.save();
    }

}
