/*
 * Singleton JSON serializer for Park. Writing delegates to IdSerializer. Reading fills descriptive
 * fields and timestamps, then diffs the photos array against the park's current photos with a
 * ParkPhotoComparer and stores the result. Failures while parsing photos are logged without
 * stopping deserialization.
 */
package com.selvovia.gafa.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.ParkPhoto;
import com.selvovia.gafa.ws.parser.ParkPhotoComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkSerializer extends AbstractJSONSerializer<Park> {

    private static final String PHOTOS_WRAPPER = "photos";
    private static final String TAG = "ParkSerializer";
    /**
     * Used as the existing photos of unsaved parks; being shared across all calls, it must stay
     * empty.
     */
    private static final List<ParkPhoto> EMPTY_PHOTO_LIST = new ArrayList<ParkPhoto>();
    private static final ParkSerializer INSTANCE = new ParkSerializer();

    @Override
    protected Park instantiate() {
        return new Park();
    }

    private ParkSerializer() {

    }

    public static ParkSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Park obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Park obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setSequence(getInteger(json, "sequence"));
        obj.setDescription(getString(json, "description"));
        obj.setPhotoPath(getString(json, "photo_path"));
        obj.setState(getString(json, "state"));
        obj.setStickerPath(getString(json, "sticker_path"));
        obj.setIconPath(getString(json, "icon_path"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));

        // There is no has() check here, so a missing photos key makes getJSONArray throw a
        // JSONException. That exception is caught below, and the park keeps its existing photos.
        try {
            ParkPhotoComparer c = new ParkPhotoComparer();
            // An unsaved park is compared against an empty list; a saved park is compared against
            // its current photos so matching ones can be paired.
            List<ParkPhoto> newPhotos = c.compareWith(json.getJSONArray(PHOTOS_WRAPPER),
                    obj.isNew() ? ParkSerializer.EMPTY_PHOTO_LIST : obj.getParkPhotos());
            obj.setParkPhotos(newPhotos);
        } catch (Exception e) {
            // The error is logged with the park name, which was set above, and the fields already
            // copied stay on obj.
            Log.e(TAG, "ERROR occurred parsing photos for park: " + obj.getName(), e);
        }

    }

}
