/*
 * Narrows the generic store to rows owned by a local user, selecting, counting and deleting by the
 * user_id column. It also supplies the per-user CompareInfo list that the compare payload in
 * Utilities is built from, and a lookup from remote row id to local id.
 */
package com.selvovia.core.store;

import android.content.Context;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.gafa.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A store whose table has a user_id column naming the local user that owns each row.
 */
public abstract class AbstractUserStore<T extends AbstractUserRecord> extends AbstractStore<T> {

  public List<T> selectAllByUser(Context context, User user) {
    // The user must have an id, since its text form is the bound value.
    return selectAllByColumn(context, "user_id", user.getId().toString());
  }

  public void deleteByUser(Context context, User user) {
    deleteWhere(context, "user_id = ?", new String[] { user.getId().toString() });
  }

  public Long countByUser(Context context, User user) {
    return countByColumn(context, "user_id", user.getId().toString());
  }

  protected void setUser(List<T> objs, User user) {
    for (T obj : objs) {
      // Sets the object and the id together, so later getUser calls need no lookup.
      obj.setUser(user);
    }
  }

  /**
   * Remote row id and updated time of each of the user's rows that has a remote row id.
   */
  public List<CompareInfo> selectForCompare(Long userId, Context context) {
    List<CompareInfo> result = new ArrayList<CompareInfo>();
    // Only rows holding a remote id are listed; notnull is SQLite's postfix form of is not null.
    for (T obj : selectAllBySQL(context, "where user_id = ? and remote_row_id notnull", new String[] { userId.toString() })) {
      result.add(new CompareInfo(obj.getRemoteRowId(), obj.getUpdatedAt()));
    }
    return result;
  }

  /**
   * Local id of the user's row with this remote row id, or null when there is none.
   */
  public Long selectLocalRowIdFromRemoteRowIdAndUserId(Context context, Long remoteRowId, Long userId) {
    // When several rows match, queryLong reads only the first row returned.
    return queryLong(context, "select _id from " + getTableName() + " where remote_row_id = ? and user_id = ?",
        new String[] { remoteRowId.toString(), userId.toString() });
  }

}
