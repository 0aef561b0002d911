/*
 * Maps Metric objects to four columns for the generic AbstractStore, exposing one shared instance.
 * Unlike the user stores beside it, it has no user_id column and keeps the base class's table,
 * order and timestamp settings.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.model.Metric;

public class MetricStore extends AbstractStore<Metric> {
  
  private static final String TAG = MetricStore.class.getSimpleName();
  private static final String COLUMNS = "device_id NUMBER,app_version TEXT,install_key TEXT,key TEXT";
  
  private static final MetricStore INSTANCE = new MetricStore();
  
  @Override protected Metric instantiate() { return new Metric(); }
  @Override protected String getColumns() { return COLUMNS; }
  
  private MetricStore() {}
  
  public static MetricStore instance() { return INSTANCE; }

  /**
   * Reads device id, app version, install key and key in COLUMNS order and returns the next unread
   * index. bindRemainingParameters must keep the same order.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, Metric obj) {
    obj.setDeviceId(cursor.getLong(position++));
    obj.setAppVersion(cursor.getString(position++));
    obj.setInstallKey(cursor.getString(position++));
    obj.setKey(cursor.getString(position++));
    
    return position;
  }
  
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, Metric obj) {
    bindLongOrNull(statement, position++, obj.getDeviceId());
    bindStringOrNull(statement, position++, obj.getAppVersion());
    bindStringOrNull(statement, position++, obj.getInstallKey());
    bindStringOrNull(statement, position++, obj.getKey());
    
    return position;
  }
}
