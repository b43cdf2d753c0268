/*
 * Reads and writes rows of the device_xml_history table, which pairs a device unit id with a
 * timestamp, through Room. The constructor builds a reusable insert adapter and shared SQL
 * statements once. Each suspending method hands Room a Callable that runs on Room's executor:
 * writes wrap their statement in a transaction, while the timestamp lookup binds a pooled query
 * first and reads the first matching row. A UnitId is turned into a Long by UnitIdConverter before
 * each bind of a unit id, and a null result is bound as SQL NULL.
 */
package com.garmin.device.pairing.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.devicedata.CalmeLinHistoryEntity;
import app.devicedata.UnitIdConverter;

import device.unit.UnitId;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CalmeLinHistoryDaoImpl implements CalmeLinHistoryDao.Operations {
    /**
     * Room compiles every statement and adapter below against this database, and every write opens
     * and closes its transaction on it.
     */
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByUnitIdStatement;
    public final EntityInsertionAdapter<CalmeLinHistoryEntity> insertAdapter;
    public final SharedSQLiteStatement updateTimestampStatement;

    public CalmeLinHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Compiled once and reused for each insert; bind fills the two placeholders in column
        // order.
        this.insertAdapter = new EntityInsertionAdapter<CalmeLinHistoryEntity>(roomDatabase) { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.1
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE turns a clash on a unique or primary key into a delete of the old row
                // followed by this insert, so a second insert with the same key replaces the row
                // rather than failing.
                return "INSERT OR REPLACE INTO `device_xml_history` (`deviceUnitId`,`timestamp`) VALUES (?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CalmeLinHistoryEntity calmeLinHistoryEntity) {
                Long fromUnitId = UnitIdConverter.toLong(calmeLinHistoryEntity.getDeviceUnitId());
                // A null conversion result goes in as SQL NULL rather than throwing.
                if (fromUnitId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, fromUnitId.longValue());
                }
                supportSQLiteStatement.bindLong(2, calmeLinHistoryEntity.getTimestamp());
            }
        };
        this.deleteByUnitIdStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.2
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Comparing with = never matches NULL in SQL, so when the unit id converts to null
                // this statement deletes nothing.
                return "DELETE FROM device_xml_history where deviceUnitId = ?";
            }
        };
        this.updateTimestampStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.3
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "\n            UPDATE device_xml_history \n            SET timestamp = ? \n            WHERE deviceUnitId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.4
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // No WHERE clause, so it removes every row of the table.
                return "DELETE FROM device_xml_history";
            }
        };
    }

    /**
     * Runs on Room's executor with inTransaction true. The explicit transaction makes the insert
     * commit or roll back as a unit: if insert throws, setTransactionSuccessful is skipped and
     * endTransaction in finally rolls it back.
     */
    @Override // com.garmin.device.pairing.database.CalmeLinHistoryDao.Operations
    public Object insert(final CalmeLinHistoryEntity calmeLinHistoryEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.5
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                CalmeLinHistoryDaoImpl.this.database.beginTransaction();
                try {
                    CalmeLinHistoryDaoImpl.this.insertAdapter.insert(calmeLinHistoryEntity);
                    CalmeLinHistoryDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CalmeLinHistoryDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Binds the converted unit id to the shared delete statement, runs it in a transaction, and
     * hands the statement back for reuse.
     */
    @Override // com.garmin.device.pairing.database.CalmeLinHistoryDao.Operations
    public Object deleteByUnitId(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.6
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, which must be given back by
                // release; the finally block does this after the transaction ends, whether the
                // delete succeeded or not.
                SupportSQLiteStatement acquire = CalmeLinHistoryDaoImpl.this.deleteByUnitIdStatement.acquire();
                Long fromUnitId = UnitIdConverter.toLong(unitId);
                if (fromUnitId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, fromUnitId.longValue());
                }
                CalmeLinHistoryDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    CalmeLinHistoryDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CalmeLinHistoryDaoImpl.this.database.endTransaction();
                    CalmeLinHistoryDaoImpl.this.deleteByUnitIdStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Returns the stored timestamp for one unit, or null. The query is taken from Room's pool and
     * bound on the calling thread. It is then read on Room's executor with inTransaction false,
     * together with a cancellation signal tied to the calling coroutine.
     */
    @Override // com.garmin.device.pairing.database.CalmeLinHistoryDao.Operations
    public Object getLastSavedTimestamp(UnitId unitId, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n            SELECT timestamp \n            FROM device_xml_history \n            WHERE deviceUnitId = ?", 1);
        Long fromUnitId = UnitIdConverter.toLong(unitId);
        if (fromUnitId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, fromUnitId.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Long>() { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.7
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                // Stays null in both empty cases: no matching row, where moveToFirst returns
                // false, or a row whose timestamp is NULL; with several matching rows only the
                // first is read.
                Long l = null;
                Cursor query = DBUtil.query(CalmeLinHistoryDaoImpl.this.database, acquire, false, null);
                try {
                    if (query.moveToFirst() && !query.isNull(0)) {
                        l = Long.valueOf(query.getLong(0));
                    }
                    return l;
                } finally {
                    // The cursor is closed and the pooled query released even when reading throws,
                    // so neither leaks.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    // No type converter classes are required by this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Empties the table in one transaction using the shared delete-all statement; on an empty
     * table it changes nothing.
     */
    @Override // com.garmin.device.pairing.database.CalmeLinHistoryDao.Operations
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.CalmeLinHistoryDaoImpl.8
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = CalmeLinHistoryDaoImpl.this.deleteAllStatement.acquire();
                CalmeLinHistoryDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    CalmeLinHistoryDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CalmeLinHistoryDaoImpl.this.database.endTransaction();
                    CalmeLinHistoryDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
