/*
 * Fills the log screen of a host Activity with the current user's entries in a sticky-header list
 * and three summary figures: passes, total minutes and average minutes. showData either builds the
 * list from the local EntryStore or, if the user needs an update, first runs a background task
 * that refreshes parks and entries behind a progress dialog and then calls showData again.
 * refreshAdapter is called later to refresh either every entry or only the last tapped one before
 * redrawing.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LogScreenActivity;
import com.selvovia.gafa.ui.adapter.LogEntryAdapter;
import com.selvovia.gafa.ui.utils.CommonUtility;
import com.selvovia.gafa.ui.utils.StickyListHeadersListView;
import com.selvovia.gafa.ws.EntryService;
import com.selvovia.gafa.ws.ParkService;

import java.util.Date;
import java.util.List;

public class LogDataActivity
{

    private List<Entry> entries;
    public User user;

    private LogEntryAdapter adapter;
    private StickyListHeadersListView listViewEntries;
    private TextView textViewTotal;
    private TextView textViewAverage;
    private TextView textViewPasses;
    private Activity context;
    private ProgressDialog pleaseWaitDialog;

    /**
     * -1 means no entry has been tapped; a tap stores its list position so refreshAdapter can
     * refresh just that entry.
     */
    private int indexOfTouchedEntry = -1;


    public LogDataActivity(Activity context){
        this.context = context;
        init();
    }

    private void init(){
        textViewPasses = (TextView)context.findViewById(R.id.log_textViewPasses);
        textViewTotal = (TextView)context.findViewById(R.id.log_textViewTotal);
        textViewAverage = (TextView)context.findViewById(R.id.log_textViewAverage);
        listViewEntries = (StickyListHeadersListView)context.findViewById(R.id.log_listViewEntryList);
        // The current user is read once here, so later refreshes use the user who was current when
        // this object was built.
        user = GAFAApplication.instance().getCurrentUser();
        pleaseWaitDialog = new ProgressDialog(context);
    }

    public void refreshData() {
        new LogDataAsyncTask().execute();
    }

    /**
     * Before any adapter exists, this falls back to the full showData path; otherwise it updates
     * entries in place and always recomputes the header figures.
     */
    public void refreshAdapter()
    {
        if ( adapter != null ) {
            if (indexOfTouchedEntry <= -1) {
                for (Entry entry : entries) {
                    entry.refresh();
                }
                adapter.notifyDataSetChanged();
            } else {
                // The entry is taken back from the adapter by the stored tap position and
                // refreshed alone.
                Entry entry = (Entry)adapter.getItem(indexOfTouchedEntry);
                if (entry != null) {
                    entry.refresh();
                    adapter.notifyDataSetChanged();
                }
            }
            showHeaderData();
        }
        else {
            showData();
        }
    }

    public void showHeaderData(){
        // The stats array is read as passes, total minutes and average minutes at indexes 0, 1 and
        // 2, matching the labels built below.
        Float[] stats = EntryStore.instance().getStats(GAFAApplication.instance(), user);
        String passes_label = "Passes" + "\n", total_label = "Total" + "\n", avg_label = "Average" + "\n";

        // Each value is floored before the int cast, so 37.9 minutes shows as 37.
        String passes = passes_label + (int)FloatMath.floor(stats[0]);
        Integer totalMinutes = (int)FloatMath.floor(stats[1]);
        String total = total_label + totalMinutes + " min";
        Integer averageMinutes = (int)FloatMath.floor(stats[2]);
        String average = avg_label + averageMinutes + " min";

        // The label length, newline included, marks where the number starts; "Total\n" is 6
        // characters, so in "Total\n125 min" the number begins at index 6.
        textViewPasses.setText(CommonUtility.getStyledString(passes_label.length(), passes));
        textViewTotal.setText(CommonUtility.getStyledNumberLabelString(total_label.length(), total));
        textViewAverage.setText(CommonUtility.getStyledNumberLabelString(avg_label.length(), average));
    }

    public void showData() {

        // After a background refresh, onPostExecute calls this method again, and the list is built
        // only when needsToUpdateEntries reports false.
        if (user.needsToUpdateEntries() ) {
            refreshData();
        } else {
            showHeaderData();
            // Only entries up to the current moment are loaded, and the header figures are drawn
            // first.
            entries = EntryStore.instance().selectAllUntilDate(context ,user, new Date());
            adapter = new LogEntryAdapter(context, entries);
            listViewEntries.setAdapter(adapter);

            listViewEntries.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("LogDataActivity", "listViewEntries position = " + position);
                    Intent intent = new Intent(context, LogScreenActivity.class);
                    indexOfTouchedEntry = position;
                    // The click position indexes the entries list directly, and the entry id is
                    // passed so LogScreenActivity can load it; the result returns under
                    // REQUEST_CODE_LOG_ACT.
                    intent.putExtra("ENTRY_ID_EXTRA", entries.get(position).getId());
                    context.startActivityForResult(intent, HomeActivity.REQUEST_CODE_LOG_ACT);
                    GAFAApplication.instance().trackAction("/entries/entry");
                }
            });


        }
    }



    private class LogDataAsyncTask extends AsyncTask<Void, Void, Void> {

        public LogDataAsyncTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts, and cancelling it cancels the
            // task.
            pleaseWaitDialog.setIndeterminate(true);
            pleaseWaitDialog.setMessage("Refreshing...");
            pleaseWaitDialog.show();
            pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Passing true lets the worker thread be interrupted; AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    cancel(true);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Parks are refreshed before entries, both on the worker thread.
            ParkService.refreshParks(user);

            EntryService.refreshEntries(user);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only the dialog is closed on cancellation, so the list is not rebuilt.
            pleaseWaitDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pleaseWaitDialog.dismiss();
            showData();
            // After the list is redrawn from whatever is stored, a toast reports a failed entry
            // update.
            if (user.getLastEntriesUpdateSucceeded() == false) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.refresh_failed),
                        Toast.LENGTH_LONG).show();
            }

        }
    }
}
