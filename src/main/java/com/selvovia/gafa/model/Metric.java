/*
 * Plain record for one tracked action. GAFAApplication.trackAction fills in the current device id,
 * the app version, the install key and the action path, then saves it and starts a MetricService
 * push.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.store.MetricStore;

/**
 * One tracked user action, kept until it has been posted to the service. It is not tied to a
 * user.
 */
public class Metric extends AbstractRecord {
    /**
     * Copied from the configuration's current device id at tracking time, so it names whichever
     * device was current then.
     */
    private Long deviceId;
    private String appVersion;
    private String installKey;
    private String key;

    /**
     * Getters' and Setters'
     */

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getInstallKey() {
        return installKey;
    }

    public void setInstallKey(String installKey) {
        this.installKey = installKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public AbstractStore<Metric> getStore() {
        return MetricStore.instance();
    }

}
