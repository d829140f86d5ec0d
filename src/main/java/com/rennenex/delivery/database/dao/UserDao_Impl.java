/*
 * Runs UserEntity reads and writes through statements prepared once per DAO. Inserts and full
 * updates go through Room adapters, the avatar change through a shared statement, and both reads
 * through one cursor mapper. bindUser fills parameters 1 to 6 in column order, and the insert and
 * the update both rely on that order.
 */
package com.rennenex.delivery.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennenex.delivery.database.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of {@link UserDao}, written by hand like OrderRoomMessageDao_Impl: every
 * write runs in its own transaction, every read maps each row to a new entity.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserAvatar;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // REPLACE, as declared on insertUser; an id of 0 lets SQLite assign the next rowid.
        return "INSERT OR REPLACE INTO `UserEntity` (`id`,`uid`,`userType`,`userName`,`avatar`,`cacheAvatar`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        bindUser(stmt, value);
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // All six columns are set from the entity and the row is found by id as parameter 7; OR
        // ABORT undoes just this statement when it breaks a constraint.
        return "UPDATE OR ABORT `UserEntity` SET `id` = ?,`uid` = ?,`userType` = ?,`userName` = ?,`avatar` = ?,`cacheAvatar` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        bindUser(stmt, value);
        // This binds the WHERE id; if no row has that id, nothing changes and no error is raised.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfUpdateUserAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on uid, not id, so every row with that uid gets the new avatar columns.
        return "UPDATE UserEntity SET avatar = ?, cacheAvatar = ? WHERE uid = ?";
      }
    };
  }

  /**
   * Positions follow the column order of both statements; a null name or avatar is bound as SQL
   * NULL.
   */
  private static void bindUser(SupportSQLiteStatement stmt, UserEntity value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getUid());
    stmt.bindLong(3, value.getUserType());
    bindText(stmt, 4, value.getUserName());
    bindText(stmt, 5, value.getUserAvatar());
    bindText(stmt, 6, value.getUserAvatarCache());
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
    if (text == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, text);
    }
  }

  @Override
  public long insertUser(final UserEntity user) {
    // Throws if called inside a suspending transaction; otherwise the insert runs in its own
    // transaction and rolls back if the adapter throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id; under REPLACE, an existing row with the same id is deleted and written
      // again.
      long _result = __insertionAdapterOfUserEntity.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final UserEntity newUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserEntity.handle(newUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserAvatar(final int uid, final String avatar, final String cacheAvatar) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction and released in finally, so the next
    // caller can reuse it even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserAvatar.acquire();
    bindText(_stmt, 1, avatar);
    bindText(_stmt, 2, cacheAvatar);
    _stmt.bindLong(3, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserAvatar.release(_stmt);
    }
  }

  @Override
  public List<UserEntity> getUserALL() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM UserEntity", 0));
  }

  @Override
  public List<UserEntity> getUser(final int uid) {
    // This can return several rows, because uid is neither a key nor indexed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserEntity WHERE uid=?", 1);
    _statement.bindLong(1, uid);
    return query(_statement);
  }

  private List<UserEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once; a missing column throws rather than reading the wrong
      // field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfUserAvatarCache = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheAvatar");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes no id, so it is set afterwards; a NULL text column comes back as
        // null.
        final UserEntity _item = new UserEntity(_cursor.getLong(_cursorIndexOfUid),
            _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfUserName),
            _cursor.getString(_cursorIndexOfUserAvatar), _cursor.getString(_cursorIndexOfUserAvatarCache));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
