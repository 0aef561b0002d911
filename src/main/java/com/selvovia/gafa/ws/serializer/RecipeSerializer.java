/*
 * Singleton JSON serializer for Recipe. Writing delegates to IdSerializer. Reading copies text
 * fields, the featured flag, day and servings counts, and the created and updated timestamps
 * directly onto the object, with no lookups or child lists.
 */
package com.selvovia.gafa.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Recipe;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeSerializer extends AbstractJSONSerializer<Recipe> {

    @Override
    protected Recipe instantiate() {
        return new Recipe();
    }

    private static final RecipeSerializer INSTANCE = new RecipeSerializer();

    private RecipeSerializer() {

    }

    public static RecipeSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Recipe obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Recipe obj, JSONObject json) throws JSONException {
        // Each getter reads one key; the recipe has no nested arrays to diff, unlike parks,
        // entries or teams.
        obj.setTitle(getString(json, "title"));
        obj.setCourse(getString(json, "course"));
        obj.setSummary(getString(json, "summary"));
        obj.setContent(getString(json, "content"));
        obj.setCopyright(getString(json, "copyright"));
        // Active and total times are stored as the strings sent, not parsed into numbers.
        obj.setActiveTime(getString(json, "active_time"));
        obj.setTotalTime(getString(json, "total_time"));
        obj.setPhotoUrl(getString(json, "photo_url"));
        obj.setIsFeatured(getBoolean(json, "is_featured"));
        // Day and servings are read as Integer values without range checks.
        obj.setDay(getInteger(json, "day"));
        obj.setServings(getInteger(json, "servings"));
        // Timestamps are read with getLongDate, like the other models' created_at and updated_at.
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));
    }

}
