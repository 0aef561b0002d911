/*
 * Stores a user's recipes sorted by title with double quotes ignored, and looks them up by course
 * text or by day number. selectAllByCourse turns the course into a LIKE pattern.
 * selectRecipeOfTheDay converts a date to a day number with Utilities and matches it against the
 * day column together with user_id.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;

import java.util.Date;
import java.util.List;

public class RecipeStore extends AbstractUserStore<Recipe> {
  
  private static final String TAG = RecipeStore.class.getSimpleName();
  private static final String COLUMNS = "user_id NUMBER, title TEXT, course TEXT, summary TEXT, content TEXT, copyright TEXT, active_time TEXT, total_time TEXT, photo_url TEXT, is_featured NUMBER, day NUMBER, servings NUMBER";
  
  private static final String BY_COURSE_SQL = "where user_id = ? and course like ?";
  
  /**
   * Removing every double quote before sorting files a title written as "Zesty" Salad under Z,
   * instead of ahead of all unquoted titles.
   */
  private static final String DEFAULT_ORDER = "replace(title,'\"','') ASC";
  
  private static final RecipeStore INSTANCE = new RecipeStore();
  
  @Override protected Recipe instantiate() { return new Recipe(); }
  @Override protected String getColumns() { return COLUMNS; }
  @Override protected Boolean enableAutomaticTimestamps() { return false; }
  @Override protected String getOrderByClause() { return DEFAULT_ORDER; }
  
  private RecipeStore() {}
  
  public static RecipeStore instance() { return INSTANCE; }
  
  /**
   * Reads twelve columns in COLUMNS order and returns the next unread index; is_featured becomes
   * true only when it holds 1.
   */
  @Override
  protected int mapRemainingFields(Cursor cursor, int position, Recipe obj) {
    obj.setUserId(cursor.getLong(position++));
    obj.setTitle(cursor.getString(position++));
    obj.setCourse(cursor.getString(position++));
    obj.setSummary(cursor.getString(position++));
    obj.setContent(cursor.getString(position++));
    obj.setCopyright(cursor.getString(position++));
    obj.setActiveTime(cursor.getString(position++));
    obj.setTotalTime(cursor.getString(position++));
    obj.setPhotoUrl(cursor.getString(position++));
    obj.setIsFeatured(cursor.getInt(position++) == 1);
    obj.setDay(cursor.getInt(position++));
    obj.setServings(cursor.getInt(position++));
    return position;
  }

  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int position, Recipe obj) {
    bindLongOrNull(statement, position++, obj.getUserId());
    bindStringOrNull(statement, position++, obj.getTitle());
    bindStringOrNull(statement, position++, obj.getCourse());
    bindStringOrNull(statement, position++, obj.getSummary());
    bindStringOrNull(statement, position++, obj.getContent());
    bindStringOrNull(statement, position++, obj.getCopyright());
    bindStringOrNull(statement, position++, obj.getActiveTime());
    bindStringOrNull(statement, position++, obj.getTotalTime());
    bindStringOrNull(statement, position++, obj.getPhotoUrl());
    bindBoolean(statement, position++, obj.getIsFeatured());
    bindIntegerOrNull(statement, position++, obj.getDay());
    bindIntegerOrNull(statement, position++, obj.getServings());
    return position;
  }
  
  public List<Recipe> selectAllByCourse(Context context, User user, String course) {
    // Wrapping in % makes a substring match, so "main" finds "Main Dish", since SQLite's LIKE
    // ignores ASCII case by default. A % or _ inside course also acts as a wildcard.
    course = "%" + course + "%";
    List<Recipe> recipes = selectAllBySQL(context, BY_COURSE_SQL, new String[] { user.getId().toString(), course });
    return recipes;
  }
  
  public Recipe selectRecipeOfTheDay(Context context, User user, Date loggedOn) {
    Integer day = Utilities.getDayNumberFromDate(loggedOn);
    // Both user_id and the derived day must match exactly, and the values are passed as strings in
    // the same order as the column names.
    return selectByColumns(context, new String[] { "user_id", "day" }, new String[] { user.getId().toString(), day.toString() });
  }
}
