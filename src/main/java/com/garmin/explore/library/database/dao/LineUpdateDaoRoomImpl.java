/*
 * Each update method runs one prepared UPDATE on the line table, matched by uuid. It takes a
 * statement from its SharedSQLiteStatement and binds values by 1-based position in the order the
 * SQL lists its placeholders. It then hands the statement to executeUpdate, which wraps it in a
 * transaction and releases it back. The three blocking methods return the number of rows changed,
 * 0 when no line has the uuid. updateNameAndColor suspends, runs the same steps through
 * CoroutinesRoom and drops the count.
 */
package com.garmin.explore.library.database.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access for line edits. The name belongs to the summary part, the color to the display part
 * and the points to the points part; each edit stamps its part with the edit date and the given
 * transaction id and clears the part's derived flag.
 */
public final class LineUpdateDaoRoomImpl implements LineUpdateDaoImpl.LineUpdateRoomDao {
    public final RoomDatabase database;
    /**
     * Each SharedSQLiteStatement hands out its compiled statement through acquire, and every
     * acquire must be matched by a release, which executeUpdate does.
     */
    public final SharedSQLiteStatement updateNameStatement;
    public final SharedSQLiteStatement updatePointsPartStatement;
    public final SharedSQLiteStatement updateColorStatement;
    public final SharedSQLiteStatement updateNameAndColorStatement;

    public LineUpdateDaoRoomImpl(RoomDatabase database) {
        this.database = database;
        this.updateNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE line SET name = ?, summaryPartEditDate = ?, summaryPartTransactionId = ?, summaryPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updatePointsPartStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE line SET pointsPartEditDate = ?, pointsPartTransactionId = ?, pointsPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updateColorStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE line SET colorIndex = ?, displayPartEditDate = ?, displayPartTransactionId = ?, displayPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updateNameAndColorStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One edit date and one transaction id stamp both the summary and display parts,
                // so this statement has seven placeholders and binds that date and id twice.
                return "UPDATE line SET name = ?, colorIndex = ?, summaryPartEditDate = ?, summaryPartTransactionId = ?, summaryPartDerived = 0, displayPartEditDate = ?, displayPartTransactionId = ?, displayPartDerived = 0 WHERE uuid = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Whenever DateConversions yields null, the column gets SQL NULL instead of a number; bindUuid
     * below does the same for the WHERE key.
     */
    private static void bindDate(SupportSQLiteStatement statement, int index, Date date) {
        Long value = DateConversions.dateToLong(date);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    private static void bindUuid(SupportSQLiteStatement statement, int index, UUID uuid) {
        String value = UuidConversions.uuidToString(uuid);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * setTransactionSuccessful is reached only after executeUpdateDelete returns, so a throwing
     * update is rolled back. The release sits in finally after endTransaction, so the statement
     * goes back even on failure.
     */
    private int executeUpdate(SharedSQLiteStatement shared, SupportSQLiteStatement statement) {
        database.beginTransaction();
        try {
            int rows = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return rows;
        } finally {
            database.endTransaction();
            shared.release(statement);
        }
    }

    @Override
    public int updateName(UUID uuid, String name, Date editDate, long transactionId) {
        // Room throws here when the caller is inside a suspending transaction, where a blocking
        // DAO call is not allowed.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateNameStatement.acquire();
        // Positions follow the SQL: 1 name, 2 summaryPartEditDate, 3 summaryPartTransactionId, 4
        // the uuid in WHERE.
        statement.bindString(1, name);
        bindDate(statement, 2, editDate);
        statement.bindLong(3, transactionId);
        bindUuid(statement, 4, uuid);
        return executeUpdate(updateNameStatement, statement);
    }

    @Override
    public int updatePointsPartImmediate(UUID uuid, Date editDate, long transactionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updatePointsPartStatement.acquire();
        bindDate(statement, 1, editDate);
        statement.bindLong(2, transactionId);
        bindUuid(statement, 3, uuid);
        return executeUpdate(updatePointsPartStatement, statement);
    }

    @Override
    public int updateColor(UUID uuid, int colorIndex, Date editDate, long transactionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateColorStatement.acquire();
        // The int color index is widened to a long, since SQLite binds integers as 64-bit.
        statement.bindLong(1, colorIndex);
        bindDate(statement, 2, editDate);
        statement.bindLong(3, transactionId);
        bindUuid(statement, 4, uuid);
        return executeUpdate(updateColorStatement, statement);
    }

    @Override
    public Object updateNameAndColor(final UUID uuid, final String name, final int colorIndex, final Date editDate,
            final long transactionId, Continuation<? super Unit> continuation) {
        // The true flag makes CoroutinesRoom run the callable inside a transaction, so
        // executeUpdate's own begin and end nest within it.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = updateNameAndColorStatement.acquire();
                statement.bindString(1, name);
                statement.bindLong(2, colorIndex);
                // Positions 3 and 4 stamp the summary part; 5 and 6 bind the same date and id
                // again for the display part; 7 is the uuid.
                bindDate(statement, 3, editDate);
                statement.bindLong(4, transactionId);
                bindDate(statement, 5, editDate);
                statement.bindLong(6, transactionId);
                bindUuid(statement, 7, uuid);
                executeUpdate(updateNameAndColorStatement, statement);
                return Unit.INSTANCE;
            }
        }, continuation);
    }
}
