/*
 * Writes firmware update package records to the firmware_updates table through Room. The
 * constructor prepares an insert adapter that binds twelve entity fields, plus three shared delete
 * statements: by unit id, by unit id with version and device file name, and all rows. deleteAll
 * runs the delete-all statement inside a transaction on Room's executor as a suspending call.
 */
package com.garmin.device.pairing.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.devicedata.FirmwareUpdatePackageEntity;
import app.devicedata.UnitIdConverter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FirmwareUpdatesDaoImpl implements FirmwareUpdatesRepository.FirmwareUpdatesRoomDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByUnitIdStatement;
    public final SharedSQLiteStatement deleteByVersionAndFileStatement;
    public final EntityInsertionAdapter<FirmwareUpdatePackageEntity> insertAdapter;

    public FirmwareUpdatesDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds the entity's fields to placeholders 1 to 12 in the column order of the INSERT;
        // each nullable string, and a unit id that converts to null, is bound as SQL NULL.
        this.insertAdapter = new EntityInsertionAdapter<FirmwareUpdatePackageEntity>(roomDatabase) { // from class: com.garmin.device.pairing.database.FirmwareUpdatesDaoImpl.1
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 reaches the
                // table with a NULL id rather than 0. An id such as 7 is written as 7 and, through
                // OR REPLACE, overwrites a row that clashes on that key.
                return "INSERT OR REPLACE INTO `firmware_updates` (`id`,`deviceUnitId`,`partNumber`,`productName`,`isPrimarySoftware`,`deliverableId`,`firmwareVersion`,`filePathOnPhone`,`fileNameOnPhone`,`filePathOnDevice`,`fileNameOnDevice`,`firmwareUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FirmwareUpdatePackageEntity firmwareUpdatePackageEntity) {
                // The id is bound as a plain number with no null check, because the nullif in the
                // SQL handles the 0 case.
                supportSQLiteStatement.bindLong(1, firmwareUpdatePackageEntity.getId());
                Long fromUnitId = UnitIdConverter.toLong(firmwareUpdatePackageEntity.getDeviceUnitId());
                if (fromUnitId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, fromUnitId.longValue());
                }
                if (firmwareUpdatePackageEntity.getPartNumber() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, firmwareUpdatePackageEntity.getPartNumber());
                }
                if (firmwareUpdatePackageEntity.getProductName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, firmwareUpdatePackageEntity.getProductName());
                }
                // The boolean is stored as an integer: true becomes 1 and false becomes 0.
                supportSQLiteStatement.bindLong(5, firmwareUpdatePackageEntity.isPrimarySoftware() ? 1L : 0L);
                if (firmwareUpdatePackageEntity.getDeliverableId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, firmwareUpdatePackageEntity.getDeliverableId());
                }
                if (firmwareUpdatePackageEntity.getFirmwareVersion() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, firmwareUpdatePackageEntity.getFirmwareVersion());
                }
                if (firmwareUpdatePackageEntity.getFilePathOnPhone() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, firmwareUpdatePackageEntity.getFilePathOnPhone());
                }
                if (firmwareUpdatePackageEntity.getFileNameOnPhone() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, firmwareUpdatePackageEntity.getFileNameOnPhone());
                }
                if (firmwareUpdatePackageEntity.getFilePathOnDevice() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, firmwareUpdatePackageEntity.getFilePathOnDevice());
                }
                if (firmwareUpdatePackageEntity.getFileNameOnDevice() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, firmwareUpdatePackageEntity.getFileNameOnDevice());
                }
                if (firmwareUpdatePackageEntity.getFirmwareUrl() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, firmwareUpdatePackageEntity.getFirmwareUrl());
                }
            }
        };
        this.deleteByUnitIdStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.FirmwareUpdatesDaoImpl.2
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // A unit id bound as NULL matches nothing here, because = with NULL is never true
                // in SQL.
                return "delete from firmware_updates where deviceUnitId = ?";
            }
        };
        this.deleteByVersionAndFileStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.FirmwareUpdatesDaoImpl.3
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // All three conditions must hold, so a row is removed only when unit id, firmware
                // version and device file name all equal the bound values; a NULL in any of them
                // matches no row.
                return "delete from firmware_updates where deviceUnitId = ? AND firmwareVersion = ? AND fileNameOnDevice = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) { // from class: com.garmin.device.pairing.database.FirmwareUpdatesDaoImpl.4
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // No WHERE clause, so it clears the whole table.
                return "delete from firmware_updates";
            }
        };
    }

    // No type converter classes are required by this DAO.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Suspending wipe of the table: Room runs the callable on its executor with inTransaction
     * true. If the delete throws, setTransactionSuccessful is never reached, and endTransaction in
     * finally rolls the transaction back.
     */
    @Override // com.garmin.device.pairing.database.FirmwareUpdatesRepository.FirmwareUpdatesRoomDao
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() { // from class: com.garmin.device.pairing.database.FirmwareUpdatesDaoImpl.5
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // Acquired before the transaction and released after endTransaction, so the
                // statement goes back to its shared pool whether the delete succeeds or fails.
                SupportSQLiteStatement acquire = FirmwareUpdatesDaoImpl.this.deleteAllStatement.acquire();
                FirmwareUpdatesDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    FirmwareUpdatesDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FirmwareUpdatesDaoImpl.this.database.endTransaction();
                    FirmwareUpdatesDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
