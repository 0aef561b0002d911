/*
 * Binds the Team model to the server-side comparer base class. It supplies an empty TeamResponse,
 * the "team" JSON key, a factory for new Team objects and the shared TeamSerializer.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.ws.response.TeamResponse;
import com.selvovia.gafa.ws.serializer.TeamSerializer;

public class TeamComparer extends AbstractServerSideComparer<Team, TeamResponse> {
	private static final
	String JSON_WRAPPER = "team";

	public TeamComparer() {
		// The key names the JSON wrapper around each team object.
		super(new TeamResponse(), JSON_WRAPPER);
	}

	@Override
	public Team instantiate() {
		return new Team();
	}
	
	@Override
	public AbstractJSONSerializer<Team> getSerializer() {
		return TeamSerializer.instance();
	}
}
