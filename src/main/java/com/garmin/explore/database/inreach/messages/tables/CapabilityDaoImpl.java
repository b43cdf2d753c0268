package com.garmin.explore.database.inreach.messages.tables;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import app.convert.UnitIdConversions;

import kotlin.coroutines.Continuation;

import app.db.inreach.DbCapability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import r4.i_2;
import r4.l0_2;
import r4.p0_2;

import rs.q_2;

import t4.b_2;

import device.unit.UnitId;

import w4.m_2;

/**
 * Reads and writes rows of the capability table. Only the unit id can be null among the first five
 * columns; the three size columns are nullable.
 */
public final class CapabilityDaoImpl implements DbCapabilityDaoImpl.CapabilityRoomDao {
    public final RoomDatabase database;
    public final i_2<DbCapability> insertionAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public CapabilityDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new i_2<DbCapability>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites an existing row that conflicts on a unique key
                // instead of failing, so inserting the same unit again replaces its capabilities.
                return "INSERT OR REPLACE INTO `capability` (`unitId`,`inReachCapabilities`,`messagingCapabilities`,`addressCapabilities`,`specialAddressCapabilities`,`maxCasualMessageSize`,`maxEmergencyMessageSize`,`maxBinaryMessageSize`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(m_2 statement, DbCapability entity) {
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdLong = unitIdConversions.unitIdToLong(entity.getUnitId());
                // unitIdToLong can return null, so the unit id takes a separate binding path.
                if (unitIdLong == null) {
                    statement.i1(1);
                } else {
                    statement.P0(1, unitIdLong.longValue());
                }
                // The four capability values come from int getters and are bound with no null
                // check; only the three message sizes below are optional.
                statement.P0(2, entity.getInReachCapabilitiesInt());
                statement.P0(3, entity.getMessagingCapabilitiesInt());
                statement.P0(4, entity.getAddressCapabilitiesInt());
                statement.P0(5, entity.getSpecialAddressCapabilitiesInt());
                // A missing size stays null in the column rather than becoming 0. The read side
                // keeps that difference with isNull.
                if (entity.getMaxCasualMessageSizeInt() == null) {
                    statement.i1(6);
                } else {
                    statement.P0(6, entity.getMaxCasualMessageSizeInt().intValue());
                }
                if (entity.getMaxEmergencyMessageSizeInt() == null) {
                    statement.i1(7);
                } else {
                    statement.P0(7, entity.getMaxEmergencyMessageSizeInt().intValue());
                }
                if (entity.getMaxBinaryMessageSizeInt() == null) {
                    statement.i1(8);
                } else {
                    statement.P0(8, entity.getMaxBinaryMessageSizeInt().intValue());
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

    public static RoomDatabase getDatabase(CapabilityDaoImpl capabilityDaoImpl) {
        return capabilityDaoImpl.database;
    }

    public static i_2 getInsertionAdapter(CapabilityDaoImpl capabilityDaoImpl) {
        return capabilityDaoImpl.insertionAdapter;
    }

    // This DAO needs no provided type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public q_2<List<DbCapability>> getAll() {
        final l0_2 sqlQuery = l0_2.e("SELECT * FROM capability", 0);
        // The callable reads the same query object on every run and never closes it itself. That
        // is left to finalize below.
        return p0_2.c(this.database, false, new String[]{"capability"}, new Callable<List<DbCapability>>() {
            @Override
            public List<DbCapability> call() {
                Cursor cursor = b_2.c(CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this), sqlQuery, false, null);
                try {
                    int unitIdColumn = t4.a_2.e(cursor, "unitId");
                    int inReachCapabilitiesColumn = t4.a_2.e(cursor, "inReachCapabilities");
                    int messagingCapabilitiesColumn = t4.a_2.e(cursor, "messagingCapabilities");
                    int addressCapabilitiesColumn = t4.a_2.e(cursor, "addressCapabilities");
                    int specialAddressCapabilitiesColumn = t4.a_2.e(cursor, "specialAddressCapabilities");
                    int maxCasualMessageSizeColumn = t4.a_2.e(cursor, "maxCasualMessageSize");
                    int maxEmergencyMessageSizeColumn = t4.a_2.e(cursor, "maxEmergencyMessageSize");
                    int maxBinaryMessageSizeColumn = t4.a_2.e(cursor, "maxBinaryMessageSize");
                    // The list is sized from the row count up front, so it does not grow during
                    // the loop.
                    ArrayList<DbCapability> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A null unitId column is passed on as null rather than read as 0. getLong
                        // would return 0 for a null column.
                        UnitId unitId = UnitIdConversions.INSTANCE.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        int inReachCapabilities = cursor.getInt(inReachCapabilitiesColumn);
                        int messagingCapabilities = cursor.getInt(messagingCapabilitiesColumn);
                        int addressCapabilities = cursor.getInt(addressCapabilitiesColumn);
                        int specialAddressCapabilities = cursor.getInt(specialAddressCapabilitiesColumn);
                        // isNull is checked before getInt because getInt returns 0 for null.
                        // Without it, an unknown size would look like a limit of zero.
                        Integer maxCasualMessageSize = cursor.isNull(maxCasualMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxCasualMessageSizeColumn));
                        Integer maxEmergencyMessageSize = cursor.isNull(maxEmergencyMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxEmergencyMessageSizeColumn));
                        arrayList.add(new DbCapability(unitId, inReachCapabilities, messagingCapabilities, addressCapabilities, specialAddressCapabilities, maxCasualMessageSize, maxEmergencyMessageSize, cursor.isNull(maxBinaryMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxBinaryMessageSizeColumn))));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query is released once the observed callable is collected.
            @Override
            public void finalize() {
                sqlQuery.o();
            }
        });
    }

    @Override
    public Object getByUnitId(UnitId unitId, Continuation<? super DbCapability> continuation) {
        // Because of LIMIT 1, at most one row is read even if several share the unit id.
        final l0_2 sqlQuery = l0_2.e("SELECT * FROM capability WHERE unitId = ? LIMIT 1", 1);
        Long unitIdLong = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        // A unit id that converts to null is bound on a separate path, the same as in the
        // insertion adapter.
        if (unitIdLong == null) {
            sqlQuery.i1(1);
        } else {
            sqlQuery.P0(1, unitIdLong.longValue());
        }
        CancellationSignal cancellationSignal = b_2.a();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<DbCapability>() {
            @Override
            public DbCapability call() {
                Cursor cursor = b_2.c(CapabilityDaoImpl.getDatabase(CapabilityDaoImpl.this), sqlQuery, false, null);
                try {
                    int unitIdColumn = t4.a_2.e(cursor, "unitId");
                    int inReachCapabilitiesColumn = t4.a_2.e(cursor, "inReachCapabilities");
                    int messagingCapabilitiesColumn = t4.a_2.e(cursor, "messagingCapabilities");
                    int addressCapabilitiesColumn = t4.a_2.e(cursor, "addressCapabilities");
                    int specialAddressCapabilitiesColumn = t4.a_2.e(cursor, "specialAddressCapabilities");
                    int maxCasualMessageSizeColumn = t4.a_2.e(cursor, "maxCasualMessageSize");
                    int maxEmergencyMessageSizeColumn = t4.a_2.e(cursor, "maxEmergencyMessageSize");
                    int maxBinaryMessageSizeColumn = t4.a_2.e(cursor, "maxBinaryMessageSize");
                    // Stays null when no row matches, so callers get null for an unknown unit
                    // rather than an exception.
                    DbCapability dbCapability = null;
                    if (cursor.moveToFirst()) {
                        UnitId cursorUnitId = UnitIdConversions.INSTANCE.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        int inReachCapabilities = cursor.getInt(inReachCapabilitiesColumn);
                        int messagingCapabilities = cursor.getInt(messagingCapabilitiesColumn);
                        int addressCapabilities = cursor.getInt(addressCapabilitiesColumn);
                        int specialAddressCapabilities = cursor.getInt(specialAddressCapabilitiesColumn);
                        Integer maxCasualMessageSize = cursor.isNull(maxCasualMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxCasualMessageSizeColumn));
                        Integer maxEmergencyMessageSize = cursor.isNull(maxEmergencyMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxEmergencyMessageSizeColumn));
                        dbCapability = new DbCapability(cursorUnitId, inReachCapabilities, messagingCapabilities, addressCapabilities, specialAddressCapabilities, maxCasualMessageSize, maxEmergencyMessageSize, cursor.isNull(maxBinaryMessageSizeColumn) ? null : Integer.valueOf(cursor.getInt(maxBinaryMessageSizeColumn)));
                    }
                    return dbCapability;
                } finally {
                    cursor.close();
                    // This query runs once, so it is finished together with the cursor. getAll
                    // instead keeps its query until finalize.
                    sqlQuery.o();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final DbCapability dbCapability, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // endTransaction in the finally block rolls the insert back if it throws before
                // setTransactionSuccessful.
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
