/*
 * Singleton JSON serializer for Act: outgoing objects go through IdSerializer, and incoming JSON
 * fills only the name.
 */
package com.selvovia.gafa.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Act;

import org.json.JSONException;
import org.json.JSONObject;

public class ActSerializer extends AbstractJSONSerializer<Act> {

    @Override
    protected Act instantiate() {
        return new Act();
    }

    private static final ActSerializer INSTANCE = new ActSerializer();

    private ActSerializer() {

    }

    public static ActSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Act obj) throws JSONException {
        // Delegates wholly to IdSerializer, so the written JSON holds only what that serializer
        // emits for a record, not the name.
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Act obj, JSONObject json) throws JSONException {
        // Only name is read; every other Act field keeps the value it had on obj.
        obj.setName(getString(json, "name"));
    }

}
