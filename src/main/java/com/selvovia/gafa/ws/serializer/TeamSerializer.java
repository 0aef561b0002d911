/*
 * Singleton JSON serializer for Team. Writing delegates to IdSerializer. Reading fills the name,
 * grouping, rank, score and totals, then, only when a members array is present, compares it with
 * the team's current members using a TeamMemberComparer and stores the result. Errors in that step
 * are logged, and the team keeps its earlier members.
 */
package com.selvovia.gafa.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.TeamMember;
import com.selvovia.gafa.ws.parser.TeamMemberComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSerializer extends AbstractJSONSerializer<Team> {

    private static final String MEMBERS_WRAPPER = "members";
    private static final String TAG = "TeamSerializer";
    /**
     * Used as the current members of an unsaved team; one shared instance for all calls, so it
     * must remain empty.
     */
    private static final List<TeamMember> EMPTY_MEMBER_LIST = new ArrayList<TeamMember>();
    private static final TeamSerializer INSTANCE = new TeamSerializer();

    @Override
    protected Team instantiate() {
        return new Team();
    }

    private TeamSerializer() {

    }

    public static TeamSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Team obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Team obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setRankGroup(getString(json, "rank_group"));
        obj.setNameGroup(getString(json, "name_group"));
        obj.setMotto(getString(json, "motto"));
        obj.setRank(getInteger(json, "rank"));
        // Score and both averages are read as floats, while rank and the totals are integers.
        obj.setScore(getFloat(json, "score"));
        obj.setTotalMinutes(getInteger(json, "total_minutes"));
        obj.setTotalParkStickers(getInteger(json, "total_park_stickers"));
        obj.setAverageMinutes(getFloat(json, "avg_minutes"));
        obj.setAverageParkStickers(getFloat(json, "avg_park_stickers"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));
        try {
            // A missing members key leaves the member list as it was, instead of emptying it.
            if (json.has(MEMBERS_WRAPPER)) {
                TeamMemberComparer c = new TeamMemberComparer();
                List<TeamMember> newMembers = c.compareWith(json.getJSONArray(MEMBERS_WRAPPER),
                        obj.isNew() ? TeamSerializer.EMPTY_MEMBER_LIST : obj.getTeamMembers());
                obj.setTeamMembers(newMembers);
            }
        } catch (Exception e) {
            // Only member parsing is guarded here; the scalar fields above are already set when
            // this is logged.
            Log.e(TAG, "ERROR occurred parsing members for team: " + obj.getName(), e);
        }
    }

}
