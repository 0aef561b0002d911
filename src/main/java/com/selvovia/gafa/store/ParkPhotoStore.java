/*
 * Maps ParkPhoto rows (user, park, sequence, descriptive text and photo path) to and from the
 * database through the AbstractUserStore hooks. It exposes one shared instance with automatic
 * timestamps turned off. Mapping and binding both follow the column order set by COLUMNS.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.ParkPhoto;

public class ParkPhotoStore extends AbstractUserStore<ParkPhoto> {
  private static final String TAG = ParkPhotoStore.class.getSimpleName();
  private static final String COLUMNS = "user_id NUMBER, park_id NUMBER, sequence NUMBER, description TEXT, photo_path TEXT, caption TEXT";
  
  private static final ParkPhotoStore INSTANCE = new ParkPhotoStore();
  
  @Override protected ParkPhoto instantiate() { return new ParkPhoto(); }
  @Override protected String getColumns() { return COLUMNS; }
  @Override protected Boolean enableAutomaticTimestamps() { return false; }
  
  private ParkPhotoStore() {}
  
  public static ParkPhotoStore instance() { return INSTANCE; }
  
  /**
   * Reads six columns in COLUMNS order and returns the next unread index.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, ParkPhoto obj) {
    obj.setUserId(cursor.getLong(position++));
    obj.setParkId(cursor.getLong(position++));
    obj.setSequence(cursor.getInt(position++));
    obj.setDescription(cursor.getString(position++));
    obj.setPhotoPath(cursor.getString(position++));
    obj.setCaption(cursor.getString(position++));
    return position;
  }
  
  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, ParkPhoto obj) {
    bindLongOrNull(statement, position++, obj.getUserId());
    bindLongOrNull(statement, position++, obj.getParkId());
    // getSequence() is unboxed, so a photo without a sequence throws NullPointerException here
    // instead of storing NULL. The value is widened to long to use the long binder.
    bindLongOrNull(statement, position++, (long) obj.getSequence().intValue());
    bindStringOrNull(statement, position++, obj.getDescription());
    bindStringOrNull(statement, position++, obj.getPhotoPath());
    bindStringOrNull(statement, position++, obj.getCaption());
    return position;
  }
}
