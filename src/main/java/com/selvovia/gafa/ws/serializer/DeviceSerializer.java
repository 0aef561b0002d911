/*
 * Singleton JSON serializer for Device. Writing delegates to IdSerializer. Reading copies the
 * server's user id, key, kind and token onto the object.
 */
package com.selvovia.gafa.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSerializer extends AbstractJSONSerializer<Device> {

    @Override
    protected Device instantiate() {
        return new Device();
    }

    private static final DeviceSerializer INSTANCE = new DeviceSerializer();

    private DeviceSerializer() {
    }

    public static DeviceSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Device obj) throws JSONException {
        // Only the IdSerializer output is sent; key, kind and token are not written here.
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Device obj, JSONObject json) throws JSONException {
        // The JSON user_id goes into remoteUserId, the server-side id, not into a local user id.
        obj.setRemoteUserId(getLong(json, "user_id"));
        obj.setKey(getString(json, "key"));
        obj.setKind(getString(json, "kind"));
        obj.setToken(getString(json, "token"));
    }

}
