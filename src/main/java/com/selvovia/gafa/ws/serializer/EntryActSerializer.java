/*
 * Singleton JSON serializer for EntryAct, the link between an Entry and an Act. Writing sends the
 * exercise value and the act's remote id. Reading sets name and exercise, then re-resolves the
 * parent entry and the act from their remote ids. Each lookup is scoped to the current device's
 * user, and it only queries the stores when the linked object is missing or differs.
 */
package com.selvovia.gafa.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryStore;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActSerializer extends AbstractJSONSerializer<EntryAct> {

    @Override
    protected EntryAct instantiate() {
        return new EntryAct();
    }

    private static final EntryActSerializer INSTANCE = new EntryActSerializer();

    private EntryActSerializer() {

    }

    public static EntryActSerializer instance() {
        return INSTANCE;
    }

    /**
     * Entry Act serialization into json.
     */
    @Override
    public JSONObject serialize(EntryAct obj) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("exercise", obj.getExercise());
        // getAct() must be non-null here, and it is the act's remote row id that is sent, not the
        // local id.
        jsonObj.put("activity_id", obj.getAct().getRemoteRowId());
        return jsonObj;

    }

    @Override
    protected void deserializeIntoObject(EntryAct obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setExercise(getInteger(json, "exercise"));

        // Both lookups below match on the remote id together with this user id, so rows stored for
        // another user are not picked up.
        Long userId = GAFAApplication.instance().getConfiguration().getCurrentDevice().getUserId();

        Long remoteEntryId = getLong(json, "entry_id");
        // Queries only when no entry is linked or its remote id differs. For example, entry_id 42
        // with a linked entry whose remote id is 42 skips the query; 43 selects by remote_row_id
        // "43" and this user, and the result, possibly null, replaces the link.
        if (obj.getEntry() == null || !obj.getEntry().equalsRemoteRowId(remoteEntryId)) {
            Entry entry = EntryStore.instance().selectByColumns(GAFAApplication.instance(),
                    new String[] { "remote_row_id", "user_id" }, new String[] { remoteEntryId.toString(), userId.toString() });
            obj.setEntry(entry);
        }
        // entry_id and activity_id are needed in the JSON, since their toString() supplies the
        // query values.
        Long remoteActId = getLong(json, "activity_id");
        // Same rule as for the entry: the act is re-fetched from ActStore only when it is unset or
        // has a different remote id.
        if (obj.getAct() == null || !obj.getAct().equalsRemoteRowId(remoteActId)) {
            Act act = ActStore.instance().selectByColumns(GAFAApplication.instance(),
                    new String[] { "remote_row_id", "user_id" }, new String[] { remoteActId.toString(), userId.toString() });
            obj.setAct(act);
        }
    }
}
