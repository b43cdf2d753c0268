/*
 * Stores one sync-start time per unit in `sync_history`, keyed by unit_id. Unit ids and dates
 * become longs on the way in and are turned back by the same helpers on the way out. All three
 * operations take a Continuation and run through Room's coroutine executor. The read runs on the
 * query dispatcher with a cancellation signal. The two writes run on the transaction dispatcher,
 * each inside its own database transaction.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.db.inreach.InReachSyncHistoryEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import device.unit.UnitId;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class InReachMessageSyncHistoryRoomDaoImpl implements InReachMessageSyncHistoryDaoImpl.RoomSyncHistoryDao {
    /**
     * Shared compiled DELETE used by deleteSyncHistory. It must be acquired before use and
     * released afterwards.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * Used by saveSyncHistory; binds one InReachSyncHistoryEntity per execution.
     */
    public final EntityInsertionAdapter<InReachSyncHistoryEntity> insertionAdapter;

    public final RoomDatabase database;

    public InReachMessageSyncHistoryRoomDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<InReachSyncHistoryEntity>(database) {

            @Override
            public String createQuery() {
                // OR REPLACE removes any row the new one would conflict with before inserting. If
                // unit_id is the conflicting key, saving the same unit twice leaves only the later
                // start time.
                return "INSERT OR REPLACE INTO `sync_history` (`unit_id`,`message_sync_start`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InReachSyncHistoryEntity entity) {
                // Bound at index 1, with message_sync_start at index 2. Either conversion
                // returning null stores SQL NULL.
                Long unitIdNum = UnitIdConversions.INSTANCE.unitIdToLong(entity.getUnitId());
                if (unitIdNum == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, unitIdNum);
                }
                Long dateNum = DateConversions.INSTANCE.dateToLong(entity.getMessageSyncStart());
                if (dateNum == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, dateNum);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM sync_history WHERE unit_id = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getSyncHistory(UnitId unitId, Continuation<? super InReachSyncHistoryEntity> continuation) {
        final String _sql = "SELECT * FROM sync_history WHERE unit_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The parameter is bound on the caller's thread, before the work is dispatched. The
        // callable below only runs the query.
        Long unitIdNum = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (unitIdNum == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, unitIdNum);
        }
        // The signal is handed both to execute and to the query, so cancelling the calling
        // coroutine can abort a running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false runs this read on the query dispatcher without opening a transaction.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<InReachSyncHistoryEntity>() {
            @Override
            public InReachSyncHistoryEntity call() {
                InReachSyncHistoryEntity _result = null;
                Cursor _cursor = DBUtil.query(InReachMessageSyncHistoryRoomDaoImpl.this.database, _statement, false, _cancellationSignal);
                try {
                    int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    int _cursorIndexOfMessageSyncStart = CursorUtil.getColumnIndexOrThrow(_cursor, "message_sync_start");
                    // Only the first row is read. When no row matches, _result stays null and the
                    // caller receives null.
                    if (_cursor.moveToFirst()) {
                        UnitId _tmpUnitId;
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp = null;
                        } else {
                            // A NULL unit_id is passed to longToUnitId as null instead of being
                            // read as 0.
                            _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfUnitId));
                        }
                        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                        Date _tmpMessageSyncStart = null;
                        Long _tmp2;
                        if (_cursor.isNull(_cursorIndexOfMessageSyncStart)) {
                            _tmp2 = null;
                        } else {
                            _tmp2 = Long.valueOf(_cursor.getLong(_cursorIndexOfMessageSyncStart));
                        }
                        // A NULL message_sync_start is likewise passed to longToDate as null.
                        _tmpMessageSyncStart = DateConversions.INSTANCE.longToDate(_tmp2);
                        _result = new InReachSyncHistoryEntity(_tmpUnitId, _tmpMessageSyncStart);
                    }
                    return _result;
                } finally {
                    // The pooled statement acquired outside the callable is released here, after
                    // the cursor closes, on both success and failure.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSyncHistory(UnitId unitId, Continuation<? super Unit> continuation) {
        // Passing true runs the delete on the transaction dispatcher; the callable wraps it in its
        // own transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Returns the cached compiled statement, or a fresh one if it is already in use.
                // It is released in the finally block after the transaction ends.
                SupportSQLiteStatement _stmt = InReachMessageSyncHistoryRoomDaoImpl.this.deleteStatement.acquire();
                Long unitIdNum = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
                // A null conversion binds NULL, and "=" then matches no row, so nothing is
                // deleted.
                if (unitIdNum == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindLong(1, unitIdNum);
                }
                // Only the execution is inside the transaction. A throw skips
                // setTransactionSuccessful, and endTransaction rolls back.
                InReachMessageSyncHistoryRoomDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    InReachMessageSyncHistoryRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachMessageSyncHistoryRoomDaoImpl.this.database.endTransaction();
                    InReachMessageSyncHistoryRoomDaoImpl.this.deleteStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object saveSyncHistory(InReachSyncHistoryEntity entity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The insert commits only if it returns normally; otherwise endTransaction rolls
                // it back.
                InReachMessageSyncHistoryRoomDaoImpl.this.database.beginTransaction();
                try {
                    InReachMessageSyncHistoryRoomDaoImpl.this.insertionAdapter.insert(entity);
                    InReachMessageSyncHistoryRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachMessageSyncHistoryRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
