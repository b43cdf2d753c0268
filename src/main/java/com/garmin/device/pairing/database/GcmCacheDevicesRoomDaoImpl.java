/*
 * Implements the row-level interface that GcmCacheDevicesDao builds on. Each read acquires a
 * pooled RoomSQLiteQuery, turns cursor rows into GcmCacheDeviceEntity through read, and releases
 * the query in a finally block. Each write acquires one of the shared statements, binds it and
 * releases it after its transaction ends. Blocking methods must not run inside a suspending
 * transaction. Suspend methods go through CoroutinesRoom.execute. The Observable and Flow versions
 * run SELECT_ALL again whenever Room reports a change to the devices table. Unit ids, connection
 * types and category sets pass through static converters. Booleans are stored as 1 or 0, and nulls
 * are kept as SQL NULL.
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

import app.devicedata.CategoryStringSetConverter;
import app.devicedata.ConnectionTypeConverter;
import app.devicedata.GcmCacheDeviceEntity;
import app.devicedata.UnitIdConverter;

import com.garmin.explore.devicedefs.pairing.DeviceConnectionType;

import device.unit.UnitId;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import androidx.room.RxRoom;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Room access to the devices table of GcmCacheRoomDatabase. Writes run in their own transaction;
 * reads look columns up by name, in _id order.
 */
public final class GcmCacheDevicesRoomDaoImpl implements GcmCacheDevicesDao.GcmCacheDevicesRoomDao {
    /**
     * Ordering by _id gives the row order that GcmCacheDevicesDao keeps when it groups rows by
     * unit id.
     */
    private static final String SELECT_ALL = "SELECT * FROM devices ORDER BY _id";
    /**
     * The single argument is the unit id after UnitIdConverter.toLong. It is bound in byUnitId.
     */
    private static final String SELECT_BY_UNIT_ID = "SELECT * FROM devices WHERE unit_id = ? ORDER BY _id";

    /**
     * Every query, statement and transaction in this class runs against this database.
     */
    public final RoomDatabase database;
    /**
     * Used only by replace, after the matching delete.
     */
    public final EntityInsertionAdapter<GcmCacheDeviceEntity> insertAdapter;
    /**
     * Each SharedSQLiteStatement reuses one compiled statement between acquire and release, so
     * every write must release what it acquired.
     */
    public final SharedSQLiteStatement deleteByUnitIdAndTypeStatement;
    public final SharedSQLiteStatement updateMacAddressStatement;
    public final SharedSQLiteStatement deleteByUnitIdStatement;
    public final SharedSQLiteStatement updateNotificationIdStatement;

    public GcmCacheDevicesRoomDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The adapter reads the bind values of each inserted entity straight from its getters.
        this.insertAdapter = new EntityInsertionAdapter<GcmCacheDeviceEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // Columns are bound by position. Column k of this list takes bind index k, from
                // _id at 1 to the last at 41, and read must accept the same columns by name.
                // Adding a column means changing the list, the placeholders, bind and read
                // together.
                return "INSERT INTO `devices` (`_id`,`unit_id`,`application_key`,`product_nbr`,`mac_address`,`product_display_name`,`bt_friendly_name`,`connection_type`,`last_connected_timestamp`,`software_version`,`is_software_update_available`,`min_app_version_code_supported`,`image_url`,`video_url`,`categories`,`is_segment_capable`,`garmin_device_xml`,`is_connected`,`sku`,`capabilities`,`gble_ediv`,`gble_rand`,`gble_ltk`,`is_vivohub_configurable`,`sport_capabilities`,`is_primary_user`,`display_name`,`training_video_url`,`active_ind`,`part_nbr`,`fitpay_user_id`,`nfc_se_id`,`multi_link_support`,`gcj02_course_capable`,`activity_course_capable`,`nfc_capable`,`notificationId`,`firmware_update_sent_size`,`device_paired_timestamp`,`device_interaction_registered`,`garminCalmeLinUuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GcmCacheDeviceEntity entity) {
            // A nullable field is bound as SQL NULL rather than a default, so reading it back
            // gives null again.
            bindLongOrNull(statement, 1, entity.get_id());
            // The unit id and, below, the connection type and categories are stored in the
            // converters' formats. read parses them back with the matching converters.
            bindLongOrNull(statement, 2, UnitIdConverter.toLong(entity.getUnitId()));
            bindStringOrNull(statement, 3, entity.getApplicationKey());
            bindStringOrNull(statement, 4, entity.getProductNbr());
            bindStringOrNull(statement, 5, entity.getMacAddress());
            bindStringOrNull(statement, 6, entity.getProductDisplayName());
            bindStringOrNull(statement, 7, entity.getBtFriendlyName());
            bindStringOrNull(statement, 8, ConnectionTypeConverter.formatConnectionType(entity.getConnectionType()));
            bindLongOrNull(statement, 9, entity.getLastConnectedTimestamp());
            bindStringOrNull(statement, 10, entity.getSoftwareVersion());
            // A nullable Boolean is stored as 1 or 0, or NULL when absent. read turns any nonzero
            // value into true, so stored 1 reads as true and NULL as null.
            bindLongOrNull(statement, 11, entity.isSoftwareUpdateAvailable() == null ? null : (entity.isSoftwareUpdateAvailable() ? 1L : 0L));
            bindLongOrNull(statement, 12, entity.getMinAppVersionCodeSupported() == null ? null : entity.getMinAppVersionCodeSupported().longValue());
            bindStringOrNull(statement, 13, entity.getImageUrl());
            bindStringOrNull(statement, 14, entity.getVideoUrl());
            bindStringOrNull(statement, 15, CategoryStringSetConverter.formatCategoryStringSet(entity.getCategories()));
            bindLongOrNull(statement, 16, entity.isSegmentCapable() == null ? null : (entity.isSegmentCapable() ? 1L : 0L));
            // Byte arrays are stored as blobs, or as NULL when absent.
            if (entity.getGarminCalmeLin() == null) statement.bindNull(17); else statement.bindBlob(17, entity.getGarminCalmeLin());
            bindLongOrNull(statement, 18, entity.isConnected() == null ? null : (entity.isConnected() ? 1L : 0L));
            bindStringOrNull(statement, 19, entity.getSku());
            bindLongOrNull(statement, 20, entity.getCapabilities());
            if (entity.getGbleEdiv() == null) statement.bindNull(21); else statement.bindBlob(21, entity.getGbleEdiv());
            if (entity.getGbleRand() == null) statement.bindNull(22); else statement.bindBlob(22, entity.getGbleRand());
            if (entity.getGbleLtk() == null) statement.bindNull(23); else statement.bindBlob(23, entity.getGbleLtk());
            bindLongOrNull(statement, 24, entity.isVivohubConfigurable() == null ? null : (entity.isVivohubConfigurable() ? 1L : 0L));
            bindLongOrNull(statement, 25, entity.getSportCapabilities() == null ? null : (entity.getSportCapabilities() ? 1L : 0L));
            bindLongOrNull(statement, 26, entity.isPrimaryUser() == null ? null : (entity.isPrimaryUser() ? 1L : 0L));
            bindStringOrNull(statement, 27, entity.getDisplayName());
            bindStringOrNull(statement, 28, entity.getTrainingVideoUrl());
            bindLongOrNull(statement, 29, entity.getActiveInd());
            bindStringOrNull(statement, 30, entity.getPartNbr());
            bindStringOrNull(statement, 31, entity.getFitpayUserId());
            bindStringOrNull(statement, 32, entity.getNfcSeId());
            bindLongOrNull(statement, 33, entity.getMultiLinkSupport() == null ? null : (entity.getMultiLinkSupport() ? 1L : 0L));
            bindLongOrNull(statement, 34, entity.getGcj02CourseCapable() == null ? null : (entity.getGcj02CourseCapable() ? 1L : 0L));
            bindLongOrNull(statement, 35, entity.getActivityCourseCapable() == null ? null : (entity.getActivityCourseCapable() ? 1L : 0L));
            bindLongOrNull(statement, 36, entity.getNfcCapable() == null ? null : (entity.getNfcCapable() ? 1L : 0L));
            bindLongOrNull(statement, 37, entity.getNotificationId() == null ? null : entity.getNotificationId().longValue());
            // This field and the interaction flag at index 40 have no null branch. read also takes
            // them without an isNull check.
            statement.bindLong(38, entity.getFirmwareUpdateSentSize());
            bindLongOrNull(statement, 39, entity.getDevicePairedTimeStamp());
            statement.bindLong(40, entity.getDeviceInteractionRegistered() ? 1L : 0L);
            // A UUID is stored as its toString text, and read parses it back with UUID.fromString.
            bindStringOrNull(statement, 41, entity.getGarminCalmeLinUuid() == null ? null : entity.getGarminCalmeLinUuid().toString());
            }
        };
        this.deleteByUnitIdAndTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // IS rather than = makes a NULL connection type match rows whose connection_type
                // is NULL. With =, that comparison is never true and replace would leave the old
                // row in place beside the new one.
                return "DELETE FROM devices WHERE unit_id = ? AND connection_type IS ?";
            }
        };
        this.updateMacAddressStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The mac address and the connected flag are set together. Here = is used, so a
                // NULL connection type matches no row and nothing changes.
                return "UPDATE devices SET mac_address = ?, is_connected = 1 WHERE unit_id = ? AND connection_type = ?";
            }
        };
        this.deleteByUnitIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every connection type of the unit.
                return "DELETE FROM devices WHERE unit_id = ?";
            }
        };
        this.updateNotificationIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Sets the id on every row of the unit, so all its connection types share one
                // notification id.
                return "UPDATE devices SET notificationId = ? WHERE unit_id = ?";
            }
        };
    }

    @Override
    public List<GcmCacheDeviceEntity> loadAll() {
        // Zero bind arguments. A query acquired from the pool must be released exactly once, which
        // readAndRelease does.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_ALL, 0);
        // Room's check that this blocking read is not called from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        return readAndRelease(query);
    }

    @Override
    public Object loadAllSuspend(Continuation<? super List<GcmCacheDeviceEntity>> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_ALL, 0);
        // Runs the read outside a transaction, with a cancellation signal. The query is released
        // inside the callable, after reading.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), () -> readAndRelease(query), continuation);
    }

    @Override
    public Observable<List<GcmCacheDeviceEntity>> observeAll() {
        // Re-emits whenever Room invalidates the devices table. readAll acquires a new query for
        // each emission because a released query cannot be read again.
        return RxRoom.createObservable(this.database, false, new String[]{"devices"}, this::readAll);
    }

    @Override
    public Flow<List<GcmCacheDeviceEntity>> observeAllFlow() {
        // The Flow counterpart of observeAll, with the same table and the same read.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"devices"}, this::readAll);
    }

    @Override
    public List<GcmCacheDeviceEntity> loadByUnitId(UnitId unitId) {
        final RoomSQLiteQuery query = byUnitId(unitId);
        this.database.assertNotSuspendingTransaction();
        return readAndRelease(query);
    }

    /**
     * Same as loadByUnitId, but runs through CoroutinesRoom.execute instead of on the caller's
     * thread.
     */
    @Override
    public Object loadByUnitIdSuspend(UnitId unitId, Continuation<? super List<GcmCacheDeviceEntity>> continuation) {
        final RoomSQLiteQuery query = byUnitId(unitId);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), () -> readAndRelease(query), continuation);
    }

    /**
     * Delete and insert run in one transaction, so a reader never sees the unit's connection type
     * missing or doubled. If the insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the delete back, keeping the old row.
     */
    @Override
    public void replace(GcmCacheDeviceEntity entity) {
        this.database.assertNotSuspendingTransaction();
        // The delete is bound before the transaction opens. The insert adapter binds its own
        // statement for the entity.
        SupportSQLiteStatement delete = this.deleteByUnitIdAndTypeStatement.acquire();
        bindLongOrNull(delete, 1, UnitIdConverter.toLong(entity.getUnitId()));
        bindStringOrNull(delete, 2, ConnectionTypeConverter.formatConnectionType(entity.getConnectionType()));
        this.database.beginTransaction();
        try {
            delete.executeUpdateDelete();
            this.insertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement goes back to its shared slot for the next
            // caller.
            this.database.endTransaction();
            this.deleteByUnitIdAndTypeStatement.release(delete);
        }
    }

    /**
     * Rows with no match are left alone. No row is inserted when the unit has no record of this
     * connection type.
     */
    @Override
    public void updateMacAddress(UnitId unitId, DeviceConnectionType connectionType, String macAddress) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement update = this.updateMacAddressStatement.acquire();
        bindStringOrNull(update, 1, macAddress);
        bindLongOrNull(update, 2, UnitIdConverter.toLong(unitId));
        bindStringOrNull(update, 3, ConnectionTypeConverter.formatConnectionType(connectionType));
        this.database.beginTransaction();
        try {
            update.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateMacAddressStatement.release(update);
        }
    }

    @Override
    public Object deleteByUnitId(final UnitId unitId, Continuation<? super Unit> continuation) {
        // The second argument asks CoroutinesRoom to run the callable inside a transaction.
        return CoroutinesRoom.execute(this.database, true, () -> {
            SupportSQLiteStatement delete = this.deleteByUnitIdStatement.acquire();
            bindLongOrNull(delete, 1, UnitIdConverter.toLong(unitId));
            this.database.beginTransaction();
            try {
                delete.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                // Returned inside the try, so the finally block still ends the transaction and
                // releases the statement.
                return Unit.INSTANCE;
            } finally {
                this.database.endTransaction();
                this.deleteByUnitIdStatement.release(delete);
            }
        }, continuation);
    }

    @Override
    public Object maxNotificationId(Continuation<? super Integer> continuation) {
        // MAX over no rows, or over rows whose ids are all NULL, yields one row holding NULL.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(notificationId) FROM devices", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), () -> {
            Cursor cursor = DBUtil.query(this.database, query, false, null);
            try {
                // That NULL becomes null. For example, stored ids 2000 and 2001 give 2001, and an
                // empty table gives null, which makes GcmCacheDevicesDao.s start from
                // FIRST_NOTIFICATION_ID.
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
            } finally {
                cursor.close();
                // The cursor is closed before its query returns to the pool.
                query.release();
            }
        }, continuation);
    }

    @Override
    public Object updateNotificationId(final UnitId unitId, final int notificationId, Continuation<? super Unit> continuation) {
        // The write runs inside a transaction, as in deleteByUnitId.
        return CoroutinesRoom.execute(this.database, true, () -> {
            SupportSQLiteStatement update = this.updateNotificationIdStatement.acquire();
            // The id is a plain int, so it is bound directly, with no null branch.
            update.bindLong(1, notificationId);
            bindLongOrNull(update, 2, UnitIdConverter.toLong(unitId));
            this.database.beginTransaction();
            try {
                update.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.database.endTransaction();
                this.updateNotificationIdStatement.release(update);
            }
        }, continuation);
    }

    /**
     * Returns an empty list: every conversion in this class calls a converter's static method, so
     * no converter instances are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Shared by both unit-id reads. If the converted unit id is null, it is bound as NULL, and
     * unit_id = NULL matches no row, so such an id reads as an empty list.
     */
    private static RoomSQLiteQuery byUnitId(UnitId unitId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_BY_UNIT_ID, 1);
        Long value = UnitIdConverter.toLong(unitId);
        if (value == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, value);
        }
        return query;
    }

    /**
     * The finally block returns the query to Room's pool even when reading throws.
     */
    private List<GcmCacheDeviceEntity> readAndRelease(RoomSQLiteQuery query) {
        try {
            return read(query);
        } finally {
            query.release();
        }
    }

    // Each emission of an observed query reads the table anew.
    private List<GcmCacheDeviceEntity> readAll() {
        // Zero bind arguments, as in loadAll.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_ALL, 0);
        return readAndRelease(query);
    }

    /**
     * The cursor is opened without copying and without a cancellation signal. Callers that need
     * cancellation supply it through CoroutinesRoom.execute.
     */
    private List<GcmCacheDeviceEntity> read(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Sized from the cursor's row count, so the list does not grow while filling.
            List<GcmCacheDeviceEntity> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments follow the entity constructor's order and mirror the bind side.
                // Columns are looked up by name, so their order in the table does not matter, but
                // a missing column throws from getColumnIndexOrThrow.
                rows.add(new GcmCacheDeviceEntity(
                    longOrNull(cursor, cursor.getColumnIndexOrThrow("_id")),
                    UnitIdConverter.fromLong(longOrNull(cursor, cursor.getColumnIndexOrThrow("unit_id"))),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("application_key")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("product_nbr")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("mac_address")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("product_display_name")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("bt_friendly_name")),
                    ConnectionTypeConverter.parseConnectionType(stringOrNull(cursor, cursor.getColumnIndexOrThrow("connection_type"))),
                    longOrNull(cursor, cursor.getColumnIndexOrThrow("last_connected_timestamp")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("software_version")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("is_software_update_available")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_software_update_available")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("min_app_version_code_supported")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("min_app_version_code_supported")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("image_url")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("video_url")),
                    CategoryStringSetConverter.parseCategoryStringSet(stringOrNull(cursor, cursor.getColumnIndexOrThrow("categories"))),
                    cursor.isNull(cursor.getColumnIndexOrThrow("is_segment_capable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_segment_capable")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("garmin_device_xml")) ? null : cursor.getBlob(cursor.getColumnIndexOrThrow("garmin_device_xml")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("is_connected")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_connected")) != 0,
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("sku")),
                    longOrNull(cursor, cursor.getColumnIndexOrThrow("capabilities")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("gble_ediv")) ? null : cursor.getBlob(cursor.getColumnIndexOrThrow("gble_ediv")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("gble_rand")) ? null : cursor.getBlob(cursor.getColumnIndexOrThrow("gble_rand")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("gble_ltk")) ? null : cursor.getBlob(cursor.getColumnIndexOrThrow("gble_ltk")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("is_vivohub_configurable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_vivohub_configurable")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("sport_capabilities")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("sport_capabilities")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("is_primary_user")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("is_primary_user")) != 0,
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("display_name")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("training_video_url")),
                    longOrNull(cursor, cursor.getColumnIndexOrThrow("active_ind")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("part_nbr")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("fitpay_user_id")),
                    stringOrNull(cursor, cursor.getColumnIndexOrThrow("nfc_se_id")),
                    cursor.isNull(cursor.getColumnIndexOrThrow("multi_link_support")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("multi_link_support")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("gcj02_course_capable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("gcj02_course_capable")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("activity_course_capable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("activity_course_capable")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("nfc_capable")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("nfc_capable")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("notificationId")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("notificationId")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("firmware_update_sent_size")),
                    longOrNull(cursor, cursor.getColumnIndexOrThrow("device_paired_timestamp")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("device_interaction_registered")) != 0,
                    cursor.isNull(cursor.getColumnIndexOrThrow("garminCalmeLinUuid")) ? null : UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow("garminCalmeLinUuid")))));
            }
            // An empty table or an unknown unit id gives an empty list, never null.
            return rows;
        } finally {
            // Closed on every path, including a failed parse of a row.
            cursor.close();
        }
    }

    /**
     * Keeps a SQL NULL as null instead of the number a plain getLong would return.
     */
    private static Long longOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Keeps a SQL NULL as null instead of the value a plain getString would return.
     */
    private static String stringOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Gives a null Long a SQL NULL rather than unboxing it, which would throw.
     */
    private static void bindLongOrNull(SupportSQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * Gives a null String a SQL NULL instead of passing null to bindString.
     */
    private static void bindStringOrNull(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
