/*
 * Covers Add/Edit Activity as reached through Home, Log Progress and the Entry screen. The fields
 * home, entryIntent and addIntent hold the screens and intents opened last. Results are handed
 * back by hand with receiveResult, so the Entry and Home screens reload as they do after a real
 * return. Server-side state is read through held(), which lists an entry's activities as the
 * server stores them. In this way a save is checked both on screen and where it was sent. Every
 * test must start with entryScreen, which sets home and entryIntent.
 */
package com.selvovia.gafa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LogAddActActivity;
import com.selvovia.gafa.ui.activity.LogScreenActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class LogAddActTest extends GafaTestCase {

    /** Log Progress rows of user.one: today is not logged, yesterday is logged below the minimum. */
    private static final int TODAY = 0, YESTERDAY = 1, TWO_DAYS_AGO = 2, THREE_DAYS_AGO = 3;

    /**
     * Set by entryScreen and tapEntry, and used by back() and by the later result calls.
     */
    private HomeActivity home;
    private Intent entryIntent;
    /**
     * The Add/Edit intent started last, kept so its result can be handed to the Entry screen.
     */
    private Intent addIntent;

    /** Add: choose an activity, key minutes (digits, Back, Clear), Save; the stand-in, Entry and Log screens show it. */
    @Test
    public void addsAnActivityFromTheEntryScreen() throws Exception {
        LogScreenActivity entry = entryScreen(YESTERDAY);
        long entryId = entryIntent.getLongExtra("ENTRY_ID_EXTRA", 0);
        // Minutes before the add, used to compute the expected total.
        int before = EntryStore.instance().selectById(GAFAApplication.instance(), entryId).getExercise();
        LogAddActActivity add = addActivity(entry);
        assertEquals("Add Activity", add.getSupportActionBar().getTitle().toString());
        tap(list(add, R.id.log_add_act_listViewActList), 0);
        assertEquals("Cycling", text(add, R.id.log_add_act_textViewActName));
        // Traced keys: 9 gives "9", Clear gives "", 4 and 5 give "45", Back gives "4", and 2 gives
        // "42".
        key(add, R.id.numpad_9_button, R.id.numpad_clear_button, R.id.numpad_4_button, R.id.numpad_5_button,
                R.id.numpad_back_button, R.id.numpad_2_button);
        assertEquals("42", text(add, R.id.log_add_act_editTextActTime));
        saved(add);
        // The server already holds the activity, so the save was sent before the screen finished.
        assertTrue(held(entryId).contains("Cycling 42"));

        shadowOf(entry).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView acts = list(entry, R.id.log_screen_listViewActsList);
        // Three rows: the day's existing activity, the new Cycling at position 1, and the trailing
        // add row.
        assertEquals(3, acts.getAdapter().getCount());
        View row = acts.getAdapter().getView(1, null, acts);
        assertEquals("Cycling", text(row, R.id.list_item_log_screen_textViewActName));
        assertEquals("42 min", text(row, R.id.list_item_log_screen_textViewActTime));
        assertEquals((before + 42) + " min", text(entry, R.id.log_screen_textViewTime));

        entry.onBackPressed();
        // Home takes the Entry screen's result code. The row is rebuilt with the new total and now
        // carries a park name.
        shadowOf(home).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);
        ListView log = list(home, R.id.log_listViewEntryList);
        View logRow = log.getAdapter().getView(YESTERDAY, null, log);
        assertEquals((before + 42) + " min", text(logRow, R.id.list_item_log_textViewTime));
        assertFalse(text(logRow, R.id.list_item_log_textViewParkName).isEmpty());
    }

    /** Edit: tap an activity on the Entry screen, change its minutes, Save (PUT). */
    @Test
    public void editsAnActivity() throws Exception {
        LogScreenActivity entry = entryScreen(YESTERDAY);
        LogAddActActivity edit = editFirstActivity(entry);
        assertEquals("Edit Activity", edit.getSupportActionBar().getTitle().toString());
        String name = text(edit, R.id.log_add_act_textViewActName);
        // Clear, then 2 and 0, gives 20. The server then holds only this activity, renamed to
        // nothing else, at 20 minutes.
        key(edit, R.id.numpad_clear_button, R.id.numpad_2_button, R.id.numpad_0_button);
        saved(edit);
        assertEquals("[" + name + " 20]", held(entryIntent.getLongExtra("ENTRY_ID_EXTRA", 0)).toString());
    }

    /** Delete: NO keeps the activity, YES deletes it (DELETE) and the Entry screen drops it. */
    @Test
    public void deletesAnActivityOnConfirm() throws Exception {
        LogScreenActivity entry = entryScreen(YESTERDAY);
        LogAddActActivity edit = editFirstActivity(entry);
        // Menu item id 2 is Delete. Its confirmation is answered NO first, which leaves the screen
        // open, then YES, which finishes it once the delete is done.
        shadowOf(edit).clickMenuItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this activity ?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        shadowOf(edit).clickMenuItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertTrue(held(entryIntent.getLongExtra("ENTRY_ID_EXTRA", 0)).isEmpty());
        shadowOf(entry).receiveResult(addIntent, shadowOf(edit).getResultCode(), null);
        // Only the add row remains.
        assertEquals(1, list(entry, R.id.log_screen_listViewActsList).getAdapter().getCount());
    }

    /** "Not saved" names what is missing: both, then the activity, then the minutes; nothing is sent. */
    @Test
    public void notSavedNamesWhatIsMissing() throws Exception {
        LogAddActActivity add = addActivity(entryScreen(YESTERDAY));
        // Traced: empty form gives the combined message; 5 typed gives the missing activity; Back
        // clears the 5, and choosing an activity then gives the missing minutes.
        assertEquals("Please choose an activity and enter exercise minutes.", notSaved(add));
        key(add, R.id.numpad_5_button);
        assertEquals("Please choose an activity", notSaved(add));
        key(add, R.id.numpad_back_button);
        tap(list(add, R.id.log_add_act_listViewActList), 0);
        assertEquals("Please enter exercise minutes.", notSaved(add));
        assertFalse(add.isFinishing());
        // The server still holds only the day's original activity, so none of the refused saves
        // went out.
        assertEquals(1, held(entryIntent.getLongExtra("ENTRY_ID_EXTRA", 0)).size());
    }

    /** Daily limit: a team member over it is warned; "Don't show again" is saved on the user and saves. */
    @Test
    public void dailyLimitAlertAndItsOptOut() throws Exception {
        LogAddActActivity add = addActivity(entryScreen(YESTERDAY));
        tap(list(add, R.id.log_add_act_listViewActList), 0);
        // 200 minutes is over the 180-minute daily limit, so Save (item id 1) shows the alert
        // instead of saving. Its positive button saves and stores the opt-out on the user.
        key(add, R.id.numpad_2_button, R.id.numpad_0_button, R.id.numpad_0_button);
        shadowOf(add).clickMenuItem(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Daily limit", shadowOf(alert).getTitle());
        assertEquals("You logged more than 180 minutes of exercise for this day.", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        long userId = GAFAApplication.instance().getCurrentUser().getId();
        assertTrue(UserStore.instance().selectById(GAFAApplication.instance(), userId).getIsOptedOutOfSingleDayLimit());
        assertTrue(held(entryIntent.getLongExtra("ENTRY_ID_EXTRA", 0)).contains("Cycling 200"));

        // Opens the day's first activity and appends a 1 to its minutes, which keeps the day over
        // the limit. The save still goes through without an alert.
        LogAddActActivity again = editFirstActivity(tapEntry(YESTERDAY));
        key(again, R.id.numpad_1_button);
        saved(again); // opted out: no alert stops the save
    }

    /** Use free pass: an entry not yet logged opens Add Activity; the pass is granted and one fewer remains. */
    @Test
    public void usesAFreePass() throws Exception {
        LogScreenActivity entry = entryScreen(TODAY);
        // Today is not logged, so the Entry screen has already started Add Activity without a tap.
        addIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        LogAddActActivity add = open(LogAddActActivity.class, addIntent);
        assertEquals(View.VISIBLE, add.findViewById(R.id.log_add_act_layoutFreePass).getVisibility());
        assertEquals("2 free passes remaining", text(add, R.id.log_add_act_textViewPassRemaining));
        key(add, R.id.numpad_1_button);
        // The sticker text counts the passes left after this day takes one. With 2 available, that
        // is "1", and the free-pass option hides once minutes are entered.
        assertEquals("1", text(add, R.id.log_add_act_textViewSticker));
        assertEquals(View.GONE, add.findViewById(R.id.log_add_act_layoutFreePass).getVisibility());
        key(add, R.id.numpad_back_button);
        // Back empties the minutes again before Use free pass is tapped.
        add.findViewById(R.id.log_add_act_textViewUseFreePass).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(entry).receiveResult(addIntent, Activity.RESULT_OK, null);
        ImageView sticker = (ImageView) entry.findViewById(R.id.log_screen_imageViewSticker);
        assertEquals(R.drawable.ic_sticker_freepass, shadowOf(sticker.getDrawable()).getCreatedFromResId());
        entry.onBackPressed();
        shadowOf(home).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);
        // Two days back is also unlogged, and its Add screen now reports one pass fewer.
        LogScreenActivity other = tapEntry(TWO_DAYS_AGO);
        LogAddActActivity next = open(LogAddActActivity.class, shadowOf(other).getNextStartedActivityForResult().intent);
        assertEquals("1 free passes remaining", text(next, R.id.log_add_act_textViewPassRemaining));
    }

    /** Minutes below the minimum take the next park on a free pass while one is left; with none left the day stays without a park. */
    @Test
    public void minutesBelowTheMinimumSpendAFreePass() throws Exception {
        // Ten minutes is below the minimum, so today takes Badlands on a pass, the sticker showing
        // "1" left. The next stop moves to Rocky Mountain.
        LogScreenActivity entry = logTenMinutes(entryScreen(TODAY), "1");
        assertSticker(entry, R.drawable.ic_sticker_freepass);
        back(entry);
        select(home, 0);
        assertEquals("Next stop: Rocky Mountain. Log 30 minutes of exercise to earn its sticker, or use a free pass.",
                text(home, R.id.park_textView1));

        select(home, 1);
        // The second unlogged day uses the last pass ("0"). The third finds none left: an empty
        // sticker text, a blank sticker and no park, so the next stop is Arches without a
        // free-pass offer.
        back(logTenMinutes(tapEntry(TWO_DAYS_AGO), "0"));
        entry = logTenMinutes(tapEntry(THREE_DAYS_AGO), "");
        assertSticker(entry, R.drawable.ic_sticker_blank);
        back(entry);
        select(home, 0);
        assertEquals("Next stop: Arches. Log 30 minutes of exercise to earn its sticker.", text(home, R.id.park_textView1));
    }

    /** Clear while the next park's sticker is still on its way: the sticker, arriving late, does not cover the blank one. */
    @Test
    public void lateStickerDoesNotCoverClear() {
        LogScreenActivity entry = entryScreen(TODAY);
        LogAddActActivity add = open(LogAddActActivity.class, shadowOf(entry).getNextStartedActivityForResult().intent);
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the fetch is still pending when Clear is
        // pressed. The executor is restored before the fetch runs, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        key(add, R.id.numpad_4_button, R.id.numpad_0_button, R.id.numpad_clear_button);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Only one fetch is queued across the three keys.
        assertEquals(1, fetches.size());
        fetches.get(0).run();
        // waitFor with a condition that is already true, so only its handling of queued work
        // matters here.
        waitFor(() -> true);
        View sticker = add.findViewById(R.id.log_add_act_textViewSticker);
        // After the late fetch, the sticker keeps its blank background and the free-pass option is
        // shown again, as left by Clear.
        assertEquals(R.drawable.ic_sticker_blank, shadowOf(sticker.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, add.findViewById(R.id.log_add_act_layoutFreePass).getVisibility());
    }

    /** Logs in from the launcher, picks Log Progress on Home and taps the entry in the given row. */
    private LogScreenActivity entryScreen(int row) {
        // Logs in through LoginActivity, so Home is started from the intent Login produces. The
        // adapter is awaited because the list fills in after Home opens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        home = open(HomeActivity.class, typeAndLogIn(login, EMAIL, PASSWORD));
        select(home, 1);
        waitFor(() -> list(home, R.id.log_listViewEntryList).getAdapter() != null);
        return tapEntry(row);
    }

    private LogScreenActivity tapEntry(int row) {
        tap(list(home, R.id.log_listViewEntryList), row);
        // Home starts the Entry screen for a result. The intent is kept so the Entry result can be
        // returned to Home.
        entryIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        return open(LogScreenActivity.class, entryIntent);
    }

    /** On the Entry screen of a day not yet logged: Add Activity, Cycling, 10 minutes (the sticker shows the text given), Save. */
    private LogScreenActivity logTenMinutes(LogScreenActivity entry, String sticker) {
        // The Entry screen of an unlogged day has already started Add Activity, so its pending
        // intent is picked up instead of tapping.
        addIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        LogAddActActivity add = open(LogAddActActivity.class, addIntent);
        tap(list(add, R.id.log_add_act_listViewActList), 0);
        key(add, R.id.numpad_1_button, R.id.numpad_0_button);
        assertEquals(sticker, text(add, R.id.log_add_act_textViewSticker));
        saved(add);
        // Returning RESULT_OK makes the Entry screen reload its sticker for the checks that
        // follow.
        shadowOf(entry).receiveResult(addIntent, Activity.RESULT_OK, null);
        return entry;
    }

    private static void assertSticker(LogScreenActivity entry, int drawable) {
        ImageView sticker = (ImageView) entry.findViewById(R.id.log_screen_imageViewSticker);
        assertEquals(drawable, shadowOf(sticker.getDrawable()).getCreatedFromResId());
    }

    /** Back from the Entry screen to Home, which gets its result. */
    private void back(LogScreenActivity entry) {
        entry.onBackPressed();
        shadowOf(home).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);
    }

    /** Taps the "add activity" row, the last of the Entry screen's list. */
    private LogAddActActivity addActivity(LogScreenActivity entry) {
        ListView acts = list(entry, R.id.log_screen_listViewActsList);
        // The add row is always last, after the day's activities.
        tap(acts, acts.getAdapter().getCount() - 1);
        addIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        return open(LogAddActActivity.class, addIntent);
    }

    private LogAddActActivity editFirstActivity(LogScreenActivity entry) {
        tap(list(entry, R.id.log_screen_listViewActsList), 0);
        addIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        return open(LogAddActActivity.class, addIntent);
    }

    /** Presses Save and waits for the screen to close with RESULT_OK. */
    private static void saved(LogAddActActivity add) {
        // Menu item id 1 is Save.
        shadowOf(add).clickMenuItem(1);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    private static String notSaved(LogAddActActivity add) {
        shadowOf(add).clickMenuItem(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not saved", shadowOf(alert).getTitle());
        // The alert is dismissed with its positive button before its message is read and returned.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(alert).getMessage().toString();
    }

    private static void key(Activity a, int... buttons) {
        for (int id : buttons) {
            a.findViewById(id).performClick();
        }
    }

    private static void tap(ListView list, int position) {
        // A freshly built row is passed as the clicked view. The wait afterwards lets what the
        // click posted run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(() -> true);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The entry's activities as the stand-in holds them ("Name minutes"), asked with this device's key. */
    private static List<String> held(long entryId) throws Exception {
        Entry entry = EntryStore.instance().selectById(GAFAApplication.instance(), entryId);
        Device d = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        // The base URL comes from the gafa.base_url system property. Writing a body below makes
        // HttpURLConnection send a POST.
        URL url = new URL(System.getProperty("gafa.base_url") + "entries/compare");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String auth = d.getKey() + ":" + d.getToken();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
        c.getOutputStream().write("{}".getBytes());
        // The "new" array of the reply lists entries. Only the one whose id matches this entry's
        // server id is kept.
        JSONArray all = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("new");
        List<String> acts = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i).getJSONObject("entry");
            if (e.getLong("id") == entry.getRemoteRowId()) {
                JSONArray a = e.getJSONArray("activities");
                for (int j = 0; j < a.length(); j++) {
                    JSONObject act = a.getJSONObject(j).getJSONObject("entry_activity");
                    // Each activity becomes "name minutes", for example "Cycling 42".
                    acts.add(act.getString("name") + " " + act.getInt("exercise"));
                }
            }
        }
        return acts;
    }
}
