/*
 * SQLite helper for the app's database file, which creates every store's table when the file is
 * new and applies schema steps when the version rises. It also offers two purges. One removes
 * everything a single user owns, and the other empties all tables, including configuration and
 * metrics.
 */
package com.selvovia.gafa.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.model.User;

public class Database extends SQLiteOpenHelper {

  private static final String TAG = "Database";

  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs with the old
   * and new values.
   */
  private static final int DATABASE_VERSION = 2;

  private static final String DATABASE_NAME = "gafaapp.db";

  public Database(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    Log.d(TAG, "creating database");

    // Table creation runs under the lock on AbstractStore.class, so it cannot interleave with
    // other code that synchronizes on that class.
    synchronized (AbstractStore.class) {
      // create tables
      db.execSQL(ConfigurationStore.instance().getCreateTableStatement());
      db.execSQL(MetricStore.instance().getCreateTableStatement());
      db.execSQL(DeviceStore.instance().getCreateTableStatement());
      db.execSQL(UserStore.instance().getCreateTableStatement());
      db.execSQL(PromotionStore.instance().getCreateTableStatement());
      db.execSQL(ActStore.instance().getCreateTableStatement());
      db.execSQL(ParkStore.instance().getCreateTableStatement());
      db.execSQL(ParkPhotoStore.instance().getCreateTableStatement());
      db.execSQL(EntryStore.instance().getCreateTableStatement());
      db.execSQL(EntryActStore.instance().getCreateTableStatement());
      db.execSQL(TeamStore.instance().getCreateTableStatement());
      db.execSQL(TeamMemberStore.instance().getCreateTableStatement());
      db.execSQL(RecipeStore.instance().getCreateTableStatement());
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only the step from below 2 exists. For example, oldVersion 1 and newVersion 2 runs the ALTER
    // once, while a fresh install goes through onCreate and never reaches here.
    if (oldVersion < 2) {
      if (newVersion >= 2) {
        db.execSQL("ALTER TABLE team ADD last_refreshed_at NUMBER");
      }
    }
  }

  /**
   * Clears each user-owned table for this user, then deletes the user row last. Configuration and
   * metric rows are left untouched.
   */
  public void deleteAllDataForUser(Context context, User user) {
    ActStore.instance().deleteByUser(context, user);
    DeviceStore.instance().deleteByUser(context, user);
    EntryActStore.instance().deleteByUser(context, user);
    EntryStore.instance().deleteByUser(context, user);
    ParkPhotoStore.instance().deleteByUser(context, user);
    ParkStore.instance().deleteByUser(context, user);
    PromotionStore.instance().deleteByUser(context, user);
    RecipeStore.instance().deleteByUser(context, user);
    TeamMemberStore.instance().deleteByUser(context, user);
    TeamStore.instance().deleteByUser(context, user);
    UserStore.instance().delete(context, user);
  }

  /**
   * Empties all thirteen tables created in onCreate, not only the user-related ones, so the
   * install key and device configuration are wiped too.
   */
  public void deleteAll(Context context) {
    ConfigurationStore.instance().deleteAll(context);
    MetricStore.instance().deleteAll(context);
    DeviceStore.instance().deleteAll(context);
    UserStore.instance().deleteAll(context);
    PromotionStore.instance().deleteAll(context);
    ActStore.instance().deleteAll(context);
    ParkStore.instance().deleteAll(context);
    ParkPhotoStore.instance().deleteAll(context);
    EntryStore.instance().deleteAll(context);
    EntryActStore.instance().deleteAll(context);
    TeamStore.instance().deleteAll(context);
    TeamMemberStore.instance().deleteAll(context);
    RecipeStore.instance().deleteAll(context);
  }

}
