/*
 * Persists team member records in a SQLite table through the shared user store base class, using
 * one shared instance. COLUMNS fixes the column order. mapRemainingFields reads a cursor row in
 * that order, and bindRemainingParameters writes statement parameters in the same order, so all
 * three must change together. Automatic timestamps are switched off for this table.
 */
package com.selvovia.gafa.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.model.TeamMember;

public class TeamMemberStore extends AbstractUserStore<TeamMember> {

  private static final String TAG = TeamMemberStore.class.getSimpleName();
  /**
   * Created once when the class loads; the private constructor keeps every caller on instance().
   */
  private static final TeamMemberStore INSTANCE = new TeamMemberStore();

  private static final String COLUMNS = "user_id NUMBER, member_user_id NUMBER, team_id NUMBER, first_name TEXT, last_name TEXT, email TEXT, photo_path TEXT, total_stickers NUMBER, average_exercise NUMBER";

  @Override
  protected TeamMember instantiate() {
    return new TeamMember();
  }

  @Override
  protected String getColumns() {
    return COLUMNS;
  }

  @Override
  protected Boolean enableAutomaticTimestamps() {
    return false;
  }

  private TeamMemberStore() {}

  public static TeamMemberStore instance() {
    return INSTANCE;
  }

  @Override
  protected int mapRemainingFields(Cursor c, int index, TeamMember teamMember) {
    teamMember.setUserId(c.getLong(index++));
    teamMember.setMemberUserId(c.getLong(index++));
    teamMember.setTeamId(c.getLong(index++));
    teamMember.setFirstName(c.getString(index++));
    teamMember.setLastName(c.getString(index++));
    teamMember.setEmail(c.getString(index++));
    teamMember.setPhotoPath(c.getString(index++));
    teamMember.setTotalStickers(c.getInt(index++));
    teamMember.setAverageExercise(c.getFloat(index++));
    return index;
  }

  @Override
  protected int bindRemainingParameters(SQLiteStatement statement, int index, TeamMember teamMember) {
    bindLongOrNull(statement, index++, teamMember.getUserId());
    bindLongOrNull(statement, index++, teamMember.getMemberUserId());
    bindLongOrNull(statement, index++, teamMember.getTeamId());
    bindStringOrNull(statement, index++, teamMember.getFirstName());
    bindStringOrNull(statement, index++, teamMember.getLastName());
    bindStringOrNull(statement, index++, teamMember.getEmail());
    bindStringOrNull(statement, index++, teamMember.getPhotoPath());
    bindIntegerOrNull(statement, index++, teamMember.getTotalStickers());
    bindFloatOrNull(statement, index++, teamMember.getAverageExercise());
    return index;
  }

}
