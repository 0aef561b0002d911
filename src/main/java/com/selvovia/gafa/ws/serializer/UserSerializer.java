/*
 * Fills User objects from JSON field by field, while serialization is handed to the shared id
 * serializer, so output carries only what IdSerializer writes. The nested promotion object is
 * filled through PromotionSerializer, and any failure there is logged and swallowed so the user
 * fields already set are kept. One shared instance is exposed through instance().
 */
package com.selvovia.gafa.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSerializer extends AbstractJSONSerializer<User> {

    private static final String TAG = UserSerializer.class.getSimpleName();

    private static final String CHILD = "promotion";

    private static final UserSerializer INSTANCE = new UserSerializer();

    @Override
    protected User instantiate() {
        return new User();
    }

    private UserSerializer() {
        // Empty Constructor
    }

    public static UserSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(User object) throws JSONException {
        // Names, email, photo path and promotion are not written here; only IdSerializer's output
        // is returned.
        return IdSerializer.instance().serialize(object);
    }

    @Override
    protected void deserializeIntoObject(User object, JSONObject data) throws JSONException {
        object.setRemoteRowId(getLong(data, "id"));
        object.setTeamId(getLong(data, "team_id"));
        object.setFirstName(getString(data, "first_name"));
        object.setLastName(getString(data, "last_name"));
        object.setEmail(getString(data, "email"));
        object.setPhotoPath(getString(data, "photo_path"));
        object.setNeedsToCompleteEval(getBoolean(data, "needs_to_complete_evaluation", false));

        try {
            // reuse an existing promotion if the user already has one
            final Promotion promotion = (object.getPromotion() != null ? object.getPromotion() :
                    new Promotion());

            // getJSONObject throws when the key is absent or not an object, which lands in the
            // catch below.
            JSONObject promotionChild = data.getJSONObject(CHILD);
            PromotionSerializer.instance().deserializeInto(promotion, promotionChild);
            // Reached only when parsing did not throw, so a freshly created Promotion is never
            // attached after a failure.
            object.setPromotion(promotion);
        } catch (Exception ex) {
            // Catching every exception keeps a bad promotion from aborting the user's
            // deserialization.
            Log.e(TAG, "ERROR occurred deserializing promotion: " + data.toString(), ex);
        }
    }
}
