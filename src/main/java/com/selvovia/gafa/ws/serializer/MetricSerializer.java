/*
 * Singleton JSON serializer for Metric that only writes. Each metric becomes a JSON object that
 * mixes its own key, install key, app version, timestamp and device id with OS and hardware
 * details read from Build at send time. Nothing is read back from JSON.
 */
package com.selvovia.gafa.ws.serializer;

import android.os.Build;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Metric;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricSerializer extends AbstractJSONSerializer<Metric> {

    @Override
    protected Metric instantiate() {
        return new Metric();
    }

    private static final MetricSerializer INSTANCE = new MetricSerializer();

    private MetricSerializer() {

    }

    public static MetricSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Metric obj) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("key", obj.getKey());
        jsonObj.put("app_uuid", obj.getInstallKey());
        jsonObj.put("app_version", obj.getAppVersion());
        // The os value is always the literal "android"; os_version, model and make come from the
        // running device's Build values, not from the Metric.
        jsonObj.put("os", "android");
        jsonObj.put("os_version", Build.VERSION.RELEASE);
        jsonObj.put("model", Build.MODEL);
        jsonObj.put("make", Build.MANUFACTURER);
        // created_at is filled from the metric's updatedAt value, not from a created time.
        jsonObj.put("created_at", obj.getUpdatedAt());
        jsonObj.put("device_id", obj.getDeviceId());
        return jsonObj;
    }

    /**
     * No field is copied from json, so a deserialized Metric keeps whatever state instantiate()
     * gave it.
     */
    @Override
    protected void deserializeIntoObject(Metric obj, JSONObject json) throws JSONException {
        //metrics are never deserialized
    }

}
