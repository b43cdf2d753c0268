/*
 * Stores release note records for devices in the software_updates table through Room and reads
 * them back per unit. Writes (a list insert, a per-unit delete and a full wipe) each run inside a
 * transaction on Room's executor, using an insert adapter and shared delete statements built once
 * in the constructor. The per-unit read binds a pooled query, maps each cursor row to a
 * ReleaseNoteEntity by column name and returns the list. All public operations except
 * getRequiredConverters are suspending calls that take a Continuation.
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

import app.devicedata.ReleaseNoteEntity;
import app.devicedata.UnitIdConverter;

import device.unit.UnitId;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SoftwareUpdateNotesDaoImpl implements SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByUnitIdStatement;
    public final EntityInsertionAdapter<ReleaseNoteEntity> insertAdapter;

    public SoftwareUpdateNotesDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds id, unit id, part number, product name, primary flag, note version and text to
        // placeholders 1 to 7; null strings, and a unit id that converts to null, go in as SQL
        // NULL.
        this.insertAdapter = new EntityInsertionAdapter<ReleaseNoteEntity>(roomDatabase) { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.1
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL, while a nonzero id such as 3 is written
                // as given, and OR REPLACE makes it overwrite a row that clashes on that key.
                return "INSERT OR REPLACE INTO `software_updates` (`id`,`deviceUnitId`,`partNumber`,`productName`,`isPrimarySoftware`,`noteVersion`,`text`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ReleaseNoteEntity releaseNoteEntity) {
                supportSQLiteStatement.bindLong(1, releaseNoteEntity.getId());
                Long fromUnitId = UnitIdConverter.toLong(releaseNoteEntity.getDeviceUnitId());
                if (fromUnitId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, fromUnitId.longValue());
                }
                if (releaseNoteEntity.getPartNumber() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, releaseNoteEntity.getPartNumber());
                }
                if (releaseNoteEntity.getProductName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, releaseNoteEntity.getProductName());
                }
                // Stored as 1 or 0; getAllForDevice reads it back with getInt != 0.
                supportSQLiteStatement.bindLong(5, releaseNoteEntity.isPrimarySoftware() ? 1L : 0L);
                if (releaseNoteEntity.getNoteVersion() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, releaseNoteEntity.getNoteVersion());
                }
                if (releaseNoteEntity.getText() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, releaseNoteEntity.getText());
                }
            }
        };
        this.deleteByUnitIdStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.2
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // A unit id bound as NULL deletes nothing, since deviceUnitId = NULL is never true
                // in SQL.
                return "delete from software_updates where deviceUnitId = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.3
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Removes every row of the table.
                return "delete from software_updates";
            }
        };
    }

    /**
     * Suspending wipe of software_updates inside one transaction; the shared statement is released
     * after endTransaction even when the delete fails.
     */
    @Override // com.garmin.device.pairing.database.SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.4
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = SoftwareUpdateNotesDaoImpl.this.deleteAllStatement.acquire();
                SoftwareUpdateNotesDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SoftwareUpdateNotesDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SoftwareUpdateNotesDaoImpl.this.database.endTransaction();
                    SoftwareUpdateNotesDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Deletes all release notes stored for one unit. The converted id is bound before the
     * transaction opens, the delete runs inside it, and the statement is returned to its pool
     * afterward.
     */
    @Override // com.garmin.device.pairing.database.SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao
    public Object deleteForDevice(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.5
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = SoftwareUpdateNotesDaoImpl.this.deleteByUnitIdStatement.acquire();
                Long fromUnitId = UnitIdConverter.toLong(unitId);
                if (fromUnitId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, fromUnitId.longValue());
                }
                SoftwareUpdateNotesDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SoftwareUpdateNotesDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SoftwareUpdateNotesDaoImpl.this.database.endTransaction();
                    SoftwareUpdateNotesDaoImpl.this.deleteByUnitIdStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Inserts the whole list in a single transaction. If any row fails, the exception skips
     * setTransactionSuccessful and endTransaction rolls back every row of the list; an empty list
     * commits with no change.
     */
    @Override // com.garmin.device.pairing.database.SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao
    public Object insert(final List<ReleaseNoteEntity> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.6
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SoftwareUpdateNotesDaoImpl.this.database.beginTransaction();
                try {
                    SoftwareUpdateNotesDaoImpl.this.insertAdapter.insert(list);
                    SoftwareUpdateNotesDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SoftwareUpdateNotesDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // No type converter classes are required by this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns every release note of one unit, or an empty list when none match or the unit id
     * converts to null. The pooled query is bound on the calling thread and read on Room's
     * executor outside a transaction.
     */
    @Override // com.garmin.device.pairing.database.SoftwareUpdateNotesDao.SoftwareUpdateNotesRoomDao
    public Object getAllForDevice(UnitId unitId, Continuation<? super List<ReleaseNoteEntity>> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from software_updates where deviceUnitId = ?", 1);
        Long fromUnitId = UnitIdConverter.toLong(unitId);
        if (fromUnitId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, fromUnitId.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<ReleaseNoteEntity>>() { // from class: com.garmin.device.pairing.database.SoftwareUpdateNotesDaoImpl.7
            @Override // java.util.concurrent.Callable
            public List<ReleaseNoteEntity> call() throws Exception {
                Cursor query = DBUtil.query(SoftwareUpdateNotesDaoImpl.this.database, acquire, false, null);
                try {
                    // Columns are found by name, so their order in select * does not matter; a
                    // missing column throws IllegalArgumentException.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deviceUnitId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "partNumber");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "productName");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "isPrimarySoftware");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "noteVersion");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "text");
                    // Sized to the cursor's row count before the loop fills it.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Nullable columns are checked with isNull before reading.
                        // isPrimarySoftware comes back true for any nonzero integer, so a stored 1
                        // yields true and 0 yields false.
                        arrayList.add(new ReleaseNoteEntity(query.getLong(columnIndexOrThrow), UnitIdConverter.fromLong(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2))), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5) != 0, query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the pooled query released here even when mapping a
                    // row throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
