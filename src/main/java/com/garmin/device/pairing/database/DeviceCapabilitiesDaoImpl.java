/*
 * Persists device capability records, each a unit id, a MAC address string and a capabilities byte
 * blob, in the device_capabilities table through Room. Writes go through a reusable insert adapter
 * and shared delete statements, each wrapped in a transaction. Reads select every row or the rows
 * of one unit and map each cursor row to a ConnectDeviceCapabilitiesDbEntity by column name. The
 * call styles differ: insert, clear and loadAll block the calling thread, loadAllStream returns an
 * RxJava Observable that re-queries when the table changes, and the methods taking a Continuation
 * are suspending calls run on Room's executor.
 */
package com.garmin.device.pairing.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.devicedata.ConnectDeviceCapabilitiesDbEntity;
import app.devicedata.UnitIdConverter;

import device.unit.UnitId;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.RxRoom;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceCapabilitiesDaoImpl implements ConnectCapabilitiesDao.Operations {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByUnitIdStatement;
    public final EntityInsertionAdapter<ConnectDeviceCapabilitiesDbEntity> insertAdapter;

    public DeviceCapabilitiesDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds unit id, MAC address and capabilities to placeholders 1 to 3; each null value,
        // including a unit id that converts to null, is bound as SQL NULL.
        this.insertAdapter = new EntityInsertionAdapter<ConnectDeviceCapabilitiesDbEntity>(roomDatabase) { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.1
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE means an insert that clashes on a unique or primary key replaces the
                // stored row instead of failing.
                return "INSERT OR REPLACE INTO `device_capabilities` (`unit_id`,`mac_address`,`capabilities`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ConnectDeviceCapabilitiesDbEntity connectDeviceCapabilitiesDbEntity) {
                Long fromUnitId = UnitIdConverter.toLong(connectDeviceCapabilitiesDbEntity.getUnitId());
                if (fromUnitId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, fromUnitId.longValue());
                }
                if (connectDeviceCapabilitiesDbEntity.getMacAddress() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, connectDeviceCapabilitiesDbEntity.getMacAddress());
                }
                if (connectDeviceCapabilitiesDbEntity.getCapabilities() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindBlob(3, connectDeviceCapabilitiesDbEntity.getCapabilities());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.2
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Deletes every row; clear runs it.
                return "delete from device_capabilities";
            }
        };
        this.deleteByUnitIdStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.3
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // With a null unit id this becomes unit_id = NULL, which SQL never treats as true,
                // so nothing is deleted.
                return "delete from device_capabilities where unit_id = ?";
            }
        };
    }

    /**
     * Blocking insert on the calling thread. assertNotSuspendingTransaction makes Room throw when
     * this blocking call is made from inside a suspending transaction. Returns the rowid SQLite
     * reports for the written row, and rolls back if the insert throws before
     * setTransactionSuccessful.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public long insert(ConnectDeviceCapabilitiesDbEntity connectDeviceCapabilitiesDbEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(connectDeviceCapabilitiesDbEntity);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Blocking wipe of the table in one transaction; the shared statement is released after the
     * transaction ends, even on failure.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    /**
     * Blocking read of every row. The query takes no arguments, so it is acquired with zero
     * bindings, and both cursor and query are released in finally.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public List<ConnectDeviceCapabilitiesDbEntity> loadAll() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from device_capabilities", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are looked up by name, so the order produced by select * does not matter; a
            // missing column throws IllegalArgumentException instead of reading the wrong data.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unit_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mac_address");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "capabilities");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Each nullable column is checked with isNull first. For example, a row with NULL
                // mac_address and NULL capabilities becomes an entity with null for both, and a
                // NULL unit_id reaches UnitIdConverter.fromLong as null.
                arrayList.add(new ConnectDeviceCapabilitiesDbEntity(UnitIdConverter.fromLong(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow))), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getBlob(columnIndexOrThrow3)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Builds an Observable that runs the callable when subscribed and again whenever Room reports
     * the device_capabilities table as changed, emitting the full list each time. The false
     * argument means each query runs outside a transaction.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public Observable<List<ConnectDeviceCapabilitiesDbEntity>> loadAllStream() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from device_capabilities", 0);
        return RxRoom.createObservable(this.database, false, new String[]{"device_capabilities"}, new Callable<List<ConnectDeviceCapabilitiesDbEntity>>() { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.4
            @Override // java.util.concurrent.Callable
            public List<ConnectDeviceCapabilitiesDbEntity> call() throws Exception {
                Cursor query = DBUtil.query(DeviceCapabilitiesDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unit_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mac_address");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "capabilities");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new ConnectDeviceCapabilitiesDbEntity(UnitIdConverter.fromLong(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow))), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getBlob(columnIndexOrThrow3)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The query is shared by every emission, so it is released only once the callable is collected.
            @Override // java.lang.Object
            public void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Suspending read of all rows for one unit. The query is bound before the callable is handed
     * to Room, and a unit id that converts to null matches no rows, giving an empty list. It runs
     * outside a transaction with a cancellation signal tied to the calling coroutine.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public Object loadByUnitIDSuspend(UnitId unitId, Continuation<? super List<ConnectDeviceCapabilitiesDbEntity>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from device_capabilities where unit_id = ?", 1);
        Long fromUnitId = UnitIdConverter.toLong(unitId);
        if (fromUnitId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, fromUnitId.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ConnectDeviceCapabilitiesDbEntity>>() { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.5
            @Override // java.util.concurrent.Callable
            public List<ConnectDeviceCapabilitiesDbEntity> call() throws Exception {
                Cursor query = DBUtil.query(DeviceCapabilitiesDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unit_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mac_address");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "capabilities");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new ConnectDeviceCapabilitiesDbEntity(UnitIdConverter.fromLong(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow))), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getBlob(columnIndexOrThrow3)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Suspending counterpart of loadAll: same query and row mapping, but run on Room's executor
     * outside a transaction, with the pooled query released after the single read.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public Object loadAllSuspendable(Continuation<? super List<ConnectDeviceCapabilitiesDbEntity>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from device_capabilities", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ConnectDeviceCapabilitiesDbEntity>>() { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.6
            @Override // java.util.concurrent.Callable
            public List<ConnectDeviceCapabilitiesDbEntity> call() throws Exception {
                Cursor query = DBUtil.query(DeviceCapabilitiesDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "unit_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mac_address");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "capabilities");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new ConnectDeviceCapabilitiesDbEntity(UnitIdConverter.fromLong(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow))), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getBlob(columnIndexOrThrow3)));
                    }
                    return arrayList;
                } finally {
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
     * Suspending delete of one unit's rows inside a transaction run on Room's executor. Binding
     * happens before the transaction opens, and the statement is returned to its pool after it
     * ends.
     */
    @Override // com.garmin.device.pairing.database.ConnectCapabilitiesDao.Operations
    public Object deleteByUnitId(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.7
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DeviceCapabilitiesDaoImpl.this.deleteByUnitIdStatement.acquire();
                Long fromUnitId = UnitIdConverter.toLong(unitId);
                if (fromUnitId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, fromUnitId.longValue());
                }
                DeviceCapabilitiesDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    DeviceCapabilitiesDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DeviceCapabilitiesDaoImpl.this.database.endTransaction();
                    DeviceCapabilitiesDaoImpl.this.deleteByUnitIdStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
