/*
 * Stores and reads preset message rows in the `presets` table through Room. Each entity's
 * recipients and device IMEI are turned into text columns, and its three sharing flags into 0/1
 * integers. insertAll and deleteByImei run on Room's coroutine executor inside a transaction and
 * resume the caller's continuation when done. observeByImei binds one IMEI once and returns an
 * RxJava Flowable that reruns the same query whenever Room reports a change to `presets`, mapping
 * each cursor row back into an entity. The constructor builds the insert adapter and delete
 * statement that every later write reuses.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import com.garmin.explore.database.inreach.messages.AddressesConverter;

import app.convert.ImeiConversions;

import device.unit.Imei;

import app.db.inreach.Addresses;
import app.db.inreach.PresetMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PresetMessagesRoomDao implements PresetMessagesDaoImpl.PresetMessagesDao {

    /**
     * Database handle that every statement, transaction and query in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Built once in the constructor; because the SQL is INSERT OR REPLACE, an entity whose id
     * already exists overwrites the stored row instead of failing with a conflict.
     */
    public final androidx.room.EntityInsertionAdapter<PresetMessageEntity> __insertionAdapterOfPresetMessageEntity;

    /**
     * Compiled DELETE that is reused across calls; each use acquires it and must release it
     * afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByImei;

    public PresetMessagesRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPresetMessageEntity = new androidx.room.EntityInsertionAdapter<PresetMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indices 1 to 7 in bind below, so changing one
                // side alone would write values into the wrong columns.
                return "INSERT OR REPLACE INTO `presets` (`id`,`recipients`,`message`,`facebook`,`twitter`,`mapShare`,`imei`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PresetMessageEntity entity) {
                statement.bindLong(1, entity.getId());
                // Recipients are kept as one string built by AddressesConverter; a null result is
                // stored as SQL NULL rather than bound as text.
                final String _tmp = AddressesConverter.INSTANCE.addressesToString(entity.getRecipients());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMessage());
                }
                // Booleans become integers, true as 1 and false as 0; the read path in
                // observeByImei treats any nonzero value as true.
                statement.bindLong(4, (long) (entity.getFacebook() ? 1 : 0));
                statement.bindLong(5, (long) (entity.getTwitter() ? 1 : 0));
                statement.bindLong(6, (long) (entity.getMapShare() ? 1 : 0));
                // The IMEI is stored in text form, so a lookup by IMEI only matches when it binds
                // the same conversion, as observeByImei does.
                final String _tmp_1 = ImeiConversions.INSTANCE.imeiToString(entity.getDeviceImei());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
            }
        };
        this.__preparedStmtOfDeleteByImei = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM presets WHERE imei = ?";
                return _query;
            }
        };
    }

    @Override
    public Object insertAll(final List<PresetMessageEntity> entities,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        // The Callable opens its own transaction, so every entity in the list is kept together, or
        // none if one insert throws; an empty list writes nothing and still commits.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPresetMessageEntity.insert(entities);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Commits only if setTransactionSuccessful was reached; an exception in insert
                    // skips it and the whole batch is rolled back.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The IMEI arrives as a plain string and is bound as is, so it must match the text form
     * written by imeiToString; a null binds NULL, and `imei = NULL` matches no rows, so nothing is
     * deleted.
     */
    @Override
    public Object deleteByImei(final String imei,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is bound before the transaction starts and held until the
                // finally block releases it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByImei.acquire();
                if (imei == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, imei);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after the transaction ends so the next deleteByImei call can reuse
                    // the compiled statement.
                    __preparedStmtOfDeleteByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public io.reactivex.Flowable<List<PresetMessageEntity>> observeByImei(final Imei imei) {
        final String _sql = "SELECT * FROM presets WHERE imei = ?";
        // The query holds one argument, bound once here and reused by every rerun of the Flowable;
        // a null IMEI binds NULL and every emission is an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // The table array names `presets` as the only table whose invalidation triggers a new
        // query run; the `false` flag runs the query outside a transaction.
        return RxRoom.createFlowable(__db, false, new String[] {"presets"}, new Callable<List<PresetMessageEntity>>() {
            // Frees the query once this callable is no longer referenced
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<PresetMessageEntity> call() {
                // Each run opens a fresh cursor over the same bound query and closes it in the
                // finally block.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run; a missing column throws
                    // instead of reading the wrong index.
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRecipients = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recipients");
                    final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    final int _cursorIndexOfFacebook = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "facebook");
                    final int _cursorIndexOfTwitter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "twitter");
                    final int _cursorIndexOfMapShare = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mapShare");
                    final int _cursorIndexOfDeviceImei = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    // Sized to the row count; no matching rows gives an empty list, not null.
                    final List<PresetMessageEntity> _result = new ArrayList<PresetMessageEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PresetMessageEntity _item;
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Addresses _tmpRecipients;
                        // A NULL recipients column is passed to parseAddresses as null rather than
                        // read as text.
                        final String _tmp = _cursor.isNull(_cursorIndexOfRecipients) ? null : _cursor.getString(_cursorIndexOfRecipients);
                        _tmpRecipients = AddressesConverter.INSTANCE.parseAddresses(_tmp);
                        final String _tmpMessage;
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                        }
                        final boolean _tmpFacebook;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfFacebook);
                        // Stored 1 reads back as true and stored 0 as false, matching the 1/0
                        // written in bind.
                        _tmpFacebook = _tmp_1 != 0;
                        final boolean _tmpTwitter;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfTwitter);
                        _tmpTwitter = _tmp_2 != 0;
                        final boolean _tmpMapShare;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMapShare);
                        _tmpMapShare = _tmp_3 != 0;
                        final Imei _tmpDeviceImei;
                        final String _tmp_4 = _cursor.isNull(_cursorIndexOfDeviceImei) ? null : _cursor.getString(_cursorIndexOfDeviceImei);
                        _tmpDeviceImei = ImeiConversions.INSTANCE.stringToImei(_tmp_4);
                        _item = new PresetMessageEntity(_tmpId, _tmpRecipients, _tmpMessage, _tmpFacebook, _tmpTwitter, _tmpMapShare, _tmpDeviceImei);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Lists no converter classes; this class calls the converter singletons it needs directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
