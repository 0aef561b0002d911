/*
 * Maps a "team_member" JSON object onto a TeamMember, field by field, for the client-side comparer
 * base class.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.gafa.model.TeamMember;

import org.json.JSONObject;

public class TeamMemberComparer extends AbstractClientSideComparer<TeamMember> {
	private static final
	String TAG = "TeamMemberComparer";
	private static final
	String JSON_WRAPPER = "team_member";

	public TeamMemberComparer() {
		super(JSON_WRAPPER);
	}

	@Override
	public void mapJson(TeamMember obj, JSONObject json) {
		// The JSON user_id goes into memberUserId, not into a generic user id field.
		obj.setMemberUserId(getLong(json, "user_id"));
		obj.setTeamId(getLong(json, "team_id"));
		obj.setFirstName(getString(json, "first_name"));
		obj.setLastName(getString(json, "last_name"));
		obj.setEmail(getString(json, "email"));
		obj.setPhotoPath(getString(json, "photo_path"));
		obj.setTotalStickers(getInteger(json, "total_stickers"));
		// avg_exercise is read as a float, while total_stickers above is read as an integer.
		obj.setAverageExercise(getFloat(json, "avg_exercise"));
		obj.setCreatedAt(getLongDate(json, "created_at"));
		obj.setUpdatedAt(getLongDate(json, "updated_at"));
	}

	@Override
	public TeamMember instantiate() {
		return new TeamMember();
	}
}
