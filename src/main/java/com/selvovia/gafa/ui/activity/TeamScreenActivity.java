/*
 * Shows one team read from the local store: its name as title, motto, score, average minutes and
 * passes, ordinal rank and members. onCreate draws the stored team at once through showTeam. When
 * the team reports stale members it then runs TeamScreenAsyncTask, which refreshes the team from
 * the server behind a cancelable dialog, reads it back from the store and redraws. The team field
 * is shared by the screen and the task and is replaced only in onPostExecute on the UI thread.
 * Only a refresh that completes sets the activity result.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.core.Utilities;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.ui.adapter.TeamMemberAdapter;
import com.selvovia.gafa.ui.utils.CommonUtility;
import com.selvovia.gafa.ws.TeamService;

/**
 * Shows one team, its figures and its members. Stale members are refreshed in the background,
 * and the refresh is reported to the caller with HomeActivity.RESULT_CODE_REFRESH_TEAMS.
 */
public class TeamScreenActivity extends SherlockActivity {

	/**
	 * The team's local id, kept so the task can read the same team again after the server refresh.
	 */
	private long TEAM_ID_EXTRA;
	/**
	 * showTeam always draws from this field, so it must be replaced before showTeam is called
	 * again.
	 */
	private Team team;

	private Activity context;

	private TextView textViewMotto;
	private TextView textViewScore;
	private TextView textViewMinutes;
	private TextView textViewPasses;
	private TextView textViewRank;
	private ListView listViewMembers;
	/**
	 * One dialog, created in onCreate and reused by the refresh task for showing and dismissing.
	 */
	private ProgressDialog pleaseWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate() and setContentView().
		setTheme(R.style.Theme_MyTheme);

		super.onCreate(savedInstanceState);
		context = this;

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_team_screen);

		textViewMotto = (TextView) findViewById(R.id.team_screen_textViewMotto);
		textViewScore = (TextView) findViewById(R.id.team_screen_textViewScore);
		textViewMinutes = (TextView) findViewById(R.id.team_screen_textViewMinutes);
		textViewPasses = (TextView) findViewById(R.id.team_screen_textViewPasses);
		textViewRank = (TextView) findViewById(R.id.team_screen_textViewRank);
		listViewMembers = (ListView) findViewById(R.id.team_screen_listViewMembers);

		pleaseWaitDialog = new ProgressDialog(context);

		// The intent must carry extras with TEAM_ID_EXTRA, the team's local id.
		TEAM_ID_EXTRA = getIntent().getExtras().getLong("TEAM_ID_EXTRA");
		// The id must name a stored team, since showTeam reads this object straight away.
		team = TeamStore.instance().selectById(context, TEAM_ID_EXTRA);

		// Drawing before any refresh fills the screen from stored data, which stays in place if
		// the refresh is cancelled.
		showTeam();

		// With fresh members no task runs, so no result is set and the caller keeps its list as
		// is.
		if (team.needsToRefreshMembers())
			new TeamScreenAsyncTask().execute();
	}

	/**
	 * Fills the title, the figures and the member list from the team field.
	 */
	private void showTeam() {
		// The title is set on every call, so a name changed by the refresh replaces the old one.
		getSupportActionBar().setTitle(team.getName());

		textViewMotto.setText(team.getMotto());

		// Each string holds a literal token that is replaced by the figure. The score is rounded as
		// in the team list, the averages as in the member rows.
		textViewScore.setText(getResources().getString(R.string.score_with_number)
				.replace("SCORE", "" + CommonUtility.Round(team.getScore(), 2)));
		// Math.round gives a whole number with halves rounded up, so 12.5 minutes shows as 13 and
		// 12.4 as 12.
		textViewMinutes.setText(getResources().getString(R.string.minutes_with_number)
				.replace("MINUTES", "" + Math.round(team.getAverageMinutes())));
		textViewPasses.setText(getResources().getString(R.string.passes_with_number)
				.replace("PASSES", "" + Math.round(team.getAverageParkStickers())));
		// getText keeps the bold markup of the string, which TextUtils.replace carries over.
		textViewRank.setText(TextUtils.replace(getResources().getText(R.string.rank_with_bold_number),
				new String[] { "RANK" }, new CharSequence[] { Utilities.ordinalize(team.getRank()) }));

		// The adapter shows per-member stats only when this is the current user's team.
		listViewMembers.setAdapter(new TeamMemberAdapter(context, team, team.getTeamMembers()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like the back key; other items go to the superclass.
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Fetches the team from the server off the UI thread and redraws from the store afterwards; it
	 * holds no data of its own.
	 */
	private class TeamScreenAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show please wait
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			// Cancelling the dialog cancels the task, so onCancelled runs instead of onPostExecute
			// and the stored members stay on screen.
			pleaseWaitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		/**
		 * Runs on a background thread, and the service call receives the team object the screen is
		 * showing.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// load the team and its members from the server
			TeamService.refreshTeam(team);
			// Nothing is returned, because the refreshed data is read back from the store in
			// onPostExecute.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// onPostExecute does not run for a cancelled task, so the dialog has to be dismissed
			// here as well.
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is closed before the redraw, and only this completed path signals the
			// caller.
			pleaseWaitDialog.dismiss();
			// The team is read again so its figures and members come from the refreshed rows.
			team = TeamStore.instance().selectById(context, TEAM_ID_EXTRA);
			showTeam();
			// Tells HomeActivity to redraw its team list when this screen closes.
			setResult(HomeActivity.RESULT_CODE_REFRESH_TEAMS);
		}
	}
}
