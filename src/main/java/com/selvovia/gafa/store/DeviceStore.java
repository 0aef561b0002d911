/*
 * Singleton store for Device records. Each row holds a local user id, a remote user id, a key, a
 * kind and a token, and timestamps are not added automatically. User.getDevice finds a user's row
 * through this store's user_id column. The two overrides that map and bind rows must follow the
 * column order in COLUMNS.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Device;

public class DeviceStore extends AbstractUserStore<Device> {
  
  private static final String TAG = DeviceStore.class.getSimpleName();

  private static final DeviceStore INSTANCE = new DeviceStore();

  /**
   * Mapping and binding use this left-to-right order: user_id, remote_user_id, key, kind, token.
   */
  private static final String COLUMNS = "user_id NUMBER, remote_user_id NUMBER, key TEXT,kind TEXT,token TEXT";

  @Override
  protected Device instantiate() {
    return new Device();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  private DeviceStore() {

  }

  public static DeviceStore instance() {
    return INSTANCE;
  }

  /**
   * Reads the five columns in declaration order starting at start and returns the index after the
   * token column.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int start, Device obj) {
    int cur = start;

    obj.setUserId(cursor.getLong(cur++));
    obj.setRemoteUserId(cursor.getLong(cur++));
    obj.setKey(cursor.getString(cur++));
    obj.setKind(cursor.getString(cur++));
    obj.setToken(cursor.getString(cur++));

    return cur;
  }

  /**
   * Mirrors mapRemainingFields. Each value goes through a null-aware helper, so a missing key,
   * kind or token is stored as NULL.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int start, Device obj) {
    int cur = start;

    bindLongOrNull(statement, cur++, obj.getUserId());
    bindLongOrNull(statement, cur++, obj.getRemoteUserId());
    bindStringOrNull(statement, cur++, obj.getKey());
    bindStringOrNull(statement, cur++, obj.getKind());
    bindStringOrNull(statement, cur++, obj.getToken());

    return cur;
  }

}
