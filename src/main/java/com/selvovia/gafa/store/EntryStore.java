/*
 * Persists Entry records in the entries table through one shared instance and answers per-user
 * queries over them. The base class runs each read and write through mapRemainingFields and
 * bindRemainingParameters, which must walk COLUMNS in the same order. The public queries pass a
 * short where-clause fragment and its string arguments to inherited helpers. getStats instead
 * opens its own Database, runs an aggregate query and holds the AbstractStore class lock while it
 * does. ParkStore uses selectMostRecentWithPark to work out which park comes next.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.User;

import java.util.Date;
import java.util.List;

public class EntryStore extends AbstractUserStore<Entry> {
  
  private static final String TAG = EntryStore.class.getSimpleName();
  /**
   * Column order shared by mapping and binding; logged_on holds epoch milliseconds, as
   * mapRemainingFields rebuilds it with new Date(long).
   */
  private static final String COLUMNS = "user_id NUMBER, logged_on NUMBER, is_logged NUMBER, exercise NUMBER, location_sequence NUMBER, entry_group TEXT, park_id NUMBER, park_name STRING, park_sticker_path STRING, is_sticker_earned NUMBER";
  
  /**
   * Yields one aggregate row per user: stickers earned, total exercise minutes and mean minutes
   * per entry.
   */
  private static final String STATS_SQL = "select sum(is_sticker_earned), sum(exercise), avg(exercise) from entries where user_id = ?";
  /**
   * Matches park entries (positive location_sequence) whose exercise is below the second argument.
   */
  private static final String FREE_PASS_SQL = "where user_id = ? and location_sequence notnull and location_sequence > 0 and exercise < ?";
  /**
   * Highest location_sequence comes first, so the first row is the furthest park reached, not the
   * latest date.
   */
  private static final String WITH_PARK_SQL = "where user_id = ? and location_sequence notnull and location_sequence > 0 order by location_sequence DESC";
  private static final String UNTIL_DATE_SQL = "where user_id = ? and logged_on <= ? order by logged_on DESC";
  private static final String WITH_MISSING_PARK_ID_SQL = "where user_id = ? and location_sequence notnull and location_sequence > 0 and (park_id is null or park_id=0) order by location_sequence DESC";
  /**
   * Matches entries up to the given millisecond time whose is_logged is 0 or NULL.
   */
  private static final String IS_LOGGED_BEFORE_TODAY_SQL = "where user_id = ? and logged_on <= ? and (is_logged = 0 or is_logged isnull)";
  
  private static final String DEFAULT_ORDER = "logged_on ASC";
  
  private static final EntryStore INSTANCE = new EntryStore();
  
  @Override protected Entry instantiate() { return new Entry(); }
  @Override protected String getColumns() { return COLUMNS; }
  @Override protected String getOrderByClause() { return DEFAULT_ORDER; }
  @Override protected Boolean enableAutomaticTimestamps() { return false; }
  @Override protected String getTableName() { return "entries"; }
  
  private EntryStore() {}
  
  public static EntryStore instance() { return INSTANCE; }
  
  /**
   * Reads ten columns from position in COLUMNS order and returns the next unread index. Booleans
   * are true only when the stored value is 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, Entry obj) {
    obj.setUserId(cursor.getLong(position++));
    obj.setLoggedOn(new Date(cursor.getLong(position++)));
    obj.setIsLogged(cursor.getInt(position++) == 1);
    obj.setExercise(cursor.getInt(position++));
    obj.setLocationSequence(cursor.getInt(position++));
    obj.setGroup(cursor.getString(position++));
    obj.setParkId(cursor.getLong(position++));
    obj.setParkName(cursor.getString(position++));
    obj.setParkStickerPath(cursor.getString(position++));
    obj.setIsStickerEarned(cursor.getInt(position++) == 1);
    return position;
  }

  /**
   * Binds the same ten values in COLUMNS order and returns the next free parameter index.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, Entry obj) {
    bindLongOrNull(statement, position++, obj.getUserId());
    bindDateOrNull(statement, position++, obj.getLoggedOn());
    bindBoolean(statement, position++, obj.getIsLogged());
    bindIntegerOrNull(statement, position++, obj.getExercise());
    bindIntegerOrNull(statement, position++, obj.getLocationSequence());
    bindStringOrNull(statement, position++, obj.getGroup());
    bindLongOrNull(statement, position++, obj.getParkId());
    bindStringOrNull(statement, position++, obj.getParkName());
    bindStringOrNull(statement, position++, obj.getParkStickerPath());
    bindBoolean(statement, position++, obj.getIsStickerEarned());
    return position;
  }
  
  public List<Entry> selectAllWithPark(Context context, User user) {
    return selectAllBySQL(context, WITH_PARK_SQL, new String[] { user.getId().toString() });
  }
  
  /**
   * Because of WITH_PARK_SQL's ordering, entries at sequences 1, 2 and 3 give back the one at 3.
   */
  public Entry selectMostRecentWithPark(Context context, User user) {
    return selectFirstBySQL(context, WITH_PARK_SQL, new String[] { user.getId().toString() });
  }
  
  /**
   * Compares against the current time, so a single past entry not yet logged makes this false.
   */
  public Boolean isAllDaysLogged(Context context, User user) {
    String today = String.valueOf(new Date().getTime());
    Long result = countBySQL(context, IS_LOGGED_BEFORE_TODAY_SQL, new String[] { user.getId().toString(), today });
    return result == 0 ? true : false;
  }
  
  /**
   * Returns entries logged at or before date, newest first, after passing the list and user to
   * setUser.
   */
  public List<Entry> selectAllUntilDate(Context context, User user, Date date) {
    List<Entry> result = selectAllBySQL(context, UNTIL_DATE_SQL, new String[] {
        user.getId().toString(), String.valueOf(date.getTime())
    });
    setUser(result, user);
    
    return result;
  }
  
  /*
   * 0 - Stickers earned
   * 1 - Total minutes
   * 2 - Average minutes per entry
   */
  public Float[] getStats(Context context, User user) {
    // These zeros are returned unchanged if the cursor has no row.
    Float[] result = new Float[] { 0F, 0F, 0F };

    // Locks the same object as any other code synchronizing on AbstractStore.class, so they cannot
    // interleave while this database is open.
    synchronized(AbstractStore.class) {
      Database wrapper = new Database(context);
      Cursor cursor = null;
      
      try {
        Log.d(TAG, STATS_SQL);
        cursor = wrapper.getReadableDatabase().rawQuery(STATS_SQL, new String[] { user.getId().toString() });
        
        // An aggregate without group by gives one row, so the body runs once. For entries of 30
        // and 45 minutes with one sticker earned, the result is {1, 75, 37.5}.
        if(cursor.moveToFirst()) {
          do {
            result[0] = cursor.getFloat(0);
            result[1] = cursor.getFloat(1);
            result[2] = cursor.getFloat(2);
          }
          while(cursor.moveToNext());
        }
      }
      finally {
        // Runs even when the query throws; cursor is still null if rawQuery never returned.
        if(cursor != null) cursor.close();
        wrapper.close();
      }
      return result;
    }
  }
  
  public Long countNoStickerDays(Context context, User user) {
    // Counts park entries under the promotion's minimum for a sticker. With a minimum of 30 and
    // entries of 20, 30 and 45 minutes, the result is 1. The user's promotion must be non-null.
    return countBySQL(context, FREE_PASS_SQL, new String[] { user.getId().toString(), user.getPromotion().getMinimumMinutesForSticker().toString() });
  }
  
  /**
   * Park entries whose park_id is NULL or 0, highest sequence first.
   */
  public List<Entry> selectAllWithMissingParkIds(Context context, User user) {
    return selectAllBySQL(context, WITH_MISSING_PARK_ID_SQL, new String[] { user.getId().toString() });
  }
}
