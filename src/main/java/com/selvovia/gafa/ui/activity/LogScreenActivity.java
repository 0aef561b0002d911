/*
 * Shows one logged exercise entry, selected by the id in the launching Intent. A header holds a
 * sticker image and a minutes or "Free Pass" label, and below it is a list of the entry's acts
 * with an "add" footer. Tapping a row or the footer opens LogAddActActivity to edit or create an
 * act. When that screen returns RESULT_OK, the entry is re-read from EntryStore and the header and
 * list are redrawn. This screen then returns RESULT_OK itself.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.ui.adapter.LogScreenActAdapter;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ui.utils.CommonUtility;

import java.util.List;

public class LogScreenActivity extends SherlockActivity {

	private static String TAG = "LogScreenActivity";

	/**
	 * Request code matched in onActivityResult to recognise results coming back from
	 * LogAddActActivity.
	 */
	public static int REQUEST_CODE_ADD_ACT = 102;

	/**
	 * Id of the displayed entry. It is used to re-read the entry from EntryStore on each refresh
	 * and is forwarded to LogAddActActivity.
	 */
	private long ENTRY_ID_EXTRA;

	Long passesRemaining;
	
	private ListView listViewActs;
	private View addActView;

	private ProgressDialog pleaseWaitDialog;

	/**
	 * Replaced by showEntryActInfo on every refresh, so the list built from it afterwards reflects
	 * the stored state.
	 */
	private Entry entry;

	private ImageView imageViewSticker;
	private TextView textViewTime;

	private Activity context;

	private HttpImageManager mHttpImageManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views created afterwards use it.
		setTheme(R.style.Theme_MyTheme);

		super.onCreate(savedInstanceState);
		context = this;

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_log_screen);

		// The launching Intent must carry extras, or getExtras() returns null. A missing key
		// yields 0.
		ENTRY_ID_EXTRA = getIntent().getExtras().getLong("ENTRY_ID_EXTRA");

		imageViewSticker = (ImageView) findViewById(R.id.log_screen_imageViewSticker);
		textViewTime = (TextView) findViewById(R.id.log_screen_textViewTime);
		listViewActs = (ListView) findViewById(R.id.log_screen_listViewActsList);

		pleaseWaitDialog = new ProgressDialog(context);

		mHttpImageManager = ((GAFAApplication) context.getApplication()).getHttpImageManager();

		entry = EntryStore.instance().selectById(context, ENTRY_ID_EXTRA);

		// Date logged On
		final String title = CommonUtility.getDateTime(entry.getLoggedOn(), "EEE, MMMM dd");
		getSupportActionBar().setTitle(title);

		// Passes Remaining
		passesRemaining = GAFAApplication.instance().getCurrentUser().getRemainingPasses(context);

		final Entry.STATUS status = entry.getStatus();

		if (entry.hasPark()) {

			// If not free pass, try to blast the sticker
			if (status.equals(Entry.STATUS.STICKER)) {

				// Attempt to get the image from the local cache
				final Bitmap sticker = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(entry.getPark().getStickerPath()),
						imageViewSticker));
				// A non-null bitmap is shown at once. On null the view is left as is here, and the
				// request still carries the view to the image manager.
				if (sticker != null)
					imageViewSticker.setImageBitmap(sticker);
			}
			else
				imageViewSticker.setImageResource(R.drawable.ic_sticker_freepass);

		}
		else
			imageViewSticker.setImageResource(R.drawable.ic_sticker_blank);

		// Free Pass or minutes
		if (entry.getExercise() > 0) {
			// The string resource holds a MINUTES placeholder; an exercise value of 30, for
			// example, puts "30" in its place.
			final String strExTime = context.getResources().getString(R.string.entry_minutes)
					.replace("MINUTES", entry.getExercise().toString());

			textViewTime.setText(strExTime);
		}
		else if ((entry.getExercise() == 0 && entry.getIsStickerEarned())) {
			textViewTime.setText("Free Pass");
		}
		else
			textViewTime.setText("");

		// Set up activities list
		addActView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_item_log_screen_add_act, null, false);

		// showEntryActInfo reloads the entry and redraws the same header, so its text (built from
		// entry_list_item_minutes) is what stays visible.
		showEntryActInfo();

		// The footer is added before the first setAdapter call, as older ListView versions
		// require. It stays attached when showEntryActList sets a new adapter later.
		listViewActs.addFooterView(addActView);

		showEntryActList();

		// An entry not yet logged opens the add screen straight away, with id 0 meaning a new act.
		if (entry.getIsLogged() != true) {
			this.showAddActScreen(0);
		}

	}

	private void showEntryActInfo() {

		// Re-reading from the store picks up changes saved by LogAddActActivity.
		entry = EntryStore.instance().selectById(context, ENTRY_ID_EXTRA);

		// Date logged On
		final String title = CommonUtility.getDateTime(entry.getLoggedOn(), "EEE, MMMM dd");
		getSupportActionBar().setTitle(title);

		final Entry.STATUS status = entry.getStatus();

		if (entry.hasPark()) {

			// If not free pass, try to blast the sticker
			if (status.equals(Entry.STATUS.STICKER)) {

				// Attempt to get the image from the local cache
				final Bitmap sticker = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(entry.getPark().getStickerPath()),
						imageViewSticker));
				if (sticker != null)
					imageViewSticker.setImageBitmap(sticker);
			}
			else
				imageViewSticker.setImageResource(R.drawable.ic_sticker_freepass);

		}
		else
			imageViewSticker.setImageResource(R.drawable.ic_sticker_blank);

		// Free Pass or minutes
		if (entry.getExercise() > 0) {
			final String strExTime = context.getResources().getString(R.string.entry_list_item_minutes)
					.replace("MINUTES", entry.getExercise().toString());

			textViewTime.setText(strExTime);
		}
		else if ((entry.getExercise() == 0 && entry.getIsStickerEarned())) {
			textViewTime.setText("Free Pass");
		}
		else
			textViewTime.setText("");
	}

	private void showEntryActList() {

		// Reads acts from the current entry field, so showEntryActInfo must run first for the list
		// to show fresh data.
		final List<EntryAct> entryActs = entry.getEntryActs();

		listViewActs.setAdapter(new LogScreenActAdapter(context, entryActs));

		listViewActs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View v, int pos, long id) {

				// String tags mark special rows such as the footer. Their values are compared with
				// the ADD_ACTIVITY and FREE_PASS resource strings.
				if (v.getTag() instanceof String) {

					if (v.getTag().equals(getResources().getString(R.string.ADD_ACTIVITY))) {
						showAddActScreen(0);
					}
					else if (v.getTag().equals(getResources().getString(R.string.FREE_PASS))) {

					}
				}
				else {

					// Open add act for edit
					showAddActScreen(entryActs.get(pos).getId());
				}
			}
		});
	}

	/**
	 * An id of 0 or less means create. The id extra is only added when positive, so the add screen
	 * sees no ENTRY_ACT_ID_EXTRA for a new act.
	 */
	private void showAddActScreen(long ENTRY_ACT_ID_EXTRA) {
		final Intent intentAddAct = new Intent(context, LogAddActActivity.class);

		intentAddAct.putExtra("ENTRY_ID_EXTRA", ENTRY_ID_EXTRA);

		if (ENTRY_ACT_ID_EXTRA > 0) {
			intentAddAct.putExtra("ENTRY_ACT_ID_EXTRA", ENTRY_ACT_ID_EXTRA);
		}

		context.startActivityForResult(intentAddAct, REQUEST_CODE_ADD_ACT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The action bar's up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Info is refreshed before the list so the new adapter uses the reloaded entry. setResult
		// tells this screen's caller that data changed.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_ACT) {
			showEntryActInfo();
			showEntryActList();

			setResult(Activity.RESULT_OK);
		}

	}

	
	
}
