/*
 * Stores sync_event rows and reads or deletes them. The insertion adapter maps entity fields to
 * columns: the UUID as a string, the success flag as 0 or 1, and the timestamp as a long.
 * getAllSyncEvents reverses that mapping for every row. deleteByUuids runs the interface's default
 * deletion inside one transaction. deleteChunk builds a DELETE with one placeholder per UUID and
 * runs it in its own transaction.
 */
package app.coordinates.repo;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import app.library.entity.SyncEventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SyncEventDaoImpl implements RoomSyncQueue.Dao {
  public final RoomDatabase database;

  /**
   * Binds an entity's eight fields in the column order of the INSERT below.
   */
  public final EntityInsertionAdapter<SyncEventEntity> insertionAdapter;

  public SyncEventDaoImpl(RoomDatabase db) {
    this.database = db;
    this.insertionAdapter = new EntityInsertionAdapter<SyncEventEntity>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, abort the statement with
        // an error instead of replacing the existing row.
        return "INSERT OR ABORT INTO `sync_event` (`uuid`,`syncEntityName`,`syncAction`,`syncActionSucceeded`,`countOfEntitiesSynced`,`syncClient`,`syncServer`,`timeStamp`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SyncEventEntity entity) {
        // Null strings and dates are bound as SQL NULL so that nullable columns round-trip to null
        // in getAllSyncEvents.
        final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        if (entity.getSyncEntityName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSyncEntityName());
        }
        if (entity.getSyncAction() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSyncAction());
        }
        // The boolean is stored as 1 or 0, and the read path treats any nonzero value as true.
        final int _tmp_1 = entity.getSyncActionSucceeded() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        statement.bindLong(5, entity.getCountOfEntitiesSynced());
        if (entity.getSyncClient() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSyncClient());
        }
        if (entity.getSyncServer() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSyncServer());
        }
        // A null timestamp binds NULL, and the read path passes the NULL through to longToDate.
        final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(entity.getTimeStamp());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_2);
        }
      }
    };
  }

  @Override
  public Single<List<SyncEventEntity>> getAllSyncEvents() {
    final String _sql = "SELECT * FROM sync_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // One-shot read of every row; it does not watch the table, and an empty table gives an empty
    // list.
    return RxRoom.createSingle(new Callable<List<SyncEventEntity>>() {
      @Override
      public List<SyncEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSyncEntityName = CursorUtil.getColumnIndexOrThrow(_cursor, "syncEntityName");
          final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
          final int _cursorIndexOfSyncActionSucceeded = CursorUtil.getColumnIndexOrThrow(_cursor, "syncActionSucceeded");
          final int _cursorIndexOfCountOfEntitiesSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfEntitiesSynced");
          final int _cursorIndexOfSyncClient = CursorUtil.getColumnIndexOrThrow(_cursor, "syncClient");
          final int _cursorIndexOfSyncServer = CursorUtil.getColumnIndexOrThrow(_cursor, "syncServer");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final List<SyncEventEntity> _result = new ArrayList<SyncEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp);
            final String _tmpSyncEntityName;
            if (_cursor.isNull(_cursorIndexOfSyncEntityName)) {
              _tmpSyncEntityName = null;
            } else {
              _tmpSyncEntityName = _cursor.getString(_cursorIndexOfSyncEntityName);
            }
            final String _tmpSyncAction;
            if (_cursor.isNull(_cursorIndexOfSyncAction)) {
              _tmpSyncAction = null;
            } else {
              _tmpSyncAction = _cursor.getString(_cursorIndexOfSyncAction);
            }
            final boolean _tmpSyncActionSucceeded;
            final int _tmp_1;
            // Read without a null check, unlike the nullable text columns around it.
            _tmp_1 = _cursor.getInt(_cursorIndexOfSyncActionSucceeded);
            _tmpSyncActionSucceeded = _tmp_1 != 0;
            final int _tmpCountOfEntitiesSynced;
            _tmpCountOfEntitiesSynced = _cursor.getInt(_cursorIndexOfCountOfEntitiesSynced);
            final String _tmpSyncClient;
            if (_cursor.isNull(_cursorIndexOfSyncClient)) {
              _tmpSyncClient = null;
            } else {
              _tmpSyncClient = _cursor.getString(_cursorIndexOfSyncClient);
            }
            final String _tmpSyncServer;
            if (_cursor.isNull(_cursorIndexOfSyncServer)) {
              _tmpSyncServer = null;
            } else {
              _tmpSyncServer = _cursor.getString(_cursorIndexOfSyncServer);
            }
            final Date _tmpTimeStamp;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTimeStamp);
            }
            _tmpTimeStamp = DateConversions.longToDate(_tmp_2);
            _result.add(new SyncEventEntity(_tmpUuid, _tmpSyncEntityName, _tmpSyncAction, _tmpSyncActionSucceeded, _tmpCountOfEntitiesSynced, _tmpSyncClient, _tmpSyncServer, _tmpTimeStamp));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByUuids(List<UUID> uuids) {
    // The work of the default method commits or rolls back as one unit. If it throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    database.beginTransaction();
    try {
      RoomSyncQueue.Dao.super.deleteByUuids(uuids);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteChunk(List<UUID> uuids) {
    // Room check that this blocking call is not made inside a suspending coroutine transaction.
    database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM sync_event WHERE uuid in (");
    final int _inputSize = uuids.size();
    // One placeholder per UUID: three UUIDs give "DELETE FROM sync_event WHERE uuid in (?,?,?)".
    // An empty list gives "in ()", which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // SQLite parameters are 1-based, and binding in list order keeps each UUID aligned with its
    // placeholder.
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction and executed inside it, so the
    // delete commits only when it completes.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
