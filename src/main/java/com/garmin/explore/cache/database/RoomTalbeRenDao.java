package com.garmin.explore.cache.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import com.garmin.explore.library.datastore.DbCoordinateSystem;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import app.talberen.TalbeRenEntity;

import kotlin.coroutines.Continuation;

import app.library.entity.CoordinateSystemMapper;

import r4.i_2;
import r4.l0_2;

import t4.a_2;
import t4.d_2;

import androidx.sqlite.db.SupportSQLiteStatement;

import w4.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Pair;

/**
 * Room DAO for the line_stats table. It writes whole TalbeRenEntity rows, renames single lines,
 * clears the table, and reads rows by UUID, either as a stream built from a set or as a one-shot
 * suspending read of a list.
 */
public final class RoomTalbeRenDao implements TalbeRenDaoImpl.RoomDao {
    public final RoomDatabase __db;
    public final i_2<TalbeRenEntity> __insertionAdapterOfTalbeRenEntity;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfUpdateName;

    public RoomTalbeRenDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTalbeRenEntity = new i_2<TalbeRenEntity>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary
                // key and writes the new one, so inserting the same entity twice leaves only the
                // latest values. The 23 column names fix the parameter positions: position N in
                // bind must carry the Nth column listed here, so adding, removing or reordering a
                // column means renumbering bind to match.
                return "INSERT OR REPLACE INTO `line_stats` (`uuid`,`edit_date`,`distance`,`duration`,`average_speed`,`start_date`,`playbackCapable`,`hash`,`startPointLatitude`,`startPointLongitude`,`endPointLatitude`,`endPointLongitude`,`centerPointLatitude`,`centerPointLongitude`,`nwLatitude`,`nwLongitude`,`seLatitude`,`seLongitude`,`elevationGain`,`coordinateSystem`,`lineName`,`maximumSpeed`,`elevationLoss`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(m_2 statement, TalbeRenEntity value) {
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                // The UUID is stored as text through UuidConversions, and the same conversion
                // turns it back on read. A null UUID string leaves position 1 unbound to a value.
                String uuidToString = UuidConversions.uuidToString(value.getUuid());
                if (uuidToString == null) {
                    statement.i1(1);
                } else {
                    statement.H0(1, uuidToString);
                }
                DateConversions dateConversions = DateConversions.INSTANCE;
                // Dates are stored as longs through DateConversions. A null conversion result is
                // kept as a NULL column rather than a number.
                Long dateToLong = DateConversions.dateToLong(value.getEditDate());
                if (dateToLong == null) {
                    statement.i1(2);
                } else {
                    statement.P0(2, dateToLong.longValue());
                }
                if (value.getDistance() == null) {
                    statement.i1(3);
                } else {
                    // Distance, average speed and maximum speed are Floats, while the coordinate
                    // and elevation columns are Doubles. The read side uses getFloat or getDouble
                    // to match each one, so changing a field's type means changing both sides.
                    statement.I1(3, value.getDistance().floatValue());
                }
                if (value.getDuration() == null) {
                    statement.i1(4);
                } else {
                    // Duration is an Integer, and it is written at the long-typed position through
                    // intValue. It is read back with getInt, so values outside the int range
                    // cannot round-trip.
                    statement.P0(4, value.getDuration().intValue());
                }
                if (value.getAverageSpeed() == null) {
                    statement.i1(5);
                } else {
                    statement.I1(5, value.getAverageSpeed().floatValue());
                }
                Long dateToLong2 = DateConversions.dateToLong(value.getStartDate());
                if (dateToLong2 == null) {
                    statement.i1(6);
                } else {
                    statement.P0(6, dateToLong2.longValue());
                }
                // playbackCapable is the only column that is always written, as 1 or 0, never as
                // NULL. The read side treats any nonzero value as true.
                statement.P0(7, value.isPlaybackCapable() ? 1L : 0L);
                if (value.getHash() == null) {
                    statement.i1(8);
                } else {
                    statement.H0(8, value.getHash());
                }
                if (value.getStartPointLatitude() == null) {
                    statement.i1(9);
                } else {
                    statement.I1(9, value.getStartPointLatitude().doubleValue());
                }
                if (value.getStartPointLongitude() == null) {
                    statement.i1(10);
                } else {
                    statement.I1(10, value.getStartPointLongitude().doubleValue());
                }
                if (value.getEndPointLatitude() == null) {
                    statement.i1(11);
                } else {
                    statement.I1(11, value.getEndPointLatitude().doubleValue());
                }
                if (value.getEndPointLongitude() == null) {
                    statement.i1(12);
                } else {
                    statement.I1(12, value.getEndPointLongitude().doubleValue());
                }
                if (value.getCenterPointLatitude() == null) {
                    statement.i1(13);
                } else {
                    statement.I1(13, value.getCenterPointLatitude().doubleValue());
                }
                if (value.getCenterPointLongitude() == null) {
                    statement.i1(14);
                } else {
                    statement.I1(14, value.getCenterPointLongitude().doubleValue());
                }
                if (value.getNwLatitude() == null) {
                    statement.i1(15);
                } else {
                    statement.I1(15, value.getNwLatitude().doubleValue());
                }
                if (value.getNwLongitude() == null) {
                    statement.i1(16);
                } else {
                    statement.I1(16, value.getNwLongitude().doubleValue());
                }
                if (value.getSeLatitude() == null) {
                    statement.i1(17);
                } else {
                    statement.I1(17, value.getSeLatitude().doubleValue());
                }
                if (value.getSeLongitude() == null) {
                    statement.i1(18);
                } else {
                    statement.I1(18, value.getSeLongitude().doubleValue());
                }
                if (value.getElevationGain() == null) {
                    statement.i1(19);
                } else {
                    statement.I1(19, value.getElevationGain().doubleValue());
                }
                CoordinateSystemMapper coordinateSystemMapper = CoordinateSystemMapper.INSTANCE;
                // The coordinate system is written as the integer id from CoordinateSystemMapper.
                // When toId yields null, the column is left NULL, and the read side passes that
                // null back through fromId.
                Integer id = CoordinateSystemMapper.toId(value.getCoordinateSystem());
                if (id == null) {
                    statement.i1(20);
                } else {
                    statement.P0(20, id.intValue());
                }
                if (value.getLineName() == null) {
                    statement.i1(21);
                } else {
                    statement.H0(21, value.getLineName());
                }
                if (value.getMaximumSpeed() == null) {
                    statement.i1(22);
                } else {
                    statement.I1(22, value.getMaximumSpeed().floatValue());
                }
                if (value.getElevationLoss() == null) {
                    statement.i1(23);
                } else {
                    statement.I1(23, value.getElevationLoss().doubleValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every cached line stats row is removed.
                return "DELETE FROM line_stats";
            }
        };
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A null lineName clears the name. A UUID that matches no row updates nothing and
                // raises no error.
                return "UPDATE line_stats set lineName = ? WHERE uuid =?";
            }
        };
    }

    @Override
    public Object insertTalbeRen(final List<TalbeRenEntity> entities, Continuation<? super Unit> continuation) {
        // Every entity is inserted inside one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back, so a
        // list is stored either completely or not at all. An empty list opens and commits a
        // transaction that changes nothing.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomTalbeRenDao.this.__db.beginTransaction();
                try {
                    RoomTalbeRenDao.this.__insertionAdapterOfTalbeRenEntity.insert(entities);
                    RoomTalbeRenDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomTalbeRenDao.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateLineNames(List<Pair<UUID, String>> list, Continuation<? super Unit> continuation) {
        // The lambda hands the list, together with the transaction's continuation, to
        // updateLineNamesInTransaction, which forwards them to the interface's default
        // updateLineNames.
        return RoomDatabaseKt.withTransaction(this.__db,
                transactionContinuation -> updateLineNamesInTransaction(list, transactionContinuation), continuation);
    }

    @Override
    public Object updateLineName(final UUID uuid, final String lineName, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = RoomTalbeRenDao.this.__preparedStmtOfUpdateName.acquire();
                String str = lineName;
                if (str == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, str);
                }
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                String uuidToString = UuidConversions.uuidToString(uuid);
                if (uuidToString == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, uuidToString);
                }
                // Both parameters are bound before the transaction starts. The statement is
                // released in the finally after endTransaction, so it goes back to the shared slot
                // even when the update throws.
                RoomTalbeRenDao.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    RoomTalbeRenDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomTalbeRenDao.this.__db.endTransaction();
                    RoomTalbeRenDao.this.__preparedStmtOfUpdateName.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public void clearAll() {
        // Room rejects this blocking call when it is made from inside a suspending transaction.
        // Callers already in a coroutine transaction must use a suspending path instead.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public kotlinx.coroutines.flow.Flow<List<TalbeRenEntity>> queryLinesStats(Set<UUID> uuids) {
        // The IN list gets exactly one placeholder per UUID in the set, and the argument count
        // passed with the SQL is that same size. For three UUIDs the SQL ends in "IN (?,?,?)" and
        // the arguments are bound at positions 1, 2 and 3.
        StringBuilder sb = d_2.b();
        sb.append("SELECT * FROM line_stats WHERE uuid IN (");
        int size = uuids.size();
        d_2.a(sb, size);
        sb.append(")");
        String sb2 = sb.toString();
        int i = 0 + size;
        final l0_2 query = l0_2.e(sb2, i);
        // Values are bound in the set's iteration order, starting at position 1. A UUID whose
        // string form comes back null is bound as NULL, and "uuid IN (NULL)" is never true in SQL,
        // so such an entry matches no row.
        Iterator<UUID> it = uuids.iterator();
        int i2 = 1;
        while (it.hasNext()) {
            UUID next = it.next();
            String uuidToString = UuidConversions.uuidToString(next);
            if (uuidToString == null) {
                query.i1(i2);
            } else {
                query.H0(i2, uuidToString);
            }
            i2++;
        }
        // In this method, call() never reaches query.o(); only finalize does. In
        // queryLinesByUuids, query.o() runs in the finally after its single read. Moving that call
        // into call() here would give up the query while this Callable can still use it.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"line_stats"}, new Callable<List<TalbeRenEntity>>() {
            @Override
            public void finalize() {
                query.o();
            }

            @Override
            public List<TalbeRenEntity> call() {
                Cursor cursor = t4.b_2.c(RoomTalbeRenDao.this.__db, query, false, null);
                List<TalbeRenEntity> result;
                try {
                    // Columns are looked up by name rather than position, so the order of columns
                    // produced by SELECT * does not matter. A name missing from the table fails
                    // here, before any row is read.
                    int uuidColumn = a_2.e(cursor, "uuid");
                    int editDateColumn = a_2.e(cursor, "edit_date");
                    int distanceColumn = a_2.e(cursor, "distance");
                    int durationColumn = a_2.e(cursor, "duration");
                    int averageSpeedColumn = a_2.e(cursor, "average_speed");
                    int startDateColumn = a_2.e(cursor, "start_date");
                    int playbackCapableColumn = a_2.e(cursor, "playbackCapable");
                    int hashColumn = a_2.e(cursor, "hash");
                    int startPointLatitudeColumn = a_2.e(cursor, "startPointLatitude");
                    int startPointLongitudeColumn = a_2.e(cursor, "startPointLongitude");
                    int endPointLatitudeColumn = a_2.e(cursor, "endPointLatitude");
                    int endPointLongitudeColumn = a_2.e(cursor, "endPointLongitude");
                    int centerPointLatitudeColumn = a_2.e(cursor, "centerPointLatitude");
                    int centerPointLongitudeColumn = a_2.e(cursor, "centerPointLongitude");
                    int nwLatitudeColumn = a_2.e(cursor, "nwLatitude");
                    int nwLongitudeColumn = a_2.e(cursor, "nwLongitude");
                    int seLatitudeColumn = a_2.e(cursor, "seLatitude");
                    int seLongitudeColumn = a_2.e(cursor, "seLongitude");
                    int elevationGainColumn = a_2.e(cursor, "elevationGain");
                    int coordinateSystemColumn = a_2.e(cursor, "coordinateSystem");
                    int lineNameColumn = a_2.e(cursor, "lineName");
                    int maximumSpeedColumn = a_2.e(cursor, "maximumSpeed");
                    int elevationLossColumn = a_2.e(cursor, "elevationLoss");
                    // getCount is used only to size the list up front. Rows are still added one by
                    // one as the cursor advances, and the list is returned even when no row
                    // matched.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID rowUuid = UuidConversions.stringToUuid(
                                cursor.isNull(uuidColumn) ? null : cursor.getString(uuidColumn));
                        Date editDate = DateConversions.longToDate(
                                cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                        Float distance = cursor.isNull(distanceColumn) ? null
                                : Float.valueOf(cursor.getFloat(distanceColumn));
                        Integer duration = cursor.isNull(durationColumn) ? null
                                : Integer.valueOf(cursor.getInt(durationColumn));
                        Float averageSpeed = cursor.isNull(averageSpeedColumn) ? null
                                : Float.valueOf(cursor.getFloat(averageSpeedColumn));
                        Date startDate = DateConversions.longToDate(
                                cursor.isNull(startDateColumn) ? null : Long.valueOf(cursor.getLong(startDateColumn)));
                        // This column is read without a null check, unlike every other column,
                        // because insertion always writes 1 or 0 here.
                        boolean playbackCapable = cursor.getInt(playbackCapableColumn) != 0;
                        String hash = cursor.isNull(hashColumn) ? null : cursor.getString(hashColumn);
                        Double startPointLatitude = cursor.isNull(startPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(startPointLatitudeColumn));
                        Double startPointLongitude = cursor.isNull(startPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(startPointLongitudeColumn));
                        Double endPointLatitude = cursor.isNull(endPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(endPointLatitudeColumn));
                        Double endPointLongitude = cursor.isNull(endPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(endPointLongitudeColumn));
                        Double centerPointLatitude = cursor.isNull(centerPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(centerPointLatitudeColumn));
                        Double centerPointLongitude = cursor.isNull(centerPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(centerPointLongitudeColumn));
                        Double nwLatitude = cursor.isNull(nwLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(nwLatitudeColumn));
                        Double nwLongitude = cursor.isNull(nwLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(nwLongitudeColumn));
                        Double seLatitude = cursor.isNull(seLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(seLatitudeColumn));
                        Double seLongitude = cursor.isNull(seLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(seLongitudeColumn));
                        Double elevationGain = cursor.isNull(elevationGainColumn) ? null
                                : Double.valueOf(cursor.getDouble(elevationGainColumn));
                        // The coordinate system is stored as an integer id. A NULL column is
                        // passed to fromId as null, and what comes back for an id that has no
                        // mapping is decided by CoordinateSystemMapper.
                        DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(
                                cursor.isNull(coordinateSystemColumn) ? null
                                        : Integer.valueOf(cursor.getInt(coordinateSystemColumn)));
                        String lineName = cursor.isNull(lineNameColumn) ? null : cursor.getString(lineNameColumn);
                        Float maximumSpeed = cursor.isNull(maximumSpeedColumn) ? null
                                : Float.valueOf(cursor.getFloat(maximumSpeedColumn));
                        Double elevationLoss = cursor.isNull(elevationLossColumn) ? null
                                : Double.valueOf(cursor.getDouble(elevationLossColumn));
                        result.add(new TalbeRenEntity(rowUuid, editDate, distance, duration, averageSpeed, startDate,
                                playbackCapable, hash, startPointLatitude, startPointLongitude, endPointLatitude,
                                endPointLongitude, centerPointLatitude, centerPointLongitude, nwLatitude, nwLongitude,
                                seLatitude, seLongitude, elevationGain, coordinateSystem, lineName, maximumSpeed,
                                elevationLoss));
                    }
                } finally {
                    cursor.close();
                }
                return result;
            }
        });
    }

    @Override
    public Object queryLinesByUuids(List<UUID> list, Continuation<? super List<TalbeRenEntity>> continuation) {
        StringBuilder sb = d_2.b();
        sb.append("SELECT * FROM line_stats WHERE uuid IN (");
        int size = list.size();
        d_2.a(sb, size);
        sb.append(")");
        String sb2 = sb.toString();
        int i = 0 + size;
        final l0_2 query = l0_2.e(sb2, i);
        int i2 = 1;
        // Duplicate UUIDs in the list each take a placeholder, but a row is returned at most once.
        // The query has no ORDER BY, so the result order is not tied to the order of the list.
        for (UUID uuid : list) {
            String uuidToString = UuidConversions.uuidToString(uuid);
            if (uuidToString == null) {
                query.i1(i2);
            } else {
                query.H0(i2, uuidToString);
            }
            i2++;
        }
        return CoroutinesRoom.execute(this.__db, false, t4.b_2.a(), new Callable<List<TalbeRenEntity>>() {
            @Override
            public List<TalbeRenEntity> call() {
                Cursor cursor = t4.b_2.c(RoomTalbeRenDao.this.__db, query, false, null);
                List<TalbeRenEntity> result;
                try {
                    int uuidColumn = a_2.e(cursor, "uuid");
                    int editDateColumn = a_2.e(cursor, "edit_date");
                    int distanceColumn = a_2.e(cursor, "distance");
                    int durationColumn = a_2.e(cursor, "duration");
                    int averageSpeedColumn = a_2.e(cursor, "average_speed");
                    int startDateColumn = a_2.e(cursor, "start_date");
                    int playbackCapableColumn = a_2.e(cursor, "playbackCapable");
                    int hashColumn = a_2.e(cursor, "hash");
                    int startPointLatitudeColumn = a_2.e(cursor, "startPointLatitude");
                    int startPointLongitudeColumn = a_2.e(cursor, "startPointLongitude");
                    int endPointLatitudeColumn = a_2.e(cursor, "endPointLatitude");
                    int endPointLongitudeColumn = a_2.e(cursor, "endPointLongitude");
                    int centerPointLatitudeColumn = a_2.e(cursor, "centerPointLatitude");
                    int centerPointLongitudeColumn = a_2.e(cursor, "centerPointLongitude");
                    int nwLatitudeColumn = a_2.e(cursor, "nwLatitude");
                    int nwLongitudeColumn = a_2.e(cursor, "nwLongitude");
                    int seLatitudeColumn = a_2.e(cursor, "seLatitude");
                    int seLongitudeColumn = a_2.e(cursor, "seLongitude");
                    int elevationGainColumn = a_2.e(cursor, "elevationGain");
                    int coordinateSystemColumn = a_2.e(cursor, "coordinateSystem");
                    int lineNameColumn = a_2.e(cursor, "lineName");
                    int maximumSpeedColumn = a_2.e(cursor, "maximumSpeed");
                    int elevationLossColumn = a_2.e(cursor, "elevationLoss");
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID rowUuid = UuidConversions.stringToUuid(
                                cursor.isNull(uuidColumn) ? null : cursor.getString(uuidColumn));
                        Date editDate = DateConversions.longToDate(
                                cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                        Float distance = cursor.isNull(distanceColumn) ? null
                                : Float.valueOf(cursor.getFloat(distanceColumn));
                        Integer duration = cursor.isNull(durationColumn) ? null
                                : Integer.valueOf(cursor.getInt(durationColumn));
                        Float averageSpeed = cursor.isNull(averageSpeedColumn) ? null
                                : Float.valueOf(cursor.getFloat(averageSpeedColumn));
                        Date startDate = DateConversions.longToDate(
                                cursor.isNull(startDateColumn) ? null : Long.valueOf(cursor.getLong(startDateColumn)));
                        boolean playbackCapable = cursor.getInt(playbackCapableColumn) != 0;
                        String hash = cursor.isNull(hashColumn) ? null : cursor.getString(hashColumn);
                        Double startPointLatitude = cursor.isNull(startPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(startPointLatitudeColumn));
                        Double startPointLongitude = cursor.isNull(startPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(startPointLongitudeColumn));
                        Double endPointLatitude = cursor.isNull(endPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(endPointLatitudeColumn));
                        Double endPointLongitude = cursor.isNull(endPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(endPointLongitudeColumn));
                        Double centerPointLatitude = cursor.isNull(centerPointLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(centerPointLatitudeColumn));
                        Double centerPointLongitude = cursor.isNull(centerPointLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(centerPointLongitudeColumn));
                        Double nwLatitude = cursor.isNull(nwLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(nwLatitudeColumn));
                        Double nwLongitude = cursor.isNull(nwLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(nwLongitudeColumn));
                        Double seLatitude = cursor.isNull(seLatitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(seLatitudeColumn));
                        Double seLongitude = cursor.isNull(seLongitudeColumn) ? null
                                : Double.valueOf(cursor.getDouble(seLongitudeColumn));
                        Double elevationGain = cursor.isNull(elevationGainColumn) ? null
                                : Double.valueOf(cursor.getDouble(elevationGainColumn));
                        DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(
                                cursor.isNull(coordinateSystemColumn) ? null
                                        : Integer.valueOf(cursor.getInt(coordinateSystemColumn)));
                        String lineName = cursor.isNull(lineNameColumn) ? null : cursor.getString(lineNameColumn);
                        Float maximumSpeed = cursor.isNull(maximumSpeedColumn) ? null
                                : Float.valueOf(cursor.getFloat(maximumSpeedColumn));
                        Double elevationLoss = cursor.isNull(elevationLossColumn) ? null
                                : Double.valueOf(cursor.getDouble(elevationLossColumn));
                        result.add(new TalbeRenEntity(rowUuid, editDate, distance, duration, averageSpeed, startDate,
                                playbackCapable, hash, startPointLatitude, startPointLongitude, endPointLatitude,
                                endPointLongitude, centerPointLatitude, centerPointLongitude, nwLatitude, nwLongitude,
                                seLatitude, seLongitude, elevationGain, coordinateSystem, lineName, maximumSpeed,
                                elevationLoss));
                    }
                } finally {
                    // This query is run once, so its arguments are given up right after the cursor
                    // closes, in the finally, whether the read succeeded or threw.
                    cursor.close();
                    query.o();
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Static accessors that expose the DAO's database, insertion adapter and rename statement to
     * code outside the instance.
     */
    public static RoomDatabase getDatabase(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__db;
    }

    public static i_2 getInsertionAdapter(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__insertionAdapterOfTalbeRenEntity;
    }

    public static SharedSQLiteStatement getUpdateNameStatement(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__preparedStmtOfUpdateName;
    }

    /**
     * This is empty because DateConversions, UuidConversions and CoordinateSystemMapper are called
     * directly as static methods, not registered as type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs the interface's default implementation inside the transaction.
    private Object updateLineNamesInTransaction(List list, Continuation continuation) {
        return TalbeRenDaoImpl.RoomDao.DefaultImpls.updateLineNames(this, list, continuation);
    }
}
