/*
 * Robolectric tests of entry syncing against StubServer. EntryActService and EntryService push
 * local changes, and the tests then read the server's copy through standIn with the current
 * device's credentials. remoteEntry finds a server entry by remote id in the entries compare
 * listing. entries orders the user's local entries by day. agree reloads a local entry and checks
 * it against the server's copy. Local objects are reloaded from their stores before each step, so
 * every push starts from what was last saved.
 */
package com.selvovia.gafa.ws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.stub.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Entry activities and free passes pushed to the stand-in the way the Add Activity screen pushes them.
 */
public class EntrySyncTest extends GafaTestCase {

    static Context ctx() {
        // Application context used for every store call in these tests.
        return GAFAApplication.instance();
    }

    /** Sends a request to the stand-in with the current device's credentials, as another client of the account would. */
    static JSONObject standIn(String method, String path, String body) throws Exception {
        // This needs a configuration with a current device, which each test sets up by calling
        // logIn first. Without one, device is null and building the header fails.
        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((device.getKey() + ":" + device.getToken()).getBytes(UTF_8)));
        // A body is written only when one is given. A null body sends the request without any
        // output.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // A response body that is not a JSON object throws JSONException and fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** The stand-in's entry with that remote id, with its activities. */
    static JSONObject remoteEntry(long remoteId) throws Exception {
        // Each call fetches the whole listing again. Every element wraps its entry under an
        // "entry" key.
        JSONArray all = standIn("POST", "entries/compare", "{}").getJSONArray("new");
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i).getJSONObject("entry");
            if (entry.getLong("id") == remoteId) {
                return entry;
            }
        }
        // Throwing AssertionError makes a missing entry fail the test in the same way a failed
        // assertion would.
        throw new AssertionError("no entry " + remoteId);
    }

    /** The user's entries, newest day first. */
    static List<Entry> entries(User user) {
        // The store's result is copied into a new list, so sorting never reorders the list the
        // store returned.
        List<Entry> entries = new ArrayList<>(EntryStore.instance().selectAllByUser(ctx(), user));
        entries.sort(Comparator.comparing(Entry::getLoggedOn).reversed());
        return entries;
    }

    /** Checks that the local entry and the stand-in's agree on minutes, sticker, park sequence and activities. */
    private static void agree(Entry entry, int minutes, boolean sticker) throws Exception {
        // The entry is reloaded by id, so the check sees what the push saved rather than the
        // caller's copy.
        Entry local = EntryStore.instance().selectById(ctx(), entry.getId());
        JSONObject remote = remoteEntry(local.getRemoteRowId());
        assertEquals(minutes, remote.getInt("exercise"));
        assertEquals(minutes, (int) local.getExercise());
        assertEquals(sticker, remote.getBoolean("sticker_earned"));
        assertEquals(sticker, local.getIsStickerEarned());
        // optInt gives 0 when the server omits location_sequence, and the local value must then
        // also be 0.
        assertEquals(remote.optInt("location_sequence"), (int) local.getLocationSequence());
        // Local entry activities are counted by their entry_id column, with the id passed as a
        // string.
        assertEquals(remote.getJSONArray("activities").length(),
                EntryActStore.instance().selectAllByColumn(ctx(), "entry_id", entry.getId().toString()).size());
    }

    /** Add (below the minimum: a free pass), change and delete an entry activity: each time the stand-in and the local entry agree. */
    @Test
    public void addChangeAndDeleteAnEntryActivity() throws Exception {
        User user = logIn(EMAIL);
        Entry today = entries(user).get(0);
        Act act = ActStore.instance().selectAllByUser(ctx(), user).get(0);

        // buildEntryAct attaches the act with 20 minutes to a freshly loaded entry. pushEntryAct
        // must then set the remote id on this same object.
        EntryAct added = EntryStore.instance().selectById(ctx(), today.getId()).buildEntryAct(act, 20);
        EntryActService.pushEntryAct(added);
        assertNotNull(added.getRemoteRowId());
        agree(today, 20, true);

        // The activity is reloaded through its entry, so the change starts from the saved state,
        // including its remote id.
        EntryAct changed = EntryStore.instance().selectById(ctx(), today.getId()).getEntryActById(added.getId());
        changed.setExercise(35);
        EntryActService.pushEntryAct(changed);
        agree(today, 35, true);
        // After the change, the stored activity still carries the act's name.
        assertEquals(act.getName(), EntryActStore.instance().selectById(ctx(), added.getId()).getName());

        EntryAct deleted = EntryStore.instance().selectById(ctx(), today.getId()).getEntryActById(added.getId());
        EntryActService.deleteEntryAct(deleted);
        // Deleting the only activity resets the entry to 0 minutes and no sticker, both locally
        // and on the server.
        agree(today, 0, false);
    }

    /** Use a free pass: granted while passes remain, then refused with the entry left unlogged on both sides. */
    @Test
    public void useFreePass() throws Exception {
        User user = logIn(EMAIL);
        List<Entry> open = new ArrayList<>();
        // Only entries not yet logged can take a free pass. They keep the newest-first order from
        // entries.
        for (Entry entry : entries(user)) {
            if (!entry.getIsLogged()) {
                open.add(entry);
            }
        }
        // The user starts with two passes, so at least three open entries are needed: two to grant
        // and one to refuse.
        assertEquals(2L, (long) user.getRemainingPasses(ctx()));
        for (int i = 0; i < 2; i++) {
            EntryService.useFreePass(EntryStore.instance().selectById(ctx(), open.get(i).getId()));
            Entry granted = EntryStore.instance().selectById(ctx(), open.get(i).getId());
            assertTrue(granted.getIsLogged());
            // A granted pass marks the entry logged and gives it a park sequence above zero.
            assertTrue(granted.getLocationSequence() > 0);
        }
        assertEquals(0L, (long) user.getRemainingPasses(ctx()));

        Entry last = open.get(2);
        EntryService.useFreePass(EntryStore.instance().selectById(ctx(), last.getId()));
        // With no passes left, the entry stays unlogged, its sequence stays 0 and the server's
        // copy is unlogged as well.
        assertFalse(EntryStore.instance().selectById(ctx(), last.getId()).getIsLogged());
        assertEquals(0, (int) EntryStore.instance().selectById(ctx(), last.getId()).getLocationSequence());
        assertFalse(remoteEntry(last.getRemoteRowId()).getBoolean("is_logged"));
    }
}
