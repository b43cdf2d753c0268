/*
 * Persists a device's set of special addresses in the `special_addresses` table as a row of IMEI
 * text plus the set formatted into one string by SpecialAddressConverter. insert writes that row
 * inside a transaction on Room's coroutine executor. observe reads back the first row of the table
 * through an RxJava Flowable that requeries whenever Room sees the table change. The constructor
 * prepares the insert adapter and a table-wide DELETE statement.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress;

import app.convert.ImeiConversions;

import device.unit.Imei;

import app.db.inreach.SpecialAddressedEntity;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import database3.SpecialAddressConverter;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SpecialAddressesRoomDao implements PresetMessagesDaoImpl.SpecialAddressesDao {

    public final RoomDatabase __db;

    /**
     * Uses INSERT OR REPLACE, so a row that conflicts with an existing one replaces it instead of
     * raising an error.
     */
    public final androidx.room.EntityInsertionAdapter<SpecialAddressedEntity> __insertionAdapterOfSpecialAddressEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SpecialAddressesRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSpecialAddressEntity = new androidx.room.EntityInsertionAdapter<SpecialAddressedEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes bind index 1 for the IMEI and 2 for the formatted address
                // set.
                return "INSERT OR REPLACE INTO `special_addresses` (`imei`,`value`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SpecialAddressedEntity entity) {
                final String _tmp = ImeiConversions.INSTANCE.imeiToString(entity.getDeviceImei());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // The EnumSet is flattened into one string; a null result is stored as SQL NULL
                // and reaches parseSpecialAddresses as null on read.
                final String _tmp_1 = SpecialAddressConverter.INSTANCE.formatSpecialAddresses(entity.getSpecialAddresses());
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM special_addresses";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final SpecialAddressedEntity entity,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        // The single insert runs in its own transaction, so a failure leaves the table as it was.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSpecialAddressEntity.insert(entity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public io.reactivex.Flowable<SpecialAddressedEntity> observe() {
        // LIMIT 1 means only one row is read even when several IMEIs are stored; which row comes
        // first is not set by an ORDER BY.
        final String _sql = "SELECT * FROM special_addresses LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Reruns whenever `special_addresses` is invalidated, so each insert produces a fresh read
        // of the first row.
        return RxRoom.createFlowable(__db, false, new String[] {"special_addresses"}, new Callable<SpecialAddressedEntity>() {
            // Frees the query once this callable is no longer referenced
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public SpecialAddressedEntity call() {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfImei = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final SpecialAddressedEntity _result;
                    // moveToFirst is false only for an empty result, which selects the null branch
                    // below.
                    if (_cursor.moveToFirst()) {
                        final Imei _tmp;
                        final String _tmp_1 = _cursor.isNull(_cursorIndexOfImei) ? null : _cursor.getString(_cursorIndexOfImei);
                        _tmp = ImeiConversions.INSTANCE.stringToImei(_tmp_1);
                        final EnumSet<SpecialAddress> _tmpSpecialAddresses;
                        final String _tmp_2 = _cursor.isNull(_cursorIndexOfValue) ? null : _cursor.getString(_cursorIndexOfValue);
                        // The stored string is parsed back into an EnumSet, reversing the
                        // formatting done in bind.
                        _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_2);
                        _result = new SpecialAddressedEntity(_tmp, _tmpSpecialAddresses);
                    } else {
                        // An empty table yields null from call instead of an entity.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Lists no converter classes; both conversions are called directly on their singletons.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
