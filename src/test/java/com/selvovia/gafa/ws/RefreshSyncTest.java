/*
 * Checks that each service's refresh reconciles a logged-in user's local rows with StubServer. A
 * test first changes one side, then calls the refresh and asserts its success flag and the rows
 * that result. On the local side, a test deletes a row, makes one stale by editing it with
 * updatedAt set to epoch 0, or adds one the service lacks. On the server side, it sends
 * entry-activity changes through EntrySyncTest's standIn. ctx and entries are shared with
 * EntrySyncTest, and every test begins with GafaTestCase's logIn.
 */
package com.selvovia.gafa.ws;

import static com.selvovia.gafa.ws.EntrySyncTest.ctx;
import static com.selvovia.gafa.ws.EntrySyncTest.entries;
import static com.selvovia.gafa.ws.EntrySyncTest.standIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.ParkPhoto;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.TeamMember;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.stub.StubServer;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Each refresh brings what changed on the stand-in, or what the local rows lack, into the store.
 */
public class RefreshSyncTest extends GafaTestCase {

    /** Adds an activity of the given minutes to the entry on the stand-in's side. */
    private static void addOnStandIn(Entry entry, Act act, int minutes) throws Exception {
        // The body is what StubServer's readAct expects. The server then recomputes the entry's
        // minutes and sticker and moves its updated_at later, so a later entries compare lists
        // that entry as updated.
        standIn("POST", "entries/" + entry.getRemoteRowId() + "/activities",
                "{\"entry_activity\": {\"activity_id\": " + act.getRemoteRowId() + ", \"exercise\": " + minutes + "}}");
    }

    /**
     * Returns the first stored team that user.isMyTeam accepts, and fails the test when there is
     * none.
     */
    private static Team myTeam(User user) {
        for (Team team : TeamStore.instance().selectAllByUser(ctx(), user)) {
            if (user.isMyTeam(team)) {
                return team;
            }
        }
        throw new AssertionError("no team");
    }

    /** Refresh activities: a row gone locally comes back, a stale one is restored, one the service lacks is deleted. */
    @Test
    public void refreshActivities() {
        User user = logIn(EMAIL);
        List<Act> acts = ActStore.instance().selectAllByUser(ctx(), user);
        // The deleted row's id is no longer posted, so compare returns it under "new". Every
        // seeded record carries the load time as its updated_at, so a posted epoch 0 is older and
        // the stale row comes back under "updated".
        acts.get(0).delete();
        Act stale = acts.get(1);
        String name = stale.getName();
        stale.setName("Stale");
        stale.setUpdatedAt(new Date(0));
        stale.save();
        Act gone = new Act();
        gone.setUser(user);
        // StubServer gives activities ids from 1000 up when it loads. Remote id 1 therefore
        // matches no record and is answered under "deleted", which removes the local row.
        gone.setRemoteRowId(1L);
        gone.setName("Gone");
        gone.save();

        ActService.refreshActivities(user);
        assertTrue(user.getLastActivitiesUpdateSucceeded());
        assertEquals(10L, (long) ActStore.instance().countByUser(ctx(), user));
        assertEquals(name, ActStore.instance().selectById(ctx(), stale.getId()).getName());
        assertNull(ActStore.instance().selectById(ctx(), gone.getId()));
    }

    /** Refresh parks: a park gone locally comes back with its photos; a stale park gets its missing photo once. */
    @Test
    public void refreshParks() {
        User user = logIn(EMAIL);
        List<Park> parks = ParkStore.instance().selectAllByUser(ctx(), user);
        // Index 9 is the last of the 10 parks, so this test needs all 10 to be present after
        // logIn.
        parks.get(9).delete();
        Park stale = parks.get(0);
        String name = stale.getName();
        stale.setName("Stale");
        stale.setUpdatedAt(new Date(0));
        stale.save();
        List<ParkPhoto> photos = stale.getParkPhotos();
        photos.get(0).delete();
        String caption = photos.get(1).getCaption();
        // Only the photo's caption is changed, not its own updatedAt. It is restored because the
        // park's photos come nested in the park record, which is returned as updated.
        photos.get(1).setCaption("Stale");
        photos.get(1).save();

        ParkService.refreshParks(user);
        assertTrue(user.getLastParksUpdateSucceeded());
        assertEquals(10L, (long) ParkStore.instance().countByUser(ctx(), user));
        assertEquals(10L, (long) user.getPromotion().getCachedTotalParks());
        Park back = ParkStore.instance().selectById(ctx(), stale.getId());
        assertEquals(name, back.getName());
        assertEquals(3, back.getParkPhotos().size());
        assertEquals(caption, ParkPhotoStore.instance().selectById(ctx(), photos.get(1).getId()).getCaption());
        // Every park holds exactly 3 photos, so the refresh neither left a photo missing nor added
        // a duplicate.
        for (Park park : ParkStore.instance().selectAllByUser(ctx(), user)) {
            assertEquals(3, park.getParkPhotos().size());
        }
    }

    /** Refresh entries: activities added, changed and removed on the stand-in reach the local entries. */
    @Test
    public void refreshEntries() throws Exception {
        User user = logIn(EMAIL);
        List<Entry> entries = entries(user);
        Act act = ActStore.instance().selectAllByUser(ctx(), user).get(0);
        addOnStandIn(entries.get(0), act, 40);
        EntryAct changed = null;
        EntryAct removed = null;
        // The first two entries with minutes are picked from the list read before the POST, so
        // entry 0's new 40 minutes cannot count here. With fewer than two such entries, changed or
        // removed stays null and the calls below throw.
        for (Entry entry : entries) {
            if (entry.getExercise() > 0) {
                if (changed == null) {
                    changed = entry.getEntryActs().get(0);
                } else if (removed == null) {
                    removed = entry.getEntryActs().get(0);
                }
            }
        }
        standIn("PUT", "entries/" + changed.getEntry().getRemoteRowId() + "/activities/" + changed.getRemoteRowId(),
                "{\"entry_activity\": {\"activity_id\": " + act.getRemoteRowId() + ", \"exercise\": 7}}");
        // The PUT and the DELETE each touch their entry's updated_at on StubServer, so both
        // entries are reported as updated.
        standIn("DELETE", "entries/" + removed.getEntry().getRemoteRowId() + "/activities/" + removed.getRemoteRowId(), null);

        EntryService.refreshEntries(user);
        assertTrue(user.getLastEntriesUpdateSucceeded());
        Entry today = EntryStore.instance().selectById(ctx(), entries.get(0).getId());
        // The entry reads exactly 40, so it had no minutes before the POST. The earned sticker
        // shows that 40 reaches the promotion's minimum.
        assertEquals(40, (int) today.getExercise());
        assertTrue(today.getIsStickerEarned());
        assertEquals(act.getName(), today.getEntryActs().get(0).getName());
        EntryAct after = EntryActStore.instance().selectById(ctx(), changed.getId());
        assertEquals(7, (int) after.getExercise());
        assertEquals(act.getName(), after.getName());
        assertNull(EntryActStore.instance().selectById(ctx(), removed.getId()));
        assertEquals(41L, (long) EntryStore.instance().countByUser(ctx(), user));
    }

    /** Refresh teams: a team gone locally comes back, and minutes logged on the stand-in raise my team's total. */
    @Test
    public void refreshTeams() throws Exception {
        User user = logIn(EMAIL);
        int minutes = myTeam(user).getTotalMinutes();
        // One team other than mine is deleted locally. StubServer's GET teams lists every team of
        // the promotion under "new" each time, which brings it back.
        for (Team team : TeamStore.instance().selectAllByUser(ctx(), user)) {
            if (!user.isMyTeam(team)) {
                team.delete();
                break;
            }
        }
        addOnStandIn(entries(user).get(0), ActStore.instance().selectAllByUser(ctx(), user).get(0), 40);

        TeamService.refreshTeams(user);
        assertTrue(user.getLastTeamsUpdateSucceeded());
        assertEquals(3L, (long) TeamStore.instance().countByUser(ctx(), user));
        // StubServer computes total_minutes by summing its members' entry minutes, so the 40
        // minutes added to this user's entry raise the total by exactly 40.
        assertEquals(minutes + 40, (int) myTeam(user).getTotalMinutes());
    }

    /** Refresh one team's members: my team gets its three members, and a later refresh updates them in place. */
    @Test
    public void refreshTeamMembers() throws Exception {
        User user = logIn(EMAIL);
        Team team = myTeam(user);
        assertTrue(team.needsToRefreshMembers());
        TeamService.refreshTeam(team);
        // The team is read again from the store because refreshTeam saves its results there,
        // leaving the object held here stale.
        team = TeamStore.instance().selectById(ctx(), team.getId());
        assertFalse(team.needsToRefreshMembers());
        assertEquals(3, team.getTeamMembers().size());
        int stickers = me(team, user).getTotalStickers();

        addOnStandIn(entries(user).get(0), ActStore.instance().selectAllByUser(ctx(), user).get(0), 40);
        TeamService.refreshTeam(team);
        team = TeamStore.instance().selectById(ctx(), team.getId());
        assertEquals(3, team.getTeamMembers().size());
        // StubServer counts earned stickers across the user's entries. The count rises by one when
        // that entry had no sticker and its 40 minutes reach the minimum, as refreshEntries shows
        // for the same entry.
        assertEquals(stickers + 1, (int) me(team, user).getTotalStickers());
    }

    private static TeamMember me(Team team, User user) {
        for (TeamMember member : team.getTeamMembers()) {
            // StubServer sends each member's user_id as that user's own id, which the app stores
            // as memberUserId.
            if (member.getMemberUserId().equals(user.getRemoteRowId())) {
                return member;
            }
        }
        throw new AssertionError("not a member");
    }

    /** Refresh recipes: a recipe gone locally comes back. */
    @Test
    public void refreshRecipes() {
        User user = logIn(EMAIL);
        Recipe recipe = RecipeStore.instance().selectAllByUser(ctx(), user).get(0);
        recipe.delete();

        RecipeService.refreshRecipes(user);
        assertTrue(user.getLastRecipesUpdateSucceeded());
        assertEquals(32L, (long) RecipeStore.instance().countByUser(ctx(), user));
        // Exactly one row with the deleted recipe's title shows it came back once, not duplicated.
        assertEquals(1L, (long) RecipeStore.instance().countByColumns(ctx(), new String[] { "user_id", "title" },
                new String[] { user.getId().toString(), recipe.getTitle() }));
    }

    /** Refresh the user: the user and its promotion are restored from the service. */
    @Test
    public void refreshUser() {
        User user = logIn(EMAIL);
        // Only the names are changed locally, not the timestamps. UserService.refreshUser must
        // still restore both from the service's GET users answer.
        user.setFirstName("Stale");
        user.save();
        Promotion promotion = user.getPromotion();
        promotion.setPromotionName("Stale");
        promotion.save();

        UserService.refreshUser(user);
        User back = UserStore.instance().selectById(ctx(), user.getId());
        assertTrue(back.getLastUserUpdateSucceeded());
        assertEquals("Uma", back.getFirstName());
        assertEquals("Spring Into Parks", back.getPromotion().getPromotionName());
    }

    /** A refresh that fails, on an unreachable service or an error status, records its flag false and keeps the rows. */
    @Test
    public void failedRefreshesRecordFalse() {
        User user = logIn(EMAIL);
        // Stopping keeps StubServer's data. The finally restarts it on the same port, so
        // gafa.base_url stays valid for the later steps and tests.
        StubServer.stop();
        try {
            ActService.refreshActivities(user);
            ParkService.refreshParks(user);
            EntryService.refreshEntries(user);
            TeamService.refreshTeams(user);
            RecipeService.refreshRecipes(user);
            UserService.refreshUser(user);
        } finally {
            StubServer.start();
        }
        // The flags are read from a reloaded user row, so each failed refresh must have saved its
        // false flag.
        User failed = UserStore.instance().selectById(ctx(), user.getId());
        assertFalse(failed.getLastActivitiesUpdateSucceeded());
        assertFalse(failed.getLastParksUpdateSucceeded());
        assertFalse(failed.getLastEntriesUpdateSucceeded());
        assertFalse(failed.getLastTeamsUpdateSucceeded());
        assertFalse(failed.getLastRecipesUpdateSucceeded());
        assertFalse(failed.getLastUserUpdateSucceeded());
        assertEquals(41L, (long) EntryStore.instance().countByUser(ctx(), user));

        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        // StubServer authorises by the Basic "key:token" pair. A token it never issued matches no
        // device, so the refresh gets 401, and the act deleted just before stays missing: 9 of 10.
        device.setToken("wrong");
        ActStore.instance().selectAllByUser(ctx(), user).get(0).delete();
        ActService.refreshActivities(user);
        assertFalse(user.getLastActivitiesUpdateSucceeded());
        assertEquals(9L, (long) ActStore.instance().countByUser(ctx(), user));
    }
}
