/*
 * Each update method runs one prepared UPDATE on the point table, matched by uuid. It takes a
 * statement from its SharedSQLiteStatement, binds values by 1-based position in the SQL's
 * placeholder order, then hands it to executeUpdate. executeUpdate runs it in a transaction,
 * releases it and returns the number of rows changed, 0 when no point has the uuid. Every method
 * blocks; none has a suspending form here.
 */
package com.garmin.explore.library.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Room access for waypoint edits. Name, symbol and coordinate belong to the point's data part, the
 * note to its note part; each edit stamps its part with the edit date and the given transaction id
 * and clears the part's derived flag.
 */
public final class WaypointUpdateDaoRoomImpl implements WaypointUpdateDaoImpl.WaypointUpdateRoomDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement updateNameStatement;
    public final SharedSQLiteStatement updateSymbolStatement;
    public final SharedSQLiteStatement updateCoordinateStatement;
    /**
     * Acquire and release pair through executeUpdate, so the compiled statement can be reused by
     * the next call.
     */
    public final SharedSQLiteStatement updateNoteStatement;

    public WaypointUpdateDaoRoomImpl(RoomDatabase database) {
        this.database = database;
        this.updateNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE point SET name = ?, dataPartEditDate = ?, dataPartTransactionId = ?, dataPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updateSymbolStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE point SET rawSymbol = ?, dataPartEditDate = ?, dataPartTransactionId = ?, dataPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updateCoordinateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE point SET latitude = ?, longitude = ?, elevationMeters = ?, dataPartEditDate = ?, dataPartTransactionId = ?, dataPartDerived = 0 WHERE uuid = ?";
            }
        };
        this.updateNoteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE point SET noteText = ?, notePartEditDate = ?, notePartTransactionId = ?, notePartDerived = 0 WHERE uuid = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Whenever DateConversions yields null, the date column gets SQL NULL; bindUuid treats a null
     * string from UuidConversions the same way.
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
     * The transaction is marked successful only after the update returns, so a throwing update
     * rolls back. The finally returns the statement even on failure.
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
        // Positions follow the SQL: 1 name, 2 dataPartEditDate, 3 dataPartTransactionId, 4 the
        // uuid in WHERE.
        statement.bindString(1, name);
        bindDate(statement, 2, editDate);
        statement.bindLong(3, transactionId);
        bindUuid(statement, 4, uuid);
        return executeUpdate(updateNameStatement, statement);
    }

    @Override
    public int updateSymbol(UUID uuid, int rawSymbol, Date editDate, long transactionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateSymbolStatement.acquire();
        // The raw symbol int is stored as given, widened to a long for binding.
        statement.bindLong(1, rawSymbol);
        bindDate(statement, 2, editDate);
        statement.bindLong(3, transactionId);
        bindUuid(statement, 4, uuid);
        return executeUpdate(updateSymbolStatement, statement);
    }

    @Override
    public int updateCoordinate(UUID uuid, double latitude, double longitude, Double elevationMeters, Date editDate,
            long transactionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateCoordinateStatement.acquire();
        // Positions 1 to 3 take latitude, longitude and elevation, 4 and 5 the data part's stamp,
        // and 6 the uuid.
        statement.bindDouble(1, latitude);
        statement.bindDouble(2, longitude);
        // A null elevation stores NULL: updateCoordinate(id, 46.5, 7.9, null, date, 7) sets the
        // coordinate and clears any stored elevation in the same row.
        if (elevationMeters == null) {
            statement.bindNull(3);
        } else {
            statement.bindDouble(3, elevationMeters);
        }
        bindDate(statement, 4, editDate);
        statement.bindLong(5, transactionId);
        bindUuid(statement, 6, uuid);
        return executeUpdate(updateCoordinateStatement, statement);
    }

    @Override
    public int updateNote(UUID uuid, String noteText, Date editDate, long transactionId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateNoteStatement.acquire();
        // The note fills the note part, so a note edit leaves the data part's stamp and derived
        // flag untouched.
        statement.bindString(1, noteText);
        bindDate(statement, 2, editDate);
        statement.bindLong(3, transactionId);
        bindUuid(statement, 4, uuid);
        return executeUpdate(updateNoteStatement, statement);
    }
}
