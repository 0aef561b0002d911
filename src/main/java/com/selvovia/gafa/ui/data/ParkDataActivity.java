/*
 * Fills the parks section of the home screen with the current user's visited parks and, when a log
 * is still possible today, a prompt to visit the next park. showData reads the local ParkStore and
 * EntryStore unless the user reports that parks need updating. In that case it starts
 * ParkDataAsyncTask, which fetches parks and then entries from the server behind a cancelable
 * progress dialog and calls showData again when it finishes. The constructor casts the given
 * Activity to HomeActivity, so it must receive a HomeActivity whose layout already holds the park
 * views.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.ParkScreenActivity;
import com.selvovia.gafa.ui.adapter.ParkDataAdapter;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ws.EntryService;
import com.selvovia.gafa.ws.ParkService;

import java.util.List;

public class ParkDataActivity {
	private Activity context;
	private User user;
	private ListView listViewPark;
	private HttpImageManager mHttpImageManager;
	private ProgressDialog pleaseWaitDialog;
	private ImageView imageViewNext;
	private TextView textViewParkMessage;

	/**
	 * init must run before the listener is attached, because init assigns imageViewNext; tapping
	 * the next-park image hands control back to HomeActivity.
	 */
	public ParkDataActivity(Activity context) {
		this.context = context;
		init();
		// A ClassCastException is thrown here if the activity is not a HomeActivity.
		HomeActivity homeActivity = (HomeActivity) context;
		imageViewNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeActivity.showLogProgress();
			}
		});
	}

	/**
	 * Views come from the activity's current layout by id, so any missing id leaves a null field.
	 * The user is read once here, and both showData and the task keep working on this same
	 * instance.
	 */
	private void init() {
		imageViewNext = (ImageView) context
				.findViewById(R.id.park_imageView_next);
		textViewParkMessage = (TextView) context
				.findViewById(R.id.park_textView1);
		listViewPark = (ListView) context.findViewById(R.id.park_listView1);
		user = GAFAApplication.instance().getCurrentUser();
		pleaseWaitDialog = new ProgressDialog(context);
		mHttpImageManager = ((GAFAApplication) context.getApplication())
				.getHttpImageManager();
	}

	public void refreshData() {
		new ParkDataAsyncTask().execute();
	}

	/**
	 * On each call it rebuilds the message, the image and a fresh list adapter. Nothing is drawn
	 * in the refresh branch, because the task calls back into this method once the download
	 * completes.
	 */
	public void showData() {
		// if need to refresh parks file from the server
		if (user.needsToUpdateParks())
			refreshData();
		else {
			final List<Park> parks = ParkStore.instance().selectVisitedForUser(
					context, user);
			Park nextPark = ParkStore.instance().selectNextForUser(context, user);
			Boolean allLogged = EntryStore.instance().isAllDaysLogged(context, user);
			// The prompt is shown only when a next park exists and not every day is logged yet; in
			// every other case the message view is hidden.
			if(nextPark != null && !allLogged){
				//user can log today
				String toVisitMessage;
				// More than zero remaining passes picks the normal template, and zero picks the
				// no-free-passes one. Both templates get the same two placeholders replaced. For
				// example, a next park named "Lake" with a 30-minute minimum puts "Lake" where
				// PARK_NAME was and "30" where MINUTES was.
				if(user.getRemainingPasses(context)>0)
					toVisitMessage = context.getResources().getString(R.string.to_visit_message)
					.replace("PARK_NAME", nextPark.getName())
					.replace("MINUTES", user.getPromotion().getMinimumMinutesForSticker().toString());
				else
					toVisitMessage = context.getResources().getString(R.string.to_visit_message_no_free_passes)
					.replace("PARK_NAME", nextPark.getName())
					.replace("MINUTES", user.getPromotion().getMinimumMinutesForSticker().toString());

				textViewParkMessage.setText(toVisitMessage);
				// An earlier showData may have hidden the message.
				textViewParkMessage.setVisibility(View.VISIBLE);
				// Uses the first park photo; a next park with no photos loads none.
				Bitmap bitmap = nextPark.getParkPhotos().isEmpty() ? null : mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
						.parse(nextPark.getParkPhotos().get(0).getPhotoPath()),
						imageViewNext, 8));
				// Only a non-null bitmap is set here; a null result leaves the view's current
				// image in place.
				if (bitmap != null)
					imageViewNext.setImageBitmap(bitmap);
			} else {
				//user can't log today
				textViewParkMessage.setVisibility(View.GONE);
			}

			ParkDataAdapter parkAdapter = new ParkDataAdapter(context, parks);
			listViewPark.setAdapter(parkAdapter);

			// park details on click
			listViewPark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long arg3) {
					// pos indexes the parks list captured when this adapter was built, so a later
					// showData call swaps in a new list and listener together.
					Intent parksIntent = new Intent(context,
							ParkScreenActivity.class);
					parksIntent.putExtra("PARK_ID_EXTRA",
							parks.get(pos).getId());
					context.startActivity(parksIntent);
					// GA
					GAFAApplication.instance().trackAction("/parks/park");
				}
			});
		}
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, and doInBackground runs the two service
	 * calls off it. Cancelling the dialog calls cancel(true), which routes completion to
	 * onCancelled instead of onPostExecute, so showData and the failure toast are skipped.
	 */
	public class ParkDataAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show please wait
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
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
			// load parks from the server
			ParkService.refreshParks(user);
			// load entries from the server
			EntryService.refreshEntries(user);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			showData();
			// The success flag is read after showData has already drawn whatever data is stored
			// locally, so a failed refresh still shows the older data plus a toast.
			if (!user.getLastParksUpdateSucceeded())
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.refresh_failed), Toast.LENGTH_LONG)
						.show();
		}
	}
}
