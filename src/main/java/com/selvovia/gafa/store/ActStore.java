/*
 * Singleton store that maps Act records to rows holding a user id and a name, sorted by name.
 * Timestamps are not added automatically. The map and bind overrides read and write the columns in
 * the same order as COLUMNS.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Act;

public class ActStore extends AbstractUserStore<Act> {

  private static final String TAG = ActStore.class.getSimpleName();

  /**
   * Created eagerly; the private constructor makes instance() the only way to reach it.
   */
  private static final ActStore INSTANCE = new ActStore();

  private static final String COLUMNS = "user_id NUMBER, name TEXT";

  private static final String DEFAULT_ORDER = "name ASC";

  @Override
  protected Act instantiate() {
    return new Act();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected String getOrderByClause() {
    return DEFAULT_ORDER;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  private ActStore() {
  }

  public static ActStore instance() {
    return INSTANCE;
  }

  /**
   * Reads user_id, then name, starting at the index the base class passes in, and returns the next
   * free index.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int start, Act obj) {
    int cur = start;

    obj.setUserId(cursor.getLong(cur++));
    obj.setName(cursor.getString(cur++));

    return cur;
  }

  /**
   * Binds in the same order as mapRemainingFields; reordering either one without the other would
   * swap the values.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int start, Act obj) {
    int cur = start;

    bindLongOrNull(statement, cur++, obj.getUserId());
    bindStringOrNull(statement, cur++, obj.getName());

    return cur;
  }

}
