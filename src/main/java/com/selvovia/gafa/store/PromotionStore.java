/*
 * Persists a user's Promotion settings through one shared AbstractUserStore with automatic
 * timestamps off. These cover names, a photo path, the sticker goal, minutes needed for a sticker,
 * pass and daily exercise limits, two feature flags and a cached park total.
 * EntryStore.countNoStickerDays reads the minimum minutes from a user's Promotion.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Promotion;

public class PromotionStore extends AbstractUserStore<Promotion> {
  private static final String TAG = PromotionStore.class.getSimpleName();
  private static final String COLUMNS = "user_id NUMBER, subdomain TEXT, promotion_name TEXT, program_name TEXT, photo_path TEXT, park_stickers_goal NUMBER, minimum_minutes_for_sticker NUMBER, free_pases_limit NUMBER, daily_exercise_limit NUMBER, has_recipes NUMBER, has_team_competition NUMBER, cached_total_parks NUMBER";
  
  private static final PromotionStore INSTANCE = new PromotionStore();
  
  @Override protected Promotion instantiate() { return new Promotion(); }
  @Override protected String getColumns() { return COLUMNS; }
  @Override protected Boolean enableAutomaticTimestamps() { return false; }
  
  private PromotionStore() {}
  
  public static PromotionStore instance() { return INSTANCE; }
  
  /**
   * Reads twelve columns in COLUMNS order and returns the next unread index. has_recipes and
   * has_team_competition become true only when they hold 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, Promotion obj) {
    obj.setUserId(cursor.getLong(position++));
    obj.setSubdomain(cursor.getString(position++));
    obj.setPromotionName(cursor.getString(position++));
    obj.setProgramName(cursor.getString(position++));
    obj.setPhotoPath(cursor.getString(position++));
    obj.setParkStickersGoal(cursor.getInt(position++));
    obj.setMinimumMinutesForSticker(cursor.getInt(position++));
    obj.setFreePassesLimit(cursor.getInt(position++));
    obj.setDailyExerciseLimit(cursor.getInt(position++));
    obj.setHasRecipes(cursor.getInt(position++) == 1);
    obj.setHasTeamCompetition(cursor.getInt(position++) == 1);
    obj.setCachedTotalParks(cursor.getLong(position++));
    return position;
  }
  
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, Promotion obj) {
    bindLongOrNull(statement, position++, obj.getUserId());
    bindStringOrNull(statement, position++, obj.getSubdomain());
    bindStringOrNull(statement, position++, obj.getPromotionName());
    bindStringOrNull(statement, position++, obj.getProgramName());
    bindStringOrNull(statement, position++, obj.getPhotoPath());
    // The four integer settings are unboxed and widened to long. Each must be non-null, or binding
    // stops partway with a NullPointerException.
    bindLongOrNull(statement, position++, (long) obj.getParkStickersGoal().intValue());
    bindLongOrNull(statement, position++, (long) obj.getMinimumMinutesForSticker().intValue());
    bindLongOrNull(statement, position++, (long) obj.getFreePassesLimit().intValue());
    bindLongOrNull(statement, position++, (long) obj.getDailyExerciseLimit().intValue());
    bindBoolean(statement, position++, obj.getHasRecipes());
    bindBoolean(statement, position++, obj.getHasTeamCompetition());
    // Already a Long, so it is passed through without unboxing.
    bindLongOrNull(statement, position++, obj.getCachedTotalParks());
    return position;
  }
}
