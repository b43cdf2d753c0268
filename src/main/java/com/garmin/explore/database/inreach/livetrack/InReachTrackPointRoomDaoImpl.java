/*
 * Stores and reads a device's tracking points and per-unit tracking sessions in two Room tables,
 * inreach_point and inreach_session. Writes go through two insertion adapters, which map each
 * entity field to a numbered placeholder using the unit-id, date and UUID conversions plus four
 * type converters held as fields. Writes also go through three reusable DELETE statements, each
 * acquired, bound, run in a transaction and released. The two lookups bind unit and session keys
 * into a one-shot query and read at most one row. observePoints returns an Observable that reruns
 * a join whenever either table changes, so a point is emitted only while a session row with the
 * same unit and session UUID exists. Four methods wrap code defined on the RoomDao interface in a
 * transaction, so whatever statements it issues commit or roll back together.
 */
package com.garmin.explore.database.inreach.livetrack;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.explore.devicedefs.smart.GpsFixType;
import com.garmin.explore.devicedefs.smart.LocationData;
import com.garmin.explore.devicedefs.smart.TrackingPointInfo;
import com.garmin.explore.devicedefs.smart.TrackingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import device.unit.UnitId;

import di.providers.DbInReachTrackPointEntity;
import di.providers.DbInReachTrackingSession;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.RxRoom;

import io.reactivex.Observable;

/**
 * Each suspend method takes a Continuation and returns Object, the Java form of a Kotlin suspend
 * function: the result, or a marker meaning it will resume later. Writes pass true to
 * CoroutinesRoom.execute and the two lookups pass false.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal", "Convert2Diamond"})
public final class InReachTrackPointRoomDaoImpl implements InReachTrackPointDaoImpl.RoomDao {
    // These converters map the data type, GPS fix, tracking state and point type to integer
    // columns and back. bind uses toNumValueOrNull on write and observePoints uses fromNumValue on
    // read, so both directions share these instances.
    public final LocationDataDbDataTypeTypeConverter dataTypeConverter = new LocationDataDbDataTypeTypeConverter();
    public final LocationDataDbGpsFixTypeTypeConverter gpsFixTypeConverter = new LocationDataDbGpsFixTypeTypeConverter();
    public final LocationDataDbInReachTrackingStateTypeConverter trackingStateConverter = new LocationDataDbInReachTrackingStateTypeConverter();
    public final LocationDataDbInReachPointTypeConverter pointTypeConverter = new LocationDataDbInReachPointTypeConverter();
    // Every adapter, statement and query below is created against this database and runs on it.
    public final RoomDatabase database;
    // Holds the 13-column INSERT for inreach_point and binds one entity at a time into it.
    public final EntityInsertionAdapter<DbInReachTrackPointEntity> pointInsertAdapter;
    // Writes one inreach_session row from unit id, session UUID and sync timestamp.
    public final EntityInsertionAdapter<DbInReachTrackingSession> sessionInsertAdapter;
    // Each shared statement holds one DELETE; a caller must acquire it, bind it, execute it and
    // then release it so the next caller can reuse it.
    public final SharedSQLiteStatement deletePointsForUnitStatement;
    public final SharedSQLiteStatement deleteOtherSessionPointsStatement;
    public final SharedSQLiteStatement deleteSessionsForUnitStatement;

    // An empty list means no converter instance has to be handed in from outside; the four
    // converters used here are built as fields of this class.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public InReachTrackPointRoomDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.pointInsertAdapter = new EntityInsertionAdapter<DbInReachTrackPointEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and
                // writes the new one, so re-inserting a point with the same id overwrites it.
                // nullif(?, 0) turns an id of 0 into NULL, so if id is an integer primary key
                // SQLite picks a fresh id for such a row.
                return "INSERT OR REPLACE INTO `inreach_point` (`id`,`unit_id`,`latitude_degrees`,`longitude_degrees`,`altitude_meters`,`timestamp_millis`,`data_type`,`session_uuid`,`gps_fix`,`course_degrees`,`speed_mps`,`tracking_state`,`point_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbInReachTrackPointEntity entity) {
                // Placeholders are numbered in the column order of createQuery, id at 1 through
                // point_type at 13; reordering either side shifts values into the wrong columns.
                // The id is a primitive long bound as is, and a 0 only becomes NULL through
                // nullif.
                statement.bindLong(1, entity.getId());
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdToLong = UnitIdConversions.unitIdToLong(entity.getDeviceUnitId());
                // unitIdToLong returns a boxed Long that may be null; that case is written as SQL
                // NULL, and each nullable field below follows the same pattern.
                if (unitIdToLong == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, unitIdToLong.longValue());
                }
                if (entity.getLatitude() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindDouble(3, entity.getLatitude().doubleValue());
                }
                if (entity.getLongitude() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, entity.getLongitude().doubleValue());
                }
                if (entity.getAltitudeMeters() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getAltitudeMeters().doubleValue());
                }
                DateConversions dateConversions = DateConversions.INSTANCE;
                // The timestamp is stored as the Long from dateToLong in timestamp_millis, and
                // observePoints turns it back with longToDate.
                Long dateToLong = DateConversions.dateToLong(entity.getTimestamp());
                if (dateToLong == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, dateToLong.longValue());
                }
                LocationDataDbDataTypeTypeConverter dataTypeConverter = InReachTrackPointRoomDaoImpl.this.dataTypeConverter;
                LocationData.DataType dataType = entity.getDataType();
                // The integer from the converter is stored, not the value itself, so the stored
                // numbers follow the converter's mapping; a null result becomes NULL.
                Integer dataTypeValue = dataTypeConverter.toNumValueOrNull(dataType);
                if (dataTypeValue == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, dataTypeValue.intValue());
                }
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                // The session UUID is stored as text, the same form the session queries and the
                // observePoints join compare against inreach_session.
                String uuidToString = UuidConversions.uuidToString(entity.getSessionUuid());
                if (uuidToString == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, uuidToString);
                }
                LocationDataDbGpsFixTypeTypeConverter gpsFixTypeConverter = InReachTrackPointRoomDaoImpl.this.gpsFixTypeConverter;
                GpsFixType gpsFix = entity.getGpsFix();
                Integer gpsFixValue = gpsFixTypeConverter.toNumValueOrNull(gpsFix);
                if (gpsFixValue == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, gpsFixValue.intValue());
                }
                if (entity.getCourseDegrees() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getCourseDegrees().doubleValue());
                }
                if (entity.getSpeedMetersPerSecond() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getSpeedMetersPerSecond().doubleValue());
                }
                LocationDataDbInReachTrackingStateTypeConverter trackingStateConverter = InReachTrackPointRoomDaoImpl.this.trackingStateConverter;
                TrackingState trackingState = entity.getTrackingState();
                Integer trackingStateValue = trackingStateConverter.toNumValueOrNull(trackingState);
                if (trackingStateValue == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, trackingStateValue.intValue());
                }
                LocationDataDbInReachPointTypeConverter pointTypeConverter = InReachTrackPointRoomDaoImpl.this.pointTypeConverter;
                TrackingPointInfo.PointType pointType = entity.getPointType();
                Integer pointTypeValue = pointTypeConverter.toNumValueOrNull(pointType);
                if (pointTypeValue == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, pointTypeValue.intValue());
                }
            }
        };
        this.sessionInsertAdapter = new EntityInsertionAdapter<DbInReachTrackingSession>(__db) {
            @Override
            public String createQuery() {
                // When a row clashes on a unique or primary key it is replaced instead of
                // rejected, so the same call both creates and updates a session row.
                return "INSERT OR REPLACE INTO `inreach_session` (`unit_id`,`session_uuid`,`sync_timestamp_millis`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DbInReachTrackingSession entity) {
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdToLong = UnitIdConversions.unitIdToLong(entity.getUnitId());
                if (unitIdToLong == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, unitIdToLong.longValue());
                }
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                String uuidToString = UuidConversions.uuidToString(entity.getSessionUuid());
                if (uuidToString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, uuidToString);
                }
                DateConversions dateConversions = DateConversions.INSTANCE;
                // sync_timestamp_millis holds the dateToLong value that getSyncTimestamp later
                // turns back into a Date.
                Long dateToLong = DateConversions.dateToLong(entity.getSyncTimestamp());
                if (dateToLong == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, dateToLong.longValue());
                }
            }
        };
        this.deletePointsForUnitStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Used by removeAllPoints; it removes the unit's points of every session at once.
                return "DELETE FROM inreach_point WHERE unit_id = ?";
            }
        };
        this.deleteOtherSessionPointsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only session rows of the unit whose session_uuid differs from the bound value
                // are removed; their points stay and are hidden by observePoints' join.
                return "DELETE FROM inreach_session WHERE unit_id = ? AND session_uuid != ?";
            }
        };
        this.deleteSessionsForUnitStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Used by clearSessionForUnit; it removes every session row of the unit but leaves
                // its points in inreach_point.
                return "DELETE FROM inreach_session WHERE unit_id = ?";
            }
        };
    }

    @Override
    public Object setSyncTimestamp(final UnitId unitId, final UUID uuid, final Date date, Continuation<? super Unit> continuation) {
        // RoomDao is this DAO, captured so the interface code calls back into the methods here.
        // withTransaction rolls back if that code throws, so none of its writes persist.
        final InReachTrackPointRoomDaoImpl RoomDao = this;
        // This passes the date along with the unit and session to setSyncTimestamp inside a
        // single transaction.
        return RoomDatabaseKt.withTransaction(this.database, it -> InReachTrackPointDaoImpl.RoomDao.DefaultImpls.setSyncTimestamp(RoomDao, unitId, uuid, date, it), continuation);
    }

    @Override
    public Object insertPoints(final List<DbInReachTrackPointEntity> list, Continuation<? super Unit> continuation) {
        // Passing true runs the callable as a write through Room's transaction dispatcher; the
        // explicit begin and end below group the whole list into one transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                InReachTrackPointRoomDaoImpl.this.database.beginTransaction();
                try {
                    // If any row fails, setTransactionSuccessful is skipped and endTransaction
                    // rolls back the earlier rows of the list too. An empty list commits an empty
                    // transaction.
                    InReachTrackPointRoomDaoImpl.this.pointInsertAdapter.insert(list);
                    InReachTrackPointRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction in finally always closes the transaction, committing only if
                    // setTransactionSuccessful ran.
                    InReachTrackPointRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // The work of this method is defined on the RoomDao interface; here it is only wrapped so its
    // statements commit together or not at all.
    @Override
    public Object setSessionUuid(final UnitId unitId, final UUID uuid, Continuation<? super Unit> continuation) {
        final InReachTrackPointRoomDaoImpl RoomDao = this;
        // This runs setSessionUuid for the given unit and session inside one
        // transaction.
        return RoomDatabaseKt.withTransaction(this.database, it -> InReachTrackPointDaoImpl.RoomDao.DefaultImpls.setSessionUuid(RoomDao, unitId, uuid, it), continuation);
    }

    @Override
    public Object removeAllForUnitId(final UnitId unitId, Continuation<? super Unit> continuation) {
        // The unit id is passed on unchanged together with the continuation that withTransaction
        // supplies.
        final InReachTrackPointRoomDaoImpl RoomDao = this;
        // This runs removeAllForUnitId for the unit inside one transaction.
        return RoomDatabaseKt.withTransaction(this.database, it -> InReachTrackPointDaoImpl.RoomDao.DefaultImpls.removeAllForUnitId(RoomDao, unitId, it), continuation);
    }

    @Override
    public Object removeAllPoints(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is acquired before binding and released in finally, so it
                // is returned even when the delete throws.
                SupportSQLiteStatement acquire = InReachTrackPointRoomDaoImpl.this.deletePointsForUnitStatement.acquire();
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
                // A null unit id binds NULL, and unit_id = NULL is never true in SQL, so no rows
                // are deleted in that case.
                if (unitIdToLong == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, unitIdToLong.longValue());
                }
                InReachTrackPointRoomDaoImpl.this.database.beginTransaction();
                try {
                    // Deletes every point of the unit whatever its session UUID; the row count
                    // returned by executeUpdateDelete is discarded.
                    acquire.executeUpdateDelete();
                    InReachTrackPointRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachTrackPointRoomDaoImpl.this.database.endTransaction();
                    InReachTrackPointRoomDaoImpl.this.deletePointsForUnitStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object clearSessionForUnit(final UnitId unitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // As in removeAllPoints, the statement is acquired here and released in finally
                // once the transaction ends.
                SupportSQLiteStatement acquire = InReachTrackPointRoomDaoImpl.this.deleteSessionsForUnitStatement.acquire();
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
                if (unitIdToLong == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, unitIdToLong.longValue());
                }
                InReachTrackPointRoomDaoImpl.this.database.beginTransaction();
                try {
                    // Only inreach_session rows go; the unit's points stay and drop out of
                    // observePoints because its join no longer finds a session row.
                    acquire.executeUpdateDelete();
                    InReachTrackPointRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachTrackPointRoomDaoImpl.this.database.endTransaction();
                    InReachTrackPointRoomDaoImpl.this.deleteSessionsForUnitStatement.release(acquire);
                }
            }
        }, continuation);
    }

    // This deletes from inreach_session, keeping only the given session's row.
    @Override
    public Object deleteOtherSessions(final UnitId unitId, final UUID uuid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Example: a unit with session rows A and B, called with uuid B, loses A and keeps
                // B. A null uuid binds NULL and session_uuid != NULL is never true, so nothing is
                // deleted; a null unit id likewise deletes nothing.
                SupportSQLiteStatement acquire = InReachTrackPointRoomDaoImpl.this.deleteOtherSessionPointsStatement.acquire();
                UnitIdConversions unitIdConversions = UnitIdConversions.INSTANCE;
                Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
                if (unitIdToLong == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindLong(1, unitIdToLong.longValue());
                }
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                String uuidToString = UuidConversions.uuidToString(uuid);
                if (uuidToString == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, uuidToString);
                }
                InReachTrackPointRoomDaoImpl.this.database.beginTransaction();
                try {
                    // Runs inside its own transaction like the other deletes, so the removal of
                    // all non-matching rows commits at once.
                    acquire.executeUpdateDelete();
                    InReachTrackPointRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachTrackPointRoomDaoImpl.this.database.endTransaction();
                    InReachTrackPointRoomDaoImpl.this.deleteOtherSessionPointsStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object addPointIfCurrentSession(final UnitId unitId, final UUID uuid, final List<DbInReachTrackPointEntity> list, Continuation<? super Unit> continuation) {
        final InReachTrackPointRoomDaoImpl RoomDao = this;
        // The session check and the insert run through addPointIfCurrentSession inside one
        // transaction, so both see the same state.
        return RoomDatabaseKt.withTransaction(this.database, it -> InReachTrackPointDaoImpl.RoomDao.DefaultImpls.addPointIfCurrentSession(RoomDao, unitId, uuid, list, it), continuation);
    }

    @Override
    public Object getSyncTimestamp(UnitId unitId, UUID uuid, Continuation<? super Date> continuation) {
        // Two placeholders: the unit id at 1 and the session UUID at 2. Binding happens on the
        // calling thread, before the callable runs.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT sync_timestamp_millis FROM inreach_session WHERE unit_id = ? AND session_uuid = ?", 2);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, unitIdToLong.longValue());
        }
        String uuidToString = UuidConversions.uuidToString(uuid);
        if (uuidToString == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, uuidToString);
        }
        // false marks a read outside a transaction; the cancellation signal lets cancelling the
        // coroutine also cancel the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Date>() {
            @Override
            public Date call() {
                Date date = null;
                Cursor cursor = DBUtil.query(InReachTrackPointRoomDaoImpl.this.database, query, false, null);
                try {
                    // Only the first row is read. With no matching row the method returns null; a
                    // row whose column is NULL passes null to longToDate.
                    if (cursor.moveToFirst()) {
                        Long l = null;
                        if (!cursor.isNull(0)) {
                            l = Long.valueOf(cursor.getLong(0));
                        }
                        date = DateConversions.longToDate(l);
                    }
                    return date;
                } finally {
                    // The query holder is used for this one call, so it is released together with
                    // the cursor, even if reading throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateSession(final DbInReachTrackingSession dbInReachTrackingSession, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                InReachTrackPointRoomDaoImpl.this.database.beginTransaction();
                try {
                    // Writes the whole session row with INSERT OR REPLACE; a key clash replaces
                    // the old row, so all three columns then come from this entity.
                    InReachTrackPointRoomDaoImpl.this.sessionInsertAdapter.insert(dbInReachTrackingSession);
                    InReachTrackPointRoomDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    InReachTrackPointRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Observable<List<DbInReachTrackPointEntity>> observePoints() {
        // The LEFT JOIN with session_uuid IS NOT NULL in WHERE keeps only points whose unit_id and
        // session_uuid both equal those of a session row. Example: points tagged A and B for a
        // unit whose only session row is B yield just the B points. A point whose session_uuid is
        // NULL never matches, since = with NULL is not true.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT points.* from inreach_point as points LEFT JOIN inreach_session as track_session ON points.unit_id = track_session.unit_id AND points.session_uuid = track_session.session_uuid WHERE track_session.session_uuid is not NULL", 0);
        // Listing both tables makes Room rerun call and emit a fresh list whenever either table
        // changes, so deleting a session row removes its points from the next emission.
        return RxRoom.createObservable(this.database, false, new String[]{"inreach_point", "inreach_session"}, new Callable<List<DbInReachTrackPointEntity>>() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<DbInReachTrackPointEntity> call() {
                Cursor cursor = DBUtil.query(InReachTrackPointRoomDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name on each run; getColumnIndexOrThrow
                    // throws if points.* lacks one of these columns.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int unitIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unit_id");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude_degrees");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude_degrees");
                    int altitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "altitude_meters");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp_millis");
                    int dataTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_type");
                    int sessionUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "session_uuid");
                    int gpsFixIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gps_fix");
                    int courseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "course_degrees");
                    int speedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "speed_mps");
                    int trackingStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tracking_state");
                    int pointTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "point_type");
                    // Sized to the row count so the list does not grow while it fills.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow the entity constructor order, which matches the bind
                        // order on write. Every column but id maps NULL to null before conversion,
                        // while id is read directly with getLong.
                        arrayList.add(new DbInReachTrackPointEntity(cursor.getLong(idIndex), UnitIdConversions.longToUnitId(cursor.isNull(unitIdIndex) ? null : Long.valueOf(cursor.getLong(unitIdIndex))), cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex)), cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex)), cursor.isNull(altitudeIndex) ? null : Double.valueOf(cursor.getDouble(altitudeIndex)), DateConversions.longToDate(cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex))), InReachTrackPointRoomDaoImpl.this.dataTypeConverter.fromNumValue(cursor.isNull(dataTypeIndex) ? null : Integer.valueOf(cursor.getInt(dataTypeIndex))), UuidConversions.stringToUuid(cursor.isNull(sessionUuidIndex) ? null : cursor.getString(sessionUuidIndex)), InReachTrackPointRoomDaoImpl.this.gpsFixTypeConverter.fromNumValue(cursor.isNull(gpsFixIndex) ? null : Integer.valueOf(cursor.getInt(gpsFixIndex))), cursor.isNull(courseIndex) ? null : Double.valueOf(cursor.getDouble(courseIndex)), cursor.isNull(speedIndex) ? null : Double.valueOf(cursor.getDouble(speedIndex)), InReachTrackPointRoomDaoImpl.this.trackingStateConverter.fromNumValue(cursor.isNull(trackingStateIndex) ? null : Integer.valueOf(cursor.getInt(trackingStateIndex))), InReachTrackPointRoomDaoImpl.this.pointTypeConverter.fromNumValue(cursor.isNull(pointTypeIndex) ? null : Integer.valueOf(cursor.getInt(pointTypeIndex)))));
                    }
                    // No rows, whether from an empty table or no matching session, gives an empty
                    // list, not null.
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the query stays acquired for the next rerun.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Object getCurrentSessionUuid(UnitId unitId, Continuation<? super UUID> continuation) {
        // There is no ORDER BY, so if a unit has several session rows, the first row SQLite
        // returns is used; deleteOtherSessions can reduce a unit to one row.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT session_uuid FROM inreach_session WHERE unit_id = ?", 1);
        Long unitIdToLong = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdToLong == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, unitIdToLong.longValue());
        }
        // Same pattern as getSyncTimestamp: a read outside a transaction that can be cancelled
        // along with the coroutine.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<UUID>() {
            @Override
            public UUID call() {
                UUID uuid = null;
                Cursor cursor = DBUtil.query(InReachTrackPointRoomDaoImpl.this.database, query, false, null);
                try {
                    // No session row for the unit gives null; a row whose session_uuid is NULL
                    // passes null to stringToUuid.
                    if (cursor.moveToFirst()) {
                        String str = null;
                        if (!cursor.isNull(0)) {
                            str = cursor.getString(0);
                        }
                        uuid = UuidConversions.stringToUuid(str);
                    }
                    return uuid;
                } finally {
                    // The cursor and the one-shot query are both freed in finally, whether or not
                    // reading succeeded.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
