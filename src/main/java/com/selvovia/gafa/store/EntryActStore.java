/*
 * Singleton store for EntryAct rows that link an entry to an activity for a user, with a name and
 * an exercise value. Timestamps are not added automatically. The mapping and binding overrides
 * walk the same five columns in COLUMNS order, and each returns the next column index for the base
 * class.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.EntryAct;

public class EntryActStore extends AbstractUserStore<EntryAct> {

  private static final String TAG = EntryActStore.class.getSimpleName();

  private static final EntryActStore INSTANCE = new EntryActStore();

  /**
   * The activity_id column holds the value exposed as actId on EntryAct. The exercise column is
   * read and bound as an integer.
   */
  private static final String COLUMNS = "user_id NUMBER, name TEXT, entry_id NUMBER, activity_id NUMBER, exercise NUMBER";

  @Override
  protected EntryAct instantiate() {
    return new EntryAct();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  private EntryActStore() {
  }

  public static EntryActStore instance() {
    return INSTANCE;
  }

  /**
   * Reads user_id, name, entry_id, activity_id and exercise in that order and returns the index
   * after exercise.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int start, EntryAct obj) {
    int cur = start;

    obj.setUserId(cursor.getLong(cur++));
    obj.setName(cursor.getString(cur++));
    obj.setEntryId(cursor.getLong(cur++));
    obj.setActId(cursor.getLong(cur++));
    obj.setExercise(cursor.getInt(cur++));

    return cur;
  }

  /**
   * Binds the same five fields in the same order, with exercise going through the integer helper
   * rather than the long one.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int start, EntryAct obj) {
    int cur = start;

    bindLongOrNull(statement, cur++, obj.getUserId());
    bindStringOrNull(statement, cur++, obj.getName());
    bindLongOrNull(statement, cur++, obj.getEntryId());
    bindLongOrNull(statement, cur++, obj.getActId());
    bindIntegerOrNull(statement, cur++, obj.getExercise());

    return cur;
  }

}
