/*
 * Singleton JSON serializer for Promotion. Writing delegates to IdSerializer. Reading copies the
 * remote id, names, photo path, limits and goals, and two feature flags that fall back to false
 * when absent.
 */
package com.selvovia.gafa.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Promotion;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSerializer extends AbstractJSONSerializer<Promotion> {

    @Override
    protected Promotion instantiate() {
        return new Promotion();
    }

    private static final PromotionSerializer INSTANCE = new PromotionSerializer();

    private PromotionSerializer() {

    }

    public static PromotionSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Promotion obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Promotion obj, JSONObject json) throws JSONException {
        // The remote row id is copied from the id key inside this method.
        obj.setRemoteRowId(getLong(json, "id"));
        obj.setSubdomain(getString(json, "subdomain"));
        obj.setPromotionName(getString(json, "promotion_name"));
        obj.setProgramName(getString(json, "program_name"));
        obj.setPhotoPath(getString(json, "photo_path"));
        // The goal and limit values are stored as the Integer that getInteger returns, without
        // range checks here.
        obj.setParkStickersGoal(getInteger(json, "park_stickers_goal"));
        obj.setMinimumMinutesForSticker(getInteger(json, "minimum_minutes_for_sticker"));
        obj.setFreePassesLimit(getInteger(json, "free_passes_limit"));
        obj.setDailyExerciseLimit(getInteger(json, "daily_exercise_limit"));
        // The two feature flags pass false as the fallback, unlike the other fields, which take
        // whatever the two-argument getters return for a missing key.
        obj.setHasRecipes(getBoolean(json, "has_recipes", false));
        obj.setHasTeamCompetition(getBoolean(json, "has_team_competition", false));
    }

}
