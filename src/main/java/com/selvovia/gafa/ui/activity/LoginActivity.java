/*
 * Signs a user in and sets up local data. On click, a background LoginAsyncTask checks the email
 * is not already on the device, authenticates, and creates a device. It then saves the user,
 * device, configuration and promotion, and refreshes acts, parks and entries, plus teams and
 * recipes when the promotion has them. Progress messages go to a dialog, and on success
 * HomeActivity opens. The loginAsyncTask field is set on click and cleared in onPostExecute.
 * onSaveInstanceState uses it to save a busy flag and the form text, so a recreated screen shows a
 * failover progress dialog. With a current user and no ADD_ACCOUNT extra, the screen goes straight
 * home.
 */
package com.selvovia.gafa.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.Response;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.utils.CommonUtility;
import com.selvovia.gafa.ws.ActService;
import com.selvovia.gafa.ws.DeviceService;
import com.selvovia.gafa.ws.EntryService;
import com.selvovia.gafa.ws.ParkService;
import com.selvovia.gafa.ws.RecipeService;
import com.selvovia.gafa.ws.TeamService;
import com.selvovia.gafa.ws.UserService;
import com.selvovia.gafa.ws.response.DeviceResponse;

public class LoginActivity extends SherlockFragmentActivity {

	/**
	 * Bundle keys are prefixed with the class name so they don't clash with other keys saved in
	 * the same Bundle.
	 */
	private static final String LOGIN_ASYNC_TASK_RUNNING = "com.selvovia.gafa.ui.activity.LoginActivity.LOGIN_ASYNC_TASK_RUNNING";
	private static final String EMAIL = "com.selvovia.gafa.ui.activity.LoginActivity.EMAIL";
	private static final String PASSWORD = "com.selvovia.gafa.ui.activity.LoginActivity.PASSWORD";
	
	private EditText email;
	private EditText password;
	private TextView noticeTextView;
	private LoginAsyncTask loginAsyncTask;
	private ProgressDialog failoverDialog;
	/**
	 * Gives, for example, "com.selvovia.gafa.ui.activity#LoginActivity".
	 */
	private final String TAG = this.getClass().getPackage().getName() + "#" + this.getClass().getSimpleName();


	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		// If we have an active AsyncTask OR a progress dialog, let's retain state
		if ( (loginAsyncTask != null) || (failoverDialog != null) ) {
			state.putBoolean(LOGIN_ASYNC_TASK_RUNNING, true);
			state.putString(EMAIL, email.getText().toString());
			state.putString(PASSWORD, password.getText().toString());
			
			// Dismiss old LoginAsyncTask progress indicator
			if(loginAsyncTask != null)
				loginAsyncTask.dismissDialog(); 
			
			// Dismiss old failoverDialog
			// A failoverDialog should be dismissed b/c either a) we just started, and need to recreate it, or b) we're cleaning up after ourselves
			if(failoverDialog != null) {
				failoverDialog.dismiss();
				failoverDialog = null;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and window feature are set before super.onCreate and setContentView, because a
		// window feature must be requested before content is added.
		setTheme(R.style.Theme_MyTheme);
		if (getIntent().hasExtra("ADD_ACCOUNT")) {
			final ActionBar actionBar = getSupportActionBar();
			
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Add Account");
		}
		else
			requestWindowFeature((long) Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Returns before setContentView, so none of the view fields are set in this case.
		if (!getIntent().hasExtra("ADD_ACCOUNT") && GAFAApplication.instance().getCurrentUser() != null) {
			showHomeActivity();
			return;
		}
		setContentView(R.layout.activity_login);

		email = (EditText) this.findViewById(R.id.login_email);
		password = (EditText) this.findViewById(R.id.login_password);
		noticeTextView = (TextView) this.findViewById(R.id.login_notice);
		noticeTextView.setText(Html.fromHtml(getResources().getString(R.string.notice)));
		final Button loginButton = (Button) this.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Button) findViewById(R.id.login_button)).setVisibility(View.INVISIBLE);
				Log.v(TAG, "LoginAsyncTask start");
				loginAsyncTask = new LoginAsyncTask(LoginActivity.this);
				// Parameter order (email, then password) matches params[0] and params[1] in
				// doInBackground.
				loginAsyncTask.execute(email.getText().toString(), password.getText().toString());
			}
		});
		
		// Got state?  Lets restore it
		if (savedInstanceState != null) {
			// The failover dialog is kept in a field so the next onSaveInstanceState dismisses it.
			if(savedInstanceState.containsKey(LOGIN_ASYNC_TASK_RUNNING)) {
				((Button) this.findViewById(R.id.login_button)).setVisibility(View.INVISIBLE);
				
				failoverDialog = new ProgressDialog(this);
				failoverDialog.setMessage(getResources().getString(R.string.asynctask_failover_message));
				failoverDialog.show();
			}
			
			if(savedInstanceState.containsKey(EMAIL)) {
				email.setText(savedInstanceState.getString(EMAIL));
			}
			
			if(savedInstanceState.containsKey(PASSWORD)) {
				password.setText(savedInstanceState.getString(PASSWORD));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

	private void showHomeActivity() {
		final Intent intentHome = new Intent(this, HomeActivity.class);
		// CLEAR_TOP reuses an existing HomeActivity in the task, and finish removes the login
		// screen from the back stack.
		intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentHome);
		finish();

		// The fade transition only applies when called right after startActivity and finish.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	
	/**
	 * Takes email and password, and publishes pairs of (message, step number). It returns a
	 * Response whose exception, if any, becomes an alert. The result is null if the second network
	 * check fails or the task is cancelled after the device is created.
	 */
	private class LoginAsyncTask extends AsyncTask<String, String, Response> {
		private ProgressDialog dialog;
		private String TAG = "LoginAsyncTask";
		private String[] progressUpdates;

		public LoginAsyncTask(Context context) {
			ProgressBar syncProgressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
			

			// Indices 0 to 8 are read later, so the array needs at least nine entries.
			progressUpdates = context.getResources().getStringArray(R.array.login_progress_updates);
			
			syncProgressBar.setMax(progressUpdates.length);
			

			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setMax(10);
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null) {
				dialog.setMessage(progressUpdates[0]);
				dialog.show();
			}
		}

		@Override
		protected Response doInBackground(String... params) {
			String email = params[0];
			String password = params[1];
			Response result = null;

			try {
				// Each progress update is a message plus a step number as text, which
				// onProgressUpdate parses.
				publishProgress(progressUpdates[0], "1");
				
				if (!this.isCancelled() && WebServices.isNetworkAvailable()) {
					GAFAApplication.instance().trackAction("/accounts/add/attempt");
					

					// If the email address already exists on the device
					if (UserStore.instance().countByColumn(LoginActivity.this, "email", email) > 0) {
						GAFAApplication.instance().trackAction("/accounts/failed/already_exists");
						
						result = new NoopResponse();
						result.setException(new Exception("The email address " + email
								+ " has already been added to this device."));
					}
					else {
						// On success, the response value is the user id that createDevice needs.
						LongResponse authResponse = DeviceService.authenticate(email, password);

						if (!authResponse.hasException()) {
							Long userId = authResponse.getValue();

							// If this check fails, result stays null and onPostExecute only
							// restores the button.
							if (!this.isCancelled() && WebServices.isNetworkAvailable()) {
								publishProgress(progressUpdates[1], "2");
								
								DeviceResponse createDeviceResponse = DeviceService.createDevice(userId, password);
								// On failure, the save and fetch block is skipped, but step 9 is
								// still published and createDeviceResponse is returned, so its
								// exception is shown.
								if (!createDeviceResponse.hasException()) {
									GAFAApplication.instance().trackAction("/accounts/add/success");
									
									Device device = createDeviceResponse.getDevice();
									
									// Sets Current User in App
									Configuration configuration = GAFAApplication.instance().getConfiguration();
									// The device is set on the configuration before the cancel
									// check. Returning null below leaves it set without
									// configuration.save() having run.
									configuration.setCurrentDevice(device);
									
									// Bail if we're canceled
									if (this.isCancelled()) {
										return null;
									}
									
									publishProgress(progressUpdates[2], "3");
									
									// Save User
									User user = UserService.fetchUser(device);
									// Order matters: the user is saved, then attached to the
									// device, then the device and configuration are saved.
									user.save();

									// Attach user to device
									device.setUser(user);

									// Save device
									device.save();

									// Save configuration
									configuration.save();

									// New Promotion that was fetched during
									// create device
									Promotion newPromotion = user.getPromotion();

									// The promotion takes the user's id read after user.save() has
									// run.
									newPromotion.setUserId(user.getId());

									// Save promotion
									newPromotion.save();

									publishProgress(progressUpdates[3], "4");
									
									/* FETCH NECESSARY DATA */
									// Activities
									ActService.refreshActivities(user);

									publishProgress(progressUpdates[4], "5");
									
									// Parks
									ParkService.refreshParks(user);

									publishProgress(progressUpdates[5], "6");
									
									// Entries
									EntryService.refreshEntries(user);

									// Steps 7 and 8 run only when the promotion enables teams or
									// recipes; otherwise progress jumps straight to step 9.
									if (newPromotion.getHasTeamCompetition()) {
										publishProgress(progressUpdates[6], "7");
										
										TeamService.refreshTeams(user);
									}

									if (newPromotion.getHasRecipes()) {
										publishProgress(progressUpdates[7], "8");
										
										RecipeService.refreshRecipes(user);
									}

								}
								
								publishProgress(progressUpdates[8], "9");
								
								result = createDeviceResponse;
							}
						}
						else {
							// The auth failure is classified for tracking by whether its message
							// contains "401".
							if(authResponse.getException().getMessage().contains("401")) {
								GAFAApplication.instance().trackAction("/accounts/failed/credentials");
							}
							else {
								GAFAApplication.instance().trackAction("/accounts/failed/other");
							}
							
							Log.e(TAG, "Bad response: " + authResponse.getException().getMessage());
							result = authResponse;
						}
					}
				}
				else {
					result = new NoopResponse();
					result.setException(new Exception("Login failed.  Please try again."));
				}
			}
			catch (Exception e) {
				// Any exception in the flow, including from saves and refreshes, becomes the same
				// generic failure message.
				Log.e(TAG, "IOException encountered while logging in...", e);
				GAFAApplication.instance().trackAction("/accounts/failed/other");
				
				result = new NoopResponse();
				result.setException(new Exception("Login failed.  Please try again."));
			}
			return result;
		}

		
		@Override
		protected void onProgressUpdate(String... values) {

			String currentOperationText = values[0];
			// The step number text is parsed back, for example "3" becomes 3.
			int currentProgress = Integer.valueOf(values[1]);
			
			if (dialog != null) {
				dialog.setMessage(currentOperationText);
				dialog.setProgress(currentProgress);
			}
			
			super.onProgressUpdate(values[0]);
		}
		
		@Override
		protected void onPostExecute(Response result) {
			// A finished task no longer marks the state as busy in onSaveInstanceState.
			loginAsyncTask = null;
			// The dialog may already be null after dismissDialog ran during a state save.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (LoginActivity.this != null)
				((Button) findViewById(R.id.login_button)).setVisibility(View.VISIBLE);

			// A null result only restores the button: no alert and no navigation.
			if (result != null) {
				if (result.hasException()) {
					if(LoginActivity.this != null) {
						// Status codes are found by substring match on the message, checked as
						// 401, then 403, then 409. Anything else, such as the duplicate-email
						// message, is shown as is.
						if (result.getException().getMessage().contains("401")) {
							SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed", "Your email and password could not be verified.  Double check that you entered them correctly.");
							newFragment.show(getSupportFragmentManager(), "dialog");
						}
						else if (result.getException().getMessage().contains("403")) {
							SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed", "Your organization does not allow mobile connectivity at this time.");
							newFragment.show(getSupportFragmentManager(), "dialog");
						}
						else if (result.getException().getMessage().contains("409")) {
							SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed", "You haven't created a mobile password. Please log into the website and add it in your Profile.");
							newFragment.show(getSupportFragmentManager(), "dialog");
						}
						else {
							SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed", result.getException().getMessage());
							newFragment.show(getSupportFragmentManager(), "dialog");
						}
					}
				}
				else {
					showHomeActivity();
				}
			}
		}

		/**
		 * Nulling the field makes the null checks in the other callbacks skip a dialog that
		 * belonged to a torn-down screen.
		 */
		private void dismissDialog() {
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			dialog = null;
		}
	}
}
