/*
 * Singleton that writes an Entry through IdSerializer and rebuilds one from server JSON. Reading
 * fills the scalar fields and maps the server park id to a local park row id for the current
 * device's user. When an activities array is present, it is passed with the entry's existing acts
 * to an EntryActComparer, and the result replaces the entry's act list. Exercise is set last of
 * all.
 */
package com.selvovia.gafa.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ws.parser.EntryActComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrySerializer extends AbstractJSONSerializer<Entry> {

    private static final String ACTS_WRAPPER = "activities";
    private static final String TAG = "EntrySerializer";

    @Override
    protected Entry instantiate() {
        return new Entry();
    }

    private static final EntrySerializer INSTANCE = new EntrySerializer();
    /**
     * Passed to the comparer as the existing acts of unsaved entries; as one shared static
     * instance, it has to stay empty for that to hold.
     */
    private static final List<EntryAct> EMPTY_ACT_LIST = new ArrayList<EntryAct>();

    private EntrySerializer() {

    }

    public static EntrySerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Entry obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Entry obj, JSONObject json) throws JSONException {
        // logged_on is read as a short date, while created_at and updated_at below are read as
        // long dates.
        obj.setLoggedOn(getShortDate(json, "logged_on"));
        obj.setIsLogged(getBoolean(json, "is_logged"));
        obj.setLocationSequence(getInteger(json, "location_sequence"));
        obj.setGroup(getString(json, "group"));

        //Convert remote park id into local park id
        Long remoteParkId = getLong(json, "park_id");
        // A missing park_id and an unknown remote park both set parkId to null instead of keeping
        // a previous value. For example, park_id 7 with no local park for the current user logs a
        // debug line and clears parkId.
        if (remoteParkId != null) {
            // Looks up the local row id by the remote id plus the current device's user id, so
            // parks of other users do not match.
            Long parkId = ParkStore.instance().selectLocalRowIdFromRemoteRowIdAndUserId(GAFAApplication.instance(), remoteParkId,
                    GAFAApplication.instance().getConfiguration().getCurrentDevice().getUserId());
            if (parkId != null) {
                obj.setParkId(parkId);
            } else {
                Log.d(TAG, "could not find local park with remote id: " + remoteParkId);
                obj.setParkId(null);
            }
        } else {
            obj.setParkId(null);
        }

        obj.setParkName(getString(json, "park_name"));
        obj.setParkStickerPath(getString(json, "park_sticker_path"));
        obj.setIsStickerEarned(getBoolean(json, "sticker_earned"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));

        //only replace the entry acts when the json contains activities
        if (json.has(ACTS_WRAPPER)) {
            try {
                EntryActComparer c = new EntryActComparer();

                // An unsaved entry gives the comparer an empty list, since it has no stored acts;
                // a saved entry gives its current acts so incoming activities can be paired with
                // them.
                List<EntryAct> newActs = c.compareWith(json.getJSONArray(ACTS_WRAPPER),
                        obj.isNew() ? EntrySerializer.EMPTY_ACT_LIST : obj.getEntryActs());
                obj.setEntryActs(newActs);
            } catch (Exception e) {
                Log.e(TAG, "ERROR occurred parsing activities for entry: " + obj.getLoggedOn().toString(), e);
            }
        }
        // Set after the activities, so getEntryActs above still loads the held acts by the stored exercise.
        obj.setExercise(getInteger(json, "exercise"));
    }

}
