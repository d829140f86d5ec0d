/*
 * Stores, updates and reads message rows of the OrderRoomMessageEntity table through Room on top
 * of SQLite. The constructor prepares an insert adapter, a whole-row update adapter and three
 * fixed single-column update statements, all held for the life of the object and tied to the one
 * database passed in. Each write runs in its own transaction, and each read turns every cursor row
 * into a new entity, setting the id after construction. Deletion is soft: a flag is set, and only
 * the oid-based reads filter flagged rows out, while the guid and full-table reads still return
 * them. All calls block and must not run inside a suspending transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennenex.delivery.database.entity.OrderRoomMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method maps one interface call to one SQL statement. A query edited here without matching
 * the entity columns fails at run time, during binding or cursor reads, not at compile time.
 */
public final class OrderRoomMessageDao_Impl implements OrderRoomMessageDao {
  /**
   * The one database that every adapter, shared statement and query in this class runs against;
   * all transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Reused by every insertMessage call; its SQL text and bind order are set up in the constructor.
   */
  private final EntityInsertionAdapter<OrderRoomMessageEntity> __insertionAdapterOfOrderRoomMessageEntity;

  /**
   * Rewrites every column of an existing row found by its id; used only by updateMessage.
   */
  private final EntityDeletionOrUpdateAdapter<OrderRoomMessageEntity> __updateAdapterOfOrderRoomMessageEntity;

  /**
   * Shared compiled statement for the avatar update. Each call acquires it first and releases it
   * in a finally block so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageAvatarByUid;

  /**
   * Shared statement for the soft delete by guid, acquired and released the same way as the avatar
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageDeleteByGuid;

  /**
   * Shared statement that marks one message as played by guid.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageAudioIsPlay;

  /**
   * Only SQL text and bind logic are supplied here and nothing executes until a DAO method runs,
   * so building this object does no database work.
   */
  public OrderRoomMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Pairs the INSERT text with the bind method below; insertMessage relies on it both to run the
    // statement and to report the new row id.
    this.__insertionAdapterOfOrderRoomMessageEntity = new EntityInsertionAdapter<OrderRoomMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id placeholder is wrapped in nullif, so an entity whose id is still 0 inserts NULL
        // into the id column; if that column is an integer primary key, SQLite then picks a fresh
        // row id, which insertMessage returns. OR ABORT makes a constraint conflict throw and undo
        // only this statement.
        return "INSERT OR ABORT INTO `OrderRoomMessageEntity` (`id`,`oid`,`guid`,`showType`,`userId`,`userAvatar`,`messageType`,`messageText`,`messageStatus`,`isPlay`,`fileName`,`fileType`,`filePath`,`fileSize`,`soundLength`,`isCache`,`cachePath`,`sendTimestamp`,`messageInfoJson`,`isWithdraw`,`isDelete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderRoomMessageEntity value) {
        // Placeholder numbers follow the column list in createQuery exactly; guid is the third
        // column, so it binds at 3. Adding or reordering a column means renumbering every later
        // bind here and in the update adapter.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOid());
        // Nullable strings bind as SQL NULL through bindNull instead of passing null to
        // bindString, which is why each string column has this two-way branch.
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        stmt.bindLong(4, value.getShowType());
        stmt.bindLong(5, value.getUserId());
        if (value.getUserAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserAvatar());
        }
        stmt.bindLong(7, value.getMessageType());
        if (value.getMessageText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageText());
        }
        stmt.bindLong(9, value.getMessageStatus());
        // Booleans are stored as integers, true as 1 and false as 0; the read methods turn them
        // back with a not-zero test.
        final int _tmp = value.isPlay() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getFileName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFileName());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        stmt.bindLong(14, value.getFileSize());
        stmt.bindLong(15, value.getSoundLength());
        // isCache uses the same 1/0 encoding as isPlay did at position 10.
        final int _tmp_1 = value.isCache() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getCachePath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCachePath());
        }
        stmt.bindLong(18, value.getSendTimestamp());
        if (value.getMessageInfoJson() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMessageInfoJson());
        }
        // isWithdraw and isDelete are bound straight as numbers, not converted from booleans. The
        // read methods load them back with getInt, and updateMessageDeleteByGuid sets isDelete to
        // 1.
        stmt.bindLong(20, value.isWithdraw());
        stmt.bindLong(21, value.isDelete());
      }
    };
    // Finds the target row by id alone; every other field of the entity may differ from what is
    // stored.
    this.__updateAdapterOfOrderRoomMessageEntity = new EntityDeletionOrUpdateAdapter<OrderRoomMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten, and the trailing WHERE takes a 22nd
        // placeholder. When no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `OrderRoomMessageEntity` SET `id` = ?,`oid` = ?,`guid` = ?,`showType` = ?,`userId` = ?,`userAvatar` = ?,`messageType` = ?,`messageText` = ?,`messageStatus` = ?,`isPlay` = ?,`fileName` = ?,`fileType` = ?,`filePath` = ?,`fileSize` = ?,`soundLength` = ?,`isCache` = ?,`cachePath` = ?,`sendTimestamp` = ?,`messageInfoJson` = ?,`isWithdraw` = ?,`isDelete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderRoomMessageEntity value) {
        // Positions 1 to 21 repeat the insert binding. An edit to one bind method needs the same
        // edit in the other so that both stay aligned with their SQL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOid());
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        stmt.bindLong(4, value.getShowType());
        stmt.bindLong(5, value.getUserId());
        if (value.getUserAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserAvatar());
        }
        stmt.bindLong(7, value.getMessageType());
        if (value.getMessageText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessageText());
        }
        stmt.bindLong(9, value.getMessageStatus());
        final int _tmp = value.isPlay() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getFileName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFileName());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileType());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        stmt.bindLong(14, value.getFileSize());
        stmt.bindLong(15, value.getSoundLength());
        final int _tmp_1 = value.isCache() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getCachePath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCachePath());
        }
        stmt.bindLong(18, value.getSendTimestamp());
        if (value.getMessageInfoJson() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMessageInfoJson());
        }
        stmt.bindLong(20, value.isWithdraw());
        stmt.bindLong(21, value.isDelete());
        // The 22nd placeholder is the WHERE key. Because position 1 binds the same id, the id
        // column is set to the value it already holds.
        stmt.bindLong(22, value.getId());
      }
    };
    this.__preparedStmtOfUpdateMessageAvatarByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every message row from this user gets the new avatar, across all oid values, not just
        // one order's messages.
        final String _query = "UPDATE OrderRoomMessageEntity SET userAvatar=? WHERE userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageDeleteByGuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft delete: the row stays in the table with isDelete set to 1. queryMessageByGuid and
        // queryMessageTest still return it, while the oid-based reads hide it.
        final String _query = "UPDATE OrderRoomMessageEntity SET isDelete=1 WHERE guid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageAudioIsPlay = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets the flag to 1; setting it back to 0 needs a full-row write through
        // updateMessage.
        final String _query = "UPDATE OrderRoomMessageEntity SET isPlay=1 WHERE guid=?";
        return _query;
      }
    };
  }

  @Override
  public long insertMessage(final OrderRoomMessageEntity orderRoom) {
    // Fails with an exception when called from inside a suspending (coroutine) transaction, which
    // this blocking call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row. If the insert throws, setTransactionSuccessful is
      // skipped and the finally block ends the transaction, rolling the insert back.
      long _result = __insertionAdapterOfOrderRoomMessageEntity.insertAndReturnId(orderRoom);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole entity over the stored row with the same id, inside its own transaction. The
   * changed-row count from handle is dropped, so a caller cannot tell whether any row matched.
   */
  @Override
  public void updateMessage(final OrderRoomMessageEntity orderRoom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOrderRoomMessageEntity.handle(orderRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces the stored avatar on every message of one user; a null avatar sets the column to NULL
   * on all of them.
   */
  @Override
  public void updateMessageAvatarByUid(final long userId, final String userAvatar) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageAvatarByUid.acquire();
    // The SQL lists userAvatar first and userId second, so binding runs in the reverse of the
    // parameter order.
    int _argIndex = 1;
    if (userAvatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userAvatar);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    // Binding happens before the transaction starts because it only fills the compiled statement;
    // only the execution needs to be inside the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Running in the finally block returns the shared statement even when executeUpdateDelete
      // throws, so later calls can reuse it.
      __preparedStmtOfUpdateMessageAvatarByUid.release(_stmt);
    }
  }

  /**
   * Marks every row with this guid as deleted instead of removing it. A null guid binds NULL, and
   * because guid = NULL is never true in SQL, no row changes.
   */
  @Override
  public void updateMessageDeleteByGuid(final String guid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageDeleteByGuid.acquire();
    int _argIndex = 1;
    if (guid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, guid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageDeleteByGuid.release(_stmt);
    }
  }

  /**
   * Flags the message with this guid as played. As with the delete, a null guid matches nothing,
   * and a repeat call on a row already played leaves it as it was.
   */
  @Override
  public void updateMessageAudioIsPlay(final String mGuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageAudioIsPlay.acquire();
    int _argIndex = 1;
    if (mGuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mGuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageAudioIsPlay.release(_stmt);
    }
  }

  /**
   * Returns the visible messages of one oid and skips rows whose isDelete is not 0. When nothing
   * matches, the result is an empty list, never null.
   */
  @Override
  public List<OrderRoomMessageEntity> queryMessageByOid(final long oid) {
    // There is no ORDER BY, so SQLite promises no row order; a caller that needs time order has to
    // sort the list itself, for example by sendTimestamp.
    final String _sql = "SELECT * FROM OrderRoomMessageEntity WHERE oid=? AND isDelete=0";
    // acquire takes the SQL and its argument count, 1 here, and the object it returns is handed
    // back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. The cursor it returns must be closed, and the
    // finally block does that on success and on failure.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws at
      // once instead of reading the wrong field, which ties SELECT * to the current table layout.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOid = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
      final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
      final int _cursorIndexOfIsPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlay");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfSoundLength = CursorUtil.getColumnIndexOrThrow(_cursor, "soundLength");
      final int _cursorIndexOfIsCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isCache");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
      final int _cursorIndexOfSendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTimestamp");
      final int _cursorIndexOfMessageInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "messageInfoJson");
      final int _cursorIndexOfIsWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "isWithdraw");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      // Sized from the row count so the list does not grow inside the loop; with no rows this is
      // an empty list.
      final List<OrderRoomMessageEntity> _result = new ArrayList<OrderRoomMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrderRoomMessageEntity _item;
        final long _tmpOid;
        _tmpOid = _cursor.getLong(_cursorIndexOfOid);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmpShowType;
        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpMessageText;
        _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        final int _tmpMessageStatus;
        _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
        final boolean _tmpIsPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlay);
        // Any non-zero stored value reads as true, so a value such as 2 written outside the
        // adapters would still count as played.
        _tmpIsPlay = _tmp != 0;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final int _tmpSoundLength;
        _tmpSoundLength = _cursor.getInt(_cursorIndexOfSoundLength);
        final boolean _tmpIsCache;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCache);
        _tmpIsCache = _tmp_1 != 0;
        final String _tmpCachePath;
        _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        final long _tmpSendTimestamp;
        _tmpSendTimestamp = _cursor.getLong(_cursorIndexOfSendTimestamp);
        final String _tmpMessageInfoJson;
        // The JSON text is returned exactly as stored; nothing here parses or checks it.
        _tmpMessageInfoJson = _cursor.getString(_cursorIndexOfMessageInfoJson);
        final int _tmpIsWithdraw;
        _tmpIsWithdraw = _cursor.getInt(_cursorIndexOfIsWithdraw);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        // The constructor takes the 20 non-key fields in table order without id, so the key is
        // read separately and set through setId right after.
        _item = new OrderRoomMessageEntity(_tmpOid,_tmpGuid,_tmpShowType,_tmpUserId,_tmpUserAvatar,_tmpMessageType,_tmpMessageText,_tmpMessageStatus,_tmpIsPlay,_tmpFileName,_tmpFileType,_tmpFilePath,_tmpFileSize,_tmpSoundLength,_tmpIsCache,_tmpCachePath,_tmpSendTimestamp,_tmpMessageInfoJson,_tmpIsWithdraw,_tmpIsDelete);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen on every path,
      // including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row that carries this guid, soft-deleted ones included, since there is no
   * isDelete filter. The result is a list, so if a guid appears on several rows, all of them come
   * back.
   */
  @Override
  public List<OrderRoomMessageEntity> queryMessageByGuid(final String guid) {
    final String _sql = "SELECT * FROM OrderRoomMessageEntity WHERE guid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the query test guid = NULL, which SQL never treats as true, so a null
    // guid gives an empty list.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOid = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
      final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
      final int _cursorIndexOfIsPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlay");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfSoundLength = CursorUtil.getColumnIndexOrThrow(_cursor, "soundLength");
      final int _cursorIndexOfIsCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isCache");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
      final int _cursorIndexOfSendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTimestamp");
      final int _cursorIndexOfMessageInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "messageInfoJson");
      final int _cursorIndexOfIsWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "isWithdraw");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final List<OrderRoomMessageEntity> _result = new ArrayList<OrderRoomMessageEntity>(_cursor.getCount());
      // Each pass moves to the next row; after the last row moveToNext returns false and the loop
      // ends, so an empty cursor skips the loop entirely.
      while (_cursor.moveToNext()) {
        final OrderRoomMessageEntity _item;
        final long _tmpOid;
        _tmpOid = _cursor.getLong(_cursorIndexOfOid);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmpShowType;
        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpMessageText;
        _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        final int _tmpMessageStatus;
        _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
        final boolean _tmpIsPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlay);
        _tmpIsPlay = _tmp != 0;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final int _tmpSoundLength;
        _tmpSoundLength = _cursor.getInt(_cursorIndexOfSoundLength);
        final boolean _tmpIsCache;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCache);
        _tmpIsCache = _tmp_1 != 0;
        final String _tmpCachePath;
        _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        final long _tmpSendTimestamp;
        _tmpSendTimestamp = _cursor.getLong(_cursorIndexOfSendTimestamp);
        final String _tmpMessageInfoJson;
        _tmpMessageInfoJson = _cursor.getString(_cursorIndexOfMessageInfoJson);
        final int _tmpIsWithdraw;
        _tmpIsWithdraw = _cursor.getInt(_cursorIndexOfIsWithdraw);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        // This row mapping is repeated in all four read methods; a change to the entity's fields
        // or constructor needs the same change in each of them.
        _item = new OrderRoomMessageEntity(_tmpOid,_tmpGuid,_tmpShowType,_tmpUserId,_tmpUserAvatar,_tmpMessageType,_tmpMessageText,_tmpMessageStatus,_tmpIsPlay,_tmpFileName,_tmpFileType,_tmpFilePath,_tmpFileSize,_tmpSoundLength,_tmpIsCache,_tmpCachePath,_tmpSendTimestamp,_tmpMessageInfoJson,_tmpIsWithdraw,_tmpIsDelete);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows of one oid that still have messageStatus 0, have showType 1 and are not
   * soft-deleted. updateMessageStatusRead sets messageStatus to 1, so the rows it marks drop out
   * of this result.
   */
  @Override
  public List<OrderRoomMessageEntity> queryMessageNoReadByOid(final long oid) {
    // All four conditions must hold together; a row with messageStatus 0 but a showType of, for
    // example, 2 is not returned.
    final String _sql = "SELECT * FROM OrderRoomMessageEntity WHERE oid=? AND messageStatus=0 AND showType=1 AND isDelete=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOid = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
      final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
      final int _cursorIndexOfIsPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlay");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfSoundLength = CursorUtil.getColumnIndexOrThrow(_cursor, "soundLength");
      final int _cursorIndexOfIsCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isCache");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
      final int _cursorIndexOfSendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTimestamp");
      final int _cursorIndexOfMessageInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "messageInfoJson");
      final int _cursorIndexOfIsWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "isWithdraw");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final List<OrderRoomMessageEntity> _result = new ArrayList<OrderRoomMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrderRoomMessageEntity _item;
        final long _tmpOid;
        _tmpOid = _cursor.getLong(_cursorIndexOfOid);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmpShowType;
        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpMessageText;
        _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        final int _tmpMessageStatus;
        _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
        final boolean _tmpIsPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlay);
        _tmpIsPlay = _tmp != 0;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final int _tmpSoundLength;
        _tmpSoundLength = _cursor.getInt(_cursorIndexOfSoundLength);
        final boolean _tmpIsCache;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCache);
        _tmpIsCache = _tmp_1 != 0;
        final String _tmpCachePath;
        _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        final long _tmpSendTimestamp;
        _tmpSendTimestamp = _cursor.getLong(_cursorIndexOfSendTimestamp);
        final String _tmpMessageInfoJson;
        _tmpMessageInfoJson = _cursor.getString(_cursorIndexOfMessageInfoJson);
        final int _tmpIsWithdraw;
        _tmpIsWithdraw = _cursor.getInt(_cursorIndexOfIsWithdraw);
        final int _tmpIsDelete;
        // Because the WHERE clause keeps only rows with isDelete 0, this value is 0 for every item
        // this method returns.
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item = new OrderRoomMessageEntity(_tmpOid,_tmpGuid,_tmpShowType,_tmpUserId,_tmpUserAvatar,_tmpMessageType,_tmpMessageText,_tmpMessageStatus,_tmpIsPlay,_tmpFileName,_tmpFileType,_tmpFilePath,_tmpFileSize,_tmpSoundLength,_tmpIsCache,_tmpCachePath,_tmpSendTimestamp,_tmpMessageInfoJson,_tmpIsWithdraw,_tmpIsDelete);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the whole table with no filter, soft-deleted rows included, so the result grows with
   * every insert.
   */
  @Override
  public List<OrderRoomMessageEntity> queryMessageTest() {
    final String _sql = "SELECT * FROM OrderRoomMessageEntity ";
    // The argument count is 0 because the SQL has no placeholders; the trailing space in the SQL
    // text has no effect.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOid = CursorUtil.getColumnIndexOrThrow(_cursor, "oid");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
      final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
      final int _cursorIndexOfIsPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlay");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfSoundLength = CursorUtil.getColumnIndexOrThrow(_cursor, "soundLength");
      final int _cursorIndexOfIsCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isCache");
      final int _cursorIndexOfCachePath = CursorUtil.getColumnIndexOrThrow(_cursor, "cachePath");
      final int _cursorIndexOfSendTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTimestamp");
      final int _cursorIndexOfMessageInfoJson = CursorUtil.getColumnIndexOrThrow(_cursor, "messageInfoJson");
      final int _cursorIndexOfIsWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "isWithdraw");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final List<OrderRoomMessageEntity> _result = new ArrayList<OrderRoomMessageEntity>(_cursor.getCount());
      // Each pass builds a new entity and nothing is cached between calls, so two calls return
      // separate objects for the same row.
      while (_cursor.moveToNext()) {
        final OrderRoomMessageEntity _item;
        final long _tmpOid;
        _tmpOid = _cursor.getLong(_cursorIndexOfOid);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmpShowType;
        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        final String _tmpMessageText;
        _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
        final int _tmpMessageStatus;
        _tmpMessageStatus = _cursor.getInt(_cursorIndexOfMessageStatus);
        final boolean _tmpIsPlay;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPlay);
        _tmpIsPlay = _tmp != 0;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpFileSize;
        _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        final int _tmpSoundLength;
        _tmpSoundLength = _cursor.getInt(_cursorIndexOfSoundLength);
        final boolean _tmpIsCache;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCache);
        _tmpIsCache = _tmp_1 != 0;
        final String _tmpCachePath;
        _tmpCachePath = _cursor.getString(_cursorIndexOfCachePath);
        final long _tmpSendTimestamp;
        _tmpSendTimestamp = _cursor.getLong(_cursorIndexOfSendTimestamp);
        final String _tmpMessageInfoJson;
        _tmpMessageInfoJson = _cursor.getString(_cursorIndexOfMessageInfoJson);
        final int _tmpIsWithdraw;
        _tmpIsWithdraw = _cursor.getInt(_cursorIndexOfIsWithdraw);
        final int _tmpIsDelete;
        _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
        _item = new OrderRoomMessageEntity(_tmpOid,_tmpGuid,_tmpShowType,_tmpUserId,_tmpUserAvatar,_tmpMessageType,_tmpMessageText,_tmpMessageStatus,_tmpIsPlay,_tmpFileName,_tmpFileType,_tmpFilePath,_tmpFileSize,_tmpSoundLength,_tmpIsCache,_tmpCachePath,_tmpSendTimestamp,_tmpMessageInfoJson,_tmpIsWithdraw,_tmpIsDelete);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Marks a batch of messages as read in one statement by building an IN list with one placeholder
   * per guid. A null list throws a NullPointerException at size() before any statement is
   * compiled.
   */
  @Override
  public void updateMessageStatusRead(final List<String> guid) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE OrderRoomMessageEntity SET messageStatus=1 WHERE guid IN (");
    final int _inputSize = guid.size();
    // Example: three guids give the SQL "UPDATE OrderRoomMessageEntity SET messageStatus=1 WHERE
    // guid IN (?,?,?)", and the loop below binds them at positions 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Unlike the shared statements above, this one is compiled on every call, because the number
    // of placeholders changes with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Null entries bind NULL, which never matches under IN, and a guid listed twice still updates
    // its rows only once.
    for (String _item : guid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Rows already at messageStatus 1 are rewritten with the same value, and the whole batch
    // commits or rolls back together.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
