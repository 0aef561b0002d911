/*
 * Singleton that writes a reference to a record as a one-key object holding only the remote row
 * id.
 */
package com.selvovia.core.ws.serializer;

import com.selvovia.core.model.AbstractRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes any record as just its remote row id: {"id": remoteRowId}.
 */
public class IdSerializer {

    private static final String TAG = "IdSerializer";

    private static final IdSerializer INSTANCE = new IdSerializer();

    private IdSerializer() {
    }

    public static IdSerializer instance() {
        return INSTANCE;
    }

    public JSONObject serialize(AbstractRecord obj) throws JSONException {
        JSONObject json = new JSONObject();
        // When the remote row id is null, org.json's put removes the key, so the result is an
        // empty object.
        json.put("id", obj.getRemoteRowId());
        return json;
    }
}
