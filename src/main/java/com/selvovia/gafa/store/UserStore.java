/*
 * Persists app users in a SQLite table and adds two user-level queries on top of the generic
 * store. COLUMNS, mapRemainingFields and bindRemainingParameters share one column order covering
 * team, name, contact and photo fields, two flags, seven per-area last-update times and seven
 * matching success flags. Booleans are stored as numbers, and dates are read back as epoch
 * milliseconds. getFreePassesRemainingForUser combines the user's promotion limit with a count
 * from EntryStore, and selectAllWithActiveOnTop reorders the full list around the application's
 * current user.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.User;

import java.util.Date;
import java.util.List;

public class UserStore extends AbstractStore<User> {

  private static final String TAG = UserStore.class.getSimpleName();
  private static final UserStore INSTANCE = new UserStore();

  /**
   * Twenty-one columns in all. Each last_*_update time has a matching last_*_update_succeeded flag
   * later in the list, in the same area order: user, activities, tips, entries, parks, teams,
   * recipes.
   */
  private static final String COLUMNS = "team_id NUMBER,firstname TEXT,lastname TEXT,email TEXT,photo_path TEXT,needs_to_complete_eval NUMBER,is_opted_out_of_single_day_limit NUMBER, last_user_update NUMBER, last_activities_update NUMBER, last_tips_update NUMBER, last_entries_update NUMBER, last_parks_update NUMBER, last_teams_update NUMBER, last_recipes_update NUMBER, last_user_update_succeeded NUMBER, last_activities_update_succeeded NUMBER, last_tips_update_succeeded NUMBER, last_entries_update_succeeded NUMBER, last_parks_update_succeeded NUMBER, last_teams_update_succeeded NUMBER, last_recipes_update_succeeded NUMBER";

  /**
   * Sorts by first name, then last name, with email breaking any remaining ties.
   */
  private static final String DEFAULT_ORDER = "firstname ASC, lastname ASC, email ASC";

  @Override
  protected User instantiate() {
    return new User();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  @Override
  protected String getOrderByClause() {
    return DEFAULT_ORDER;
  }

  private UserStore() {}

  public static UserStore instance() {
    return INSTANCE;
  }

  @Override
  protected int mapRemainingFields(Cursor c, int index, User user) {
    user.setTeamId(c.getLong(index++));
    user.setFirstName(c.getString(index++));
    user.setLastName(c.getString(index++));
    user.setEmail(c.getString(index++));
    user.setPhotoPath(c.getString(index++));
    // Only a stored 1 reads as true; 0 or any other number gives false. The same rule applies to
    // every flag below.
    user.setNeedsToCompleteEval(c.getInt(index++) == 1);
    user.setIsOptOutOfSingleDayLimit(c.getInt(index++) == 1);
    // Each update time is rebuilt from epoch milliseconds with new Date(long).
    user.setLastUserUpdate(new Date(c.getLong(index++)));
    user.setLastActivitiesUpdate(new Date(c.getLong(index++)));
    user.setLastTipsUpdate(new Date(c.getLong(index++)));
    user.setLastEntriesUpdate(new Date(c.getLong(index++)));
    user.setLastParksUpdate(new Date(c.getLong(index++)));
    user.setLastTeamsUpdate(new Date(c.getLong(index++)));
    user.setLastRecipesUpdate(new Date(c.getLong(index++)));
    user.setLastUserUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastActivitiesUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastTipsUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastEntriesUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastParksUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastTeamsUpdateSucceeded(c.getInt(index++) == 1);
    user.setLastRecipesUpdateSucceeded(c.getInt(index++) == 1);

    return index;
  }

  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int index, User user) {
    bindLongOrNull(statement, index++, user.getTeamId());
    bindStringOrNull(statement, index++, user.getFirstName());
    bindStringOrNull(statement, index++, user.getLastName());
    bindStringOrNull(statement, index++, user.getEmail());
    bindStringOrNull(statement, index++, user.getPhotoPath());
    bindBoolean(statement, index++, user.getNeedsToCompleteEval());
    bindBoolean(statement, index++, user.getIsOptedOutOfSingleDayLimit());
    bindDateOrNull(statement, index++, user.getLastUserUpdate());
    bindDateOrNull(statement, index++, user.getLastActivitiesUpdate());
    bindDateOrNull(statement, index++, user.getLastTipsUpdate());
    bindDateOrNull(statement, index++, user.getLastEntriesUpdate());
    bindDateOrNull(statement, index++, user.getLastParksUpdate());
    bindDateOrNull(statement, index++, user.getLastTeamsUpdate());
    bindDateOrNull(statement, index++, user.getLastRecipesUpdate());
    bindBoolean(statement, index++, user.getLastUserUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastActivitiesUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastTipsUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastEntriesUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastParksUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastTeamsUpdateSucceeded());
    bindBoolean(statement, index++, user.getLastRecipesUpdateSucceeded());
    return index;
  }

  /**
   * Remaining free passes are the promotion's limit minus the no-sticker days EntryStore counts
   * for the user, clamped at zero. A limit of 5 with 2 used gives 3, and with 7 used gives 0
   * rather than -2. The user must have a promotion with a limit set, since both are dereferenced,
   * and intValue() truncates the limit before the long subtraction.
   */
  public Long getFreePassesRemainingForUser(Context context, User user) {
    Long freePassesUsed = EntryStore.instance().countNoStickerDays(context, user);
    Long freePassesRemaining = user.getPromotion().getFreePassesLimit().intValue() - freePassesUsed;
    return freePassesRemaining < 0 ? 0 : freePassesRemaining;
  }

  /**
   * Loads every user and moves the application's current user, if it is in the list, to position 0
   * while the others keep their relative order. Finding and removing it goes through List.contains
   * and remove(Object), so it depends on User.equals, and only the first match is removed. With no
   * current user, or no match, the list comes back unchanged.
   */
  public List<User> selectAllWithActiveOnTop(Context context) {
    List<User> users = selectAll(context);
    User user = GAFAApplication.instance().getCurrentUser();
    if (user != null && users.contains(user)) {
      users.remove(user);
      users.add(0, user);
    }
    return users;
  }

}
