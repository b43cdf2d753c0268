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

import r4.l0_2;
import r4.p0_2;

import androidx.sqlite.db.SupportSQLiteStatement;

import w4.m_2;

/**
 * Room-backed access to the presets table. Each write runs inside a database transaction, so a
 * failure part-way through leaves the table unchanged.
 */
public final class PresetMessagesRoomDao implements PresetMessagesDaoImpl.PresetMessagesDao {

    public final RoomDatabase __db;

    public final r4.i_2<PresetMessageEntity> __insertionAdapterOfPresetMessageEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByImei;

    public PresetMessagesRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPresetMessageEntity = new r4.i_2<PresetMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: a row that conflicts on a unique or primary key replaces the
                // stored row instead of raising an error, so re-inserting an existing id updates
                // that preset.
                return "INSERT OR REPLACE INTO `presets` (`id`,`recipients`,`message`,`facebook`,`twitter`,`mapShare`,`imei`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 statement, final PresetMessageEntity entity) {
                statement.P0(1, entity.getId());
                // Recipients are stored as one text column. A null result from the converter takes
                // a separate binding, and observeByImei reverses this with parseAddresses.
                final String _tmp = AddressesConverter.INSTANCE.addressesToString(entity.getRecipients());
                if (_tmp == null) {
                    statement.i1(2);
                } else {
                    statement.H0(2, _tmp);
                }
                if (entity.getMessage() == null) {
                    statement.i1(3);
                } else {
                    statement.H0(3, entity.getMessage());
                }
                // Flags are stored as 0 or 1. On read, any non-zero value counts as true: true is
                // written as 1, and a stored 2 would also read back as true.
                statement.P0(4, (long) (entity.getFacebook() ? 1 : 0));
                statement.P0(5, (long) (entity.getTwitter() ? 1 : 0));
                statement.P0(6, (long) (entity.getMapShare() ? 1 : 0));
                // The IMEI is stored in string form. Queries must bind the same form or their
                // equality test matches nothing.
                final String _tmp_1 = ImeiConversions.INSTANCE.imeiToString(entity.getDeviceImei());
                if (_tmp_1 == null) {
                    statement.i1(7);
                } else {
                    statement.H0(7, _tmp_1);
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
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // All entities go in one transaction. If any insert throws, endTransaction runs
                // without setTransactionSuccessful and the whole batch is rolled back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPresetMessageEntity.insert(entities);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByImei(final String imei,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is bound before the transaction starts and released in
                // finally, after endTransaction. It goes back for reuse even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByImei.acquire();
                // This imei is already a string and is bound as given, with no conversion. It must
                // equal what imeiToString wrote on insert, or no rows are deleted.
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
                    __preparedStmtOfDeleteByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public rs.g_2<List<PresetMessageEntity>> observeByImei(final Imei imei) {
        final String _sql = "SELECT * FROM presets WHERE imei = ?";
        final l0_2 _statement = l0_2.e(_sql, 1);
        final String _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
        if (_tmp == null) {
            _statement.i1(1);
        } else {
            _statement.H0(1, _tmp);
        }
        // The statement is built once and reused on every call of this callable. It is released
        // only in finalize, never after a single query.
        return p0_2.a(__db, false, new String[] {"presets"}, new Callable<List<PresetMessageEntity>>() {
            // Frees the query once this callable is no longer referenced
            @Override
            public void finalize() {
                _statement.o();
            }

            @Override
            public List<PresetMessageEntity> call() {
                final Cursor _cursor = t4.b_2.c(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter.
                    final int _cursorIndexOfId = t4.a_2.e(_cursor, "id");
                    final int _cursorIndexOfRecipients = t4.a_2.e(_cursor, "recipients");
                    final int _cursorIndexOfMessage = t4.a_2.e(_cursor, "message");
                    final int _cursorIndexOfFacebook = t4.a_2.e(_cursor, "facebook");
                    final int _cursorIndexOfTwitter = t4.a_2.e(_cursor, "twitter");
                    final int _cursorIndexOfMapShare = t4.a_2.e(_cursor, "mapShare");
                    final int _cursorIndexOfDeviceImei = t4.a_2.e(_cursor, "imei");
                    // Pre-sized to the row count. An IMEI with no presets yields an empty list,
                    // never null.
                    final List<PresetMessageEntity> _result = new ArrayList<PresetMessageEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PresetMessageEntity _item;
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Addresses _tmpRecipients;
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
     * Empty: the converters used above are called through their INSTANCE fields rather than
     * supplied to this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
