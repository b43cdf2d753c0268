/*
 * Reads and writes rows of the `deleted` table, where each row holds a UUID, a transaction id and
 * an object type. The insertion adapter turns UUIDs into strings and object types into integers.
 * The queries reverse the same conversions through the same helpers, so both directions must
 * change together. Methods without a Continuation block the caller's thread and refuse to run from
 * a context inherited from a suspending transaction. Methods taking a Continuation hand their work
 * to Room's coroutine executor. Every write runs in its own database transaction, committed only
 * if the statement completes without throwing.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.UuidConversions;
import app.db.inreach.DeleteEntity;

import kotlin.Unit;

import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectKeyConverter;
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class InReachDeleteDaoImpl implements InReachDeleteDao.RoomDeleteDao {
    /**
     * Compiled once for single-UUID deletes and reused. Each use must acquire it and then release
     * it, as deleteByUuid does in its finally block, or later callers get a fresh statement
     * instead of the cached one.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * Shared by insertDeletes, insertDelete and saveDeletes; it binds one DeleteEntity per
     * execution of the INSERT OR IGNORE statement.
     */
    public final EntityInsertionAdapter<DeleteEntity> insertionAdapter;

    /**
     * Maps object types to the integers stored in objectType and back. The bind code and every
     * query use this single instance, so stored and queried values agree.
     */
    public final InReachDeleteObjectKeyConverter keyConverter = new InReachDeleteObjectKeyConverter();

    public final RoomDatabase database;

    public InReachDeleteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DeleteEntity>(database) {

            @Override
            public String createQuery() {
                // OR IGNORE means a row that would break a constraint on the table, such as a key
                // another row already holds, is skipped without error, and the rest of a batch
                // still goes in.
                return "INSERT OR IGNORE INTO `deleted` (`uuid`,`transactionId`,`objectType`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeleteEntity entity) {
                // Parameter indexes are 1-based and follow the column list: 1 uuid, 2
                // transactionId, 3 objectType. A null conversion result is bound as SQL NULL
                // rather than as text.
                String uuidStr = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidStr == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidStr);
                }
                statement.bindLong(2, entity.getTransactionId());
                // If the converter yields null, objectType is stored as NULL. Such a row is never
                // returned by the type queries below, because they compare with "=" and NULL never
                // equals anything.
                Integer value = keyConverter.toNumValueOrNull(entity.getObjectType());
                if (value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.intValue());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM deleted WHERE uuid = ?";
            }
        };
    }

    @Override
    public void insertDeletes(List<DeleteEntity> deletes) {
        // Throws if called from a coroutine context inherited from a suspending Room transaction
        // that is not active on this thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in under one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the batch back.
            this.insertionAdapter.insert(deletes);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByUuids(List<UUID> uuids) {
        this.database.assertNotSuspendingTransaction();
        // The IN list gets one placeholder per UUID, so the SQL text depends on the list size and
        // cannot use the shared deleteStatement. For three UUIDs it becomes "DELETE FROM deleted
        // WHERE uuid in (?,?,?)".
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM deleted WHERE uuid in (");
        int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Compiled on the connection for this call only; it is not pooled or reused.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // Binds positions 1..n in list order. A UUID that converts to null binds NULL, which "in"
        // never matches, so that entry deletes nothing.
        for (UUID uuid : uuids) {
            String uuidStr = UuidConversions.INSTANCE.uuidToString(uuid);
            if (uuidStr == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, uuidStr);
            }
            _argIndex++;
        }
        // Binding happens before the transaction begins; only the execution is wrapped. A throw
        // during execution leaves the transaction unmarked, so it is rolled back.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DeleteEntity> queryDeletesInRange(InReachDeleteObjectType objectType, long fromTransactionId, long toTransactionId) {
        // Both bounds are inclusive: from 5 to 8 returns rows of the given type with transaction
        // ids 5, 6, 7 and 8. If from is greater than to, the result is empty.
        final String _sql = "SELECT * FROM deleted WHERE objectType =? AND transactionId >=? AND transactionId <=?";
        // The statement comes from Room's shared query pool and must be released. The finally
        // block does this after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        Integer value = this.keyConverter.toNumValueOrNull(objectType);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, value.intValue());
        }
        _statement.bindLong(2, fromTransactionId);
        _statement.bindLong(3, toTransactionId);
        this.database.assertNotSuspendingTransaction();
        // Runs on the calling thread. Passing false leaves the cursor uncopied, and no
        // cancellation signal is given.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here instead of misreading rows.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
            final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
            // Presized from the row count. With no matching rows the method returns an empty list,
            // never null.
            final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteEntity _item;
                final UUID _tmpUuid;
                final String _tmp;
                // A NULL uuid column is passed to stringToUuid as null instead of being read as
                // text.
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                final InReachDeleteObjectType _tmpObjectType;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfObjectType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
                }
                // A NULL objectType column reaches fromNumValue as null; what that maps to is
                // decided by the converter.
                _tmpObjectType = this.keyConverter.fromNumValue(_tmp_1);
                _item = new DeleteEntity(_tmpUuid, _tmpTransactionId, _tmpObjectType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement returned whether the loop finishes or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeleteEntity> queryDeletesByUuids(List<UUID> uuids, InReachDeleteObjectType objectType) {
        // Uses the same IN-list construction as deleteByUuids plus one trailing parameter. For two
        // UUIDs the SQL is "SELECT * FROM deleted WHERE uuid  IN (?,?) AND objectType =?" with
        // three arguments.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM deleted WHERE uuid ");
        _stringBuilder.append(" IN (");
        int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND objectType =");
        _stringBuilder.append("?");
        String _sql = _stringBuilder.toString();
        // The object type is bound after the uuid placeholders
        int _argCount = _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (UUID uuid : uuids) {
            String uuidStr = UuidConversions.INSTANCE.uuidToString(uuid);
            if (uuidStr == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, uuidStr);
            }
            _argIndex++;
        }
        // Lands on position _argCount, the last one. A null conversion binds NULL, and "=" then
        // matches no row.
        Integer value = this.keyConverter.toNumValueOrNull(objectType);
        if (value == null) {
            _statement.bindNull(_argCount);
        } else {
            _statement.bindLong(_argCount, value.intValue());
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
            final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
            final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteEntity _item;
                final UUID _tmpUuid;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                final InReachDeleteObjectType _tmpObjectType;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfObjectType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
                }
                _tmpObjectType = this.keyConverter.fromNumValue(_tmp_1);
                _item = new DeleteEntity(_tmpUuid, _tmpTransactionId, _tmpObjectType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeleteEntity> queryDeletesByType(InReachDeleteObjectType objectType) {
        // Returns every row of the type in the order SQLite yields them, mapped the same way as
        // the other two queries.
        final String _sql = "SELECT * FROM deleted WHERE objectType =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        Integer value = this.keyConverter.toNumValueOrNull(objectType);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, value.intValue());
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
            final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
            final List<DeleteEntity> _result = new ArrayList<DeleteEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeleteEntity _item;
                final UUID _tmpUuid;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                final InReachDeleteObjectType _tmpObjectType;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfObjectType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfObjectType);
                }
                _tmpObjectType = this.keyConverter.fromNumValue(_tmp_1);
                _item = new DeleteEntity(_tmpUuid, _tmpTransactionId, _tmpObjectType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are requested from Room. Each conversion is done by calling the helpers
     * directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertDelete(DeleteEntity delete, Continuation<? super Unit> continuation) {
        // Passing true runs the callable on Room's transaction dispatcher, or on the caller's
        // transaction dispatcher if a suspending transaction is already open. The callable then
        // opens its own transaction around the insert.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                InReachDeleteDaoImpl.this.database.beginTransaction();
                try {
                    InReachDeleteDaoImpl.this.insertionAdapter.insert(delete);
                    InReachDeleteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachDeleteDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The suspending counterpart of insertDeletes. The whole list commits together, and rows that
     * hit a constraint are skipped as described for the adapter.
     */
    @Override
    public Object saveDeletes(List<DeleteEntity> deletes, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                InReachDeleteDaoImpl.this.database.beginTransaction();
                try {
                    InReachDeleteDaoImpl.this.insertionAdapter.insert(deletes);
                    InReachDeleteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachDeleteDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByUuidsSuspend(List<UUID> uuids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The SQL is built inside the callable, so the placeholder count and bindings
                // reflect the list's contents when the executor runs the work, not when the method
                // was called.
                StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM deleted WHERE uuid in (");
                int _inputSize = uuids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                String _sql = _stringBuilder.toString();
                SupportSQLiteStatement _stmt = InReachDeleteDaoImpl.this.database.compileStatement(_sql);
                int _argIndex = 1;
                for (UUID uuid : uuids) {
                    String uuidStr = UuidConversions.INSTANCE.uuidToString(uuid);
                    if (uuidStr == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, uuidStr);
                    }
                    _argIndex++;
                }
                InReachDeleteDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    InReachDeleteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachDeleteDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByUuid(UUID uuid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // acquire returns the cached compiled statement, or a new one if the cached one is
                // in use. The release after endTransaction returns it even when the delete throws.
                SupportSQLiteStatement _stmt = InReachDeleteDaoImpl.this.deleteStatement.acquire();
                String uuidStr = UuidConversions.INSTANCE.uuidToString(uuid);
                if (uuidStr == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuidStr);
                }
                InReachDeleteDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    InReachDeleteDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachDeleteDaoImpl.this.database.endTransaction();
                    InReachDeleteDaoImpl.this.deleteStatement.release(_stmt);
                }
            }
        }, continuation);
    }
}
