/*
 * Fills the profile section with the user's photo, promotion image, name and program name, plus a
 * gallery of logged entries that have parks. showData draws these from the current user and
 * EntryStore unless the user needs updating. In that case ProfileDataAsyncTask refreshes the user
 * from the server behind a cancelable progress dialog and then calls showData again. Tapping a
 * gallery item opens ParkScreenActivity for that entry's park.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.ui.activity.ParkScreenActivity;
import com.selvovia.gafa.ui.adapter.GalleryImageAdapter;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ws.UserService;

import java.util.List;

public class ProfileDataActivity {
	private Activity context;
	private Gallery GalleryParks;
	private TextView FullName;
	private TextView ProgramName;
	private ImageView Photo;
	private ImageView Promo;
	private HttpImageManager mHttpImageManager;
	private User user;
	private ProgressDialog pleaseWaitDialog;
	private static String TAG = "ProfileDataActivity";

	public ProfileDataActivity(Activity context) {
		this.context = context;
		init();
	}

	/**
	 * View lookups depend on the activity's current layout. The user captured here is the one that
	 * showData and the refresh task read and update.
	 */
	private void init() {
		Photo = (ImageView) context.findViewById(R.id.profile_imageViewPhoto);
		Promo = (ImageView) context.findViewById(R.id.profile_imageViewPromo);
		FullName = (TextView) context.findViewById(R.id.profile_textViewFullName);
		ProgramName = (TextView) context.findViewById(R.id.profile_textViewPromotion);
		GalleryParks = (Gallery) context.findViewById(R.id.profile_galleryParks);
		mHttpImageManager = GAFAApplication.instance().getHttpImageManager();
		user = GAFAApplication.instance().getCurrentUser();
		pleaseWaitDialog = new ProgressDialog(context);
	}

	public void showData() {
		// if need to refresh user file from the server
		if (user.needsToUpdateUser())
			refreshData();
		else {
			// The user's photo path is parsed into a Uri for the image manager. Only a non-null
			// bitmap replaces the view's image.
			Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(user.getPhotoPath()),
					Photo));
			if (null != bitmapPhoto) {
				Photo.setImageBitmap(bitmapPhoto);
			}
			// The promotion's photo is loaded the same way, so getPromotion must not return null
			// here.
			Bitmap bitmapPromo = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(user.getPromotion().getPhotoPath()),
					Promo));
			if (null != bitmapPromo) {
				Promo.setImageBitmap(bitmapPromo);
			}
			FullName.setText(user.getFullName());
			ProgramName.setText(user.getPromotion().getProgramName());

			// The list is fetched on each call and captured by the click listener below, so
			// gallery positions and list indices refer to the same list.
			final List<Entry> entriesWithParks = EntryStore.instance().selectAllWithPark(context, user);
			Log.d(TAG, "entriesWithParks size = " + entriesWithParks.size());
			// The adapter receives the gallery's measured height; before the gallery has been
			// measured, this value is 0.
			GalleryImageAdapter galleryImageAdapter = new GalleryImageAdapter(context, GalleryParks.getMeasuredHeight(), entriesWithParks);
			GalleryParks.setAdapter(galleryImageAdapter);
			GalleryParks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the clicked position; the entry's park supplies the id that
					// ParkScreenActivity reads from PARK_ID_EXTRA.
					Entry entry = entriesWithParks.get(arg2); // = selected Entry
					Park park = entry.getPark();
					Intent parksIntent = new Intent(context, ParkScreenActivity.class);
					parksIntent.putExtra("PARK_ID_EXTRA", park.getId());
					context.startActivity(parksIntent);
					// GA
					GAFAApplication.instance().trackAction("/parks/park");
				}
			});
		}
	}

	public void refreshData() {
		new ProfileDataAsyncTask().execute();
	}
	
	/**
	 * Cancelling the dialog calls cancel(true), so onCancelled runs instead of onPostExecute, and
	 * neither showData nor the toast follows.
	 */
	private class ProfileDataAsyncTask extends AsyncTask<Void, Void, Void> {
		int _sortByValue = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show please wait
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog
					.setMessage("Refreshing...");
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
			// load user from the server
			UserService.refreshUser(user);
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
			// The toast appears after showData has redrawn from whatever user data is held
			// locally.
			if (!user.getLastUserUpdateSucceeded())
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.refresh_failed), Toast.LENGTH_LONG)
						.show();
		}
	}
}
