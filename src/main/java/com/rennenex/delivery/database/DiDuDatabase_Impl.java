/*
 * Defines the two tables of the local database from column tables, creates them in a new file,
 * checks an existing file against the same definitions, and hands out one lazily built DAO of each
 * kind. createOpenHelper wires the Room delegate; onOpen keeps the database and starts change
 * tracking for both tables.
 */
package com.rennenex.delivery.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rennenex.delivery.database.dao.OrderRoomMessageDao;
import com.rennenex.delivery.database.dao.OrderRoomMessageDao_Impl;
import com.rennenex.delivery.database.dao.UserDao;
import com.rennenex.delivery.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of {@link DiDuDatabase}, written by hand in the form Room generates:
 * schema version 2, both tables keyed by an auto-generated id. UserEntity's userAvatar and
 * userAvatarCache are stored as the columns avatar and cacheAvatar, as UserDao's query names them.
 * A version 1 file is brought up by DiDuDatabase.MIGRATION_1_2 and then checked against the schema below.
 */
public final class DiDuDatabase_Impl extends DiDuDatabase {
  /**
   * Each row is {name, SQLite type}, and id must come first: createSql writes index 0 as the key
   * and skips it, and tableInfo marks only index 0 as the primary key.
   */
  private static final String[][] USER_COLUMNS = {
      {"id", "INTEGER"}, {"uid", "INTEGER"}, {"userType", "INTEGER"}, {"userName", "TEXT"},
      {"avatar", "TEXT"}, {"cacheAvatar", "TEXT"}};

  private static final String[][] MESSAGE_COLUMNS = {
      {"id", "INTEGER"}, {"oid", "INTEGER"}, {"guid", "TEXT"}, {"showType", "INTEGER"},
      {"userId", "INTEGER"}, {"userAvatar", "TEXT"}, {"messageType", "INTEGER"},
      {"messageText", "TEXT"}, {"messageStatus", "INTEGER"}, {"isPlay", "INTEGER"},
      {"fileName", "TEXT"}, {"fileType", "TEXT"}, {"filePath", "TEXT"}, {"fileSize", "INTEGER"},
      {"soundLength", "INTEGER"}, {"isCache", "INTEGER"}, {"cachePath", "TEXT"},
      {"sendTimestamp", "INTEGER"}, {"messageInfoJson", "TEXT"}, {"isWithdraw", "INTEGER"},
      {"isDelete", "INTEGER"}};

  /**
   * Stored in room_master_table when tables are created, and passed to RoomOpenHelper as both the
   * identity hash and the legacy hash to compare with the value found in an existing file.
   */
  private static final String IDENTITY_HASH = "6f1d2c0e9a7b4c3d8e5f60718293a4b5";

  private volatile UserDao _userDao;

  private volatile OrderRoomMessageDao _orderRoomMessageDao;

  /**
   * Example: USER_COLUMNS gives CREATE TABLE IF NOT EXISTS `UserEntity` (`id` INTEGER PRIMARY KEY
   * AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, ..., `cacheAvatar` TEXT NOT NULL). Every
   * column, text ones included, is declared NOT NULL.
   */
  private static String createSql(String table, String[][] columns) {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table)
        .append("` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
    for (int i = 1; i < columns.length; i++) {
      sql.append(", `").append(columns[i][0]).append("` ").append(columns[i][1]).append(" NOT NULL");
    }
    return sql.append(")").toString();
  }

  private static TableInfo tableInfo(String table, String[][] columns) {
    HashMap<String, TableInfo.Column> map = new HashMap<>();
    for (int i = 0; i < columns.length; i++) {
      // Each column is expected NOT NULL with no default, at key position 1 for id and 0 for the
      // rest, and no foreign keys or indices are expected.
      map.put(columns[i][0], new TableInfo.Column(columns[i][0], columns[i][1], true, i == 0 ? 1 : 0,
          null, TableInfo.CREATED_FROM_ENTITY));
    }
    return new TableInfo(table, map, new HashSet<>(), new HashSet<>());
  }

  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table,
      String[][] columns) {
    TableInfo expected = tableInfo(table, columns);
    TableInfo existing = TableInfo.read(db, table);
    // Any difference in the columns, keys or indices fails validation, and the message contains
    // both descriptions.
    if (!expected.equals(existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(" + table
          + ").\n Expected:\n" + expected + "\n Found:\n" + existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // Version 2 is the version an opened file must reach before onValidateSchema runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL(createSql("UserEntity", USER_COLUMNS));
        db.execSQL(createSql("OrderRoomMessageEntity", MESSAGE_COLUMNS));
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `UserEntity`");
        db.execSQL("DROP TABLE IF EXISTS `OrderRoomMessageEntity`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Keeps the opened database in the inherited field and starts change tracking on it; this
        // runs each time the file is opened.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        RoomOpenHelper.ValidationResult users = validate(db, "UserEntity", USER_COLUMNS);
        // The messages table is checked only when the users table passes, so a failure names the
        // first table that differs.
        return users.isValid ? validate(db, "OrderRoomMessageEntity", MESSAGE_COLUMNS) : users;
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are registered; observers are told about changes to these two
    // tables only.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "UserEntity", "OrderRoomMessageEntity");
  }

  @Override
  public void clearAllTables() {
    // Refused on the main thread. Rows are deleted but the tables remain, all in one transaction,
    // so both tables are emptied or neither is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserEntity`");
      _db.execSQL("DELETE FROM `OrderRoomMessageEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @NonNull
  @Override
  public UserDao userDao() {
    // Double-checked locking on the volatile field: the first caller builds the DAO, and later
    // callers get the same instance without taking the lock.
    if (_userDao == null) {
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
      }
    }
    return _userDao;
  }

  @NonNull
  @Override
  public OrderRoomMessageDao orderRoomMessageDao() {
    // Same pattern as userDao.
    if (_orderRoomMessageDao == null) {
      synchronized (this) {
        if (_orderRoomMessageDao == null) {
          _orderRoomMessageDao = new OrderRoomMessageDao_Impl(this);
        }
      }
    }
    return _orderRoomMessageDao;
  }
}
