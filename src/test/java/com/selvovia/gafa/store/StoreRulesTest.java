/*
 * Tests query results of the stores and rules of User, Entry and Utilities, by saving small
 * fixtures through helpers and reading them back. promotion, entry and act each save one record.
 * entry puts loggedOn a whole number of days after a fixed base time, so day arguments set the
 * entry order. due stamps all six refresh times and flags at once and packs the six needsToUpdate
 * answers into a string such as [0, 0, 0, 0, 1, 1]. Most tests add a second user to show that
 * queries filter by user.
 */
package com.selvovia.gafa.store;

import static com.selvovia.gafa.store.DatabaseTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvovia.core.Utilities;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Entry.STATUS;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The rules the screens rest on, read through the stores the way the app reads them.
 */
public class StoreRulesTest extends GafaTestCase {

  /**
   * The app's own 24-hour constant, so day offsets match how the app measures days.
   */
  private static final long DAY = Utilities.TWENTY_FOUR_HOURS;
  private static final long MINUTE = 60 * 1000L;

  private static Context ctx() {
    return GAFAApplication.instance();
  }

  static Promotion promotion(User user, int minimumMinutes, int freePasses) {
    Promotion promotion = new Promotion();
    promotion.setUser(user);
    // Only the minimum minutes and the free-pass limit vary between tests; the sticker goal and
    // the daily limit are fixed.
    promotion.setParkStickersGoal(10);
    promotion.setMinimumMinutesForSticker(minimumMinutes);
    promotion.setFreePassesLimit(freePasses);
    promotion.setDailyExerciseLimit(300);
    promotion.save();
    return promotion;
  }

  private static Entry entry(User user, Integer sequence, int exercise, boolean logged, boolean sticker, int day) {
    Entry entry = new Entry();
    entry.setUser(user);
    entry.setLocationSequence(sequence);
    entry.setExercise(exercise);
    entry.setIsLogged(logged);
    entry.setIsStickerEarned(sticker);
    entry.setLoggedOn(new Date(1700000000000L + day * DAY));
    entry.save();
    return entry;
  }

  private static void act(Entry entry, int exercise) {
    EntryAct act = new EntryAct();
    act.setUser(entry.getUser());
    act.setEntry(entry);
    act.setExercise(exercise);
    act.save();
  }

  private static STATUS status(Entry entry) {
    // Re-selected on each call, so the status reflects the promotion as stored at that moment.
    return EntryStore.instance().selectById(ctx(), entry.getId()).getStatus();
  }

  @Test
  public void entryStatus() {
    User user = user("a@mail.example");
    Promotion promotion = promotion(user, 30, 1);
    Entry sticker = entry(user, 1, 45, false, false, 1);
    Entry loggedShort = entry(user, 2, 20, true, false, 2);
    Entry unloggedShort = entry(user, null, 10, false, false, 3);
    Entry none = entry(user, null, 0, false, false, 4);
    act(sticker, 45);
    act(loggedShort, 20);
    act(unloggedShort, 10);

    // With a 30-minute minimum and one pass: 45 is a sticker, the logged 20 is FREE_PASS and takes
    // the only pass, the unlogged 10 is OUT_OF_FREE_PASSES, and 0 with no acts is NONE.
    assertEquals(STATUS.STICKER, status(sticker));
    assertEquals(STATUS.FREE_PASS, status(loggedShort));
    assertEquals(STATUS.OUT_OF_FREE_PASSES, status(unloggedShort));
    assertEquals(STATUS.NONE, status(none));
    // Raising the limit to 2 turns the unlogged short entry into FREE_PASS without touching the
    // entry, so the status counts passes against the stored promotion.
    promotion.setFreePassesLimit(2);
    promotion.save();
    assertEquals(STATUS.FREE_PASS, status(unloggedShort));
  }

  /** Parks' next-park message: every day up to today must be logged; a day ahead does not count. */
  @Test
  public void allDaysLoggedLooksUpToToday() {
    User user = user("a@mail.example");
    long now = System.currentTimeMillis();
    // Both entries start at day 0 and are then moved relative to the real clock, because the rule
    // compares with today.
    Entry past = entry(user, 1, 45, true, true, 0);
    past.setLoggedOn(new Date(now - DAY));
    past.save();
    Entry ahead = entry(user, null, 0, false, false, 0);
    ahead.setLoggedOn(new Date(now + DAY));
    ahead.save();
    // The only day up to today is the logged one; the unlogged entry a day ahead is ignored.
    assertTrue(EntryStore.instance().isAllDaysLogged(ctx(), user));

    // Two days back puts an unlogged day before today, so the check must fail.
    ahead.setLoggedOn(new Date(now - 2 * DAY));
    ahead.save();
    assertFalse(EntryStore.instance().isAllDaysLogged(ctx(), user));
  }

  /**
   * Stamps every resource with a refresh of the given age and outcome, stores the user and
   * returns which are due: user, activities, parks, recipes, then entries, teams.
   */
  private static String due(User user, long age, boolean succeeded) {
    // age is subtracted from now, so due(user, 20 * MINUTE, true) means every resource last
    // refreshed 20 minutes ago, successfully.
    Date at = new Date(System.currentTimeMillis() - age);
    user.setLastUserUpdate(at);
    user.setLastActivitiesUpdate(at);
    user.setLastParksUpdate(at);
    user.setLastRecipesUpdate(at);
    user.setLastEntriesUpdate(at);
    user.setLastTeamsUpdate(at);
    user.setLastUserUpdateSucceeded(succeeded);
    user.setLastActivitiesUpdateSucceeded(succeeded);
    user.setLastParksUpdateSucceeded(succeeded);
    user.setLastRecipesUpdateSucceeded(succeeded);
    user.setLastEntriesUpdateSucceeded(succeeded);
    user.setLastTeamsUpdateSucceeded(succeeded);
    user.save();
    // Re-read so the answers come from saved columns rather than the object just changed.
    User u = UserStore.instance().selectById(ctx(), user.getId());
    List<Boolean> due = Arrays.asList(u.needsToUpdateUser(), u.needsToUpdateActivities(), u.needsToUpdateParks(),
        u.needsToUpdateRecipes(), u.needsToUpdateEntries(), u.needsToUpdateTeams());
    // [true, false] becomes [1, 0], keeping the expected values short.
    return due.toString().replace("true", "1").replace("false", "0");
  }

  @Test
  public void refreshWindowsAfterSuccessAndFailure() {
    User user = user("a@mail.example");
    // After success: nothing due at 10 minutes, only entries and teams at 20, everything at 25
    // hours. After failure: nothing at 2 minutes and everything at 4.
    assertEquals("[0, 0, 0, 0, 0, 0]", due(user, 10 * MINUTE, true));
    assertEquals("[0, 0, 0, 0, 1, 1]", due(user, 20 * MINUTE, true));
    assertEquals("[1, 1, 1, 1, 1, 1]", due(user, 25 * 60 * MINUTE, true));
    assertEquals("[0, 0, 0, 0, 0, 0]", due(user, 2 * MINUTE, false));
    assertEquals("[1, 1, 1, 1, 1, 1]", due(user, 4 * MINUTE, false));
  }

  @Test
  public void freePassesRemainingClampedAtZero() {
    User user = user("a@mail.example");
    User other = user("b@mail.example");
    promotion(user, 30, 2);
    entry(user, 1, 20, true, false, 1);
    entry(user, 2, 30, true, true, 2);
    entry(user, 0, 10, true, false, 3);
    entry(other, 1, 5, true, false, 1);
    // The other user's short logged entry must not change this user's count.
    assertEquals(Long.valueOf(1), user.getRemainingPasses(ctx()));
    entry(user, 3, 0, true, false, 4);
    entry(user, 4, 29, true, false, 5);
    // After two more logged entries without stickers, the remaining count must be exactly 0, not
    // negative.
    assertEquals(Long.valueOf(0), user.getRemainingPasses(ctx()));
  }

  private static void park(User user, String name, int sequence) {
    Park park = new Park();
    park.setUser(user);
    park.setName(name);
    park.setSequence(sequence);
    park.save();
  }

  private static List<String> names(List<Park> parks) {
    List<String> names = new ArrayList<String>();
    for (Park park : parks) names.add(park.getName());
    return names;
  }

  @Test
  public void nextAndVisitedParks() {
    User user = user("a@mail.example");
    User other = user("b@mail.example");
    for (int sequence = 1; sequence <= 3; sequence++) {
      park(user, "A" + sequence, sequence);
      park(other, "B" + sequence, sequence);
    }
    ParkStore parks = ParkStore.instance();
    // With no entries the first park in sequence is next.
    assertEquals("A1", parks.selectNextForUser(ctx(), user).getName());
    entry(user, 1, 40, true, true, 1);
    entry(user, 2, 40, true, true, 2);
    // An entry with a null sequence is tied to no park.
    entry(user, null, 40, true, true, 3);
    entry(other, 3, 40, true, true, 1);
    // Parks 1 and 2 are visited, so 3 is next; the other user's visit to 3 does not count for this
    // user.
    assertEquals("A3", parks.selectNextForUser(ctx(), user).getName());
    // The next park follows the highest visited sequence rather than filling gaps: the other user
    // visited only 3 of 3 and gets null, though B1 and B2 were never visited.
    assertNull(parks.selectNextForUser(ctx(), other));
    // A2 before A1, the reverse of the order they were visited in.
    assertEquals(Arrays.asList("A2", "A1"), names(parks.selectVisitedForUser(ctx(), user)));
    assertEquals(Arrays.asList("B3"), names(parks.selectVisitedForUser(ctx(), other)));
  }

  @Test
  public void entryStatsAndNewestFirstUntilDate() {
    User user = user("a@mail.example");
    User other = user("b@mail.example");
    entry(user, 2, 20, true, false, 2);
    entry(user, 4, 10, true, false, 4);
    entry(user, 1, 40, true, true, 1);
    entry(user, 3, 30, true, true, 3);
    entry(other, 1, 100, true, true, 2);
    // For this user: two entries with stickers, exercise 20+10+40+30 = 100, and a mean of 100/4 =
    // 25; the other user's 100 is excluded.
    assertArrayEquals(new Float[] { 2f, 100f, 25f }, EntryStore.instance().getStats(ctx(), user));

    List<Integer> sequences = new ArrayList<Integer>();
    // The cutoff equals day 3's time and entry 3 is returned, so the bound is inclusive; day 4 is
    // dropped and the rest come newest first.
    for (Entry entry : EntryStore.instance().selectAllUntilDate(ctx(), user, new Date(1700000000000L + 3 * DAY))) {
      sequences.add(entry.getLocationSequence());
    }
    assertEquals(Arrays.asList(3, 2, 1), sequences);
  }

  private static void recipe(User user, String title, String course, int day) {
    Recipe recipe = new Recipe();
    recipe.setUser(user);
    recipe.setTitle(title);
    recipe.setCourse(course);
    recipe.setDay(day);
    recipe.save();
  }

  @Test
  public void recipesByCourseAndOfTheDay() {
    User user = user("a@mail.example");
    User other = user("b@mail.example");
    Date now = new Date();
    int today = Utilities.getDayNumberFromDate(now);
    // For a today in 1 to 31 this is a different day in the same range: 31 gives 1, and 5 gives 6.
    int otherDay = today % 31 + 1;
    recipe(user, "Zucchini Frittata", "Breakfast", otherDay);
    recipe(user, "\"Berry\" Smoothie", "Breakfast, Snack", today);
    recipe(user, "Apple Oats", "breakfast", otherDay);
    recipe(user, "Lentil Soup", "Lunch", otherDay);
    recipe(other, "Aardvark Bagel", "Breakfast", today);
    List<String> titles = new ArrayList<String>();
    for (Recipe recipe : RecipeStore.instance().selectAllByCourse(ctx(), user, "Breakfast")) titles.add(recipe.getTitle());
    // Matching ignores case and finds Breakfast inside a comma list; Lunch and the other user's
    // recipe are excluded, and the titles come in the order shown.
    assertEquals(Arrays.asList("Apple Oats", "\"Berry\" Smoothie", "Zucchini Frittata"), titles);
    // Only the recipe whose day equals today's number is picked, and never the other user's recipe
    // for the same day.
    assertEquals("\"Berry\" Smoothie", RecipeStore.instance().selectRecipeOfTheDay(ctx(), user, now).getTitle());
  }

  @Test
  public void ordinalize() {
    // 11th to 13th and 111th, 112th check the teen exception; 21st to 23rd and 101st check that
    // the last digit rules otherwise.
    String[] expected = { "1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "101st", "111th",
        "112th" };
    for (String ordinal : expected) {
      // Stripping non-digits turns "23rd" into 23, the input whose ordinal must give back the same
      // string.
      assertEquals(ordinal, Utilities.ordinalize(Integer.valueOf(ordinal.replaceAll("\\D", ""))));
    }
  }
}
