/*
 * Fills a host Activity's team list with the current user's teams, sorted by name or by rank.
 * showData draws from the local store. When the user's teams are stale it instead starts
 * TeamDataAsyncTask, which refreshes them from the server behind a cancelable dialog and then
 * calls showData again. The sortValue field carries the chosen sort across that round trip. A tap
 * opens TeamScreenActivity for a result, so the host can ask this helper to redraw.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.TeamScreenActivity;
import com.selvovia.gafa.ui.adapter.TeamDataAdapter;
import com.selvovia.gafa.ws.TeamService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper that fills the team list of the given Activity, not an Activity itself. The list is found
 * in that Activity's layout, so it must contain it.
 */
public class TeamDataActivity {
	private Activity context;
	/**
	 * Taken once in init, so this helper keeps serving the user who was current when it was built.
	 */
	public User user;
	private ListView listViewTeams;
	private ProgressDialog pleaseWaitDialog;
	/**
	 * The last list drawn, replaced on each redraw; the click listener reads it by position.
	 */
	private List<Team> teams;

	/**
	 * The last sort shown: 0 for A-Z, 1 for rank. showData() redraws with it.
	 */
	private int sortValue = 0;

	public TeamDataActivity(Activity context) {
		this.context = context;
		init();
	}

	private void init() {
		// Looked up in the host's layout, so the host must have set its content view before
		// building this helper.
		listViewTeams = (ListView) context.findViewById(R.id.teams_listView);
		user = GAFAApplication.instance().getCurrentUser();
		pleaseWaitDialog = new ProgressDialog(context);
	}

	/**
	 * Records the sort before the refresh starts, because the list is drawn later by onPostExecute
	 * using that value.
	 */
	public void refreshData(int sortValue) {
		this.sortValue = sortValue;
		new TeamDataAsyncTask().execute();
	}

	/**
	 * Redraws the list with the last sort shown.
	 */
	public void showData() {
		showData(sortValue);
	}

	/**
	 * When teams are stale this only starts a refresh; onPostExecute calls showData again once it
	 * finishes.
	 */
	public void showData(int sortValue) {
		this.sortValue = sortValue;
		// if need to refresh teams file from the server
		if (user.needsToUpdateTeams())
			refreshData(sortValue);
		else {
			// The store returns the teams by name, which is the A-Z sort.
			teams = TeamStore.instance().selectAllByUser(context, user);
			// Any value other than 1 keeps the store's name order.
			if (sortValue == 1) {
				// The sort is stable, so teams of equal rank stay in name order.
				Collections.sort(teams, new Comparator<Team>() {
					@Override
					public int compare(Team a, Team b) {
						// Ascending rank order: ranks 3, 1, 2 come out as 1, 2, 3.
						return a.getRank().compareTo(b.getRank());
					}
				});
			}

			// The click handler indexes this same teams list, so adapter positions line up with
			// it.
			listViewTeams.setAdapter(new TeamDataAdapter(context, teams));

			// team screen on click
			listViewTeams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long arg3) {
					Intent teamIntent = new Intent(context, TeamScreenActivity.class);
					teamIntent.putExtra("TEAM_ID_EXTRA", teams.get(pos).getId());
					// The team screen reports RESULT_CODE_REFRESH_TEAMS after refreshing its
					// members, and HomeActivity then redraws this list.
					context.startActivityForResult(teamIntent,
							HomeActivity.REQUEST_CODE_REFRESH_TEAM);
					// GA
					GAFAApplication.instance().trackAction("/teams/team");
				}
			});
		}
	}

	/**
	 * Refreshes the user's teams off the UI thread, then hands drawing back to showData.
	 */
	private class TeamDataAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show please wait
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			// Cancelling the dialog cancels the task, so onCancelled runs instead of onPostExecute
			// and the list is not redrawn.
			pleaseWaitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected Void doInBackground(Void... params) {
			// load teams from the server
			TeamService.refreshTeams(user);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// onPostExecute does not run for a cancelled task, so the dialog is dismissed here
			// instead.
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			// Redraws from the stored teams even when the refresh failed; the toast only reports
			// the failure.
			showData(sortValue);
			// The toast comes after the redraw, so the failure message appears over the list as
			// drawn from the store.
			if (!user.getLastTeamsUpdateSucceeded())
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.refresh_failed), Toast.LENGTH_LONG)
						.show();
		}
	}
}
