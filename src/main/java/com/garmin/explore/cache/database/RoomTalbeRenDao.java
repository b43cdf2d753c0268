/*
 * Maps TalbeRenEntity objects to and from rows of the SQLite table line_stats through Room, using
 * statement holders built once in the constructor and shared by the methods. Writes go through an
 * insert-or-replace adapter that binds 23 fields in column order, a shared UPDATE that sets one
 * lineName by uuid, and a shared DELETE of every row, each run inside a transaction. Reads build
 * an IN (...) query with one placeholder per UUID and decode each cursor row back into an entity,
 * either once inside a suspending call that then releases the query, or repeatedly as a Flow that
 * re-runs when line_stats changes. UUIDs, dates and coordinate systems pass through
 * UuidConversions, DateConversions and CoordinateSystemMapper in both directions, so the write and
 * read sides must use matching conversions.
 */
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

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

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
    /**
     * Database that every statement, query and transaction here is bound to; getDatabase hands out
     * this same instance.
     */
    public final RoomDatabase __db;
    /**
     * Built once; its insert(list) call compiles the createQuery SQL and runs bind for each
     * entity, one execute per entity.
     */
    public final EntityInsertionAdapter<TalbeRenEntity> __insertionAdapterOfTalbeRenEntity;
    /**
     * Shared compiled DELETE; each acquire must be paired with a release so the statement returns
     * for reuse.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Shared compiled UPDATE of one lineName; like the DELETE, acquire and release must pair.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateName;

    /**
     * Only creates the statement holders; no SQL is compiled or run until a method first acquires
     * a statement.
     */
    public RoomTalbeRenDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTalbeRenEntity = new EntityInsertionAdapter<TalbeRenEntity>(database) {
            @Override
            public String createQuery() {
                // The column list and the 23 placeholders must stay in the same order as the bind
                // indices below, so adding a column means adding a placeholder and a bind at the
                // matching index. OR REPLACE means a row that breaks a unique or primary-key
                // constraint is deleted and the new row inserted whole, so every column is
                // overwritten rather than merged.
                return "INSERT OR REPLACE INTO `line_stats` (`uuid`,`edit_date`,`distance`,`duration`,`average_speed`,`start_date`,`playbackCapable`,`hash`,`startPointLatitude`,`startPointLongitude`,`endPointLatitude`,`endPointLongitude`,`centerPointLatitude`,`centerPointLongitude`,`nwLatitude`,`nwLongitude`,`seLatitude`,`seLongitude`,`elevationGain`,`coordinateSystem`,`lineName`,`maximumSpeed`,`elevationLoss`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TalbeRenEntity value) {
                UuidConversions uuidConversions = UuidConversions.INSTANCE;
                // A null result from the converter is stored as NULL in the uuid column.
                String uuidToString = UuidConversions.uuidToString(value.getUuid());
                if (uuidToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidToString);
                }
                DateConversions dateConversions = DateConversions.INSTANCE;
                // Dates are stored as the long DateConversions returns and turned back with
                // longToDate on read.
                Long dateToLong = DateConversions.dateToLong(value.getEditDate());
                if (dateToLong == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, dateToLong.longValue());
                }
                if (value.getDistance() == null) {
                    statement.bindNull(3);
                } else {
                    // The Float is widened to double for binding, so 0.1f is stored as
                    // 0.10000000149011612; reads narrow it again with getFloat, giving back 0.1f.
                    statement.bindDouble(3, value.getDistance().floatValue());
                }
                if (value.getDuration() == null) {
                    statement.bindNull(4);
                } else {
                    // Duration is an Integer, stored as a long column value and read back with
                    // getInt.
                    statement.bindLong(4, value.getDuration().intValue());
                }
                if (value.getAverageSpeed() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, value.getAverageSpeed().floatValue());
                }
                Long dateToLong2 = DateConversions.dateToLong(value.getStartDate());
                if (dateToLong2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, dateToLong2.longValue());
                }
                // The primitive boolean has no null case; true is stored as 1 and false as 0, and
                // reads treat any nonzero value as true.
                statement.bindLong(7, value.isPlaybackCapable() ? 1L : 0L);
                if (value.getHash() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getHash());
                }
                if (value.getStartPointLatitude() == null) {
                    statement.bindNull(9);
                } else {
                    // Coordinates are Doubles bound with no narrowing, unlike the distance and
                    // speed fields.
                    statement.bindDouble(9, value.getStartPointLatitude().doubleValue());
                }
                if (value.getStartPointLongitude() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, value.getStartPointLongitude().doubleValue());
                }
                if (value.getEndPointLatitude() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, value.getEndPointLatitude().doubleValue());
                }
                if (value.getEndPointLongitude() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, value.getEndPointLongitude().doubleValue());
                }
                if (value.getCenterPointLatitude() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, value.getCenterPointLatitude().doubleValue());
                }
                if (value.getCenterPointLongitude() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindDouble(14, value.getCenterPointLongitude().doubleValue());
                }
                if (value.getNwLatitude() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, value.getNwLatitude().doubleValue());
                }
                if (value.getNwLongitude() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindDouble(16, value.getNwLongitude().doubleValue());
                }
                if (value.getSeLatitude() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindDouble(17, value.getSeLatitude().doubleValue());
                }
                if (value.getSeLongitude() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindDouble(18, value.getSeLongitude().doubleValue());
                }
                if (value.getElevationGain() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindDouble(19, value.getElevationGain().doubleValue());
                }
                CoordinateSystemMapper coordinateSystemMapper = CoordinateSystemMapper.INSTANCE;
                // The coordinate system is stored as the integer id CoordinateSystemMapper gives
                // it, and fromId maps it back on read; a null id is stored as NULL.
                Integer id = CoordinateSystemMapper.toId(value.getCoordinateSystem());
                if (id == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, id.intValue());
                }
                if (value.getLineName() == null) {
                    statement.bindNull(21);
                } else {
                    // A null lineName is stored as NULL, the same value updateLineName writes for
                    // a null name.
                    statement.bindString(21, value.getLineName());
                }
                if (value.getMaximumSpeed() == null) {
                    statement.bindNull(22);
                } else {
                    // Maximum speed goes through the same float-to-double widening as distance and
                    // average speed.
                    statement.bindDouble(22, value.getMaximumSpeed().floatValue());
                }
                if (value.getElevationLoss() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindDouble(23, value.getElevationLoss().doubleValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row goes while the table itself stays.
                return "DELETE FROM line_stats";
            }
        };
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new name and parameter 2 the uuid string; updateLineName
                // binds them in that order.
                return "UPDATE line_stats set lineName = ? WHERE uuid =?";
            }
        };
    }

    @Override
    public Object insertTalbeRen(final List<TalbeRenEntity> entities, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomTalbeRenDao.this.__db.beginTransaction();
                try {
                    // Entities are bound and executed in list order, so a later entity that
                    // conflicts with an earlier one from the same list replaces it.
                    RoomTalbeRenDao.this.__insertionAdapterOfTalbeRenEntity.insert(entities);
                    // Must come after the insert, so a throw leaves the transaction unmarked and
                    // endTransaction rolls it back.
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
        return RoomDatabaseKt.withTransaction(this.__db,
                transactionContinuation -> updateLineNamesInTransaction(list, transactionContinuation), continuation);
    }

    @Override
    public Object updateLineName(final UUID uuid, final String lineName, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // acquire hands out the shared compiled UPDATE, or a fresh one while the shared
                // one is in use; it is given back in the finally below.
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
                // Binding happens before the transaction starts; only the execute runs inside it.
                RoomTalbeRenDao.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    RoomTalbeRenDao.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomTalbeRenDao.this.__db.endTransaction();
                    // Release comes after endTransaction and runs even if the update throws, so
                    // the shared statement is not left acquired.
                    RoomTalbeRenDao.this.__preparedStmtOfUpdateName.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public void clearAll() {
        // Throws when the caller carries the context of a suspending transaction that this thread
        // is not inside, instead of writing outside that transaction.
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
        StringBuilder sb = StringUtil.newStringBuilder();
        sb.append("SELECT * FROM line_stats WHERE uuid IN (");
        int size = uuids.size();
        // One ? per UUID, comma separated: a set of 3 gives IN (?,?,?). An empty set gives IN (),
        // which SQLite treats as never true, so the list is empty.
        StringUtil.appendPlaceholders(sb, size);
        sb.append(")");
        String sb2 = sb.toString();
        int i = 0 + size;
        // Takes a pooled query sized for size arguments; the count must equal the placeholders
        // appended above.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb2, i);
        Iterator<UUID> it = uuids.iterator();
        int i2 = 1;
        // Placeholders are 1-based; set iteration order decides which UUID lands at each index,
        // which does not matter for IN.
        while (it.hasNext()) {
            UUID next = it.next();
            String uuidToString = UuidConversions.uuidToString(next);
            if (uuidToString == null) {
                query.bindNull(i2);
            } else {
                query.bindString(i2, uuidToString);
            }
            i2++;
        }
        // In this method, call() never reaches query.release(); only finalize does. In
        // queryLinesByUuids, query.release() runs in the finally after its single read. Moving that call
        // into call() here would give up the query while this Callable can still use it.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"line_stats"}, new Callable<List<TalbeRenEntity>>() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<TalbeRenEntity> call() {
                // No cancellation signal here; rows come back in whatever order SQLite produces,
                // as the SQL has no ORDER BY.
                Cursor cursor = androidx.room.util.DBUtil.query(RoomTalbeRenDao.this.__db, query, false, null);
                List<TalbeRenEntity> result;
                try {
                    // Indices are looked up by name once per run, not per row;
                    // getColumnIndexOrThrow throws if the result lacks a column, so a schema
                    // mismatch fails before any row is read.
                    int uuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "edit_date");
                    int distanceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int averageSpeedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "average_speed");
                    int startDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "start_date");
                    int playbackCapableColumn = CursorUtil.getColumnIndexOrThrow(cursor, "playbackCapable");
                    int hashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
                    int startPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startPointLatitude");
                    int startPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startPointLongitude");
                    int endPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endPointLatitude");
                    int endPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endPointLongitude");
                    int centerPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "centerPointLatitude");
                    int centerPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "centerPointLongitude");
                    int nwLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "nwLatitude");
                    int nwLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "nwLongitude");
                    int seLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seLatitude");
                    int seLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seLongitude");
                    int elevationGainColumn = CursorUtil.getColumnIndexOrThrow(cursor, "elevationGain");
                    int coordinateSystemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
                    int lineNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lineName");
                    int maximumSpeedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maximumSpeed");
                    int elevationLossColumn = CursorUtil.getColumnIndexOrThrow(cursor, "elevationLoss");
                    // Sized from the row count, so the list does not grow while it fills.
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
                        // Read with no null check, unlike the other columns, since the entity
                        // field is a primitive boolean.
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
                        // fromId receives null for a NULL column, the inverse of the toId call
                        // used when binding.
                        DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(
                                cursor.isNull(coordinateSystemColumn) ? null
                                        : Integer.valueOf(cursor.getInt(coordinateSystemColumn)));
                        String lineName = cursor.isNull(lineNameColumn) ? null : cursor.getString(lineNameColumn);
                        Float maximumSpeed = cursor.isNull(maximumSpeedColumn) ? null
                                : Float.valueOf(cursor.getFloat(maximumSpeedColumn));
                        Double elevationLoss = cursor.isNull(elevationLossColumn) ? null
                                : Double.valueOf(cursor.getDouble(elevationLossColumn));
                        // Constructor arguments follow the same 23-field order as the insert
                        // columns.
                        result.add(new TalbeRenEntity(rowUuid, editDate, distance, duration, averageSpeed, startDate,
                                playbackCapable, hash, startPointLatitude, startPointLongitude, endPointLatitude,
                                endPointLongitude, centerPointLatitude, centerPointLongitude, nwLatitude, nwLongitude,
                                seLatitude, seLongitude, elevationGain, coordinateSystem, lineName, maximumSpeed,
                                elevationLoss));
                    }
                } finally {
                    // Closed even if decoding throws; the query itself stays bound for later runs
                    // of the Flow.
                    cursor.close();
                }
                return result;
            }
        });
    }

    @Override
    public Object queryLinesByUuids(List<UUID> list, Continuation<? super List<TalbeRenEntity>> continuation) {
        StringBuilder sb = StringUtil.newStringBuilder();
        sb.append("SELECT * FROM line_stats WHERE uuid IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(sb, size);
        sb.append(")");
        String sb2 = sb.toString();
        int i = 0 + size;
        // Same query shape as queryLinesStats; the argument count equals list.size(), and an empty
        // list likewise returns no rows.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb2, i);
        int i2 = 1;
        // Binding happens eagerly on the caller's thread, before the call suspends.
        for (UUID uuid : list) {
            String uuidToString = UuidConversions.uuidToString(uuid);
            if (uuidToString == null) {
                query.bindNull(i2);
            } else {
                query.bindString(i2, uuidToString);
            }
            i2++;
        }
        // Runs outside a transaction (false); the cancellation signal lets Room abort the running
        // SQLite query if the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<TalbeRenEntity>>() {
            @Override
            public List<TalbeRenEntity> call() {
                Cursor cursor = androidx.room.util.DBUtil.query(RoomTalbeRenDao.this.__db, query, false, null);
                List<TalbeRenEntity> result;
                try {
                    int uuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "edit_date");
                    int distanceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int averageSpeedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "average_speed");
                    int startDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "start_date");
                    int playbackCapableColumn = CursorUtil.getColumnIndexOrThrow(cursor, "playbackCapable");
                    int hashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hash");
                    int startPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startPointLatitude");
                    int startPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "startPointLongitude");
                    int endPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endPointLatitude");
                    int endPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "endPointLongitude");
                    int centerPointLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "centerPointLatitude");
                    int centerPointLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "centerPointLongitude");
                    int nwLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "nwLatitude");
                    int nwLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "nwLongitude");
                    int seLatitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seLatitude");
                    int seLongitudeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seLongitude");
                    int elevationGainColumn = CursorUtil.getColumnIndexOrThrow(cursor, "elevationGain");
                    int coordinateSystemColumn = CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
                    int lineNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lineName");
                    int maximumSpeedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "maximumSpeed");
                    int elevationLossColumn = CursorUtil.getColumnIndexOrThrow(cursor, "elevationLoss");
                    // Same per-row decoding as queryLinesStats; a change to the columns must be
                    // made in both readers.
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
                    cursor.close();
                    // Released right after the single read, so the query object is not used again
                    // once this call returns.
                    query.release();
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Static accessor for the database field; returns the instance the constructor stored.
     */
    public static RoomDatabase getDatabase(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__db;
    }

    /**
     * Exposes the insert-or-replace adapter as a raw type, so callers get no element-type
     * checking.
     */
    public static EntityInsertionAdapter getInsertionAdapter(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__insertionAdapterOfTalbeRenEntity;
    }

    /**
     * Exposes the shared UPDATE; a caller that acquires it must release it, as updateLineName
     * does.
     */
    public static SharedSQLiteStatement getUpdateNameStatement(RoomTalbeRenDao roomTalbeRenDao) {
        return roomTalbeRenDao.__preparedStmtOfUpdateName;
    }

    /**
     * Empty because every conversion here is a direct static call on UuidConversions,
     * DateConversions and CoordinateSystemMapper.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Runs the interface's default implementation inside the transaction.
    private Object updateLineNamesInTransaction(List list, Continuation continuation) {
        // Passes this DAO in as the receiver, so any DAO method the default implementation calls
        // runs on this instance while the transaction from updateLineNames is open.
        return TalbeRenDaoImpl.RoomDao.DefaultImpls.updateLineNames(this, list, continuation);
    }
}
