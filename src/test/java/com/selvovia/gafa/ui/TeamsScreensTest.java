/*
 * Robolectric tests for the Teams page and the Team screen, run against the app's stored data and
 * StubServer over HTTP. teamsPage logs in and opens Home on Teams. row, text and texts read list
 * rows through the adapter and are shared with RecipesScreensTest. teamScreen opens a Team screen
 * from an intent that Home recorded, then waits for its member fetch. Menu items are clicked by
 * position on Home's shadow. Results are handed back to Home with receiveResult. send and
 * teammateLogsToday change the server's data directly, acting as another user's device.
 */
package com.selvovia.gafa.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.stub.StubServer;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.TeamScreenActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Teams page and the Team screen, reached from Home's drop-down as user.one, whose team is
 * Trail Blazers.
 */
public class TeamsScreensTest extends GafaTestCase {

    /**
     * Row view ids for the team list and the member list, read through text and texts.
     */
    private static final int NAME = R.id.list_item_team_textViewTeam_Name;
    private static final int MEMBER = R.id.list_item_team_member_textViewName;
    private static final int MEMBER_MINUTES = R.id.list_item_team_member_textViewMinutes;
    /**
     * The member row's passes view, which the screen shows as a sticker count.
     */
    private static final int MEMBER_STICKERS = R.id.list_item_team_member_textViewPasses;
    /**
     * The three teams in alphabetical order.
     */
    private static final List<String> A_Z = Arrays.asList("River Runners", "Summit Seekers", "Trail Blazers");
    /**
     * The order after sorting by rank: Summit Seekers 1st, Trail Blazers 2nd, River Runners 3rd.
     * This matches the rank texts asserted in the tests.
     */
    private static final List<String> BY_RANK = Arrays.asList("Summit Seekers", "Trail Blazers", "River Runners");

    /** Logs in and picks Teams in Home's drop-down. */
    private HomeActivity teamsPage() {
        logIn(EMAIL);
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 2);
        return home;
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so it works whether or not the list has any child
        // views. Passing null as the convert view means no view is recycled.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        // The id must name a TextView in that row. Any other view type throws ClassCastException,
        // and an absent id throws NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the given view in every row of the list. */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // Each row is inflated anew, so reading a list costs one getView call per row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    static void tap(ListView list, int position) {
        // The position is passed both as the position and as the row id, so the listener receives
        // the same number twice.
        list.performItemClick(row(list, position), position, position);
    }

    private static ListView teams(Activity home) {
        return (ListView) home.findViewById(R.id.teams_listView);
    }

    /** Opens the Team screen the intent names and waits for its stale members to be refreshed. */
    private static TeamScreenActivity teamScreen(Intent intent) {
        TeamScreenActivity screen = open(TeamScreenActivity.class, intent);
        // The member list stays empty until the screen's fetch ends. The condition becomes true
        // once at least one member row exists.
        waitFor(() -> members(screen).getAdapter().getCount() > 0);
        return screen;
    }

    private static ListView members(Activity screen) {
        return (ListView) screen.findViewById(R.id.team_screen_listViewMembers);
    }

    /** Sends a request to the stand-in, with the Basic credentials "key:token" when given; returns the answer's body. */
    private static String send(String path, String body, String credentials) throws Exception {
        // path is appended to the base URL from StubServer.start() with no separator added, which
        // is why callers pass paths without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + path).openConnection();
        if (credentials != null) {
            // HTTP Basic authorization: the credentials string, as UTF-8 bytes, Base64-encoded
            // after the word Basic.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(UTF_8)));
        }
        // No method is set, so enabling output makes HttpURLConnection send a POST. Every call
        // through send is therefore a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(UTF_8));
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** Ana Brook, of Trail Blazers, logs 45 minutes today at the service from a device of her own. */
    private static void teammateLogsToday() throws Exception {
        // The authenticate answer's whole body is taken as the user id and used as user_id in the
        // next call.
        String id = send("devices/authenticate", "email=ana.brook%40mail.example&password=" + PASSWORD, null);
        // Registering a device returns the key and token that make up the Basic credentials for
        // every later call.
        JSONObject device = new JSONObject(send("devices", "user_id=" + id + "&password=" + PASSWORD + "&kind=android", null))
                .getJSONObject("device");
        String credentials = device.getString("key") + ":" + device.getString("token");
        // Comparing with an empty JSON body returns her entries under "new". The last element is
        // taken as today's entry.
        JSONArray days = new JSONObject(send("entries/compare", "{}", credentials)).getJSONArray("new");
        long today = days.getJSONObject(days.length() - 1).getJSONObject("entry").getLong("id");
        // The first activity in her activities list is the one she logs.
        long act = new JSONObject(send("activities/compare", "{}", credentials)).getJSONArray("new").getJSONObject(0)
                .getJSONObject("activity").getLong("id");
        // Adds 45 minutes of exercise to today's entry. teamsRefreshReloadsMyTeamsMembers expects
        // this to change her figures and Trail Blazers' score.
        send("entries/" + today + "/activities", "{\"entry_activity\": {\"activity_id\": " + act + ", \"exercise\": 45}}",
                credentials);
    }

    /** The Teams page lists the teams A-Z with score and rank, and the menu sorts them by rank and back. */
    @Test
    public void teamsSortedByNameAndByRank() {
        HomeActivity home = teamsPage();
        ListView list = teams(home);
        assertEquals(A_Z, texts(list, NAME));
        // Row 0 in A-Z order is River Runners, ranked 3rd, with its score shown with one decimal
        // place.
        assertEquals("3.0", text(row(list, 0), R.id.list_item_team_textViewTeam_Score));
        assertEquals("Rank: 3rd", text(row(list, 0), R.id.list_item_team_textViewTeam_Rank));

        // Menu item 3 sorts by rank and item 2 sorts by name again. The same ListView is read each
        // time, so sorting must update what that list shows.
        shadowOf(home).clickMenuItem(3);
        assertEquals(BY_RANK, texts(list, NAME));
        assertEquals("Rank: 1st", text(row(list, 0), R.id.list_item_team_textViewTeam_Rank));

        shadowOf(home).clickMenuItem(2);
        assertEquals(A_Z, texts(list, NAME));
    }

    /** Stale teams are fetched before the page shows them, and Refresh fetches them again and redraws. */
    @Test
    public void teamsFetchedWhenStaleAndOnRefresh() {
        User user = logIn(EMAIL);
        // One stored team is deleted and the last teams update is set back to the epoch. Together
        // these force Home to fetch the teams before it shows the page. Without the fetch, only
        // two teams would be listed.
        TeamStore.instance().selectAllByUser(GAFAApplication.instance(), user).get(0).delete();
        user.setLastTeamsUpdate(new Date(0));
        user.save();
        HomeActivity home = open(HomeActivity.class, new Intent());
        select(home, 2);
        ListView list = teams(home);
        // The page sets its adapter only after the fetch, so the test waits for one to exist
        // before reading rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(A_Z, texts(list, NAME));

        // Another team is deleted, so that Refresh must fetch again to bring the list back to
        // three. A new adapter object signals that the page was redrawn.
        TeamStore.instance().selectAllByUser(home, user).get(0).delete();
        ListAdapter before = list.getAdapter();
        // Menu item 1 is Refresh.
        shadowOf(home).clickMenuItem(1);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(A_Z, texts(list, NAME));
    }

    /** A refresh the service cannot answer keeps the stored teams on the page and says it failed. */
    @Test
    public void failedRefreshKeepsTeamsAndSaysSo() {
        HomeActivity home = teamsPage();
        ListView list = teams(home);
        ListAdapter before = list.getAdapter();
        // With the server stopped, the refresh request fails. The page still gets a new adapter
        // built from the stored teams and shows the refresh_failed toast.
        StubServer.stop();
        shadowOf(home).clickMenuItem(1);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(home.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(A_Z, texts(list, NAME));
    }

    /** My Team shows the team with its members' stats; another team's members show no stats. */
    @Test
    public void myTeamShowsMemberStatsOtherTeamDoesNot() {
        HomeActivity home = teamsPage();
        // Menu item 4 opens My Team with a plain start. Tapping a team row, below, starts the
        // screen for a result instead.
        shadowOf(home).clickMenuItem(4);
        TeamScreenActivity mine = teamScreen(shadowOf(home).getNextStartedActivity());
        assertEquals("Trail Blazers", mine.getSupportActionBar().getTitle());
        assertEquals("Every step counts", text(mine.getWindow().getDecorView(), R.id.team_screen_textViewMotto));
        // 2nd matches Trail Blazers' place in BY_RANK.
        assertEquals("Rank: 2nd", text(mine.getWindow().getDecorView(), R.id.team_screen_textViewRank));
        ListView members = members(mine);
        assertEquals(Arrays.asList("Uma One", "Ana Brook", "Ben Cliff"), texts(members, MEMBER));
        View stats = row(members, 0).findViewById(R.id.list_item_team_member_textViewMinutes);
        // Members of the user's own team show their minutes.
        assertEquals(View.VISIBLE, stats.getVisibility());

        // Row 1 in A-Z order is Summit Seekers.
        tap(teams(home), 1);
        TeamScreenActivity other = teamScreen(shadowOf(home).getNextStartedActivityForResult().intent);
        assertEquals("Summit Seekers", other.getSupportActionBar().getTitle());
        members = members(other);
        assertEquals(Arrays.asList("Cara Dale", "Dev Elm"), texts(members, MEMBER));
        stats = row(members, 0).findViewById(R.id.list_item_team_member_textViewMinutes);
        // On another team's screen the minutes view is GONE, so it also takes up no space in the
        // row.
        assertEquals(View.GONE, stats.getVisibility());
    }

    /** A stale team's members are refreshed and Home redraws the Teams page in its sort; a fresh one is left alone. */
    @Test
    public void staleTeamRefreshedAndHomeTold() {
        HomeActivity home = teamsPage();
        // Sorting by rank first puts River Runners at row 2. It also lets the end of the test
        // check that Home redraws in rank order, not A-Z.
        shadowOf(home).clickMenuItem(3);
        ListView list = teams(home);
        tap(list, 2);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Team rows are started with REQUEST_CODE_REFRESH_TEAM, and the screen's result code tells
        // Home whether it refreshed anything.
        assertEquals(HomeActivity.REQUEST_CODE_REFRESH_TEAM, request.requestCode);
        TeamScreenActivity screen = teamScreen(request.intent);
        assertEquals(Arrays.asList("Eva Fern", "Finn Glen"), texts(members(screen), MEMBER));
        // Up finishes the screen and leaves its result code set for Home to read.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        ListAdapter before = list.getAdapter();
        // Robolectric does not deliver the result by itself, so it is passed to Home by hand.
        // After a refresh, Home installs a new adapter that keeps the rank order.
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        assertNotSame(before, list.getAdapter());
        assertEquals(BY_RANK, texts(list, NAME));

        // Dialogs are counted so the test can check that reopening a fresh team shows none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Reopened straight after the refresh, the team counts as fresh. Its two members are there
        // at once, with no wait and no new dialog.
        TeamScreenActivity again = open(TeamScreenActivity.class, request.intent);
        assertEquals(2, members(again).getAdapter().getCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        before = list.getAdapter();
        shadowOf(home).receiveResult(request.intent, shadowOf(again).getResultCode(), null);
        // When the screen refreshed nothing, the result leaves Home's adapter untouched.
        assertSame(before, list.getAdapter());
    }

    /** After a teams refresh, My Team reloads its members, so a teammate's new figures show on its screen. */
    @Test
    public void teamsRefreshReloadsMyTeamsMembers() throws Exception {
        HomeActivity home = teamsPage();
        shadowOf(home).clickMenuItem(4);
        TeamScreenActivity mine = teamScreen(shadowOf(home).getNextStartedActivity());
        View ana = row(members(mine), 1);
        // Ana Brook is row 1 of the member list. These are her figures before she logs today.
        assertEquals(Arrays.asList("Ana Brook", "8 min a day", "7 stickers"),
                Arrays.asList(text(ana, MEMBER), text(ana, MEMBER_MINUTES), text(ana, MEMBER_STICKERS)));
        // The screen is closed before the server's data changes.
        shadowOf(mine).clickMenuItem(android.R.id.home);

        teammateLogsToday();
        ListView list = teams(home);
        ListAdapter before = list.getAdapter();
        shadowOf(home).clickMenuItem(1);
        waitFor(() -> list.getAdapter() != before);
        // Row 2 in A-Z order is Trail Blazers. Its score differs from before because the refresh
        // picked up the teammate's new minutes.
        assertEquals("5.33", text(row(list, 2), R.id.list_item_team_textViewTeam_Score));

        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(home).clickMenuItem(4);
        TeamScreenActivity again = open(TeamScreenActivity.class, shadowOf(home).getNextStartedActivity());
        // After a teams refresh, My Team counts as stale, so opening it shows one more dialog
        // while its members reload.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The test waits until the screen sets RESULT_CODE_REFRESH_TEAMS, the code it sets once
        // the members have reloaded.
        waitFor(() -> shadowOf(again).getResultCode() == HomeActivity.RESULT_CODE_REFRESH_TEAMS);
        ana = row(members(again), 1);
        // Her figures now include the 45 minutes logged today.
        assertEquals(Arrays.asList("10 min a day", "8 stickers"), Arrays.asList(text(ana, MEMBER_MINUTES), text(ana, MEMBER_STICKERS)));
    }
}
