/*
 * Walks the Home screen and the screens it opens, as a member would, against StubServer's data.
 * Each test logs a seeded account in, opens HomeActivity and switches pages through the drop-down.
 * Views are read through small helpers that build adapter rows fresh, find views by id and
 * identify the shown page. Changes on the server side are made with direct HTTP calls and then
 * pulled in with the Refresh menu item, whose progress dialog is awaited before anything is
 * checked. Robolectric's records of started activities are drained by hand, so each test follows
 * the exact screen a tap opened.
 */
package com.selvovia.gafa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LogAddActActivity;
import com.selvovia.gafa.ui.activity.LogScreenActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;
import com.selvovia.gafa.ui.activity.ParkScreenActivity;
import com.selvovia.gafa.ws.WebConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The Home screen and the Parks, Log progress, Profile and Accounts screens it leads to, used as a
 * member uses them against the stand-in.
 */
public class HomeScreensTest extends GafaTestCase {

    /** Home: the drop-down lists every feature, each item shows its page and menu, Back walks back. */
    @Test
    public void homeShowsEachFeatureAndBackWalksBack() {
        logIn(EMAIL);
        // Home is opened with an empty Intent after logIn. What it shows comes from the logged-in
        // state, not from extras.
        HomeActivity home = open(HomeActivity.class, new Intent());
        // assertFeatures leaves Accounts, the last item, selected. The two Back presses then
        // return to Profile and Recipes, so Back walks the earlier selections in reverse.
        assertFeatures(home, "Parks: Refresh", "Log Progress: Refresh", "Teams: Refresh A-Z Rank My Team",
                "Recipes:", "Profile: Refresh", "Accounts:");
        back(home);
        assertEquals("Profile", page(home));
        back(home);
        assertEquals("Recipes", page(home));
    }

    /** Home for a promotion without teams and recipes: both are dropped and later items keep their pages. */
    @Test
    public void homeDropsTeamsAndRecipesThePromotionLacks() {
        logIn(SSO_EMAIL);
        HomeActivity home = open(HomeActivity.class, new Intent());
        // This account gets only four items. page() identifies pages by a view id, not by
        // position, so Profile and Accounts must still show their own pages at positions 2 and 3.
        assertFeatures(home, "Parks: Refresh", "Log Progress: Refresh", "Profile: Refresh", "Accounts:");
    }

    /** Parks: visited parks, the next park's message and photo (tap -> Log progress), Refresh, and the Park screen. */
    @Test
    public void parksShowTheRouteAndOpenAPark() throws Exception {
        User user = logIn(EMAIL);
        HomeActivity home = open(HomeActivity.class, new Intent());
        AdapterView<?> parks = view(home, R.id.park_listView1);
        // Read from each row's second text view; texts() skips rows that lack it.
        assertEquals(Arrays.asList("Hot Springs", "Mammoth Cave", "Great Smoky Mountains", "Shenandoah", "Acadia"),
                texts(parks, R.id.list_item_park_textView2));
        assertEquals("Next stop: Badlands. Log 30 minutes of exercise to earn its sticker, or use a free pass.",
                text(home, R.id.park_textView1));
        ImageView photo = view(home, R.id.park_imageView_next);
        // The next park's photo arrives in the background. The click waits for the bitmap, and
        // idling the main looper lets the page switch take effect.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        photo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Log Progress", page(home));

        // Switches back to Parks first, because refresh clicks menu item id 1 on whatever page is
        // current.
        select(home, 0);
        List<Entry> entries = EntryStore.instance().selectAllUntilDate(home, user, new Date());
        // Two free passes spent on the server on older entries. After Refresh, the list starts
        // with Rocky Mountain, and the next stop moves on to Arches without the free-pass offer.
        freePassAtService(entries.get(2));
        freePassAtService(entries.get(3));
        refresh(home);
        assertEquals("Rocky Mountain", texts(parks, R.id.list_item_park_textView2).get(0));
        assertEquals("Next stop: Arches. Log 30 minutes of exercise to earn its sticker.", text(home, R.id.park_textView1));

        // The list now holds seven parks and Acadia sits at position 6. Tapping it starts
        // ParkScreenActivity, which is built from that intent.
        parks.performItemClick(null, 6, 6);
        ParkScreenActivity park = open(ParkScreenActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Acadia", park.getSupportActionBar().getTitle());
        ViewPager pager = view(park, R.id.park_screen_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        TreeSet<String> pages = new TreeSet<>();
        // A ViewPager keeps as children only the pages next to the current one. Visiting items 0
        // and 2 of the three pages yields pages 0–1 and then 1–2. The TreeSet removes the
        // duplicate middle page.
        for (int i : new int[] {0, 2}) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int k = 0; k < pager.getChildCount(); k++) {
                View page = pager.getChildAt(k);
                pages.add(text(page, R.id.pager_item_park_screen_textViewCaption) + " ("
                        + text(page, R.id.pager_item_park_screen_textViewDescription) + "), "
                        + text(page, R.id.pager_item_park_screen_textViewSequence) + " "
                        + text(page, R.id.pager_item_park_screen_textViewTotalParks));
            }
        }
        // TreeSet order is alphabetical by caption, so this string does not depend on page order.
        // "1 of 10" joins the sequence and total-parks texts.
        assertEquals("[Bass Harbor (Bass Harbor in Acadia), 1 of 10, Cadillac Mountain (Cadillac Mountain in Acadia), 1 of 10, "
                + "Jordan Pond (Jordan Pond in Acadia), 1 of 10]", pages.toString());
        // Three indicator segments with the current one last, matching setCurrentItem(2) above.
        assertEquals("--+", lines(view(park, R.id.park_screen_viewPager_indicator)));
    }

    /** Parks: a next park without photos still shows its message. */
    @Test
    public void nextParkWithoutPhotosShowsItsMessage() {
        User user = logIn(EMAIL);
        Park next = ParkStore.instance().selectNextForUser(GAFAApplication.instance(), user);
        // The photos are deleted from the local store before Home is opened, so the Parks page is
        // built with no photo for the next park.
        ParkPhotoStore.instance().delete(GAFAApplication.instance(), next.getParkPhotos());
        HomeActivity home = open(HomeActivity.class, new Intent());
        assertEquals("Next stop: Badlands. Log 30 minutes of exercise to earn its sticker, or use a free pass.",
                text(home, R.id.park_textView1));
    }

    /** Log progress: the header, entries newest first under month headers, Refresh, and the Entry screen. */
    @Test
    public void logProgressListsEntriesAndOpensThem() throws Exception {
        User user = logIn(EMAIL);
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 1);
        // Header totals of the seeded account's log. Each label and value are separated by a
        // newline in a single view.
        assertEquals("Passes\n5", text(home, R.id.log_textViewPasses));
        assertEquals("Total\n286 min", text(home, R.id.log_textViewTotal));
        assertEquals("Average\n6 min", text(home, R.id.log_textViewAverage));
        AdapterView<?> list = view(home, R.id.log_listViewEntryList);
        assertEquals(41, list.getAdapter().getCount());
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        Calendar day = Calendar.getInstance();
        String month = null;
        // Row i must be the day i days before today, since day moves back one day per loop. A
        // header must appear exactly where the month changes. For example, if today is the 3rd,
        // rows 0–2 share a month and row 3 starts the previous one.
        for (int i = 0; i < 41; i++, day.add(Calendar.DATE, -1)) {
            View row = row(list, i);
            assertEquals(new SimpleDateFormat("dd").format(day.getTime()), text(row, R.id.list_item_log_textViewDateDayNumber));
            TextView header = row.findViewById(R.id.list_item_log_textViewMonthYear);
            boolean startsMonth = !monthYear.format(day.getTime()).equals(month);
            month = monthYear.format(day.getTime());
            assertEquals(startsMonth, header != null && header.getVisibility() == View.VISIBLE);
            if (startsMonth) {
                assertEquals(month, header.getText().toString());
            }
        }

        List<Entry> entries = EntryStore.instance().selectAllUntilDate(home, user, new Date());
        // Spends a pass on the server on the entry two days back. After Refresh, that row carries
        // Badlands, the former next stop, and the free-pass sticker.
        freePassAtService(entries.get(2));
        refresh(home);
        View passRow = row(list, 2);
        assertEquals("Badlands", text(passRow, R.id.list_item_log_textViewParkName));
        assertEquals(R.drawable.ic_sticker_freepass, resource(passRow.findViewById(R.id.list_item_log_imageViewSticker)));
        // Row 9 is a logged day with 38 minutes of exercise, which is opened next.
        assertEquals("38 min", text(row(list, 9), R.id.list_item_log_textViewTime));

        LogScreenActivity entry = openEntry(home, list, 9);
        day = Calendar.getInstance();
        day.add(Calendar.DATE, -9);
        // The Entry screen's title is that day's date in "EEE, MMMM dd" form, nine days before
        // today.
        assertEquals(new SimpleDateFormat("EEE, MMMM dd").format(day.getTime()), entry.getSupportActionBar().getTitle());
        assertEquals("38 min", text(entry, R.id.log_screen_textViewTime));
        AdapterView<?> acts = view(entry, R.id.log_screen_listViewActsList);
        assertEquals(Arrays.asList("Cycling"), texts(acts, R.id.list_item_log_screen_textViewActName));
        assertEquals(Arrays.asList("38 min"), texts(acts, R.id.list_item_log_screen_textViewActTime));
        ImageView sticker = view(entry, R.id.log_screen_imageViewSticker);
        // For a logged entry, the sticker loads in the background, and the Entry screen starts no
        // other screen by itself.
        waitFor(() -> sticker.getDrawable() instanceof BitmapDrawable);
        assertNull(shadowOf(entry).peekNextStartedActivity());

        entry = openEntry(home, list, 2);
        assertEquals(R.drawable.ic_sticker_freepass, resource(view(entry, R.id.log_screen_imageViewSticker)));
        assertNull(shadowOf(entry).peekNextStartedActivity());

        // Row 0, today and not yet logged, starts Add Activity at once. Both of the Entry screen's
        // started lists are drained by forResult.
        Intent add = forResult(openEntry(home, list, 0)).intent;
        assertEquals(LogAddActActivity.class.getName(), add.getComponent().getClassName());
        // entries.get(0) is today's entry. Store order and list order agree, newest first.
        assertEquals((long) entries.get(0).getId(), add.getLongExtra("ENTRY_ID_EXTRA", -1));
        // With no activity id, Add Activity opens to add a new activity, not to edit one.
        assertFalse(add.hasExtra("ENTRY_ACT_ID_EXTRA"));
    }

    /** Profile: photo, name, program, the gallery of parks reached (tap opens the park), Refresh. */
    @Test
    public void profileShowsTheMemberAndRefreshes() {
        User user = logIn(EMAIL);
        // A local name is saved before Home opens. Profile shows this local copy until Refresh
        // replaces it with the server's "Uma One".
        user.setFirstName("Stale");
        user.save();
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 4);
        assertEquals("Stale One", text(home, R.id.profile_textViewFullName));
        assertEquals("Northwind Wellness", text(home, R.id.profile_textViewPromotion));
        ImageView photo = view(home, R.id.profile_imageViewPhoto);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        AdapterView<?> gallery = view(home, R.id.profile_galleryParks);
        assertEquals(Arrays.asList("Hot Springs", "Mammoth Cave", "Great Smoky Mountains", "Shenandoah", "Acadia"),
                texts(gallery, R.id.gallery_item_textViewParkName));
        // Position 4 is the last of the five parks, Acadia.
        gallery.performItemClick(null, 4, 4);
        assertEquals("Acadia", open(ParkScreenActivity.class, shadowOf(home).getNextStartedActivity())
                .getSupportActionBar().getTitle());

        refresh(home);
        assertEquals("Uma One", text(home, R.id.profile_textViewFullName));
    }

    /** Profile: a gallery cell reused from a park day without a sticker shows the sticker of the next day. */
    @Test
    public void reusedGalleryCellShowsTheSticker() {
        User user = logIn(EMAIL);
        // Entries with a park and zero exercise minutes are marked not logged. This leaves the
        // third gallery park without a sticker.
        for (Entry entry : EntryStore.instance().selectAllWithPark(GAFAApplication.instance(), user)) {
            if (entry.getExercise() == 0) {
                entry.setIsLogged(false);
                entry.save();
            }
        }
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 4);
        AdapterView<?> gallery = view(home, R.id.profile_galleryParks);
        View cell = null;
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            // Each cell is built from the previous one as convertView. The GONE sticker of cell 2
            // must not carry over into cell 3.
            cell = gallery.getAdapter().getView(i, cell, gallery);
            shown.add(cell.findViewById(R.id.gallery_item_imageViewSticker).getVisibility());
        }
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE), shown);
    }

    /** Accounts: Add account logs a second member in; the current one is first and ticked; switching shows the other's data. */
    @Test
    public void accountsAddAndSwitch() {
        logIn(EMAIL);
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 5);
        AdapterView<?> list = view(home, R.id.account_listViewAccountList);
        // With one account, position 1 is the row that adds an account. Home starts LoginActivity
        // for a result with an ADD_ACCOUNT extra.
        list.performItemClick(null, 1, 1);
        IntentForResult add = forResult(home);
        assertEquals(HomeActivity.REQUEST_CODE_ADD_ACCOUNT, add.requestCode);
        assertTrue(add.intent.hasExtra("ADD_ACCOUNT"));
        // typeAndLogIn returns the intent Login starts next. Both accounts are now stored locally.
        Intent next = typeAndLogIn(open(LoginActivity.class, add.intent), SSO_EMAIL, PASSWORD);
        assertEquals(2L, (long) UserStore.instance().count(home));

        home = open(HomeActivity.class, next);
        // Index 3 is Accounts, because the second account's promotion drops Teams and Recipes.
        select(home, 3);
        list = view(home, R.id.account_listViewAccountList);
        // The current account is listed first, and only its row shows the tick.
        assertEquals(Arrays.asList(SSO_EMAIL, EMAIL), texts(list, R.id.list_item_account_textViewEmail));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.list_item_account_imageViewTicker).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.list_item_account_imageViewTicker).getVisibility());

        // Tapping the other account makes it current and restarts Home. That Home shows the first
        // account's parks, starting with Hot Springs.
        list.performItemClick(null, 1, 1);
        assertEquals(EMAIL, GAFAApplication.instance().getCurrentUser().getEmail());
        home = open(HomeActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Hot Springs", texts(view(home, R.id.park_listView1), R.id.list_item_park_textView2).get(0));
    }

    /** Checks the drop-down labels, and for each item the page shown and the menu titles ("Label: Item ..."). */
    private static void assertFeatures(HomeActivity home, String... features) {
        List<String> expected = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The Spinner has no id lookup here. It is found by searching the window's view tree.
        Spinner spinner = find(home.getWindow().getDecorView(), Spinner.class);
        assertEquals(features.length, spinner.getAdapter().getCount());
        for (int i = 0; i < features.length; i++) {
            select(home, i);
            RoboMenu menu = new RoboMenu(home);
            home.onCreateOptionsMenu(menu);
            // Builds "Label: title title ...". For Recipes, with an empty menu, this is
            // "Recipes:".
            StringBuilder titles = new StringBuilder(spinner.getAdapter().getItem(i) + ":");
            for (int k = 0; k < menu.size(); k++) {
                titles.append(" ").append(menu.getItem(k).getTitle());
            }
            // Pairs the expected menu text with the page name taken before the colon. For example,
            // "Parks: Refresh" expects "Parks: Refresh / Parks".
            expected.add(features[i] + " / " + features[i].substring(0, features[i].indexOf(':')));
            seen.add(titles + " / " + page(home));
            if (menu.size() > 0) {
                // Any page with a menu is expected to have Refresh at item id 1. The dialog must
                // close before the next item is selected, so refreshes never overlap.
                shadowOf(home).clickMenuItem(1);
                ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
                assertEquals("Refreshing...", shadowOf(dialog).getMessage().toString());
                waitFor(() -> !dialog.isShowing());
            }
        }
        // Everything is compared in one assertion, so a failure shows all items at once.
        assertEquals(expected, seen);
    }

    /** The feature whose page the flipper shows, told by a view only that page holds. */
    private static String page(HomeActivity home) {
        View shown = ((ViewFlipper) view(home, R.id.home_viewFlipper)).getCurrentView();
        int[] ids = {R.id.park_listView1, R.id.log_listViewEntryList, R.id.teams_listView, R.id.recipes_buttonBreakfast,
            R.id.profile_galleryParks, R.id.account_listViewAccountList};
        String[] names = {"Parks", "Log Progress", "Teams", "Recipes", "Profile", "Accounts"};
        for (int i = 0; i < ids.length; i++) {
            // Checks both the flipper's current child and its descendants. The first match in
            // array order wins, and null means no known page is shown.
            if (shown.getId() == ids[i] || shown.findViewById(ids[i]) != null) {
                return names[i];
            }
        }
        return null;
    }

    private static void back(HomeActivity home) {
        // Back is delivered straight to onKeyUp. Idling the main looper then applies whatever the
        // key posted.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Refresh in Home's menu and waits for the "Refreshing..." dialog to close. */
    private static void refresh(HomeActivity home) {
        shadowOf(home).clickMenuItem(1);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits only for the dialog to close; the pages read afterwards must already hold the
        // refreshed data.
        waitFor(() -> !dialog.isShowing());
    }

    /** Taps a Log progress row and opens the Entry screen it starts for a result. */
    private static LogScreenActivity openEntry(HomeActivity home, AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        IntentForResult started = forResult(home);
        assertEquals(HomeActivity.REQUEST_CODE_LOG_ACT, started.requestCode);
        return open(LogScreenActivity.class, started.intent);
    }

    /** The screen the activity started for a result, taken off both of Robolectric's lists of started screens. */
    private static IntentForResult forResult(Activity activity) {
        // Robolectric records a startActivityForResult in both lists. Draining the plain list too
        // stops a later getNextStartedActivity from returning this same intent.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        return started;
    }

    /** The member uses a free pass on the entry elsewhere, straight at the stand-in. */
    private static void freePassAtService(Entry entry) throws Exception {
        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        // The ":entry_id" placeholder takes the entry's server id. The request authenticates with
        // the current device's key and token as Basic credentials and must answer 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(WebConstants.ENTRY_FREE_PASS
                .replace(":entry_id", entry.getRemoteRowId().toString())).openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((device.getKey() + ":" + device.getToken()).getBytes()));
        assertEquals(200, connection.getResponseCode());
    }

    /** The indicator's lines along its middle, "+" for the current page's colour and "-" for the others. */
    private static String lines(View indicator) {
        // Draws the indicator into an offscreen bitmap the size of the view.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        StringBuilder lines = new StringBuilder();
        int last = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int colour = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // A symbol is added at each change into a non-transparent colour. A run of one colour
            // counts once, so gaps between segments split them. For example, pixels 0, A, A, 0, A,
            // 0, the current colour read as "--+".
            if (colour != last && colour != 0) {
                lines.append(colour == 0xFF33B5E5 ? "+" : "-");
            }
            last = colour;
        }
        return lines.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    private static View row(AdapterView<?> list, int position) {
        // A new view for every call (null convertView), so rows read through texts() never depend
        // on recycling.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = row(list, i).findViewById(id);
            // Rows without the view, such as a row of another kind, are skipped rather than
            // failing.
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Fails with the id's assertion here, instead of with a NullPointerException at the
        // caller.
        assertNotNull(view);
        return view.getText().toString();
    }

    private static int resource(ImageView view) {
        // The resource id Robolectric recorded for the drawable. It only tells anything for
        // drawables loaded from resources.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first in child order; the first match is returned, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
