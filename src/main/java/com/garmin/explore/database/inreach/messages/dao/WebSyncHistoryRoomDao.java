/*
 * Records, for each device IMEI and sync component, when that component was last modified and
 * received, in the `web_sync_v1_imei_history` table. On write, the IMEI becomes text, the
 * component an integer through keyComponentConverter, and both dates longs through
 * DateConversions; reads reverse each step. deleteAll, insertAll and getAllByImei block on the
 * caller's thread, while deleteByImei runs through Room's coroutine executor. Each write runs in
 * its own transaction.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import com.garmin.explore.database.inreach.messages.WebSyncHistoryKeyComponentConverter;
import com.garmin.sync.WebSyncV1ImeiComponent;

import app.convert.DateConversions;
import app.convert.ImeiConversions;

import device.unit.Imei;

import app.db.inreach.WebSyncV1ImeiHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WebSyncHistoryRoomDao implements WebSyncHistoryDaoImpl.WebSyncHistoryDao {

    public final RoomDatabase __db;

    public final androidx.room.EntityInsertionAdapter<WebSyncV1ImeiHistoryEntity> __insertionAdapterOfWebSyncV1ImeiHistoryEntity;

    /**
     * Table-wide DELETE used by deleteAll.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * DELETE filtered by IMEI, used by deleteByImei.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByImei;

    /**
     * One converter instance serves both bind and the read path, so a component maps to the same
     * number in both directions.
     */
    public final WebSyncHistoryKeyComponentConverter keyComponentConverter;

    public WebSyncHistoryRoomDao(final RoomDatabase __db) {
        this.keyComponentConverter = new WebSyncHistoryKeyComponentConverter();
        this.__db = __db;
        this.__insertionAdapterOfWebSyncV1ImeiHistoryEntity = new androidx.room.EntityInsertionAdapter<WebSyncV1ImeiHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new entry replaces any stored row it conflicts with;
                // the column order fixes bind indices 1 to 4.
                return "INSERT OR REPLACE INTO `web_sync_v1_imei_history` (`imei`,`component`,`modified_time`,`received_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final WebSyncV1ImeiHistoryEntity entity) {
                final String _tmp = ImeiConversions.INSTANCE.imeiToString(entity.getImei());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // A component with no numeric value is written as SQL NULL rather than as a
                // number.
                final Integer _tmp_1 = keyComponentConverter.toNumValueOrNull(entity.getComponent());
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, (long) _tmp_1);
                }
                // Both dates are stored as longs; a null date from the entity is written as NULL
                // and read back as null through longToDate.
                final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(entity.getModifiedTime());
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(entity.getReceivedTime());
                if (_tmp_3 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_3);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM web_sync_v1_imei_history";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByImei = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM web_sync_v1_imei_history WHERE imei = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Room guard that fails this blocking call if it is made from inside a coroutine
        // transaction, since a blocking transaction would not take part in it.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row for every IMEI, committed as one transaction.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insertAll(final List<WebSyncV1ImeiHistoryEntity> entries) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so a throw on any entry rolls back the
            // entries before it; an empty list writes nothing.
            __insertionAdapterOfWebSyncV1ImeiHistoryEntity.insert(entries);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object deleteByImei(final Imei imei,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByImei.acquire();
                // Unlike the preset and quick text deletes, this one takes an Imei and converts it
                // with imeiToString, so it matches the stored text directly; a null conversion
                // binds NULL and deletes nothing.
                final String _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after the transaction so the compiled statement can be reused by
                    // the next call.
                    __preparedStmtOfDeleteByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Blocking read returning every history row stored for one IMEI, possibly several rows with
     * different components.
     */
    @Override
    public List<WebSyncV1ImeiHistoryEntity> getAllByImei(final Imei imei) {
        final String _sql = "SELECT * FROM web_sync_v1_imei_history WHERE imei = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // Checked after binding but before the query runs, so a call from inside a coroutine
        // transaction fails before touching the cursor.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfImei = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
            final int _cursorIndexOfComponent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "component");
            final int _cursorIndexOfModifiedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfReceivedTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "received_time");
            final List<WebSyncV1ImeiHistoryEntity> _result = new ArrayList<WebSyncV1ImeiHistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WebSyncV1ImeiHistoryEntity _item;
                final Imei _tmpImei;
                final String _tmp_1 = _cursor.isNull(_cursorIndexOfImei) ? null : _cursor.getString(_cursorIndexOfImei);
                _tmpImei = ImeiConversions.INSTANCE.stringToImei(_tmp_1);
                // A NULL component stays a null Integer instead of a numeric read, so fromNumValue
                // sees that the value is absent.
                final Integer _num = _cursor.isNull(_cursorIndexOfComponent) ? null : _cursor.getInt(_cursorIndexOfComponent);
                final WebSyncV1ImeiComponent _tmpComponent;
                _tmpComponent = keyComponentConverter.fromNumValue(_num);
                final Date _tmpModifiedTime;
                final Long _tmp_2 = _cursor.isNull(_cursorIndexOfModifiedTime) ? null : _cursor.getLong(_cursorIndexOfModifiedTime);
                // Longs become Date objects again; a NULL column gives a null date instead of a
                // numeric read.
                _tmpModifiedTime = DateConversions.INSTANCE.longToDate(_tmp_2);
                final Date _tmpReceivedTime;
                final Long _tmp_3 = _cursor.isNull(_cursorIndexOfReceivedTime) ? null : _cursor.getLong(_cursorIndexOfReceivedTime);
                _tmpReceivedTime = DateConversions.INSTANCE.longToDate(_tmp_3);
                _item = new WebSyncV1ImeiHistoryEntity(_tmpImei, _tmpComponent, _tmpModifiedTime, _tmpReceivedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query runs only once, so it is released together with the cursor.
            _statement.release();
        }
    }

    /**
     * Lists no converter classes; the IMEI, date and component conversions are called directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
