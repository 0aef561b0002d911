/*
 * Refreshes team data from the server, either the user's whole team list or a single team. Both
 * paths send an authenticated GET with no compare payload, let a comparing handler match the reply
 * against local teams, and reconcile TeamStore. Full refreshes stamp and flag the user, while
 * single refreshes stamp only the team.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.ws.parser.TeamComparer;
import com.selvovia.gafa.ws.response.TeamResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

public class TeamService {

	private static final String TAG = "TeamService";

	public static void refreshTeams(User user) {
		
        // Saved before the request, so the attempt time persists on failure.
        user.setLastTeamsUpdate(new Date());
        user.save();

		List<Team> teams = TeamStore.instance().selectAllByUser(GAFAApplication.instance(), user);
		
		try {
			HttpGet compareTeamsRequest = WebServices.get(WebConstants.TEAMS);
			CompareResponseHandler<TeamResponse, Team> compareHandler = new CompareResponseHandler<TeamResponse, Team>(new TeamComparer(), TeamResponse.class, teams);
			TeamResponse teamResponse = WebServices.sendRequestWithAuth(compareTeamsRequest, compareHandler, null, GAFAApplication.instance());
			teamResponse.reconcileWithDatabase(TeamStore.instance(), user);
			user.setLastTeamsUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing teams", e);
			user.setLastTeamsUpdateSucceeded(false);
			user.save();
		}
	}
	
	public static void refreshTeam(Team team) {
		
		try {
			// The team's remote id fills the ":id" placeholder; a null id throws and is logged.
			final String teamUrl = WebConstants.TEAM.replace(":id", team.getRemoteRowId().toString());
			HttpGet compareTeamsRequest = WebServices.get(teamUrl);
			// Only this team is offered for comparison, and reconciliation runs for the team's own
			// user.
			CompareResponseHandler<TeamResponse, Team> compareHandler = new CompareResponseHandler<TeamResponse, Team>(new TeamComparer(), TeamResponse.class, team);
			TeamResponse teamResponse = WebServices.sendRequestWithAuth(compareTeamsRequest, compareHandler, null, GAFAApplication.instance());
			teamResponse.reconcileWithDatabase(TeamStore.instance(), team.getUser());
			team.setLastRefreshedAt(new Date());
			team.save();
		} catch (Exception e) {
			// A failure leaves the team's last refresh time unchanged, and no flag is set.
			Log.e(TAG, "ERROR occurred refreshing teams", e);
		}
	}
}
