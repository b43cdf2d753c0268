/*
 * Keeps quick text rows in the `quick_texts` table, each holding an id, a text and a device IMEI
 * stored in text form. insertAll and deleteByImei write inside a transaction on Room's coroutine
 * executor. observeAll streams the whole table as an RxJava Flowable that requeries after each
 * change, and getByImei is a one-shot suspend read filtered by IMEI. Both reads map rows the same
 * way, so a column change must be made in both. The constructor builds the insert adapter and
 * delete statement that later writes reuse.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import app.convert.ImeiConversions;

import device.unit.Imei;

import app.db.inreach.TextMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class QuickTextsRoomDao implements PresetMessagesDaoImpl.QuickTextMessagesDao {

    /**
     * Database handle used for every statement, transaction and query in this class.
     */
    public final RoomDatabase __db;

    /**
     * INSERT OR REPLACE adapter, so inserting an entity with an existing id overwrites that row.
     */
    public final androidx.room.EntityInsertionAdapter<TextMessageEntity> __insertionAdapterOfQuickTextEntity;

    /**
     * Compiled DELETE reused across calls through acquire and release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByImei;

    public QuickTextsRoomDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuickTextEntity = new androidx.room.EntityInsertionAdapter<TextMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes bind indices 1 to 3 in bind below.
                return "INSERT OR REPLACE INTO `quick_texts` (`id`,`text`,`imei`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final TextMessageEntity entity) {
                // A null text is written as SQL NULL; the IMEI goes through imeiToString so
                // lookups that use the same conversion can match it.
                statement.bindLong(1, entity.getId());
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getText());
                }
                final String _tmp = ImeiConversions.INSTANCE.imeiToString(entity.getDeviceImei());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteByImei = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM quick_texts WHERE imei = ?";
                return _query;
            }
        };
    }

    @Override
    public Object insertAll(final List<TextMessageEntity> entities,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        // The Callable runs its own transaction, so a batch of three texts is stored as three
        // replace-inserts that commit together; if one throws, all three roll back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfQuickTextEntity.insert(entities);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction commits only when setTransactionSuccessful ran; otherwise the
                    // batch is discarded.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The IMEI string is bound unchanged, so it must equal the text that imeiToString wrote; a
     * null binds NULL, which matches no row, so nothing is deleted.
     */
    @Override
    public Object deleteByImei(final String imei,
            final kotlin.coroutines.Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is bound before the transaction opens and held until the finally
                // block.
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
                    // Returned to the shared statement after the transaction closes, ready for the
                    // next delete.
                    __preparedStmtOfDeleteByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public io.reactivex.Flowable<List<TextMessageEntity>> observeAll() {
        // No WHERE clause, so every emission carries the texts of all devices.
        final String _sql = "SELECT * FROM quick_texts";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room reruns call whenever `quick_texts` is invalidated, so each insert or delete above
        // makes a new full list appear on this Flowable.
        return RxRoom.createFlowable(__db, false, new String[] {"quick_texts"}, new Callable<List<TextMessageEntity>>() {
            // Frees the query once this callable is no longer referenced
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<TextMessageEntity> call() {
                // A fresh cursor is opened per run and closed in the finally block, while the
                // bound query itself lives until finalize.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfDeviceImei = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    // Presized to the row count; an empty table emits an empty list.
                    final List<TextMessageEntity> _result = new ArrayList<TextMessageEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TextMessageEntity _item;
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpText;
                        // A NULL text stays null in the entity rather than becoming an empty
                        // string.
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final Imei _tmpDeviceImei;
                        // A NULL imei column reaches stringToImei as null instead of being read as
                        // text.
                        final String _tmp = _cursor.isNull(_cursorIndexOfDeviceImei) ? null : _cursor.getString(_cursorIndexOfDeviceImei);
                        _tmpDeviceImei = ImeiConversions.INSTANCE.stringToImei(_tmp);
                        _item = new TextMessageEntity(_tmpId, _tmpText, _tmpDeviceImei);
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
     * Suspend read returning every quick text whose stored IMEI text equals imeiToString of the
     * argument; a null conversion binds NULL and yields an empty list.
     */
    @Override
    public Object getByImei(final Imei imei,
            final kotlin.coroutines.Continuation<? super List<TextMessageEntity>> $completion) {
        final String _sql = "SELECT * FROM quick_texts WHERE imei = ?";
        // Unlike observeAll, this query is used once, so it is released as soon as the cursor has
        // been read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = ImeiConversions.INSTANCE.imeiToString(imei);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // Room uses this signal so that cancelling the calling coroutine can stop the running
        // query.
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // The `false` flag runs the read outside a transaction; the list is delivered through the
        // continuation.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TextMessageEntity>>() {
            @Override
            public List<TextMessageEntity> call() {
                // Rows are mapped exactly as in observeAll: id, nullable text, then IMEI through
                // stringToImei.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfDeviceImei = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final List<TextMessageEntity> _result = new ArrayList<TextMessageEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TextMessageEntity _item;
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final Imei _tmpDeviceImei;
                        final String _tmp = _cursor.isNull(_cursorIndexOfDeviceImei) ? null : _cursor.getString(_cursorIndexOfDeviceImei);
                        _tmpDeviceImei = ImeiConversions.INSTANCE.stringToImei(_tmp);
                        _item = new TextMessageEntity(_tmpId, _tmpText, _tmpDeviceImei);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after the cursor closes because the query has no later rerun.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Lists no converter classes; the IMEI conversion is called directly through ImeiConversions.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
