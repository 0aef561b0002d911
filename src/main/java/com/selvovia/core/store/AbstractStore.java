/*
 * Maps one record class to one SQLite table and builds all of its SQL from getColumns. Reads put
 * the base columns at cursor indexes 0 to 3 and pass index 4 to mapRemainingFields; writes bind
 * the base values at 1 to 3, the store's columns from 4 through bindRemainingParameters, and on
 * update the _id last. Every database call, in query, queryLong, deleteWhere and save, opens a new
 * Database and closes it inside one lock on AbstractStore.class, so calls from all stores run one
 * at a time.
 */
package com.selvovia.core.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.gafa.store.Database;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes one record class in its own table. Every table starts with the base columns
 * (_id, remote_row_id, created_at, updated_at) followed by the store's getColumns, and rows are
 * mapped and bound in that order. Dates are stored as milliseconds since the epoch and booleans as
 * 1 or 0. Each call opens the Database and closes it again while holding the AbstractStore.class
 * lock.
 */
public abstract class AbstractStore<T extends AbstractRecord> {

  private static final String TAG = AbstractStore.class.getSimpleName();

  /**
   * These four columns lead every table, so the store's own columns always begin at cursor index 4
   * and at bind index 4.
   */
  private static final String BASE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_row_id NUMBER, created_at NUMBER, updated_at NUMBER";

  /**
   * The remote row id and updated time of one row, as posted to the service's compare calls.
   */
  public class CompareInfo {
    /**
     * An inner class, so each CompareInfo is created through a store instance, as
     * AbstractUserStore does.
     */
    private final Long remoteRowId;
    private final Date updatedAt;

    public CompareInfo(Long remoteRowId, Date updatedAt) {
      this.remoteRowId = remoteRowId;
      this.updatedAt = updatedAt;
    }

    public Long getRemoteRowId() {
      return remoteRowId;
    }

    public Date getUpdatedAt() {
      return updatedAt;
    }
  }

  /**
   * Also called by getTableName whenever SQL is built, so it runs for every statement, not only
   * once per mapped row.
   */
  protected abstract T instantiate();

  /**
   * The store's own columns with their types, comma separated, in mapping and binding order.
   */
  protected abstract String getColumns();

  /**
   * Reads the store's columns from start onward and returns the index after them.
   */
  protected abstract int mapRemainingFields(Cursor cursor, int start, T obj);

  /**
   * Binds the store's columns from start onward and returns the index after them.
   */
  protected abstract int bindRemainingParameters(SQLiteStatement statement, int start, T obj);

  protected String getOrderByClause() {
    // Qualified with the table name so the order stays unambiguous when a clause joins other
    // tables.
    return getTableName() + "._id ASC";
  }

  /**
   * When true, save sets created_at on insert and updated_at on every save. When false the
   * record's own times are kept, and only missing times are filled in on insert.
   */
  protected Boolean enableAutomaticTimestamps() {
    return true;
  }

  /**
   * The record class's simple name in snake case, e.g. EntryAct gives entry_act.
   */
  protected String getTableName() {
    // An underscore goes only between a lowercase letter or digit and an uppercase letter:
    // EntryAct gives entry_act, while HTTPLog has no such pair and gives httplog.
    return instantiate().getClass().getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
  }

  public String getCreateTableStatement() {
    return "create table " + getTableName() + " (" + BASE_COLUMNS + ", " + getColumns() + ")";
  }

  /**
   * Names of the store's own columns, without their types.
   */
  private List<String> getColumnNames() {
    List<String> names = new ArrayList<String>();
    // Each comma separated part is taken as one column and its first word as the name, so a
    // definition must hold no comma of its own.
    for (String column : getColumns().split(",")) {
      names.add(column.trim().split("\\s+")[0]);
    }
    return names;
  }

  /**
   * Select of every column qualified with the table name, so the tail may join other tables.
   */
  private String getSelectStatement() {
    String table = getTableName();
    StringBuilder sql = new StringBuilder("select " + table + "._id, " + table + ".remote_row_id, " + table + ".created_at, " + table + ".updated_at");
    for (String name : getColumnNames()) {
      sql.append(", ").append(table).append('.').append(name);
    }
    return sql.append(" from ").append(table).toString();
  }

  private String whereColumns(String[] columns) {
    StringBuilder sql = new StringBuilder("where ");
    for (int i = 0; i < columns.length; i++) {
      // Columns {"a", "b"} give "where a = ? and b = ?"; the caller supplies one value per column,
      // in the same order.
      sql.append(i > 0 ? " and " : "").append(columns[i]).append(" = ?");
    }
    return sql.toString();
  }

  /**
   * Runs a select and maps each row into a new record, or into target when one is given.
   */
  private List<T> query(Context context, String sql, String[] args, T target) {
    List<T> result = new ArrayList<T>();
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        Log.d(TAG, sql);
        cursor = database.getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
          // With a target, every row is mapped into that same object and added again, so refresh
          // relies on the id query yielding one row.
          T obj = target != null ? target : instantiate();
          obj.setId(cursor.getLong(0));
          obj.setRemoteRowId(cursor.isNull(1) ? null : cursor.getLong(1));
          obj.setCreatedAt(cursor.isNull(2) ? null : new Date(cursor.getLong(2)));
          obj.setUpdatedAt(cursor.isNull(3) ? null : new Date(cursor.getLong(3)));
          // The returned index is not needed here, since the row ends with the store's columns.
          mapRemainingFields(cursor, 4, obj);
          result.add(obj);
        }
      } finally {
        if (cursor != null) cursor.close();
        database.close();
      }
    }
    return result;
  }

  /**
   * Runs a select of one number and returns it, or null when there is no row or the value is NULL.
   */
  protected Long queryLong(Context context, String sql, String[] args) {
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      Cursor cursor = null;
      try {
        Log.d(TAG, sql);
        cursor = database.getReadableDatabase().rawQuery(sql, args);
        // An empty result gives null, as does a NULL in the first column; only the first row is
        // read.
        return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
      } finally {
        if (cursor != null) cursor.close();
        database.close();
      }
    }
  }

  /**
   * Deletes the rows matching where, or every row when where is null.
   */
  protected void deleteWhere(Context context, String where, String[] args) {
    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      try {
        // SQLiteDatabase.delete removes every row when the where clause is null, which deleteAll
        // relies on.
        database.getWritableDatabase().delete(getTableName(), where, args);
      } finally {
        database.close();
      }
    }
  }

  /**
   * Inserts a new record and gives it its id, or updates the stored row of an existing one.
   */
  public void save(Context context, T obj) {
    Date now = new Date();
    // Read once before the insert changes the id, so the timestamps, the SQL and the execution all
    // follow the same branch.
    boolean isNew = obj.isNew();
    if (enableAutomaticTimestamps()) {
      // Example: a new record saved with automatic timestamps gets equal created_at and
      // updated_at; a later save moves only updated_at.
      if (isNew) obj.setCreatedAt(now);
      obj.setUpdatedAt(now);
    } else if (isNew) {
      // An update without automatic timestamps writes the record's times as they are, even when
      // they are null.
      if (obj.getCreatedAt() == null) obj.setCreatedAt(now);
      if (obj.getUpdatedAt() == null) obj.setUpdatedAt(now);
    }

    String table = getTableName();
    List<String> names = getColumnNames();
    StringBuilder sql;
    if (isNew) {
      // _id is left out so that SQLite's autoincrement assigns it.
      sql = new StringBuilder("insert into " + table + " (remote_row_id, created_at, updated_at");
      for (String name : names) sql.append(", ").append(name);
      sql.append(") values (?, ?, ?");
      for (int i = 0; i < names.size(); i++) sql.append(", ?");
      sql.append(")");
    } else {
      sql = new StringBuilder("update " + table + " set remote_row_id = ?, created_at = ?, updated_at = ?");
      for (String name : names) sql.append(", ").append(name).append(" = ?");
      sql.append(" where _id = ?");
    }

    synchronized (AbstractStore.class) {
      Database database = new Database(context);
      try {
        Log.d(TAG, sql.toString());
        SQLiteStatement statement = database.getWritableDatabase().compileStatement(sql.toString());
        bindLongOrNull(statement, 1, obj.getRemoteRowId());
        bindDateOrNull(statement, 2, obj.getCreatedAt());
        bindDateOrNull(statement, 3, obj.getUpdatedAt());
        // next is the index after the store's columns: with three columns they bind to 4, 5 and 6,
        // next is 7, and the update binds _id there.
        int next = bindRemainingParameters(statement, 4, obj);
        if (isNew) {
          // executeInsert gives the new row id, or -1 when the insert fails; -1 equals
          // NEW_RECORD_ID, so a failed insert leaves the record new.
          obj.setId(statement.executeInsert());
        } else {
          bindLongOrNull(statement, next, obj.getId());
          statement.executeUpdateDelete();
        }
        statement.close();
      } finally {
        database.close();
      }
    }
  }

  /**
   * Reloads the stored row with obj's id into obj.
   */
  public void refresh(Context context, T obj) {
    // When no row has that id the loop never runs and obj keeps its fields unchanged.
    query(context, getSelectStatement() + " where " + getTableName() + "._id = ?", new String[] { obj.getId().toString() }, obj);
  }

  public T selectById(Context context, Long id) {
    return selectFirstBySQL(context, "where " + getTableName() + "._id = ?", new String[] { id.toString() });
  }

  public List<T> selectAll(Context context) {
    return selectAllBySQL(context, "", null);
  }

  public List<T> selectAllByColumn(Context context, String column, String value) {
    return selectAllBySQL(context, whereColumns(new String[] { column }), new String[] { value });
  }

  public T selectByColumn(Context context, String column, String value) {
    return selectByColumns(context, new String[] { column }, new String[] { value });
  }

  /**
   * First row whose columns equal the values paired with them by position, or null.
   */
  public T selectByColumns(Context context, String[] columns, String[] values) {
    return selectFirstBySQL(context, whereColumns(columns), values);
  }

  /**
   * Rows matching sql, a clause that follows "from table" (where, join, order by). The default
   * order is added when sql has no order by of its own.
   */
  public List<T> selectAllBySQL(Context context, String sql, String[] args) {
    // The check looks for "order by" anywhere in the clause, ignoring case. An empty clause
    // becomes " order by table._id ASC" with the default order.
    if (!sql.toLowerCase(Locale.US).contains("order by")) {
      sql = sql + " order by " + getOrderByClause();
    }
    return query(context, getSelectStatement() + " " + sql, args, null);
  }

  /**
   * First row of selectAllBySQL, or null when there is none.
   */
  public T selectFirstBySQL(Context context, String sql, String[] args) {
    // All matching rows are mapped before the first is taken.
    List<T> result = selectAllBySQL(context, sql, args);
    return result.isEmpty() ? null : result.get(0);
  }

  /**
   * Number of rows matching sql, a clause that follows "from table".
   */
  public Long countBySQL(Context context, String sql, String[] args) {
    // Example: countByColumns with {"a"} and {"1"} runs "select count(*) from table where a = ?"
    // with "1", and queryLong returns the single count.
    return queryLong(context, "select count(*) from " + getTableName() + " " + sql, args);
  }

  public Long count(Context context) {
    return countBySQL(context, "", null);
  }

  public Long countByColumn(Context context, String column, String value) {
    return countByColumns(context, new String[] { column }, new String[] { value });
  }

  public Long countByColumns(Context context, String[] columns, String[] values) {
    return countBySQL(context, whereColumns(columns), values);
  }

  public void delete(Context context, T obj) {
    deleteWhere(context, "_id = ?", new String[] { obj.getId().toString() });
  }

  public void delete(Context context, List<T> objs) {
    // Each record is deleted on its own, each time opening and closing the Database and taking the
    // lock again.
    for (T obj : objs) {
      delete(context, obj);
    }
  }

  public void deleteMany(Context context, List<T> objs) {
    delete(context, objs);
  }

  public void deleteAll(Context context) {
    deleteWhere(context, null, null);
  }

  protected void bindLongOrNull(SQLiteStatement statement, int index, Long value) {
    if (value == null) statement.bindNull(index);
    else statement.bindLong(index, value);
  }

  protected void bindStringOrNull(SQLiteStatement statement, int index, String value) {
    if (value == null) statement.bindNull(index);
    else statement.bindString(index, value);
  }

  protected void bindIntegerOrNull(SQLiteStatement statement, int index, Integer value) {
    if (value == null) statement.bindNull(index);
    else statement.bindLong(index, value);
  }

  protected void bindFloatOrNull(SQLiteStatement statement, int index, Float value) {
    if (value == null) statement.bindNull(index);
    else statement.bindDouble(index, value);
  }

  /**
   * Dates are stored as milliseconds, the unit that query reads back with new Date(long).
   */
  protected void bindDateOrNull(SQLiteStatement statement, int index, Date value) {
    if (value == null) statement.bindNull(index);
    else statement.bindLong(index, value.getTime());
  }

  /**
   * true is stored as 1 and false as 0; a null Boolean stays NULL.
   */
  protected void bindBoolean(SQLiteStatement statement, int index, Boolean value) {
    if (value == null) statement.bindNull(index);
    else statement.bindLong(index, value ? 1 : 0);
  }

}
