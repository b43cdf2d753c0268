/*
 * Stores and reads per-unit capability records in the Room table "capability", mapping each row to
 * a DbCapabilityImpl and back. The constructor builds the insert adapter that save() runs inside a
 * write transaction. observeAll() and getByUnitId() share the same column-by-name cursor mapping:
 * the first is an RxJava stream that re-queries whenever the table changes, and the second is a
 * single suspending lookup. Unit ids pass through UnitIdConversions in both directions, so a null
 * conversion result is stored and read as SQL NULL.
 */
package com.garmin.explore.database.inreach.messages.tables;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import app.convert.UnitIdConversions;

import kotlin.coroutines.Continuation;

import app.db.inreach.DbCapabilityImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RxRoom;

import io.reactivex.Observable;


import device.unit.UnitId;

public final class CapabilityDaoImpl implements DbCapabilityDaoImpl.RoomCapabilityDao {
    public final RoomDatabase database;
    /**
     * Prepared from createQuery() and reused for each save(); each insert binds one
     * DbCapabilityImpl.
     */
    public final EntityInsertionAdapter<DbCapabilityImpl> insertionAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public CapabilityDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DbCapabilityImpl>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes save() an upsert: a row that conflicts on a key or unique
                // column is deleted and the new one is inserted in its place.
                return "INSERT OR REPLACE INTO `capability` (`unitId`,`inReachCapabilities`,`messagingCapabilities`,`addressCapabilities`,`specialAddressCapabilities`,`maxCasualMessageSize`,`maxEmergencyMessageSize`,`maxBinaryMessageSize`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbCapabilityImpl entity) {
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                // Placeholder 1 receives the unit id as a long. A null from the conversion is
                // bound as SQL NULL instead of being unboxed, which would throw.
                Long unitIdLong = unitIdConversions.unitIdToLong(entity.getUnitId());
                if (unitIdLong == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, unitIdLong.longValue());
                }
                // The four capability values are plain ints and are always bound; positions 2 to 5
                // follow the column order in createQuery().
                statement.bindLong(2, entity.getInReachCapabilitiesInt());
                statement.bindLong(3, entity.getMessagingCapabilitiesInt());
                statement.bindLong(4, entity.getAddressCapabilitiesInt());
                statement.bindLong(5, entity.getSpecialAddressCapabilitiesInt());
                // The three size limits are nullable Integers, so an absent limit is stored as
                // NULL and a later read gives back null rather than 0.
                if (entity.getMaxCasualMessageSizeInt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getMaxCasualMessageSizeInt().intValue());
                }
                if (entity.getMaxEmergencyMessageSizeInt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getMaxEmergencyMessageSizeInt().intValue());
                }
                if (entity.getMaxBinaryMessageSizeInt() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getMaxBinaryMessageSizeInt().intValue());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM capability WHERE unitId = ?";
            }
        };
    }

    /**
     * These static accessors let the anonymous callables below reach the fields of the enclosing
     * DAO.
     */
    public static RoomDatabase getDatabase(CapabilityDaoImpl capabilityDaoImpl) {
        return capabilityDaoImpl.database;
    }

    public static EntityInsertionAdapter<DbCapabilityImpl> getInsertionAdapter(CapabilityDaoImpl capabilityDaoImpl) {
        return capabilityDaoImpl.insertionAdapter;
    }

    // This DAO needs no provided type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Emits the whole table as a list on subscription, and again each time Room reports that the
     * capability table changed. Because the callable re-runs the same query on every change,
     * sqlQuery is not released in its finally block.
     */
    @Override
    public Observable<List<DbCapabilityImpl>> observeAll() {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM capability", 0);
        return RxRoom.createObservable(this.database, false, new String[]{"capability"}, new Callable<List<DbCapabilityImpl>>() {
            @Override
            public List<DbCapabilityImpl> call() {
                Cursor cursor = DBUtil.query(CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this), sqlQuery, false, null);
                try {
                    // Columns are looked up by name, so the mapping does not depend on the column
                    // order of SELECT *. A missing column throws instead of reading the wrong
                    // field.
                    int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int inReachCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inReachCapabilities");
                    int messagingCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "messagingCapabilities");
                    int addressCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "addressCapabilities");
                    int specialAddressCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "specialAddressCapabilities");
                    int maxCasualMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxCasualMessageSize");
                    int maxEmergencyMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxEmergencyMessageSize");
                    int maxBinaryMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxBinaryMessageSize");
                    // Pre-sized from the row count; an empty table yields an empty list, not null.
                    ArrayList<DbCapabilityImpl> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each row is rebuilt with the same null rules bind() uses: a NULL unit id
                        // or size limit becomes null, and the four capability columns are read
                        // directly as ints.
                        UnitId unitId = UnitIdConversions.INSTANCE.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        int inReachCapabilities = cursor.getInt(inReachCapabilitiesColumn);
                        int messagingCapabilities = cursor.getInt(messagingCapabilitiesColumn);
                        int addressCapabilities = cursor.getInt(addressCapabilitiesColumn);
                        int specialAddressCapabilities = cursor.getInt(specialAddressCapabilitiesColumn);
                        Integer maxCasualMessageSize = cursor.isNull(maxCasualMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxCasualMessageSizeColumn));
                        Integer maxEmergencyMessageSize = cursor.isNull(maxEmergencyMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxEmergencyMessageSizeColumn));
                        arrayList.add(new DbCapabilityImpl(unitId, inReachCapabilities, messagingCapabilities, addressCapabilities, specialAddressCapabilities, maxCasualMessageSize, maxEmergencyMessageSize, cursor.isNull(maxBinaryMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxBinaryMessageSizeColumn))));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the query stays acquired for the next
                    // re-run.
                    cursor.close();
                }
            }

            // The query is released once the observed callable is collected.
            @Override
            public void finalize() {
                sqlQuery.release();
            }
        });
    }

    /**
     * Suspending lookup of one record. The returned Object follows Kotlin's suspend convention: it
     * is the record, null, or the suspension marker.
     */
    @Override
    public Object getByUnitId(UnitId unitId, Continuation<? super DbCapabilityImpl> continuation) {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM capability WHERE unitId = ? LIMIT 1", 1);
        Long unitIdLong = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        // A null converted id is bound as NULL. Since unitId = NULL is never true in SQL, such a
        // lookup finds no row and yields null.
        if (unitIdLong == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindLong(1, unitIdLong.longValue());
        }
        // Lets coroutine cancellation abort the running query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<DbCapabilityImpl>() {
            @Override
            public DbCapabilityImpl call() {
                Cursor cursor = DBUtil.query(CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this), sqlQuery, false, null);
                try {
                    int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int inReachCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inReachCapabilities");
                    int messagingCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "messagingCapabilities");
                    int addressCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "addressCapabilities");
                    int specialAddressCapabilitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "specialAddressCapabilities");
                    int maxCasualMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxCasualMessageSize");
                    int maxEmergencyMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxEmergencyMessageSize");
                    int maxBinaryMessageSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maxBinaryMessageSize");
                    // Stays null when no row matches, for example an id that was never saved.
                    DbCapabilityImpl dbCapability = null;
                    if (cursor.moveToFirst()) {
                        UnitId cursorUnitId = UnitIdConversions.INSTANCE.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        int inReachCapabilities = cursor.getInt(inReachCapabilitiesColumn);
                        int messagingCapabilities = cursor.getInt(messagingCapabilitiesColumn);
                        int addressCapabilities = cursor.getInt(addressCapabilitiesColumn);
                        int specialAddressCapabilities = cursor.getInt(specialAddressCapabilitiesColumn);
                        Integer maxCasualMessageSize = cursor.isNull(maxCasualMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxCasualMessageSizeColumn));
                        Integer maxEmergencyMessageSize = cursor.isNull(maxEmergencyMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxEmergencyMessageSizeColumn));
                        dbCapability = new DbCapabilityImpl(cursorUnitId, inReachCapabilities, messagingCapabilities, addressCapabilities, specialAddressCapabilities, maxCasualMessageSize, maxEmergencyMessageSize, cursor.isNull(maxBinaryMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxBinaryMessageSizeColumn)));
                    }
                    return dbCapability;
                } finally {
                    cursor.close();
                    // Unlike the query in observeAll(), this one runs once, so it is released
                    // together with the cursor.
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    /**
     * The true flag makes Room run the callable on its transaction executor. The insert commits
     * only if setTransactionSuccessful() is reached; if the adapter throws, endTransaction() rolls
     * the write back.
     */
    @Override
    public Object save(final DbCapabilityImpl dbCapability, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this).beginTransaction();
                try {
                    CapabilityDaoImpl.getInsertionAdapter(CapabilityDaoImpl.this).insert(dbCapability);
                    CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this).endTransaction();
                }
            }
        }, continuation);
    }
}
