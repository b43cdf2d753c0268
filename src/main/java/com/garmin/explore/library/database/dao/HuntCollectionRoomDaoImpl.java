/*
 * Stores hunt sessions in two tables: `hunt_collection` links a session UUID to a collection UUID,
 * and `hunt_line` records a session's lines with a tracking index. Both inserts run as suspending
 * calls inside a write transaction, so a failing row rolls back the whole call.
 * observeHuntSessionIds returns an RxJava Flowable that re-reads the `collection` column whenever
 * `hunt_collection` changes, while getHuntLines and findCollectionIdForSession are one-shot
 * suspending reads. saveLinesAndAddToHuntCollection runs the interface's default logic inside
 * withTransaction, so all its steps commit or roll back together.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

import kotlin.Unit;

import app.convert.UuidConversions;
import app.library.entity.HuntRepository;
import app.library.entity.LibraryDao;
import app.library.entity.TransactionValueStore;
import device.unit.UnitId;
import app.coordinates.repo.HuntCollectionEntity;
import app.coordinates.repo.HuntLineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;


import androidx.sqlite.db.SupportSQLiteStatement;

public final class HuntCollectionRoomDaoImpl implements HuntCollectionDaoImpl.HuntCollectionRoomDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HuntCollectionEntity> __insertionAdapterOfHuntCollectionEntity;

  private final EntityInsertionAdapter<HuntLineEntity> __insertionAdapterOfHuntLineEntity;

  public HuntCollectionRoomDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHuntCollectionEntity = new EntityInsertionAdapter<HuntCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; since the insert runs in a transaction,
        // nothing from that call is kept.
        return "INSERT OR ABORT INTO `hunt_collection` (`hunt_session_id`,`collection`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HuntCollectionEntity entity) {
        final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getSessionIdUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(entity.getCollection());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfHuntLineEntity = new EntityInsertionAdapter<HuntLineEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a rowId of 0 into NULL, while any other rowId is stored as given, so an
        // entity with rowId 7 is written to row 7.
        return "INSERT OR ABORT INTO `hunt_line` (`rowId`,`session_uuid`,`tracking_index`,`line`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, HuntLineEntity entity) {
        statement.bindLong(1, entity.getRowId());
        final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getSessionUuid());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        statement.bindLong(3, entity.getTrackingIndex());
        final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(entity.getLineUuid());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
      }
    };
  }

  @Override
  public Object insertHuntCollection(final HuntCollectionEntity collection,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // true marks this as a write in a transaction, and the Callable opens its own transaction so
    // the insert commits only on success.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHuntCollectionEntity.insert(collection);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertHuntLines(final List<HuntLineEntity> lines,
      final kotlin.coroutines.Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every line in the list goes through one transaction, so an aborted row rolls back the
          // lines already inserted by this call.
          __insertionAdapterOfHuntLineEntity.insert(lines);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public io.reactivex.Flowable<List<UUID>> observeHuntSessionIds() {
    // Only the `collection` column is read, so the emitted list holds collection UUIDs, one per
    // row.
    final String _sql = "SELECT collection FROM hunt_collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list makes the Flowable re-run the query and emit again each time
    // `hunt_collection` changes.
    return RxRoom.createFlowable(__db, false, new String[] {"hunt_collection"}, new Callable<List<UUID>>() {
      @Override
      public List<UUID> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _item;
            final String _tmp;
            // A NULL cell is passed to stringToUuid as null instead of being read as a string.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _item = UuidConversions.INSTANCE.stringToUuid(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every emission, so it is released only when the Callable is
      // finalized, not after each query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getHuntLines(final UUID sessionUuid,
      final kotlin.coroutines.Continuation<? super List<HuntLineEntity>> $completion) {
    // A null session UUID binds NULL, and `NULL = session_uuid` is never true, so the result is an
    // empty list.
    final String _sql = "SELECT * FROM hunt_line WHERE ? = session_uuid ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.INSTANCE.uuidToString(sessionUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HuntLineEntity>>() {
      @Override
      public List<HuntLineEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfSessionUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "session_uuid");
          final int _cursorIndexOfTrackingIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_index");
          final int _cursorIndexOfLineUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "line");
          final List<HuntLineEntity> _result = new ArrayList<HuntLineEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HuntLineEntity _item;
            final long _tmpRowId;
            // rowId is read without a NULL check and goes straight into the entity.
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final UUID _tmpSessionUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSessionUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSessionUuid);
            }
            _tmpSessionUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final int _tmpTrackingIndex;
            _tmpTrackingIndex = _cursor.getInt(_cursorIndexOfTrackingIndex);
            final UUID _tmpLineUuid;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLineUuid)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLineUuid);
            }
            _tmpLineUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
            _item = new HuntLineEntity(_tmpRowId,_tmpSessionUuid,_tmpTrackingIndex,_tmpLineUuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findCollectionIdForSession(final UUID sessionId,
      final kotlin.coroutines.Continuation<? super UUID> $completion) {
    final String _sql = "SELECT collection FROM hunt_collection WHERE ? = hunt_session_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.INSTANCE.uuidToString(sessionId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UUID>() {
      @Override
      public UUID call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final UUID _result;
          // Only the first row is used; if no row matches, the result is null, and if several
          // match, the first one SQLite returns wins.
          if (_cursor.moveToFirst()) {
            final String _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(0);
            }
            _result = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveLinesAndAddToHuntCollection(final LibraryDao collectionDao,
      final TransactionValueStore collectionTransaction, final UnitId unitId, final UUID huntSessionId,
      final kotlin.jvm.functions.Function1<? super kotlin.coroutines.Continuation<? super String>, ?> huntNameLazyProvider,
      final List<HuntRepository.HuntParticipantLineInfo> participantLines, final kotlin.coroutines.Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> HuntCollectionDaoImpl.HuntCollectionRoomDao.DefaultImpls.saveLinesAndAddToHuntCollection(
        HuntCollectionRoomDaoImpl.this, collectionDao, collectionTransaction, unitId, huntSessionId, huntNameLazyProvider, participantLines, __cont),
        $completion);
  }

  /**
   * Returns an empty list because the UUID converter is used as a singleton, so the database does
   * not have to supply any converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
