/*
 * Singleton store for Configuration rows holding an install key and the current device id. It
 * keeps the base class's defaults for ordering and timestamps, overriding only the columns and
 * their row mapping.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.model.Configuration;

public class ConfigurationStore extends AbstractStore<Configuration> {

  private static final String TAG = ConfigurationStore.class.getSimpleName();

  private static final ConfigurationStore INSTANCE = new ConfigurationStore();

  private static final String COLUMNS = "install_key TEXT, current_device_id NUMBER";

  @Override
  protected Configuration instantiate() {
    return new Configuration();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  private ConfigurationStore() {
  }

  public static ConfigurationStore instance() {
    return INSTANCE;
  }

  /**
   * Reads install_key, then current_device_id, from start onward and returns the index after the
   * last column it reads.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int start, Configuration obj) {
    int cur = start;

    obj.setInstallKey(cursor.getString(cur++));
    obj.setCurrentDeviceId(cursor.getLong(cur++));

    return cur;
  }

  /**
   * Binds the two values in the same order they are mapped; a null is bound as SQL NULL through
   * the helper.
   */
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int start, Configuration obj) {
    int cur = start;

    bindStringOrNull(statement, cur++, obj.getInstallKey());
    bindLongOrNull(statement, cur++, obj.getCurrentDeviceId());

    return cur;
  }

}
