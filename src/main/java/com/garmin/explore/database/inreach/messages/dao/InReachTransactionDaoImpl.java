/*
 * Keeps rows of `inReach_transaction`, each with a TransactionKey, a numeric value and an optional
 * hash. A shared TransactionKeyConverter turns keys into longs for binding and turns them back
 * when reading. Methods without a Continuation block the caller's thread and refuse to run from a
 * context inherited from a suspending transaction. Methods taking a Continuation go through Room's
 * coroutine executor. getAndIncrementTransactionId runs the interface's default implementation
 * against this DAO inside one suspending transaction, so all of that work commits or rolls back
 * together.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import app.db.inreach.InReachTransactionEntity;

import kotlin.Unit;

import com.garmin.explore.database.common.TransactionKeyConverter;
import com.garmin.sync.TransactionKey;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class InReachTransactionDaoImpl implements InReachTransactionDao.InReachTransactionRoomDao {
    /**
     * Shared by insertTransactions, insertTransaction and saveTransaction; binds one entity per
     * execution of the INSERT OR REPLACE statement.
     */
    public final EntityInsertionAdapter<InReachTransactionEntity> insertionAdapter;

    /**
     * Used by the adapter and by every query, so a key is stored and looked up as the same number.
     */
    public final TransactionKeyConverter keyConverter = new TransactionKeyConverter();

    public final SharedSQLiteStatement updateStatement;

    public final RoomDatabase database;

    public InReachTransactionDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<InReachTransactionEntity>(database) {

            @Override
            public String createQuery() {
                // OR REPLACE deletes any row the new one conflicts with and then inserts. If key
                // is the conflicting column, saving a key again overwrites both its value and its
                // hash.
                return "INSERT OR REPLACE INTO `inReach_transaction` (`key`,`value`,`hash`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InReachTransactionEntity entity) {
                // Bind order follows the column list: 1 key, 2 value, 3 hash. A null key
                // conversion or a null hash is stored as SQL NULL.
                Long numValue = keyConverter.toNumValueOrNull(entity.getKey());
                if (numValue == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, numValue.longValue());
                }
                // The value is bound directly as a number, with no null branch.
                statement.bindLong(2, entity.getValue());
                if (entity.getHash() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getHash());
                }
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE inReach_transaction SET value = value + 1 WHERE key = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertTransactions(List<InReachTransactionEntity> transactionEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list commits together. If any insert throws, setTransactionSuccessful is
            // skipped and the batch is rolled back.
            this.insertionAdapter.insert(transactionEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<InReachTransactionEntity> getTransactions(TransactionKey... keys) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One placeholder per key. For three keys the SQL is "SELECT * FROM inReach_transaction
        // WHERE key in (?,?,?)" with three arguments.
        _stringBuilder.append("SELECT * FROM inReach_transaction WHERE key in (");
        int _inputSize = keys.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (TransactionKey transactionKey : keys) {
            // Keys bind at positions 1..n in argument order. A key that converts to null binds
            // NULL, which "in" never matches.
            Long numValue = keyConverter.toNumValueOrNull(transactionKey);
            if (numValue == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, numValue.longValue());
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            // Presized from the row count. Keys with no row simply add nothing, so the list can be
            // shorter than the argument array or empty.
            final List<InReachTransactionEntity> _result = new ArrayList<InReachTransactionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InReachTransactionEntity _item;
                final TransactionKey _tmpKey;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmp = null;
                } else {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfKey));
                }
                // A NULL key column is passed to fromNumValue as null instead of being read as 0.
                _tmpKey = keyConverter.fromNumValue(_tmp);
                final long _tmpValue;
                _tmpValue = _cursor.getLong(_cursorIndexOfValue);
                final String _tmpHash;
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getString(_cursorIndexOfHash);
                }
                _item = new InReachTransactionEntity(_tmpKey, _tmpValue, _tmpHash);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the number of rows stored for the key
    @Override
    public int countTransactions(TransactionKey key) {
        // Uses "is" rather than "=", so a key that converts to null counts rows whose key is NULL,
        // where "=" would count none.
        final String _sql = "SELECT COUNT(*) FROM inReach_transaction WHERE key is ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        Long numValue = keyConverter.toNumValueOrNull(key);
        if (numValue == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, numValue.longValue());
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // 0 means no row had the key, so the counter is absent.
            final int _result;
            if (_cursor.moveToFirst()) {
                // COUNT(*) yields one row whose column 0 holds the count.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public InReachTransactionEntity getTransaction(TransactionKey key) {
        InReachTransactionEntity _result;
        // Compares with "=", so a key converting to null finds no row and the method returns null.
        final String _sql = "SELECT * FROM inReach_transaction WHERE key = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        Long numValue = keyConverter.toNumValueOrNull(key);
        if (numValue == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, numValue.longValue());
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            // Only the first row is read; with no match the result is null.
            if (_cursor.moveToFirst()) {
                InReachTransactionEntity _tmpResult;
                TransactionKey _tmpKey;
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmp = null;
                } else {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfKey));
                }
                _tmpKey = keyConverter.fromNumValue(_tmp);
                long _tmpValue = _cursor.getLong(_cursorIndexOfValue);
                String _tmpHash = null;
                // The hash stays null when the column is NULL.
                if (!_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = _cursor.getString(_cursorIndexOfHash);
                }
                _tmpResult = new InReachTransactionEntity(_tmpKey, _tmpValue, _tmpHash);
                InReachTransactionEntity inReachTransactionEntity = _tmpResult;
                _result = inReachTransactionEntity;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object getTransactionEntity(TransactionKey key, Continuation<? super InReachTransactionEntity> continuation) {
        // The same lookup as getTransaction, but suspending: the statement is bound here and the
        // query runs later on Room's query dispatcher.
        final String _sql = "SELECT * FROM inReach_transaction WHERE key = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        Long numValue = keyConverter.toNumValueOrNull(key);
        if (numValue == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, numValue.longValue());
        }
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false means no transaction is opened for this read.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<InReachTransactionEntity>() {
            @Override
            public InReachTransactionEntity call() {
                InReachTransactionEntity _result = null;
                Cursor _cursor = DBUtil.query(InReachTransactionDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    if (_cursor.moveToFirst()) {
                        InReachTransactionEntity inReachTransactionEntity;
                        TransactionKey _tmpKey;
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmp = null;
                        } else {
                            _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfKey));
                        }
                        _tmpKey = keyConverter.fromNumValue(_tmp);
                        long _tmpValue = _cursor.getLong(_cursorIndexOfValue);
                        String _tmpHash = null;
                        if (!_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        inReachTransactionEntity = new InReachTransactionEntity(_tmpKey, _tmpValue, _tmpHash);
                        _result = inReachTransactionEntity;
                    }
                    // Null when no row matches the key.
                    return _result;
                } finally {
                    // The pooled statement acquired before dispatch is released here once the
                    // cursor closes, even if mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public void insertTransaction(InReachTransactionEntity transactionEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Wrapped in its own transaction, so a failed insert is rolled back by endTransaction.
            this.insertionAdapter.insert(transactionEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object saveTransaction(InReachTransactionEntity entity, Continuation<? super Unit> continuation) {
        // Passing true runs the insert on the transaction dispatcher, or reuses the caller's
        // transaction dispatcher if one is already open.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                InReachTransactionDaoImpl.this.database.beginTransaction();
                try {
                    InReachTransactionDaoImpl.this.insertionAdapter.insert(entity);
                    InReachTransactionDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachTransactionDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    private Object getByKeyDefault(TransactionKey key, Continuation<? super Long> continuation) {
        // Passes this DAO as the receiver, so any DAO calls made by the interface's default
        // implementation go back through this class.
        return InReachTransactionDao.InReachTransactionRoomDao.DefaultImpls.getAndIncrementTransactionId(this, key, continuation);
    }

    // Runs the interface's default implementation inside a database transaction
    @Override
    public Object getAndIncrementTransactionId(final TransactionKey key, Continuation<? super Long> continuation) {
        // withTransaction opens a suspending transaction and hands the block a continuation bound
        // to it. The transaction commits when the block returns normally and rolls back if it
        // throws.
        return RoomDatabaseKt.withTransaction(this.database, transactionContinuation -> getByKeyDefault(key, transactionContinuation), continuation);
    }
}
