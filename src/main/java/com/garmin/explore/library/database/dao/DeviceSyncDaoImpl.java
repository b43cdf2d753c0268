/*
 * Stores and reads per-device sync state and per-device sync capabilities in two Room tables,
 * device and sync_capabilities, all on one RoomDatabase. The constructor builds two insertion
 * adapters and a set of reusable shared statements, and the write methods share them. Each write
 * opens a transaction, runs, marks it successful and ends it, so anything thrown before the
 * success mark rolls the change back. Each read binds a UnitId as a long, runs a query and
 * rebuilds entities column by column through UnitIdConversions, DateConversions and the two enum
 * converters. Suspending variants send the same work through CoroutinesRoom, and observing
 * variants wrap it in RxRoom Flowables that run again whenever the named table changes.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.library.entity.DeviceEntity;
import app.library.entity.SyncCapabilityEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService;
import com.garmin.explore.library.database.SyncCapabilityConverter;
import com.garmin.explore.library.database.SyncResultConverter;
import com.garmin.explore.library.datastore.DeviceSyncResult;

import device.unit.UnitId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RxRoom;

import io.reactivex.Flowable;

/**
 * Implements the DeviceRoomDao interface nested in DeviceDaoImpl. removeDevice and
 * deleteDeviceSuspended hand their work to the interface's DefaultImpls, and this class only wraps
 * that work in a transaction.
 */
public final class DeviceSyncDaoImpl implements DeviceDaoImpl.DeviceRoomDao {
    /**
     * The one database that every adapter, statement and transaction in this class uses.
     */
    public final RoomDatabase database;
    /**
     * Turns DeviceSyncResult into the integer stored in lastSyncResult and lastInReachSyncResult
     * and back again. A null from toNumValueOrNull is written as SQL NULL.
     */
    public final SyncResultConverter resultConverter = new SyncResultConverter();
    /**
     * Turns SyncCapability into the integer stored in the capability column and back again.
     */
    public final SyncCapabilityConverter capabilityConverter = new SyncCapabilityConverter();
    /**
     * Ten-column device upsert that updateDevice and saveDevice share, so both write every column
     * of the entity.
     */
    public final EntityInsertionAdapter<DeviceEntity> deviceInsertionAdapter;
    /**
     * Capability upsert that insertSyncCapabilities and saveCapability share.
     */
    public final EntityInsertionAdapter<SyncCapabilityEntity> capabilityInsertionAdapter;
    /**
     * Shared statements are reusable. acquire() hands one out and release() returns it for the
     * next caller, so every use below releases it in a finally block after the transaction ends.
     */
    public final SharedSQLiteStatement deleteDeviceStatement;
    public final SharedSQLiteStatement deleteCapabilitiesStatement;
    public final SharedSQLiteStatement clearLastSuccessfulSyncStatement;
    public final SharedSQLiteStatement clearInReachContactSyncStatement;
    /**
     * The new timestamp goes in the first placeholder and the unit id in the second, following the
     * order of the placeholders in its SQL.
     */
    public final SharedSQLiteStatement updateHistoricalTimestampStatement;
    public final SharedSQLiteStatement resetHistoricalSyncStatement;
    public final SharedSQLiteStatement markHistoricalSuccessfulStatement;
    public final SharedSQLiteStatement markAllHistoricalSuccessfulStatement;

    /**
     * Each adapter and statement only supplies SQL text through createQuery. Room compiles that
     * text when the statement is first acquired, so creating this object touches no table.
     */
    public DeviceSyncDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.deviceInsertionAdapter = new EntityInsertionAdapter<DeviceEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes this an upsert. A row that collides on a unique or
                // primary key is deleted and written again, so every column is overwritten,
                // including columns the entity leaves null.
                return "INSERT OR REPLACE INTO `device` (`unitId`,`lastSuccessfulSync`,`lastFailedSync`,`lastSyncResult`,`lastSuccessfulInReachSync`,`lastFailedInReachSync`,`lastInReachSyncResult`,`lastHistoricalSyncTimestamp`,`historicalSyncSuccessful`,`lastSuccessfulInReachContactSync`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceEntity entity) {
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                // If the converter maps the UnitId to null, NULL is bound here and nothing fails
                // in this method.
                Long l = UnitIdConversions.unitIdToLong(entity.getUnitId());
                if (l == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l.longValue());
                }
                // Dates are stored as longs. For example, an entity whose getLastFailedSync()
                // returns null leaves position 3 as NULL instead of a number.
                DateConversions dateConversions = DateConversions.INSTANCE;
                Long l10 = DateConversions.dateToLong(entity.getLastSuccessfulSync());
                if (l10 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l10.longValue());
                }
                Long l11 = DateConversions.dateToLong(entity.getLastFailedSync());
                if (l11 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l11.longValue());
                }
                // The converter is reached through the outer instance, since the anonymous adapter
                // holds no converter of its own. A null result binds NULL at position 4.
                Integer num = DeviceSyncDaoImpl.this.getResultConverter().toNumValueOrNull(entity.getLastSyncResult());
                if (num == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, (long) num.intValue());
                }
                Long l12 = DateConversions.dateToLong(entity.getLastSuccessfulInReachSync());
                if (l12 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, l12.longValue());
                }
                Long l13 = DateConversions.dateToLong(entity.getLastFailedInReachSync());
                if (l13 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, l13.longValue());
                }
                Integer num2 = DeviceSyncDaoImpl.this.getResultConverter().toNumValueOrNull(entity.getLastInReachSyncResult());
                if (num2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, (long) num2.intValue());
                }
                Long l14 = DateConversions.dateToLong(entity.getLastHistoricalSyncTimestamp());
                if (l14 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, l14.longValue());
                }
                // The boolean has no null case: true binds 1 and false binds 0. The
                // markHistoricalSuccessful statements write the same 1.
                statement.bindLong(9, (long) (entity.getHistoricalSyncSuccessful() ? 1 : 0));
                Long l15 = DateConversions.dateToLong(entity.getLastSuccessfulInReachContactSync());
                if (l15 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, l15.longValue());
                }
            }
        };
        this.capabilityInsertionAdapter = new EntityInsertionAdapter<SyncCapabilityEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id as it is,
                // so a new entity with id 0 does not overwrite a real row 0.
                return "INSERT OR REPLACE INTO `sync_capabilities` (`id`,`deviceUnitId`,`capability`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncCapabilityEntity entity) {
                // Worked case: id 0 binds 0, and nullif(0, 0) gives NULL. id 7 binds 7, and
                // nullif(7, 0) gives 7, so INSERT OR REPLACE overwrites the row whose id is 7 if
                // one exists.
                statement.bindLong(1, entity.getId());
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long l = UnitIdConversions.unitIdToLong(entity.getDeviceUnitId());
                if (l == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l.longValue());
                }
                // The capability enum goes in as its stored integer. A null from toNumValueOrNull
                // leaves position 3 NULL.
                Integer num = DeviceSyncDaoImpl.this.getCapabilityConverter().toNumValueOrNull(entity.getCapability());
                if (num == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, (long) num.intValue());
                }
            }
        };
        this.deleteDeviceStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletes only the device row. The unit's capability rows stay until
                // deleteCapabilitiesStatement runs for the same unit.
                return "DELETE FROM device WHERE unitId = ?";
            }
        };
        this.deleteCapabilitiesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletes every capability row of one unit, whatever its capability value.
                return "DELETE FROM sync_capabilities WHERE deviceUnitId=?";
            }
        };
        this.clearLastSuccessfulSyncStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Nulls both success timestamps for one unit and leaves the failure timestamps and
                // the stored results as they were.
                return "UPDATE device SET lastSuccessfulSync = NULL, lastSuccessfulInReachSync = NULL WHERE unitId = ?";
            }
        };
        this.clearInReachContactSyncStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Nulls only the contact-sync success timestamp of one unit.
                return "UPDATE device SET lastSuccessfulInReachContactSync = NULL WHERE unitId = ?";
            }
        };
        this.updateHistoricalTimestampStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE device SET lastHistoricalSyncTimestamp = ? WHERE unitId = ?";
            }
        };
        this.resetHistoricalSyncStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every device row is reset. The timestamp becomes 0
                // rather than NULL, so later reads pass 0, not null, to
                // DateConversions.longToDate.
                return "UPDATE device SET lastHistoricalSyncTimestamp = 0, historicalSyncSuccessful = 0";
            }
        };
        this.markHistoricalSuccessfulStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Sets the flag for one unit. A unit with no device row changes zero rows and
                // raises no error.
                return "UPDATE device SET historicalSyncSuccessful = 1 WHERE unitId = ?";
            }
        };
        this.markAllHistoricalSuccessfulStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every device row gets the flag set to 1.
                return "UPDATE device SET historicalSyncSuccessful = 1";
            }
        };
    }

    /**
     * Returns an empty list, so no converter classes are declared through this method. The
     * converters used here are the two fields created directly on this instance.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Lets the anonymous adapters and callables reach the shared converter instance through the
     * outer object.
     */
    public SyncResultConverter getResultConverter() {
        return this.resultConverter;
    }

    public SyncCapabilityConverter getCapabilityConverter() {
        return this.capabilityConverter;
    }

    @Override
    public Object updateDevice(final DeviceEntity deviceEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The order is begin, insert, mark successful, end. If insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the write back.
                DeviceSyncDaoImpl.this.database.beginTransaction();
                try {
                    DeviceSyncDaoImpl.this.deviceInsertionAdapter.insert(deviceEntity);
                    DeviceSyncDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceSyncDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object removeDeviceRow(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Acquired before the transaction and released in finally after endTransaction, so
                // the shared statement goes back to its slot even when the delete throws.
                SupportSQLiteStatement acquire = DeviceSyncDaoImpl.this.deleteDeviceStatement.acquire();
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long l = UnitIdConversions.unitIdToLong(unitId);
                // A UnitId that converts to null binds NULL. unitId = NULL never matches in SQL,
                // so nothing is deleted.
                if (l == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, l.longValue());
                }
                DeviceSyncDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    DeviceSyncDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceSyncDaoImpl.this.database.endTransaction();
                    DeviceSyncDaoImpl.this.deleteDeviceStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearSyncCapabilities(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = DeviceSyncDaoImpl.this.deleteCapabilitiesStatement.acquire();
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long l = UnitIdConversions.unitIdToLong(unitId);
                if (l == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, l.longValue());
                }
                DeviceSyncDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    DeviceSyncDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceSyncDaoImpl.this.database.endTransaction();
                    DeviceSyncDaoImpl.this.deleteCapabilitiesStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public void removeDevice(UnitId unitId) {
        this.database.beginTransaction();
        try {
            DeviceDaoImpl.DeviceRoomDao.DefaultImpls.removeDevice(this, unitId);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Receives the continuation that withTransaction supplies, so the interface's suspending
     * default runs inside the transaction that withTransaction opened.
     */
    private Object forgetDeviceTransaction(UnitId unitId, Continuation continuation) {
        return DeviceDaoImpl.DeviceRoomDao.DefaultImpls.deleteDeviceSuspended(this, unitId, continuation);
    }

    @Override
    public Object deleteDeviceSuspended(UnitId unitId, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, transactionContinuation -> forgetDeviceTransaction(unitId, transactionContinuation), continuation);
    }

    @Override
    public DeviceEntity getDevice(UnitId unitId) {
        // Draws a query from Room's pool with one bind slot. It must go back through release() in
        // the finally block below.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM device WHERE unitId = ?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        // Room guard that throws when this blocking call is made while a suspending transaction is
        // active and the call is not part of it.
        this.database.assertNotSuspendingTransaction();
        DeviceEntity deviceEntity = null;
        Cursor query = DBUtil.query(this.database, acquire, false, (CancellationSignal) null);
        try {
            // Indexes are looked up by name because SELECT * gives no fixed column order. A column
            // missing from the table makes getColumnIndexOrThrow throw IllegalArgumentException.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unitId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulSync");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedSync");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "lastSyncResult");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachSync");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedInReachSync");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "lastInReachSyncResult");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "lastHistoricalSyncTimestamp");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "historicalSyncSuccessful");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachContactSync");
            // moveToFirst returns false on an empty result, which leaves deviceEntity null.
            if (query.moveToFirst()) {
                // Each nullable column is checked with isNull first, because getLong on a NULL
                // column returns 0 rather than null, and 0 would then reach the converters as a
                // real value.
                UnitId longToUnitId = UnitIdConversions.longToUnitId(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                Date longToDate = DateConversions.longToDate(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                Date longToDate2 = DateConversions.longToDate(query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)));
                // Result columns are read as Integer and decoded by resultConverter, so a NULL
                // column reaches fromNumValue as null.
                Integer num = query.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow4));
                DeviceSyncResult fromNumValue = this.resultConverter.fromNumValue(num);
                Date longToDate3 = DateConversions.longToDate(query.isNull(columnIndexOrThrow5) ? null : Long.valueOf(query.getLong(columnIndexOrThrow5)));
                Date longToDate4 = DateConversions.longToDate(query.isNull(columnIndexOrThrow6) ? null : Long.valueOf(query.getLong(columnIndexOrThrow6)));
                Integer num2 = query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7));
                DeviceSyncResult fromNumValue2 = this.resultConverter.fromNumValue(num2);
                Date longToDate5 = DateConversions.longToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8)));
                // Read without a null check: any nonzero integer is true and 0 is false.
                boolean historicalSyncSuccessful = query.getInt(columnIndexOrThrow9) != 0;
                Date longToDate6 = DateConversions.longToDate(query.isNull(columnIndexOrThrow10) ? null : Long.valueOf(query.getLong(columnIndexOrThrow10)));
                // Arguments follow the column order of the device insert. A new column has to be
                // added to the adapter's SQL and bind, to this mapping and to the same mappings in
                // fetchDevice and getDevices.
                deviceEntity = new DeviceEntity(longToUnitId, longToDate, longToDate2, fromNumValue, longToDate3, longToDate4, fromNumValue2, longToDate5, historicalSyncSuccessful, longToDate6);
            }
        } finally {
            // The cursor is closed and the query returned to the pool on every path, including
            // when a column lookup throws.
            query.close();
            acquire.release();
        }
        return deviceEntity;
    }

    @Override
    public List<ExploreLibrarySyncService.SyncCapability> getSyncCapabilities(UnitId unitId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT capability from sync_capabilities WHERE deviceUnitId=?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, (CancellationSignal) null);
        try {
            // getCount sizes the list to the number of rows before the loop fills it.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                Integer num = null;
                // Column 0 is capability, the only selected column. Both branches below pass the
                // same value, so a NULL column reaches fromNumValue as null.
                Integer valueOf = query.isNull(0) ? null : Integer.valueOf(query.getInt(0));
                if (valueOf == null) {
                    arrayList.add(getCapabilityConverter().fromNumValue(num));
                } else {
                    num = valueOf;
                    arrayList.add(getCapabilityConverter().fromNumValue(num));
                }
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insertSyncCapabilities(List<SyncCapabilityEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.capabilityInsertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object fetchSyncCapabilities(UnitId unitId, Continuation<? super List<? extends ExploreLibrarySyncService.SyncCapability>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT capability from sync_capabilities WHERE deviceUnitId=?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<? extends ExploreLibrarySyncService.SyncCapability>>() {
            @Override
            public List<ExploreLibrarySyncService.SyncCapability> call() {
                // The query is released in this finally once the rows are read, so this one-shot
                // call returns it to the pool itself.
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        Integer num = null;
                        if (!query.isNull(0)) {
                            num = Integer.valueOf(query.getInt(0));
                        }
                        // A NULL capability passes null to fromNumValue, as in the blocking
                        // variant.
                        arrayList.add(DeviceSyncDaoImpl.this.getCapabilityConverter().fromNumValue(num));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchDevice(UnitId unitId, Continuation<? super DeviceEntity> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM device WHERE unitId = ?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<DeviceEntity>() {
            @Override
            public DeviceEntity call() {
                // Holders for the nullable columns that are read before the entity is built. Each
                // one is assigned in both branches of its isNull check.
                Long l;
                Long l10;
                Long l11;
                Long l12;
                Long l13;
                Integer num;
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unitId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulSync");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedSync");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "lastSyncResult");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachSync");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedInReachSync");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "lastInReachSyncResult");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "lastHistoricalSyncTimestamp");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "historicalSyncSuccessful");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachContactSync");
                    DeviceEntity deviceEntity = null;
                    // No row leaves deviceEntity null, and that null is the value the caller
                    // resumes with.
                    if (query.moveToFirst()) {
                        if (query.isNull(columnIndexOrThrow)) {
                            l = null;
                        } else {
                            l = Long.valueOf(query.getLong(columnIndexOrThrow));
                        }
                        UnitId longToUnitId = UnitIdConversions.longToUnitId(l);
                        if (query.isNull(columnIndexOrThrow2)) {
                            l10 = null;
                        } else {
                            l10 = Long.valueOf(query.getLong(columnIndexOrThrow2));
                        }
                        Date longToDate = DateConversions.longToDate(l10);
                        if (query.isNull(columnIndexOrThrow3)) {
                            l11 = null;
                        } else {
                            l11 = Long.valueOf(query.getLong(columnIndexOrThrow3));
                        }
                        Date longToDate2 = DateConversions.longToDate(l11);
                        if (query.isNull(columnIndexOrThrow4)) {
                            num = null;
                        } else {
                            num = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                        }
                        DeviceSyncResult fromNumValue = DeviceSyncDaoImpl.this.getResultConverter().fromNumValue(num);
                        if (query.isNull(columnIndexOrThrow5)) {
                            l12 = null;
                        } else {
                            l12 = Long.valueOf(query.getLong(columnIndexOrThrow5));
                        }
                        Date longToDate3 = DateConversions.longToDate(l12);
                        if (query.isNull(columnIndexOrThrow6)) {
                            l13 = null;
                        } else {
                            l13 = Long.valueOf(query.getLong(columnIndexOrThrow6));
                        }
                        // The remaining columns are decoded inline, in the same argument order as
                        // getDevice.
                        deviceEntity = new DeviceEntity(longToUnitId, longToDate, longToDate2, fromNumValue, longToDate3, DateConversions.longToDate(l13), DeviceSyncDaoImpl.this.getResultConverter().fromNumValue(query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7))), DateConversions.longToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))), query.getInt(columnIndexOrThrow9) != 0, DateConversions.longToDate(query.isNull(columnIndexOrThrow10) ? null : Long.valueOf(query.getLong(columnIndexOrThrow10))));
                    }
                    return deviceEntity;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flowable<List<ExploreLibrarySyncService.SyncCapability>> observeSyncCapabilities(UnitId unitId) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT capability from sync_capabilities WHERE deviceUnitId=?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        return RxRoom.createFlowable(this.database, false, new String[]{"sync_capabilities"}, new Callable<List<ExploreLibrarySyncService.SyncCapability>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<ExploreLibrarySyncService.SyncCapability> call() {
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    // Each run starts a fresh list, so one emission never carries rows over from
                    // an earlier one.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        Integer num = null;
                        if (!query.isNull(0)) {
                            num = Integer.valueOf(query.getInt(0));
                        }
                        arrayList.add(DeviceSyncDaoImpl.this.getCapabilityConverter().fromNumValue(num));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. The query must stay bound for the next run.
                    query.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<DeviceEntity>> getDevices() {
        // The query has no arguments, so it is drawn from the pool with zero bind slots.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM device", 0);
        return RxRoom.createFlowable(this.database, false, new String[]{"device"}, new Callable<List<DeviceEntity>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<DeviceEntity> call() {
                Long l;
                Long l10;
                Long l11;
                Long l12;
                Long l13;
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unitId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulSync");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedSync");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "lastSyncResult");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachSync");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastFailedInReachSync");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "lastInReachSyncResult");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "lastHistoricalSyncTimestamp");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "historicalSyncSuccessful");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "lastSuccessfulInReachContactSync");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Declared inside the loop and set only when the column is non-NULL, so
                        // each row starts from null and never takes the previous row's result.
                        Integer num = null;
                        if (query.isNull(columnIndexOrThrow)) {
                            l = null;
                        } else {
                            l = Long.valueOf(query.getLong(columnIndexOrThrow));
                        }
                        UnitId longToUnitId = UnitIdConversions.longToUnitId(l);
                        if (query.isNull(columnIndexOrThrow2)) {
                            l10 = null;
                        } else {
                            l10 = Long.valueOf(query.getLong(columnIndexOrThrow2));
                        }
                        Date longToDate = DateConversions.longToDate(l10);
                        if (query.isNull(columnIndexOrThrow3)) {
                            l11 = null;
                        } else {
                            l11 = Long.valueOf(query.getLong(columnIndexOrThrow3));
                        }
                        Date longToDate2 = DateConversions.longToDate(l11);
                        if (!query.isNull(columnIndexOrThrow4)) {
                            num = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                        }
                        DeviceSyncResult fromNumValue = DeviceSyncDaoImpl.this.getResultConverter().fromNumValue(num);
                        if (query.isNull(columnIndexOrThrow5)) {
                            l12 = null;
                        } else {
                            l12 = Long.valueOf(query.getLong(columnIndexOrThrow5));
                        }
                        Date longToDate3 = DateConversions.longToDate(l12);
                        if (query.isNull(columnIndexOrThrow6)) {
                            l13 = null;
                        } else {
                            l13 = Long.valueOf(query.getLong(columnIndexOrThrow6));
                        }
                        // Built with the same argument order as getDevice and fetchDevice. A row
                        // whose unit id converts oddly is still added as it is.
                        arrayList.add(new DeviceEntity(longToUnitId, longToDate, longToDate2, fromNumValue, longToDate3, DateConversions.longToDate(l13), DeviceSyncDaoImpl.this.getResultConverter().fromNumValue(query.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow7))), DateConversions.longToDate(query.isNull(columnIndexOrThrow8) ? null : Long.valueOf(query.getLong(columnIndexOrThrow8))), query.getInt(columnIndexOrThrow9) != 0, DateConversions.longToDate(query.isNull(columnIndexOrThrow10) ? null : Long.valueOf(query.getLong(columnIndexOrThrow10)))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<UnitId>> getActiveLineSyncCapableDevices(int i) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT deviceUnitId from sync_capabilities WHERE capability = ?", 1);
        // Bound once here. Every run of the callable reuses this value until the query is
        // finalized.
        acquire.bindLong(1, (long) i);
        return RxRoom.createFlowable(this.database, false, new String[]{"sync_capabilities"}, new Callable<List<UnitId>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<UnitId> call() {
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // A NULL deviceUnitId reaches longToUnitId as null rather than as 0.
                        arrayList.add(UnitIdConversions.longToUnitId(query.isNull(0) ? null : Long.valueOf(query.getLong(0))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<UnitId>> getDevicesWithSyncCapability(int i) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT deviceUnitId from sync_capabilities WHERE capability = ?", 1);
        acquire.bindLong(1, (long) i);
        return RxRoom.createFlowable(this.database, false, new String[]{"sync_capabilities"}, new Callable<List<UnitId>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<UnitId> call() {
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(UnitIdConversions.longToUnitId(query.isNull(0) ? null : Long.valueOf(query.getLong(0))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<SyncCapabilityEntity>> getAllSyncCapabilities() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from sync_capabilities", 0);
        return RxRoom.createFlowable(this.database, false, new String[]{"sync_capabilities"}, new Callable<List<SyncCapabilityEntity>>() {
            @Override
            public void finalize() {
                acquire.release();
            }

            @Override
            public List<SyncCapabilityEntity> call() {
                Cursor query = DBUtil.query(DeviceSyncDaoImpl.this.database, acquire, false, (CancellationSignal) null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deviceUnitId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "capability");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // id is read without an isNull check, so a NULL id would come back as 0.
                        long id = query.getLong(columnIndexOrThrow);
                        UnitId longToUnitId = UnitIdConversions.longToUnitId(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                        Integer num = null;
                        if (!query.isNull(columnIndexOrThrow3)) {
                            num = Integer.valueOf(query.getInt(columnIndexOrThrow3));
                        }
                        ExploreLibrarySyncService.SyncCapability fromNumValue = DeviceSyncDaoImpl.this.getCapabilityConverter().fromNumValue(num);
                        // Entities are rebuilt with the id the database stored. Writing them back
                        // through the capability adapter replaces the same rows rather than adding
                        // new ones.
                        arrayList.add(new SyncCapabilityEntity(id, longToUnitId, fromNumValue));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public void saveDevice(DeviceEntity deviceEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deviceInsertionAdapter.insert(deviceEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteDeviceRow(UnitId unitId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteDeviceStatement.acquire();
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteDeviceStatement.release(acquire);
        }
    }

    @Override
    public void deleteSyncCapabilities(UnitId unitId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteCapabilitiesStatement.acquire();
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteCapabilitiesStatement.release(acquire);
        }
    }

    /**
     * Nulls both success timestamps of one unit. A unit with no row changes zero rows.
     */
    public void clearLastSuccessfulSync(UnitId unitId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.clearLastSuccessfulSyncStatement.acquire();
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearLastSuccessfulSyncStatement.release(acquire);
        }
    }

    /**
     * Nulls the contact-sync success timestamp of one unit. Other timestamps are kept.
     */
    public void clearInReachContactSync(UnitId unitId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.clearInReachContactSyncStatement.acquire();
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearInReachContactSyncStatement.release(acquire);
        }
    }

    /**
     * Resets the historical timestamp to 0 and the flag to 0 for every device in one transaction.
     */
    public void resetHistoricalSync() {
        this.database.assertNotSuspendingTransaction();
        // The statement has no placeholders, so it goes from acquire straight to execution without
        // binding.
        SupportSQLiteStatement acquire = this.resetHistoricalSyncStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetHistoricalSyncStatement.release(acquire);
        }
    }

    /**
     * Sets historicalSyncSuccessful to 1 for every device row in one transaction, the blanket
     * counterpart of the per-unit update.
     */
    public void markAllHistoricalSuccessful() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.markAllHistoricalSuccessfulStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markAllHistoricalSuccessfulStatement.release(acquire);
        }
    }

    @Override
    public void disableSync(UnitId unitId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.database.compileStatement("DELETE FROM sync_capabilities WHERE deviceUnitId = ? AND capability = ?");
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, unitIdToLong.longValue());
        }
        // The enum goes through toNumValue and intValue to get the integer stored in the
        // capability column, so the delete matches rows that enableSync wrote through the same
        // converter.
        acquire.bindLong(2, (long) getCapabilityConverter().toNumValue(ExploreLibrarySyncService.SyncCapability.SINGLE_ITEM).intValue());
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            closeStatement(acquire);
        }
    }

    @Override
    public void enableSync(UnitId unitId) {
        saveCapability(new SyncCapabilityEntity(0L, unitId, ExploreLibrarySyncService.SyncCapability.SINGLE_ITEM));
    }

    /**
     * Writes one capability entity in its own transaction through the shared adapter, behind the
     * suspending-transaction guard.
     */
    private void saveCapability(SyncCapabilityEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.capabilityInsertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllSyncCapabilities() {
        executeWithoutArguments("DELETE FROM sync_capabilities");
    }

    @Override
    public void deleteAllDevices() {
        executeWithoutArguments("DELETE FROM device");
    }

    /**
     * Compiles sql on each call and runs it in a transaction, then closes the statement in finally
     * after endTransaction. sql must need no arguments, because none are bound.
     */
    private void executeWithoutArguments(String sql) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.database.compileStatement(sql);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            closeStatement(acquire);
        }
    }

    /**
     * close is declared to throw IOException. Catching it here keeps the finally blocks of
     * disableSync and executeWithoutArguments free of checked exceptions, and a failed close is
     * ignored.
     */
    private static void closeStatement(SupportSQLiteStatement statement) {
        try {
            statement.close();
        } catch (IOException ignored) {
        }
    }
}
