/*
 * Base for per-record JSON mappers. A subclass supplies instantiate, serialize and
 * deserializeIntoObject. The shared deserializeInto entry points first copy the remote row id and
 * then hand over to the subclass. The static getters read optional fields: a missing key or JSON
 * null gives null, and so does an unreadable date.
 */
package com.selvovia.core.ws.serializer;

import com.selvovia.core.model.AbstractRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps records to and from the service's JSON. The typed getters return null (or the given
 * default) for a missing or null key and never throw.
 */
public abstract class AbstractJSONSerializer<T extends AbstractRecord> {

    /**
     * Long dates are UTC times, for example 2026-12-15T08:30:00Z.
     */
    private static final String LONG_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Short dates are calendar days in the default time zone, for example 2026-12-15.
     */
    private static final String SHORT_DATE_FORMAT = "yyyy-MM-dd";

    protected abstract T instantiate();

    public abstract JSONObject serialize(T obj) throws JSONException;

    protected abstract void deserializeIntoObject(T obj, JSONObject json) throws JSONException;

    public JSONArray serialize(List<T> objs) throws JSONException {
        JSONArray array = new JSONArray();
        for (T obj : objs) {
            array.put(serialize(obj));
        }
        return array;
    }

    /**
     * Reads the object found under wrapperKey in the body into obj and returns that object.
     */
    public JSONObject deserializeInto(T obj, String body, String wrapperKey) throws JSONException {
        // Throws JSONException when the body is not a JSON object, or when wrapperKey is missing
        // or not an object. The wrapped object is returned, not the whole body.
        JSONObject json = new JSONObject(body).getJSONObject(wrapperKey);
        deserializeInto(obj, json);
        return json;
    }

    /**
     * Reads json into obj, taking the remote row id from "id" when present.
     */
    public void deserializeInto(T obj, JSONObject json) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so in either case obj keeps
        // the remote row id it already had.
        if (!json.isNull("id")) {
            obj.setRemoteRowId(json.getLong("id"));
        }
        deserializeIntoObject(obj, json);
    }

    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static Long getLong(JSONObject json, String key) {
        // A value that is present but is not a number reads as 0 through optLong, not as null.
        return json.isNull(key) ? null : json.optLong(key);
    }

    public static Integer getInteger(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optInt(key);
    }

    public static Float getFloat(JSONObject json, String key) {
        return json.isNull(key) ? null : (float) json.optDouble(key);
    }

    public static Boolean getBoolean(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    public static Boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        // A missing key or JSON null gives defaultValue, and so does a present value that is
        // neither a boolean nor the string true or false.
        return json.isNull(key) ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static Date getLongDate(JSONObject json, String key) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads; the class is not thread-safe. Setting UTC makes the result independent of the
        // device's zone.
        SimpleDateFormat format = new SimpleDateFormat(LONG_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return getDate(json, key, format);
    }

    public static Date getShortDate(JSONObject json, String key) {
        // Uses the default time zone, so a day reads as local midnight. parse stops after the
        // matched prefix, so any text after the date is ignored.
        return getDate(json, key, new SimpleDateFormat(SHORT_DATE_FORMAT, Locale.US));
    }

    /**
     * Returns null for a missing, null or unreadable date.
     */
    private static Date getDate(JSONObject json, String key, SimpleDateFormat format) {
        String value = getString(json, key);
        try {
            return value == null ? null : format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
