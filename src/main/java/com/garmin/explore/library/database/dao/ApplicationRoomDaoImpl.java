/*
 * Room DAO for the application table, whose rows hold a row id and a UUID stored as a string.
 * Reads take the first row with LIMIT 1 and convert the string back through UuidConversions,
 * either blocking (getApplication) or as a coroutine (getApplicationSuspend). Inserts use INSERT
 * OR IGNORE, so an existing row is kept. The UUID accessors loadUuid, getApplicationUuidSuspended
 * and currentUuid run the interface's default implementations inside a transaction, suspending or
 * blocking, so whatever those defaults do commits or rolls back as one unit.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import app.convert.UuidConversions;

import app.library.entity.ApplicationEntity;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ApplicationRoomDaoImpl implements ApplicationDaoImpl.ApplicationRoomDao {
    public final RoomDatabase database;
    public final androidx.room.EntityInsertionAdapter<ApplicationEntity> insertionAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public ApplicationRoomDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ApplicationEntity>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE: if the rowid or another unique value already exists, the insert does
                // nothing and the stored UUID is kept.
                return "INSERT OR IGNORE INTO `application` (`rowid`,`uuid`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ApplicationEntity entity) {
                statement.bindLong(1, entity.getRowid());
                // A null from the UUID conversion is stored as NULL instead of being passed to
                // bindString.
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, uuidString);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this clears every row.
                return "DELETE FROM application";
            }
        };
    }

    public static RoomDatabase getDatabase(ApplicationRoomDaoImpl applicationRoomDaoImpl) {
        return applicationRoomDaoImpl.database;
    }

    public static androidx.room.EntityInsertionAdapter getInsertionAdapter(ApplicationRoomDaoImpl applicationRoomDaoImpl) {
        return applicationRoomDaoImpl.insertionAdapter;
    }

    // This DAO needs no provided type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * This is the body run inside the transaction opened by getApplicationUuidSuspended(); it
     * delegates to the interface's default implementation, with this DAO as receiver.
     */
    private Object getUuid(kotlin.coroutines.Continuation continuation) {
        return ApplicationDaoImpl.ApplicationRoomDao.DefaultImpls.getApplicationUuidSuspended(this, continuation);
    }

    /**
     * Forwards to getApplicationUuidSuspended(), so it gives the same result within the same
     * transaction.
     */
    @Override
    public Object loadUuid(kotlin.coroutines.Continuation<? super UUID> continuation) {
        return getApplicationUuidSuspended(continuation);
    }

    @Override
    public ApplicationEntity getApplication() {
        String string = null;
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM application LIMIT 1", 0);
        // Blocking read; Room's assertNotSuspendingTransaction() throws if it is called while a
        // coroutine transaction is active.
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor cursor = androidx.room.util.DBUtil.query(roomDatabase, sqlQuery, false, null);
        try {
            int rowidColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rowid");
            int uuidColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            if (cursor.moveToFirst()) {
                int rowid = cursor.getInt(rowidColumn);
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                // A NULL uuid column leaves string null, and that null is passed to stringToUuid
                // unchanged.
                if (!cursor.isNull(uuidColumn)) {
                    string = cursor.getString(uuidColumn);
                }
                ApplicationEntity applicationEntity = new ApplicationEntity(rowid, uuidConversions.stringToUuid(string));
                return applicationEntity;
            }
            // An empty table yields null.
            return null;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public Object getApplicationSuspend(kotlin.coroutines.Continuation<? super ApplicationEntity> continuation) {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM application LIMIT 1", 0);
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // Uses the same mapping as getApplication(), but runs on Room's query executor with a
        // cancellation signal; the query runs once and is released in finally.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<ApplicationEntity>() {
            @Override
            public ApplicationEntity call() {
                RoomDatabase roomDatabase = ApplicationRoomDaoImpl.getDatabase(ApplicationRoomDaoImpl.this);
                RoomSQLiteQuery query = sqlQuery;
                String string = null;
                Cursor cursor = androidx.room.util.DBUtil.query(roomDatabase, query, false, null);
                try {
                    int rowidColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rowid");
                    int uuidColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    if (cursor.moveToFirst()) {
                        int rowid = cursor.getInt(rowidColumn);
                        UuidConversions uuidConversions = UuidConversions.INSTANCE;
                        if (!cursor.isNull(uuidColumn)) {
                            string = cursor.getString(uuidColumn);
                        }
                        ApplicationEntity applicationEntity = new ApplicationEntity(rowid, uuidConversions.stringToUuid(string));
                        return applicationEntity;
                    }
                    return null;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getApplicationUuidSuspended(kotlin.coroutines.Continuation<? super UUID> continuation) {
        ApplicationRoomDaoImpl dao = this;
        // withTransaction runs getUuid() inside one transaction on Room's transaction dispatcher
        // and resumes the caller with its UUID. If getUuid() throws, the transaction is rolled
        // back.
        return RoomDatabaseKt.withTransaction(this.database, transactionContinuation -> dao.getUuid(transactionContinuation), continuation);
    }

    @Override
    public void insertApplication(ApplicationEntity applicationEntity) {
        // Blocking insert in its own transaction. A throw from the adapter skips
        // setTransactionSuccessful(), so endTransaction() rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(applicationEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object insertApplicationSuspend(final ApplicationEntity applicationEntity, kotlin.coroutines.Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable on its transaction executor.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                ApplicationRoomDaoImpl.getDatabase(ApplicationRoomDaoImpl.this).beginTransaction();
                try {
                    ApplicationRoomDaoImpl.getInsertionAdapter(ApplicationRoomDaoImpl.this).insert(applicationEntity);
                    ApplicationRoomDaoImpl.getDatabase(ApplicationRoomDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ApplicationRoomDaoImpl.getDatabase(ApplicationRoomDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public UUID currentUuid() {
        // Blocking counterpart of getApplicationUuidSuspended(): the default implementation runs
        // between beginTransaction() and endTransaction(), and it is committed only if it returns
        // without throwing.
        this.database.beginTransaction();
        try {
            UUID applicationUuid = ApplicationDaoImpl.ApplicationRoomDao.DefaultImpls.currentUuid(this);
            this.database.setTransactionSuccessful();
            return applicationUuid;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteApplication() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // can be reused by the next call.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }
}
