/*
 * Persists teams in a SQLite table through the shared user store base class, sorted by name, and
 * finds the team a given user belongs to. COLUMNS, mapRemainingFields and bindRemainingParameters
 * share one column order that must be kept in step. The last refresh time is stored as a number
 * and turned back into a Date on read. Only the singleton from instance() is available, since the
 * constructor is private.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.User;

import java.util.Date;

public class TeamStore extends AbstractUserStore<Team> {

  private static final String TAG = TeamStore.class.getSimpleName();
  private static final TeamStore INSTANCE = new TeamStore();

  private static final String COLUMNS = "user_id NUMBER, name TEXT, rank_group TEXT, name_group TEXT, motto TEXT, rank NUMBER, score NUMBER, total_minutes NUMBER, total_park_stickers NUMBER, average_minutes NUMBER, average_park_stickers NUMBER, last_refreshed_at NUMBER";

  /**
   * Returned from getOrderByClause, so team rows are ordered alphabetically by name.
   */
  private static final String DEFAULT_ORDER = "name ASC";

  @Override
  protected Team instantiate() {
    return new Team();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  @Override
  protected String getOrderByClause() {
    return DEFAULT_ORDER;
  }

  private TeamStore() {}

  public static TeamStore instance() {
    return INSTANCE;
  }

  @Override
  protected int mapRemainingFields(Cursor c, int index, Team team) {
    team.setUserId(c.getLong(index++));
    team.setName(c.getString(index++));
    team.setRankGroup(c.getString(index++));
    team.setNameGroup(c.getString(index++));
    team.setMotto(c.getString(index++));
    team.setRank(c.getInt(index++));
    team.setScore(c.getFloat(index++));
    team.setTotalMinutes(c.getInt(index++));
    team.setTotalParkStickers(c.getInt(index++));
    team.setAverageMinutes(c.getFloat(index++));
    team.setAverageParkStickers(c.getFloat(index++));
    // The stored number is taken as milliseconds since the epoch.
    team.setLastRefreshedAt(new Date(c.getLong(index++)));
    return index;
  }

  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int index, Team team) {
    bindLongOrNull(statement, index++, team.getUserId());
    bindStringOrNull(statement, index++, team.getName());
    bindStringOrNull(statement, index++, team.getRankGroup());
    bindStringOrNull(statement, index++, team.getNameGroup());
    bindStringOrNull(statement, index++, team.getMotto());
    bindIntegerOrNull(statement, index++, team.getRank());
    bindFloatOrNull(statement, index++, team.getScore());
    bindIntegerOrNull(statement, index++, team.getTotalMinutes());
    bindIntegerOrNull(statement, index++, team.getTotalParkStickers());
    bindFloatOrNull(statement, index++, team.getAverageMinutes());
    bindFloatOrNull(statement, index++, team.getAverageParkStickers());
    // getTime() is called directly, so lastRefreshedAt must be set before a team is bound. The
    // read side expects epoch milliseconds here.
    bindLongOrNull(statement, index++, team.getLastRefreshedAt().getTime());
    return index;
  }

  /**
   * Looks up the team row whose user_id is the user's id and whose remote_row_id is the user's
   * team id. For user 7 in team 42 it matches user_id = 7 and remote_row_id = 42. It returns null
   * without querying when the user has no team id.
   */
  public Team selectMyTeamForUser(Context context, User user) {
    if(user.getTeamId() == null) return null;
    String[] wheres = new String[] {"user_id", "remote_row_id"};
    String[] whereArgs = new String[] {user.getId().toString(), user.getTeamId().toString()};
    return selectByColumns(context, wheres, whereArgs);
  }

}
