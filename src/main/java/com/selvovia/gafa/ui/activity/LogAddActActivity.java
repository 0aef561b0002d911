/*
 * Lets the user add or edit one exercise record on a logged day, choose a free pass, or delete the
 * record. onCreate loads the entry by the id in the intent extras and either takes the existing
 * entry act with the second id or builds a new one. Picks from the act list and numpad presses
 * change that entry act in place, and each numpad press redraws the sticker and free pass display.
 * Save checks the input and may warn about the daily limit before AddActAsyncTask pushes the
 * record; Delete and the free pass run background tasks. All tasks share one progress dialog and
 * finish the activity with RESULT_OK.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Entry.STATUS;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ui.adapter.LogAddActAdapter;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ui.httpimage.HttpImageManager.LoadRequest;
import com.selvovia.gafa.ws.EntryActService;
import com.selvovia.gafa.ws.EntryService;

import java.util.List;

public class LogAddActActivity extends SherlockActivity
{
	static String TAG = "LogAddActActivity";
	//MEMBERS
	private Activity context;
	private User user;
	/**
	 * Stays 0 when no entry act id is passed, and 0 means add mode; any value above 0 selects edit
	 * mode, its title and the extra Delete menu item.
	 */
	private long ENTRY_ID_EXTRA = 0;
	private long ENTRY_ACT_ID_EXTRA = 0;

	/**
	 * Loaded once in onCreate and read again by every later sticker redraw and by the free pass
	 * task.
	 */
	private Entry entry;
	/**
	 * The one object that the list, the numpad and the save or delete task all work on.
	 */
	private EntryAct entryAct;

	/**
	 * Shows the sticker image or free pass background, and the remaining pass count as text when a
	 * free pass applies.
	 */
	private TextView textViewActSticker;

	private TextView textViewActName;
	private RelativeLayout layoutActStatus;
	private TextView textViewExerciseTime;
	private ListView listViewActs;
	private LinearLayout layoutFreePass;

	private TextView textViewPassRemaining;
	private TextView textViewUseFreePass;


	private ImageView imageViewActTicker;

	private ProgressDialog pleaseWaitDialog;

	/**
	 * Codes passed to AddActAsyncTask.execute and compared with params[0] to choose between delete
	 * and push.
	 */
	private static int PROCESS_DELETE = 1;
	private static int PROCESS_SAVE   = 2;

	//Image loader
	private HttpImageManager mHttpImageManager;
	/**
	 * Status and pass count taken once at load, so setStickerImage can tell a free pass used
	 * earlier from one shown only now and count down just once.
	 */
	Entry.STATUS statusAtLoad;
	Long remainingPassesAtLoad;

	/**
	 * Blocks a second free pass task when both pass views, or one of them twice, are tapped;
	 * nothing here sets it back to false.
	 */
	private Boolean freePassClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//Set theme before call to super
		setTheme(R.style.Theme_MyTheme);
		// The theme is set before super.onCreate so it applies to the layout set below.
		super.onCreate(savedInstanceState);

		//Get handler to activity context
		context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which treats it like
		// Back.
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_log_add_act);

		//get extra id to edit
		ENTRY_ID_EXTRA = getIntent().getExtras().getLong("ENTRY_ID_EXTRA");
		// The entry act id is read only if present, so a missing extra keeps the 0 that means add
		// mode.
		if(getIntent().hasExtra("ENTRY_ACT_ID_EXTRA"))
			ENTRY_ACT_ID_EXTRA = getIntent().getExtras().getLong("ENTRY_ACT_ID_EXTRA");

		// Get handle to views
		layoutFreePass = (LinearLayout)findViewById(R.id.log_add_act_layoutFreePass);
		textViewPassRemaining = (TextView)findViewById(R.id.log_add_act_textViewPassRemaining);
		textViewUseFreePass = (TextView)findViewById(R.id.log_add_act_textViewUseFreePass);

		layoutActStatus = (RelativeLayout)findViewById(R.id.log_add_act_layoutActStatus);
		imageViewActTicker = (ImageView)findViewById(R.id.log_add_act_imageViewActTicker);
		// Tints the tick image shown next to the chosen act name.
		imageViewActTicker.setColorFilter(Color.parseColor("#4d6d18"));
		
		textViewActName = (TextView)findViewById(R.id.log_add_act_textViewActName);
		// This text is only changed by the numpad listener, which keeps it to one to four digits.
		textViewExerciseTime = (TextView)findViewById(R.id.log_add_act_editTextActTime);

		textViewActSticker = (TextView)findViewById(R.id.log_add_act_textViewSticker);

		listViewActs = (ListView)findViewById(R.id.log_add_act_listViewActList);

		// Create 'Please Wait' dialog
		pleaseWaitDialog = new ProgressDialog(context);

		//Get image loader
		mHttpImageManager = ((GAFAApplication)context.getApplication()).getHttpImageManager();

		//Get user
		user = GAFAApplication.instance().getCurrentUser();

		// The entry is used without a null check below, so the id must match a stored entry.
		entry = EntryStore.instance().selectById(context, ENTRY_ID_EXTRA);

		//Get free passes and status at load
		remainingPassesAtLoad = user.getRemainingPasses(context);
		// Captured before any change on this screen; setStickerImage keeps comparing against it.
		statusAtLoad = entry.getStatus();

		// Edit mode fills the views from the stored entry act; add mode starts with no act and 0
		// minutes.
		if(ENTRY_ACT_ID_EXTRA > 0)
		{
			actionBar.setTitle("Edit Activity");

			//Get entry act to edit
			entryAct = entry.getEntryActById(ENTRY_ACT_ID_EXTRA);

			//set exercise count
			textViewExerciseTime.setText(entryAct.getExercise().toString());

			//set selected act
			textViewActName.setText(entryAct.getName().toString());
			// The act name row is shown only once an act is known.
			layoutActStatus.setVisibility(View.VISIBLE);

		}else
		{
			actionBar.setTitle("Add Activity");

			// A fresh entry act with no act and no minutes yet; Save refuses it until both are
			// set.
			entryAct = entry.buildEntryAct();

			//set sticker and exercise count
			textViewActSticker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_sticker_freepass_with_number));
			// "0" is treated by the numpad as empty, so the first digit pressed replaces it.
			textViewExerciseTime.setText("0");

			// Stays hidden until an act is picked in the list.
			layoutActStatus.setVisibility(View.GONE);
		}

		//Set sticker/remianing passes display
		setStickerImage();

		// The same list backs the adapter and the click listener, so a row position indexes the
		// picked act directly.
		final List<Act> acts = ActStore.instance().selectAllByUser(context, user);
		listViewActs.setAdapter(new LogAddActAdapter(context, acts));
		listViewActs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {

				// Sets the act on the entry act being edited; nothing is stored until Save.
				entryAct.setAct(acts.get(pos));

				textViewActName.setText(acts.get(pos).getName().toString());
				layoutActStatus.setVisibility(View.VISIBLE);

			}
		});

		/**
		 * Uses a free pass for the entry (only once)
		 */
		OnClickListener freePassClickListener = new OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the first tap starts the task.
				if(freePassClicked == false)
				{
					freePassClicked = true;

					//Make call to server to save free pass call
					new FreePassAsyncTask().execute();
				}
			}
		};

		// Both the remaining-count text and the "use free pass" text start the same guarded
		// action.
		textViewPassRemaining.setOnClickListener(freePassClickListener);
		textViewUseFreePass.setOnClickListener(freePassClickListener);

		//Create numpad click listeners
		((Button)findViewById(R.id.numpad_0_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_1_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_2_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_3_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_4_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_5_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_6_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_7_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_8_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_9_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((Button)findViewById(R.id.numpad_clear_button)).setOnClickListener(new NumpadButtonOnClickListener());
		((ImageButton)findViewById(R.id.numpad_back_button)).setOnClickListener(new NumpadButtonOnClickListener());
	}

	/**
	 * Updates the free pass layout and the sticker display for the entry
	 */
	private void setStickerImage()
	{
		// The free pass offer shows only when the entry is not logged, has no minutes yet and the
		// user had passes at load; equals(0L) compares the boxed Long value.
		if(entry.getIsLogged() == false && entry.getEntryActsMinutesTotal() <= 0 && remainingPassesAtLoad.equals(0L) == false)
		{
			layoutFreePass.setVisibility(View.VISIBLE);
			
		}else
		{
			layoutFreePass.setVisibility(View.GONE);
		}

		// Three display cases: a sticker entry shows a park sticker image, a free pass case shows
		// the pass count, and anything else shows a blank sticker.
		if(entry.getStatus().equals(STATUS.STICKER))
		{
			String sticker_url = null;
			if(entry.hasPark())
			{
				sticker_url = entry.getPark().getStickerPath();
				
			}else //get next park sticker for user
			{
				try
				{
					// Any failure to find a next park leaves sticker_url null, so no image is
					// loaded and the text is still cleared.
					sticker_url = ParkStore.instance().selectNextForUser(context, user).getStickerPath();
				}catch(Exception e) {}
			}
			if(sticker_url != null)
			{
				// When loadImage returns a bitmap it becomes the background at once; when it
				// returns null, the background set here stays unchanged.
				Bitmap bitmap = mHttpImageManager.loadImage(new LoadRequest(Uri.parse(sticker_url), textViewActSticker));
				if (bitmap != null)
				{
					Drawable d = new BitmapDrawable(bitmap);
					textViewActSticker.setBackgroundDrawable(d);
				}
			}
			textViewActSticker.setText("");

		}else if((entry.getStatus().equals(STATUS.FREE_PASS) && entry.getEntryActsMinutesTotal() > 0) || statusAtLoad.equals(STATUS.FREE_PASS))
		{
			// Reached when the entry is a free pass with minutes logged, or was already a free
			// pass when loaded.
			textViewActSticker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_sticker_freepass_with_number));

			//set free pass count (if not then count down every display )
			Long newPasses = remainingPassesAtLoad;
			// With 3 passes at load and a status that was not FREE_PASS, the display shows 2, the
			// pass about to be used. If the entry was FREE_PASS at load it shows 3 unchanged, and
			// a count of 0 would go to -1 and be clamped back to 0.
			if(statusAtLoad.equals(STATUS.FREE_PASS) == false)
				newPasses--;
			if(newPasses < 0)
				newPasses = 0l;
			textViewActSticker.setText(newPasses.toString());
			// The string resource holds the placeholder PASSES, which is replaced with the count.
			String remainingPasses = getResources().getString(R.string.passes_remaining).replace("PASSES", newPasses.toString());
			textViewPassRemaining.setText(remainingPasses);

		}else
		{
			// No sticker and no free pass: blank background and the unchanged pass count.
			textViewActSticker.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_sticker_blank));
			textViewActSticker.setText("");
			String remainingPasses = getResources().getString(R.string.passes_remaining).replace("PASSES", remainingPassesAtLoad.toString());
			textViewPassRemaining.setText(remainingPasses);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is Save in both modes; id 2, Delete, exists only in edit mode because a new
		// entry act has nothing stored to delete.
		if(ENTRY_ACT_ID_EXTRA > 0)
		{
			menu.add(1, 1, Menu.NONE, "Save")
			.setIcon(R.drawable.ic_content_save)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(1, 2, Menu.NONE, "Delete")
			.setIcon(R.drawable.ic_navigation_cancel)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}else
		{
			menu.add(1, 1, Menu.NONE, "Save")
			.setIcon(R.drawable.ic_content_save)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 1:
			//Save
			if(entryAct.getAct() == null || entryAct.getExercise() <= 0)
			{
				// Either the act or the minutes are missing; the alert names what is missing and
				// nothing is saved.
				showIncompleteAlert(this);

			}else
			{
				boolean isExceedLimitWithExercise = false;
				
				//add to check if exceed exercise limit 
				if(user.hasTeam())
				{
					// Only team users have a promotion limit checked; it compares the entry's
					// minute total with the promotion's daily limit.
					if(entry.getEntryActsMinutesTotal() > user.getPromotion().getDailyExerciseLimit())
					{	
						isExceedLimitWithExercise = true;
					}
				}
				//if not opt out and all exercies exceed set goal
				if(isExceedLimitWithExercise && !user.getIsOptedOutOfSingleDayLimit())
				{
					String title = context.getResources().getString(R.string.exercise_limit_title);
					String msg = context.getResources().getString(R.string.exercise_limit_message).replace("LIMIT", user.getPromotion().getDailyExerciseLimit().toString());
					showExerciseLimitAlert(context, title, msg);
				}else
				{
					// Under the limit, or opted out of the warning, the save runs at once.
					new AddActAsyncTask().execute(PROCESS_SAVE);	
				}

			}
			break;

		case 2:
			//Delete
			showDeleteAlert(context, "Delete", "Are you sure you want to delete this activity ?");
			break;

		case android.R.id.home:
			onBackPressed();
			break;															
		default:
			break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Warns that the daily exercise limit is exceeded, then saves
	 */
	void showExerciseLimitAlert(Context ctx, String title, String msg)
	{
		// Both buttons go on to save, so the warning never stops a save; the positive button also
		// stores the opt-out so later saves skip this alert.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		if(title.length() > 0)
			alertDialogBuilder.setTitle(title);

		// Not cancelable, so the dialog closes only through one of the two save buttons.
		alertDialogBuilder.setMessage(msg)
		.setCancelable(false)
		.setNeutralButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
				//save after exercise limit is confirmed
				new AddActAsyncTask().execute(PROCESS_SAVE);	
			}
		})
		.setPositiveButton(ctx.getResources().getString(R.string.exercise_limit_message_hide), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				// The opt-out is saved on the user before the save task starts.
				user.setIsOptOutOfSingleDayLimit(true);
				user.save();
				dialog.cancel();
				//save after exercise limit is confirmed
				new AddActAsyncTask().execute(PROCESS_SAVE);
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Asks for confirmation before deleting the entry act
	 */
	void showDeleteAlert(Context ctx, String title, String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		if(title.length() > 0)
			alertDialogBuilder.setTitle(title);

		// Not cancelable, so only NO or YES closes it; YES starts the delete task after closing
		// the dialog.
		alertDialogBuilder.setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
			}
		})
		.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				dialog.cancel();
				new AddActAsyncTask().execute(PROCESS_DELETE);
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/** 
	 * Tells the user which fields are missing
	 */
	void showIncompleteAlert(Context ctx)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		alertDialogBuilder.setTitle("Not saved")
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.cancel();
			}
		});
		// With no act and 0 minutes the text reads "Please choose an activity and enter exercise
		// minutes."; with an act but 0 minutes only the minutes part is added.
		StringBuilder sb = new StringBuilder();

		sb.append("Please");
		if(entryAct.getAct() == null)
		{
			sb.append(" choose an activity");
			// Checks for null as well as 0, although the Save check before it only tests whether
			// the minutes are 0 or less.
			if(entryAct.getExercise() == null || entryAct.getExercise() == 0)
			{
				sb.append(" and");
			}
		}
		if(entryAct.getExercise() == null || entryAct.getExercise() == 0)
		{
			sb.append(" enter exercise minutes.");
		}

		alertDialogBuilder.setMessage(sb.toString());
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Async call to save or delete entry acts
	 */
	public class AddActAsyncTask extends AsyncTask<Integer, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The shared progress dialog is reused; cancelling it cancels this task, and
			// onCancelled then dismisses it without finishing the activity.
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Processing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					AddActAsyncTask.this.cancel(true);
				}
			});
		}

		protected Void doInBackground(Integer... params)
		{
			// params[0] is an Integer and is unboxed for the comparison with the int code.
			if(params[0] == PROCESS_DELETE)
			{
				GAFAApplication.instance().trackAction("/entries/entry/activities/delete/attempt");  
				EntryActService.deleteEntryAct(entryAct);
				GAFAApplication.instance().trackAction("/entries/entry/activities/delete/success");
			}
			if(params[0] == PROCESS_SAVE)
			{
				// Add or change is chosen from isNew, so the tracking labels follow whether the
				// entry act has been stored before.
				GAFAApplication.instance().trackAction(entryAct.isNew() ? "/entries/entry/activities/add/attempt" : "/entries/entry/activities/change/attempt");
				EntryActService.pushEntryAct(entryAct);
				GAFAApplication.instance().trackAction(entryAct.isNew() ? "/entries/entry/activities/add/success" : "/entries/entry/activities/change/success");
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			pleaseWaitDialog.dismiss();

			// Only a completed task reports RESULT_OK and closes the screen; a cancelled one
			// leaves it open.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Async call to use a free pass on the entry
	 */
	public class FreePassAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Processing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					FreePassAsyncTask.this.cancel(true);
				}
			});
		}

		protected Void doInBackground(Void... params)
		{
			GAFAApplication.instance().trackAction("/entries/entry/activities/free_pass/attempt");  
			// The free pass is used on the whole entry, not on the entry act being edited.
			EntryService.useFreePass(entry);
			GAFAApplication.instance().trackAction("/entries/entry/activities/free_pass/success"); 

			return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			pleaseWaitDialog.dismiss();

			// Like the save task, the screen closes after the pass is used, so the display is not
			// redrawn here.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Numpad input: appends digits, clears, or removes the last digit of the exercise minutes
	 */
	private class NumpadButtonOnClickListener implements OnClickListener
	{
		public void onClick(View view)
		{
			// The text before this press, used to build the new value.
			String exerciseText = textViewExerciseTime.getText().toString();
			if(view instanceof Button)
			{
				Button buttonPressed = (Button)view;
				String buttonText = buttonPressed.getText().toString();

				// The Clear button is told apart from digit buttons only by its label text.
				if(buttonText.equals("Clear"))
				{
					textViewExerciseTime.setText("0");
				}else
				{
					// With "0" shown, pressing 5 gives "5", and then pressing 2 gives "52".
					if(exerciseText.equals("0"))
						exerciseText = "";

					// Four digits hold any day's minutes and always parse as an Integer below.
					if(exerciseText.length() < 4)
						textViewExerciseTime.setText(exerciseText + buttonText);
				}

			}else if(view instanceof ImageButton)
			{
				// The back button removes the last digit: "52" becomes "5", and a single digit
				// becomes "0" rather than empty text.
				if(exerciseText.length() == 1)
					textViewExerciseTime.setText("0");
				else	
					textViewExerciseTime.setText(exerciseText.substring(0, exerciseText.length()-1));
			}
			
			// The text always holds one to four digits here, so it parses, and the minutes on the
			// entry act follow every press.
			entryAct.setExercise(Integer.valueOf(textViewExerciseTime.getText().toString()));
			// Redraws the free pass and sticker display, whose conditions depend on the entry's
			// minute total.
			setStickerImage();
		}
	}
}
