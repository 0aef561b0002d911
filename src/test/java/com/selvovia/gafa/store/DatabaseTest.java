/*
 * Checks the SQLite schema and the stores from the outside. It lists table names from
 * sqlite_master and writes an older-shaped database file by hand before any store opens it. It
 * fills two users with one row of each user-owned model, and round-trips every model with field
 * values set by reflection. fields and value give each simple-typed field a distinct value from
 * one running counter, so a mismatch names the field that came back wrong.
 */
package com.selvovia.gafa.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.model.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The local database job: creating every table, upgrading a version-1 database, deleting one
 * user's data; and a save and read back through every store.
 */
public class DatabaseTest extends GafaTestCase {

  private static Context ctx() {
    return GAFAApplication.instance();
  }

  static User user(String email) {
    User user = new User();
    user.setEmail(email);
    user.save();
    return user;
  }

  @Test
  public void createsEveryTable() {
    TreeSet<String> tables = new TreeSet<String>();
    // android_metadata and sqlite_sequence are Android and SQLite bookkeeping tables, so they are
    // left out of the comparison.
    Cursor c = new Database(ctx()).getReadableDatabase().rawQuery(
        "select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null);
    while (c.moveToNext()) tables.add(c.getString(0));
    c.close();
    assertEquals(new TreeSet<String>(Arrays.asList("act", "configuration", "device", "entries", "entry_act", "metric",
        "park", "park_photo", "promotion", "recipe", "team", "team_member", "user")), tables);
  }

  @Test
  public void upgradesVersionOneKeepingRows() {
    String v2 = TeamStore.instance().getCreateTableStatement();
    // Dropping the last_refreshed_at column from today's statement gives the version-1 shape;
    // assertNotEquals proves the replace matched.
    String v1 = v2.replace(", last_refreshed_at NUMBER", "");
    assertNotEquals(v2, v1);
    // Written with raw SQLite at the gafaapp.db path before any store opens it, so the next store
    // read opens this older file.
    File file = ctx().getDatabasePath("gafaapp.db");
    file.getParentFile().mkdirs();
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
    db.execSQL(v1);
    db.execSQL("insert into team (remote_row_id, user_id, name, rank) values (7, 1, 'Otters', 2)");
    // Marking the file as version 1 is what makes the next open upgrade it; the inserted row has
    // no last_refreshed_at value.
    db.setVersion(1);
    db.close();

    Team team = TeamStore.instance().selectAll(ctx()).get(0);
    assertEquals("Otters", team.getName());
    assertEquals(Long.valueOf(7), team.getRemoteRowId());
    assertEquals(Integer.valueOf(2), team.getRank());
    team.setLastRefreshedAt(new Date(123456789L));
    team.save();
    // Saving and re-reading a refresh time proves the upgrade added the column that the version-1
    // table lacked.
    assertEquals(new Date(123456789L), TeamStore.instance().selectById(ctx(), team.getId()).getLastRefreshedAt());
  }

  @Test
  public void deleteAllDataForUserKeepsOthers() {
    User gone = user("gone@mail.example");
    User kept = user("kept@mail.example");
    // After the loop this holds the second user's rows; one row per model is enough to reach every
    // store for both users.
    List<AbstractUserRecord> rows = null;
    for (User user : new User[] { gone, kept }) {
      Park park = new Park();
      park.setSequence(1);
      ParkPhoto photo = new ParkPhoto();
      photo.setSequence(1);
      // promotion already saves with its user; the loop below sets the user and saves it again.
      Promotion promotion = StoreRulesTest.promotion(user, 30, 1);
      rows = Arrays.asList(new Act(), new Device(), new EntryAct(), new Entry(), photo, park, promotion, new Recipe(),
          new TeamMember(), new Team());
      for (AbstractUserRecord row : rows) {
        row.setUser(user);
        row.save();
      }
    }
    // Makes sure a Configuration row exists, so the count of 1 below shows that deleting a user's
    // data leaves it.
    GAFAApplication.instance().getConfiguration();
    new Metric().save();

    new Database(ctx()).deleteAllDataForUser(ctx(), gone);

    for (AbstractUserRecord row : rows) {
      AbstractUserStore<?> store = (AbstractUserStore<?>) row.getStore();
      // The simple class name is the assertion message, so a failure names the model.
      assertEquals(row.getClass().getSimpleName(), Long.valueOf(0), store.countByUser(ctx(), gone));
      assertEquals(row.getClass().getSimpleName(), Long.valueOf(1), store.countByUser(ctx(), kept));
    }
    assertNull(UserStore.instance().selectById(ctx(), gone.getId()));
    assertNotNull(UserStore.instance().selectById(ctx(), kept.getId()));
    // Configuration and Metric rows were made without either user and must survive the delete.
    assertEquals(Long.valueOf(1), ConfigurationStore.instance().count(ctx()));
    assertEquals(Long.valueOf(1), MetricStore.instance().count(ctx()));
  }

  /**
   * Gives every stored field of every model a value of its own, saves it and reads it back by id,
   * so a column read or bound out of order shows as a field that differs.
   */
  @Test
  public void everyStoreReadsBackWhatItSaved() throws Exception {
    AbstractRecord[] records = { new Configuration(), new Metric(), new Device(), new User(), new Promotion(), new Act(),
        new Park(), new ParkPhoto(), new Entry(), new EntryAct(), new Team(), new TeamMember(), new Recipe() };
    // n keeps counting across every record and field, so no two fields in the run share a value;
    // if the first record has three simple fields they get 1, 2 and 3, and the next starts at 4.
    int n = 1;
    for (AbstractRecord record : records) {
      for (Field field : fields(record)) {
        field.set(record, value(field.getType(), n++));
      }
      record.save();
      Object back = record.getStore().selectById(ctx(), record.getId());
      for (Field field : fields(record)) {
        assertEquals(record.getClass().getSimpleName() + "." + field.getName(), field.get(record), field.get(back));
      }
    }
  }

  private static List<Field> fields(Object record) {
    List<Class<?>> simple = Arrays.asList(Long.class, Integer.class, Float.class, String.class, Boolean.class,
        boolean.class, Date.class);
    List<Field> fields = new ArrayList<Field>();
    // Stops before Object, so fields declared in the base record classes are included too.
    for (Class<?> type = record.getClass(); type != Object.class; type = type.getSuperclass()) {
      for (Field field : type.getDeclaredFields()) {
        // id is skipped because save assigns it; static fields and fields of other types are left
        // as they are.
        if (!Modifier.isStatic(field.getModifiers()) && simple.contains(field.getType()) && !field.getName().equals("id")) {
          // Needed to read and write private fields.
          field.setAccessible(true);
          fields.add(field);
        }
      }
    }
    return fields;
  }

  private static Object value(Class<?> type, int n) {
    if (type == Long.class) return (long) n;
    if (type == Integer.class) return n;
    // The .5 fraction makes a float stored or read as a whole number show as a difference.
    if (type == Float.class) return n + 0.5f;
    if (type == String.class) return "v" + n;
    // Each step is one day of milliseconds plus one, so n = 2 gives 172800002 ms and the
    // millisecond part is never zero.
    if (type == Date.class) return new Date(n * 86400001L);
    // Only Boolean and boolean reach here, given what fields collects: even n gives true and odd n
    // gives false, so neighbouring flags differ.
    return n % 2 == 0;
  }
}
