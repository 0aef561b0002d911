/*
 * Per-user record for one registration of this app with the service. GAFAApplication finds the
 * current user through the configuration's current device and that device's user.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.DeviceStore;

/**
 * This app's registration with the service for one user: its key and token authenticate
 * requests, and remoteUserId is the user's id on the service.
 */
public class Device extends AbstractUserRecord {
    private Long remoteUserId;
    private String key;
    private String kind;
    private String token;

    /**
     * Getters' and Setters'
     */

    public Long getRemoteUserId() {
        return remoteUserId;
    }

    public void setRemoteUserId(Long remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Device rows are stored through the DeviceStore singleton.
     */
    @Override
    public AbstractUserStore<Device> getStore() {
        return DeviceStore.instance();
    }

}
