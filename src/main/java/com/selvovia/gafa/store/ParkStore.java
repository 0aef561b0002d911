/*
 * Stores each user's parks in sequence order and finds which parks the user has reached and which
 * comes next. A park links to entries only through its sequence equalling an entry's
 * location_sequence. selectNextForUser therefore asks EntryStore for the highest-sequence park
 * entry and looks up the park one step further on.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;

import java.util.List;

public class ParkStore extends AbstractUserStore<Park> {
  
  private static final String TAG = ParkStore.class.getSimpleName();
  private static final String COLUMNS = "user_id NUMBER, name TEXT, sequence NUMBER, description TEXT, photo_path TEXT, state TEXT, icon_path TEXT, sticker_path TEXT";
  
  private static final String DEFAULT_ORDER = "sequence ASC";
  
  private static final ParkStore INSTANCE = new ParkStore();
  
  @Override protected Park instantiate() { return new Park(); }
  @Override protected String getColumns() { return COLUMNS; }
  @Override protected String getOrderByClause() { return DEFAULT_ORDER; }
  @Override protected Boolean enableAutomaticTimestamps() { return false; }
  
  private ParkStore() {}
  
  public static ParkStore instance() { return INSTANCE; }
  
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, Park obj) {
    obj.setUserId(cursor.getLong(position++));
    obj.setName(cursor.getString(position++));
    obj.setSequence(cursor.getInt(position++));
    obj.setDescription(cursor.getString(position++));
    obj.setPhotoPath(cursor.getString(position++));
    obj.setState(cursor.getString(position++));
    obj.setStickerPath(cursor.getString(position++));
    obj.setIconPath(cursor.getString(position++));
    return position;
  }

  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, Park obj) {
    bindLongOrNull(statement, position++, obj.getUserId());
    bindStringOrNull(statement, position++, obj.getName());
    // getSequence() is unboxed, so a park without a sequence throws NullPointerException before
    // the remaining values are bound.
    bindLongOrNull(statement, position++, (long) obj.getSequence().intValue());
    bindStringOrNull(statement, position++, obj.getDescription());
    bindStringOrNull(statement, position++, obj.getPhotoPath());
    bindStringOrNull(statement, position++, obj.getState());
    bindStringOrNull(statement, position++, obj.getStickerPath());
    bindStringOrNull(statement, position++, obj.getIconPath());
    return position;
  }
  
  /**
   * Joins the user's parks to the same user's entries and keeps pairs where the park sequence
   * equals the entry's location_sequence, highest first. A park matched by two entries comes back
   * twice.
   */
  public List<Park> selectVisitedForUser(Context context, User user) {
    final String sql = "inner join entries on entries.user_id = park.user_id where park.user_id = ? and park.sequence = entries.location_sequence order by entries.location_sequence DESC";
    List<Park> parks = selectAllBySQL(context, sql, new String[] { user.getId().toString() });
    return parks;
  }
  
  public Park selectNextForUser(Context context, User user) {
    Entry entry = EntryStore.instance().selectMostRecentWithPark(context, user);
    // With no park entry yet, the search starts at sequence 1. If the latest park entry is at 4,
    // the park sought has sequence 5.
    Integer nextSequence = entry != null ? entry.getLocationSequence() + 1 : 1;
    final String sql = "where user_id = ? and sequence = ?";
    Park park = selectFirstBySQL(context, sql, new String[] { user.getId().toString(), nextSequence.toString() });
    return park;
  }
}
