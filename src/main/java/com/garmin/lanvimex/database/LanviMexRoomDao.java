/*
 * Room data-access code for four SQLite tables: `stream`, `event`, `summary` and `realtime`. Event
 * and summary rows point at a stream through assetId = stream.id, while realtime rows are keyed by
 * unit and index. Writes bind entity fields through insertion or update adapters and shared delete
 * statements, each inside a begin/succeed/end transaction, so a thrown error rolls the change
 * back. Reads acquire a pooled RoomSQLiteQuery, bind arguments, map cursor rows through the
 * converter fields and release the query; Flow and Observable reads keep it until finalized
 * because they rerun on every change to their watched tables. Bundle reads walk the stream cursor
 * twice, filling per-stream lists through loadEventsByAssetId and loadSummariesByAssetId between
 * the passes.
 */
package com.garmin.lanvimex.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;

import app.talberen.AssetLocationFix;
import app.talberen.AssetStreamBundle;
import app.talberen.AssetStreamEntity;
import app.talberen.AssetStreamEntityWithCounts;
import app.talberen.AssetStreamEntityWithDogAndDeviceCount;
import app.talberen.AssetSummary;
import app.talberen.TrackingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.room.RxRoom;

import io.reactivex.Observable;

import app.asset.AssetStreamKey;
import app.asset.AssetDetailsModel;
import app.asset.AssetSummaryModel;
import app.asset.LanviMexEvent;
import app.asset.TrackingRepository;

import device.unit.UnitId;

/**
 * Implements the stream DAO interface nested in LanviMexStreamDaoImpl. Every adapter and shared
 * statement held here is bound to the one database passed to the constructor, and instances reuse
 * them across all calls.
 */
public final class LanviMexRoomDao
        implements LanviMexStreamDaoImpl.LanviMexStreamRoomDao {
    /**
     * Single database handle behind every adapter, shared statement, transaction and query in this
     * class.
     */
    public final RoomDatabase __db;
    /**
     * Each insertion adapter maps one entity class to one table: TrackingEvent to event,
     * AssetSummary to summary, AssetLocationFix to realtime and AssetStreamEntity to stream.
     */
    public final EntityInsertionAdapter<TrackingEvent> __insertionAdapterOfTrackingEvent;
    public final EntityInsertionAdapter<AssetSummary> __insertionAdapterOfAssetSummary;
    public final EntityInsertionAdapter<AssetLocationFix> __insertionAdapterOfAssetLocationFix;
    public final EntityInsertionAdapter<AssetStreamEntity> __insertionAdapterOfAssetStreamEntity;
    /**
     * Update adapter for stream rows, matched by id; its handleMultiple reports how many rows
     * actually changed.
     */
    public final EntityDeletionOrUpdateAdapter<AssetStreamEntity> __updateAdapterOfAssetStreamEntity;
    /**
     * Converters shared by the bind methods and the cursor readers, so an enum written through
     * toNumValue is read back through fromNumValue on the same converter. Whenever a conversion
     * yields null, the column gets SQL NULL.
     */
    public final AssetStateTypeConverter assetStateConverter = new AssetStateTypeConverter();
    public final AssetTypeTypeConverter assetTypeConverter = new AssetTypeTypeConverter();
    public final TrackingEventTypeConverter trackingEventTypeConverter = new TrackingEventTypeConverter();
    /**
     * Reusable compiled DELETE statements. Each use acquires one, binds it, runs it and releases
     * it in a finally block so the next call can reuse the compiled form.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteRealtime;
    public final SharedSQLiteStatement __preparedStmtOfDeleteStreamById;
    public final SharedSQLiteStatement __preparedStmtOfDeleteStreamByUnitId;

    /**
     * Builds every adapter and shared statement up front against the given database. The SQL text
     * of each comes from its createQuery override when the library compiles it.
     */
    public LanviMexRoomDao(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrackingEvent = new EntityInsertionAdapter<TrackingEvent>(__db) {
            @Override
            @NonNull
            public String createQuery() {
	      // INSERT OR REPLACE overwrites a row whose key collides. nullif(?, 0) turns a zero id
	      // into NULL so the database picks a fresh key instead of storing 0. For example, an
	      // event with id 0 gets a new id, while one with id 17 replaces whatever row already
	      // holds id 17.
	      return "INSERT OR REPLACE INTO `event` (`index`,`assetState`,`latitude`,`longitude`,`timestamp`,`assetId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final TrackingEvent value) {
                // Bind positions are 1-based and follow the column list in createQuery, so
                // reordering either side silently writes values into the wrong columns.
                statement.bindLong(1, value.getTrackingIndex());
                // The state enum is stored as its converter number. A null result is bound as NULL
                // rather than passed to bindLong, because unboxing a null Integer would throw.
                final Integer _tmp = assetStateConverter.toNumValue(value.getAssetState());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                // Latitude and longitude are primitive doubles and are always bound; unlike state
                // and timestamp, they have no NULL path.
                statement.bindDouble(3, value.getLatitude());
                statement.bindDouble(4, value.getLongitude());
                // Dates are stored as a long from DateConversions; when that conversion gives
                // null, the timestamp column stays NULL.
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getTimestamp());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_1);
                }
                // assetId ties this event to its stream; the relation readers later match rows
                // back to streams through this column.
                statement.bindLong(6, value.getAssetId());
                // This value feeds nullif(?, 0) in the SQL, so an id of 0 means the database
                // chooses the id.
                statement.bindLong(7, value.getId());
            }
        };
        this.__insertionAdapterOfAssetSummary = new EntityInsertionAdapter<AssetSummary>(__db) {
            @Override
            @NonNull
            public String createQuery() {
	      // Same replace-and-auto-id pattern as the event insert, storing the summary's type,
	      // index, colour, name, time and owning stream id.
	      return "INSERT OR REPLACE INTO `summary` (`assetType`,`index`,`color`,`name`,`timestamp`,`assetId`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AssetSummary value) {
                // assetType goes through its own converter; a null number leaves the column NULL,
                // and readers hand that NULL back to the converter.
                final Integer _tmp = assetTypeConverter.toNumValue(value.getAssetType());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                statement.bindLong(2, value.getTrackingIndex());
                statement.bindLong(3, value.getColor());
                // name is optional, so a null name is bound as NULL; bindString is only reached
                // with a real string.
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getTimestamp());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_1);
                }
                // assetId links the summary to a stream id, the key used by loadSummariesByAssetId
                // and by the counting joins.
                statement.bindLong(6, value.getAssetId());
                statement.bindLong(7, value.getId());
            }
        };
        this.__insertionAdapterOfAssetLocationFix = new EntityInsertionAdapter<AssetLocationFix>(__db) {
            @Override
            @NonNull
            public String createQuery() {
	      // Realtime fixes carry a unit id and a tracking index instead of a stream id, which is
	      // why the realtime reads and deletes filter by unitId and index.
	      return "INSERT OR REPLACE INTO `realtime` (`unitId`,`index`,`assetState`,`latitude`,`longitude`,`timestamp`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AssetLocationFix value) {
                // A UnitId is stored as a long. If the conversion yields null the column is NULL,
                // and such rows never match the unitId = ? filters elsewhere, since comparisons
                // with NULL are not true.
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                // Tracking index is the second key for realtime rows; deleteByUnitAndRealtimeState
                // and observeRealtimeForAsset filter on it together with unitId.
                statement.bindLong(2, value.getTrackingIndex());
                final Integer _tmp_1 = assetStateConverter.toNumValue(value.getAssetState());
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                statement.bindDouble(4, value.getLatitude());
                statement.bindDouble(5, value.getLongitude());
                final Long _tmp_2 = DateConversions.INSTANCE.dateToLong(value.getTimestamp());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_2);
                }
                statement.bindLong(7, value.getId());
            }
        };
        this.__insertionAdapterOfAssetStreamEntity = new EntityInsertionAdapter<AssetStreamEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
	      // Stream rows hold the unit, a text stream id, a session string, the tracking type, a
	      // current flag and an expected entity count; the id column uses the same zero-to-NULL
	      // rule.
	      return "INSERT OR REPLACE INTO `stream` (`unitId`,`streamId`,`sessionIdString`,`trackingType`,`isCurrent`,`expectedEntityCount`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AssetStreamEntity value) {
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                // Both text identifiers may be null and are then stored as NULL; getStreamForUnit
                // matches on streamId, so a NULL stream id there can never be found by that
                // lookup.
                if (value.getStreamIdString() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStreamIdString());
                }
                if (value.getSessionIdString() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSessionIdString());
                }
                final Integer _tmp_1 = trackingEventTypeConverter.toNumValue(value.getTrackingType());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                // SQLite has no boolean type, so the flag is written as 1 for true and 0 for
                // false. Readers treat any non-zero value as true, and several queries filter on
                // isCurrent = 1 or = 0.
                final int _tmp_2 = value.isCurrent() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                // expectedEntityCount is stored as given; nothing in this class compares it with
                // the real counts.
                statement.bindLong(6, value.getExpectedEntityCount());
                statement.bindLong(7, value.getId());
            }
        };
        this.__updateAdapterOfAssetStreamEntity = new EntityDeletionOrUpdateAdapter<AssetStreamEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
	      // UPDATE OR ABORT rewrites every column of the row whose id matches. On a constraint
	      // conflict the statement aborts and throws, and updateStreams then ends its transaction
	      // without success, rolling back the whole batch.
	      return "UPDATE OR ABORT `stream` SET `unitId` = ?,`streamId` = ?,`sessionIdString` = ?,`trackingType` = ?,`isCurrent` = ?,`expectedEntityCount` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final AssetStreamEntity value) {
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                if (value.getStreamIdString() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStreamIdString());
                }
                if (value.getSessionIdString() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSessionIdString());
                }
                final Integer _tmp_1 = trackingEventTypeConverter.toNumValue(value.getTrackingType());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final int _tmp_2 = value.isCurrent() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                statement.bindLong(6, value.getExpectedEntityCount());
                // Argument 7 sets the id column and argument 8 is the WHERE key. Both take the
                // same id, so the row keeps its key. An entity whose id is absent from the table
                // updates nothing and adds 0 to the count.
                statement.bindLong(7, value.getId());
                statement.bindLong(8, value.getId());
            }
        };
        this.__preparedStmtOfDeleteRealtime = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Deletes realtime rows of one unit and index whose timestamp is at or before the
                // bound time. A NULL unit or time compares as unknown and removes nothing.
                final String _query = "\n            DELETE FROM realtime WHERE \n                unitId = ? AND \n                `index` = ? AND \n                timestamp <= ?\n                ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteStreamById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The statement names only the stream table and matches a single id.
                final String _query = "\n                DELETE FROM stream \n                WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteStreamByUnitId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches every stream row of one unit, whatever its isCurrent value.
                final String _query = "\n                DELETE FROM stream \n                WHERE unitId = ?";
                return _query;
            }
        };
    }

    /**
     * Fills lists that already exist: each map key is a stream id, and every event row with that
     * assetId is appended to that key's list. Callers must put an empty list in for every id
     * first, because rows whose assetId has no list are skipped.
     */
    public final void loadEventsByAssetId(@NonNull final HashMap<Long, ArrayList<TrackingEvent>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        // No keys means nothing to load; returning here also avoids building an empty IN ()
        // clause.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Split into chunks so that a single query never exceeds the bind parameter limit.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Worked case: with the library limit of 999, a map of 2,100 ids is cut into sub-maps
            // of 999, 999 and 102, and each runs the single-query path below. The sub-maps hold
            // the caller's list objects, so results still land in the caller's lists.
            HashMap<Long, ArrayList<TrackingEvent>> __tmpInnerMap = new HashMap<Long, ArrayList<TrackingEvent>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int __tmpIndex = 0;
            for (Long key : __mapKeySet) {
                __tmpInnerMap.put(key, _map.get(key));
                __tmpIndex++;
                if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    // Each recursive call receives at most the limit of keys, so it never
                    // re-enters this chunking branch.
                    loadEventsByAssetId(__tmpInnerMap);
                    __tmpInnerMap = new HashMap<Long, ArrayList<TrackingEvent>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    __tmpIndex = 0;
                }
            }
            // Flushes the last partial chunk. When the key count is an exact multiple of the
            // limit, the counter is 0 here and no extra query runs.
            if (__tmpIndex > 0) {
                loadEventsByAssetId(__tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Columns are selected in the order the loop reads them by fixed position 0 to 6, so this
        // column list and those getters must change together.
        _stringBuilder.append("SELECT `index`,`assetState`,`latitude`,`longitude`,`timestamp`,`assetId`,`id` FROM `event` WHERE `assetId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bind argument per key. StringUtil writes that many comma-separated ? marks, so 3
        // keys give IN (?,?,?).
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the key set's iteration order; order does not matter because rows are
        // matched back to lists by assetId.
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // This method opens no transaction of its own. Its callers in this class run it inside
        // theirs, so the event rows match the stream rows they already read.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // assetId is looked up by name with a -1 result instead of an exception; if the column
            // is absent, every list stays empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "assetId");
            if (_itemKeyIndex == -1) {
                return;
            }
            while(_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A row whose assetId has no list in this map is skipped; in a chunked run, each
                // sub-map only holds its own ids.
                final ArrayList<TrackingEvent> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final TrackingEvent _item_1;
                    final int _tmp;
                    // index is read as an int from column 0. The nullable columns, state and
                    // timestamp, are checked with isNull first so that NULL maps to a null value,
                    // not 0.
                    _tmp = _cursor.getInt(0);
                    final Integer _tmp_1;
                    if (_cursor.isNull(1)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(1);
                    }
                    final ExploreLibrarySyncService.AssetState _tmp_2;
                    // A null state number is handed to the converter as null; whatever enum value
                    // it returns goes straight into the event.
                    _tmp_2 = assetStateConverter.fromNumValue(_tmp_1);
                    final double _tmp_3;
                    _tmp_3 = _cursor.getDouble(2);
                    final double _tmp_4;
                    _tmp_4 = _cursor.getDouble(3);
                    final Date _tmp_5;
                    final Long _tmp_6;
                    if (_cursor.isNull(4)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(4);
                    }
                    _tmp_5 = DateConversions.INSTANCE.longToDate(_tmp_6);
                    final long _tmp_7;
                    _tmp_7 = _cursor.getLong(5);
                    final long _tmp_8;
                    _tmp_8 = _cursor.getLong(6);
                    // Events are appended in cursor order. The query has no ORDER BY, so list
                    // order is whatever order SQLite returns.
                    _item_1 = new TrackingEvent(_tmp,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_8);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return when assetId is
            // missing.
            _cursor.close();
        }
    }

    /**
     * Same fill-the-lists contract as loadEventsByAssetId, reading the summary table instead. The
     * bundle readers call both back to back over two maps holding the same stream ids.
     */
    public final void loadSummariesByAssetId(
            @NonNull final HashMap<Long, ArrayList<AssetSummary>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Split into chunks so that a single query never exceeds the bind parameter limit.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Uses the same chunking rule as the event loader, so a stream list of any size stays
            // within the bind limit per query.
            HashMap<Long, ArrayList<AssetSummary>> __tmpInnerMap = new HashMap<Long, ArrayList<AssetSummary>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int __tmpIndex = 0;
            for (Long key : __mapKeySet) {
                __tmpInnerMap.put(key, _map.get(key));
                __tmpIndex++;
                if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    loadSummariesByAssetId(__tmpInnerMap);
                    __tmpInnerMap = new HashMap<Long, ArrayList<AssetSummary>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    __tmpIndex = 0;
                }
            }
            if (__tmpIndex > 0) {
                loadSummariesByAssetId(__tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Column order here must match the positional reads 0 to 6 that build each AssetSummary.
        _stringBuilder.append("SELECT `assetType`,`index`,`color`,`name`,`timestamp`,`assetId`,`id` FROM `summary` WHERE `assetId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "assetId");
            if (_itemKeyIndex == -1) {
                return;
            }
            while(_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Only ids present in the map collect summaries; rows for other streams could only
                // appear if the map and the bound keys differed.
                final ArrayList<AssetSummary> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final AssetSummary _item_1;
                    final Integer _tmp;
                    // assetType may be NULL; the converter then receives null and decides the enum
                    // value.
                    if (_cursor.isNull(0)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(0);
                    }
                    final ExploreLibrarySyncService.AssetType _tmp_1;
                    _tmp_1 = assetTypeConverter.fromNumValue(_tmp);
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(1);
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(2);
                    final String _tmp_4;
                    // name is read back as null when the column is NULL, matching how the insert
                    // adapter bound a null name.
                    if (_cursor.isNull(3)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getString(3);
                    }
                    final Date _tmp_5;
                    final Long _tmp_6;
                    if (_cursor.isNull(4)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(4);
                    }
                    _tmp_5 = DateConversions.INSTANCE.longToDate(_tmp_6);
                    final long _tmp_7;
                    _tmp_7 = _cursor.getLong(5);
                    final long _tmp_8;
                    _tmp_8 = _cursor.getLong(6);
                    // Constructor arguments follow the select order: type, index, colour, name,
                    // time, owning stream id, own id.
                    _item_1 = new AssetSummary(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_8);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Suspending delete of one stream row by id. CoroutinesRoom.execute is called with
     * inTransaction true, so the body runs on Room's transaction dispatcher.
     */
    @Override
    public Object deleteById(final long streamId, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // The statement is acquired before binding and released in finally, so the
                // compiled DELETE is reused by the next call instead of compiled again.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStreamById.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, streamId);
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns the affected row count, which is ignored here,
                    // so deleting an id that does not exist still completes normally.
                    _stmt.executeUpdateDelete();
                    // Marks the work for commit. If executeUpdateDelete throws, this line is
                    // skipped and endTransaction rolls the change back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteStreamById.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes all stream rows of one unit in a transaction; the UnitId is first converted to the
     * long form stored in the table.
     */
    @Override
    public Object deleteAllForUnit(final UnitId unitId,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStreamByUnitId.acquire();
                int _argIndex = 1;
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
                // A null conversion binds NULL, and unitId = NULL matches no row, so nothing is
                // deleted in that case.
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteStreamByUnitId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Inserts or replaces each stream of the list in one transaction, so a failure part-way leaves
     * none of the list applied.
     */
    @Override
    public Object insertStreams(final List<AssetStreamEntity> value,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter runs its statement once per element; elements with id 0 get ids
                    // chosen by the database.
                    __insertionAdapterOfAssetStreamEntity.insert(value);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Updates each stream by id inside one transaction and resumes with the number of rows that
     * changed.
     */
    @Override
    public Object updateStreams(final List<AssetStreamEntity> value,
            final Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                int _total = 0;
                __db.beginTransaction();
                try {
                    // handleMultiple sums the per-entity change counts; three entities of which
                    // one id is missing yield 2.
                    _total += __updateAdapterOfAssetStreamEntity.handleMultiple(value);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Reads one stream row by id and resumes with it, or with null when no row matches.
     */
    @NonNull
    @Override
    public Object findStreamById(final long streamId,
            @NonNull final Continuation<? super AssetStreamEntity> $completion) {
        // `? = id` is the same test as id = ?. The argument is bound before the coroutine starts,
        // and call() then owns the query and releases it in finally.
        final String _sql = "SELECT * FROM stream WHERE ? = id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, streamId);
        // The cancellation signal lets a cancelled coroutine abort a query that is still running
        // in SQLite.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // inTransaction is false because a single SELECT needs no transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetStreamEntity>() {
            @Override
            @Nullable
            public AssetStreamEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are resolved by name, and getColumnIndexOrThrow throws if one is
                    // missing, so a changed stream schema fails here instead of reading the wrong
                    // column.
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final AssetStreamEntity _result;
                    // Only the first row is used; any further rows would be ignored.
                    if (_cursor.moveToFirst()) {
                        final UnitId _tmpUnitId;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        // A NULL unitId column is passed to the converter as null, and the result
                        // becomes the entity's unit.
                        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                        final String _tmpStreamId;
                        if (_cursor.isNull(_cursorIndexOfStreamId)) {
                            _tmpStreamId = null;
                        } else {
                            _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                        }
                        final String _tmpSessionIdString;
                        if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                            _tmpSessionIdString = null;
                        } else {
                            _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                        }
                        final Integer _tmpTrackingType;
                        if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                            _tmpTrackingType = null;
                        } else {
                            _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                        }
                        final ExploreLibrarySyncService.TrackingEventType _tmp_1;
                        _tmp_1 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                        final boolean _tmpIsCurrent;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsCurrent);
                        // isCurrent is decoded as non-zero meaning true, the inverse of the 1 or 0
                        // the adapters write.
                        _tmpIsCurrent = _tmp_2 != 0;
                        final int _tmpExpectedEntityCount;
                        _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_1,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                    } else {
                        // No row means the coroutine resumes with null, which is why call() is
                        // marked nullable.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Release returns the RoomSQLiteQuery to the library's pool; it must not be
                    // touched after this.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking read of current streams (isCurrent = 1) whose id is in ids or whose unit is in
     * unitIds, each returned with its events and summaries. A stream matching both lists appears
     * once, because the OR is a single WHERE over stream rows.
     */
    @NonNull
    @Override
    public List<AssetStreamBundle> getStreamsByIds(final List<Long> ids, final List<UnitId> unitIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT * FROM stream");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE isCurrent = 1 AND ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (stream.id IN (");
        // Placeholder counts depend on the list sizes, so the SQL is rebuilt per call. For
        // example, 2 ids and 1 unit give id IN (?,?) OR (stream.unitId in (?)) with 3 arguments.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") OR ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (stream.unitId in (");
        final int _inputSize_1 = unitIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")))");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        // Arguments are numbered with all ids first, then all unitIds, which is why the unit loop
        // starts at 1 + ids.size().
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // With 2 ids the unit arguments start at 3; the two loops must not overlap, or a unit
        // value would overwrite an id.
        int _argIndex_1 = 1 + _inputSize;
        for (UnitId _item_1 : unitIds) {
            // Units are bound in their stored long form; a unit that converts to null binds NULL
            // and matches no stream.
            final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(_item_1);
            if (_tmp == null) {
                _statement.bindNull(_argIndex_1);
            } else {
                _statement.bindLong(_argIndex_1, _tmp);
            }
            _argIndex_1++;
        }
        // Room refuses a blocking call made from inside a suspending transaction; this check
        // throws in that case before any work starts.
        __db.assertNotSuspendingTransaction();
        // The stream read and both relation loads share this transaction, so all three see the
        // same database state and no write can add or remove child rows between them.
        __db.beginTransaction();
        try {
            // DBUtil is called with its copy flag set, unlike the single-pass readers; this cursor
            // is rewound and walked a second time below.
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                // Both maps get one empty list per stream id in the first pass, and the relation
                // loaders only append to lists that already exist.
                final HashMap<Long, ArrayList<TrackingEvent>> _collectionTrackingEvent = new HashMap<Long, ArrayList<TrackingEvent>>();
                final HashMap<Long, ArrayList<AssetSummary>> _collectionAssetSummary = new HashMap<Long, ArrayList<AssetSummary>>();
                // First pass: collect the stream ids whose relations have to be loaded.
                while (_cursor.moveToNext()) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    // The null check keeps the first list if two rows share an id, so a repeated
                    // id does not throw away a list already in the map.
                    if (_collectionTrackingEvent.get(_tmpKey) == null) {
                        _collectionTrackingEvent.put(_tmpKey, new ArrayList<TrackingEvent>());
                    }
                    final long _tmpKey_1;
                    _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionAssetSummary.get(_tmpKey_1) == null) {
                        _collectionAssetSummary.put(_tmpKey_1, new ArrayList<AssetSummary>());
                    }
                }
                // Rewinds to before the first row so the second loop's moveToNext starts again at
                // row 0.
                _cursor.moveToPosition(-1);
                // Both loaders run while the transaction is still open, filling the lists that the
                // second pass picks up by id.
                loadEventsByAssetId(_collectionTrackingEvent);
                loadSummariesByAssetId(_collectionAssetSummary);
                // Sized from the row count: exactly one bundle per stream row.
                final List<AssetStreamBundle> _result = new ArrayList<AssetStreamBundle>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final AssetStreamEntity _tmpStream;
                    // The stream object is null only when all seven stream columns are NULL;
                    // otherwise each field is read and converted separately.
                    if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                        _tmpStream = null;
                    } else {
                        final UnitId _tmpUnitId;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                        final String _tmpStreamId;
                        if (_cursor.isNull(_cursorIndexOfStreamId)) {
                            _tmpStreamId = null;
                        } else {
                            _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                        }
                        final String _tmpSessionIdString;
                        if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                            _tmpSessionIdString = null;
                        } else {
                            _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                        }
                        final Integer _tmpTrackingType;
                        if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                            _tmpTrackingType = null;
                        } else {
                            _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                        }
                        final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                        _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                        final boolean _tmpIsCurrent;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                        _tmpIsCurrent = _tmp_3 != 0;
                        final int _tmpExpectedEntityCount;
                        _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                    }
                    final ArrayList<TrackingEvent> _tmpEventsCol;
                    final long _tmpKey_2;
                    _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    // The fallback to a new empty list covers an id that is missing from the map.
                    // After the first pass every row's id is present, so the filled list is used.
                    final ArrayList<TrackingEvent> _tmpRelation = _collectionTrackingEvent.get(_tmpKey_2);
                    if (_tmpRelation != null) {
                        _tmpEventsCol = _tmpRelation;
                    } else {
                        _tmpEventsCol = new ArrayList<TrackingEvent>();
                    }
                    final ArrayList<AssetSummary> _tmpSummariesCol;
                    final long _tmpKey_3;
                    _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                    final ArrayList<AssetSummary> _tmpRelation_1 = _collectionAssetSummary.get(_tmpKey_3);
                    if (_tmpRelation_1 != null) {
                        _tmpSummariesCol = _tmpRelation_1;
                    } else {
                        _tmpSummariesCol = new ArrayList<AssetSummary>();
                    }
                    final AssetStreamBundle _item_2;
                    // Each bundle holds the same list objects the loaders filled, not copies, so
                    // events and summaries arrive grouped by stream.
                    _item_2 = new AssetStreamBundle(_tmpStream,_tmpEventsCol,_tmpSummariesCol);
                    _result.add(_item_2);
                }
                // Commits only after all bundles are built; a throw anywhere above skips this, and
                // the finally blocks roll back and release.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // The query is released in the inner finally after the cursor closes, and the
                // transaction ends in the outer one.
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Finds one stream by unit and stream-id string and resumes with it plus its event and summary
     * counts, or with null when no row matches.
     */
    @NonNull
    @Override
    public Object getStreamForUnit(final UnitId unitId, final String streamId,
            @NonNull final Continuation<? super AssetStreamEntityWithCounts> $completion) {
        // Each LEFT JOIN subquery groups a child table by assetId and counts its rows, so a stream
        // with 4 events and 2 summaries gets trackingEventCount 4 and summaryCount 2. A stream
        // with no child rows still appears, because the joins are LEFT, with NULL in its count
        // columns.
        final String _sql = "\n            SELECT stream.*, event.trackingEventCount, summary.summaryCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as trackingEventCount \n                FROM event \n                GROUP BY assetId\n            ) AS event \n            ON event.assetId = stream.id\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as summaryCount \n                FROM summary \n                GROUP BY assetId\n            ) AS summary \n            ON summary.assetId = stream.id\n\n            WHERE stream.unitId = ? AND stream.streamId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // streamId is matched as text; a null streamId binds NULL and matches no row.
        _argIndex = 2;
        if (streamId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, streamId);
        }
        // The signal ties the running SELECT to coroutine cancellation, as in findStreamById.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetStreamEntityWithCounts>() {
            @Override
            @Nullable
            public AssetStreamEntityWithCounts call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The two count columns come from the subquery aliases, not from the stream
                    // table, so renaming an alias in the SQL breaks these lookups.
                    final int _cursorIndexOfTrackingEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingEventCount");
                    final int _cursorIndexOfSummaryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryCount");
                    final AssetStreamEntityWithCounts _result;
                    // Only the first matching row is turned into a result; if several streams
                    // shared the unit and stream id, the rest would be ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpEventCount;
                        // Counts are read before the stream fields; summaryCount is passed to the
                        // result as its second count.
                        _tmpEventCount = _cursor.getInt(_cursorIndexOfTrackingEventCount);
                        final int _tmpAssetCount;
                        _tmpAssetCount = _cursor.getInt(_cursorIndexOfSummaryCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                            _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_3 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        // The result pairs the stream with both counts in the order stream, event
                        // count, summary count.
                        _result = new AssetStreamEntityWithCounts(_tmpStream,_tmpEventCount,_tmpAssetCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads one page of event rows belonging to a stream, ordered by id, and resumes with them as
     * TrackingEvents.
     */
    @NonNull
    @Override
    public Object insertEventsPage(final long streamId, final long offset, final long limit,
            @NonNull final Continuation<? super List<TrackingEvent>> $completion) {
        // ORDER BY id keeps pages stable between calls; offset 40 with limit 20 returns the 41st
        // to 60th event by id.
        final String _sql = "\n            SELECT * FROM event \n                WHERE ? = assetId ORDER BY id\n                LIMIT ? OFFSET ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, streamId);
        // The SQL lists LIMIT before OFFSET, so limit is bound to argument 2 and offset to
        // argument 3, the reverse of the parameter order.
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, offset);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrackingEvent>>() {
            @Override
            @NonNull
            public List<TrackingEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfAssetState = CursorUtil.getColumnIndexOrThrow(_cursor, "assetState");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The list is sized to the page's row count, which is at most limit; a page
                    // past the end gives an empty list.
                    final List<TrackingEvent> _result = new ArrayList<TrackingEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TrackingEvent _item;
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        final Integer _tmpAssetState;
                        if (_cursor.isNull(_cursorIndexOfAssetState)) {
                            _tmpAssetState = null;
                        } else {
                            _tmpAssetState = _cursor.getInt(_cursorIndexOfAssetState);
                        }
                        final ExploreLibrarySyncService.AssetState _tmp;
                        _tmp = assetStateConverter.fromNumValue(_tmpAssetState);
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final Date _tmpTimestamp;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_1);
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // assetId is read back from the row rather than taken from streamId,
                        // though the WHERE makes them equal.
                        _item = new TrackingEvent(_tmpIndex,_tmp,_tmpLatitude,_tmpLongitude,_tmpTimestamp,_tmpAssetId,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads one page of summary rows belonging to a stream, ordered by id, with the same LIMIT and
     * OFFSET binding as the event page reader.
     */
    @NonNull
    @Override
    public Object getStreamEventPage(final long streamId, final long offset, final long limit,
            @NonNull final Continuation<? super List<AssetSummary>> $completion) {
        final String _sql = "\n            SELECT * FROM summary \n                WHERE ? = assetId ORDER BY id\n                LIMIT ? OFFSET ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, streamId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, offset);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssetSummary>>() {
            @Override
            @NonNull
            public List<AssetSummary> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // All seven summary columns are resolved by name here, unlike
                    // loadSummariesByAssetId, which reads fixed positions.
                    final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<AssetSummary> _result = new ArrayList<AssetSummary>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetSummary _item;
                        final Integer _tmpAssetType;
                        if (_cursor.isNull(_cursorIndexOfAssetType)) {
                            _tmpAssetType = null;
                        } else {
                            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
                        }
                        final ExploreLibrarySyncService.AssetType _tmp;
                        _tmp = assetTypeConverter.fromNumValue(_tmpAssetType);
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        final int _tmpColor;
                        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpTimestamp;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_1);
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Each row becomes one AssetSummary in id order; an empty page gives an
                        // empty list, never null.
                        _item = new AssetSummary(_tmp,_tmpIndex,_tmpColor,_tmpName,_tmpTimestamp,_tmpAssetId,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Lists every stream of one unit, current or finished, each with its event and summary counts.
     */
    @Override
    public Object getStreamsForUnit(final UnitId unitId,
            final Continuation<? super List<AssetStreamEntityWithCounts>> $completion) {
        // Same counted join as getStreamForUnit without the streamId test, so it can return many
        // rows, in no stated order.
        final String _sql = "\n            SELECT stream.*, event.trackingEventCount, summary.summaryCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as trackingEventCount \n                FROM event \n                GROUP BY assetId\n            ) AS event \n            ON event.assetId = stream.id\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as summaryCount \n                FROM summary \n                GROUP BY assetId\n            ) AS summary \n            ON summary.assetId = stream.id\n\n            WHERE stream.unitId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssetStreamEntityWithCounts>>() {
            @Override
            @NonNull
            public List<AssetStreamEntityWithCounts> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTrackingEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingEventCount");
                    final int _cursorIndexOfSummaryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryCount");
                    // Each row becomes one AssetStreamEntityWithCounts; a unit with no streams
                    // gives an empty list.
                    final List<AssetStreamEntityWithCounts> _result = new ArrayList<AssetStreamEntityWithCounts>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetStreamEntityWithCounts _item;
                        final int _tmpEventCount;
                        _tmpEventCount = _cursor.getInt(_cursorIndexOfTrackingEventCount);
                        final int _tmpAssetCount;
                        _tmpAssetCount = _cursor.getInt(_cursorIndexOfSummaryCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                            _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_3 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        _item = new AssetStreamEntityWithCounts(_tmpStream,_tmpEventCount,_tmpAssetCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs the same SQL and row mapping as getStreamsForUnit and returns the same shape: one
     * counted entry per stream of the unit.
     */
    @Override
    public Object getStreamsWithCountsForUnit(final UnitId unitId,
            final Continuation<? super List<AssetStreamEntityWithCounts>> $completion) {
        final String _sql = "\n            SELECT stream.*, event.trackingEventCount, summary.summaryCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as trackingEventCount \n                FROM event \n                GROUP BY assetId\n            ) AS event \n            ON event.assetId = stream.id\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as summaryCount \n                FROM summary \n                GROUP BY assetId\n            ) AS summary \n            ON summary.assetId = stream.id\n\n            WHERE stream.unitId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssetStreamEntityWithCounts>>() {
            @Override
            @NonNull
            public List<AssetStreamEntityWithCounts> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTrackingEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingEventCount");
                    final int _cursorIndexOfSummaryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryCount");
                    final List<AssetStreamEntityWithCounts> _result = new ArrayList<AssetStreamEntityWithCounts>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetStreamEntityWithCounts _item;
                        final int _tmpEventCount;
                        _tmpEventCount = _cursor.getInt(_cursorIndexOfTrackingEventCount);
                        final int _tmpAssetCount;
                        _tmpAssetCount = _cursor.getInt(_cursorIndexOfSummaryCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                            _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_3 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        _item = new AssetStreamEntityWithCounts(_tmpStream,_tmpEventCount,_tmpAssetCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Cold Flow of realtime fixes for one index and unit, queried again each time the realtime
     * table changes.
     */
    @NonNull
    @Override
    public Flow<List<AssetLocationFix>> observeRealtimeForAsset(final int index, final UnitId unitId) {
        // index is an SQL keyword, so it is bracket-quoted here and backtick-quoted in the other
        // statements.
        final String _sql = "\n            SELECT * FROM realtime WHERE \n            realtime.[index] = ? AND\n            realtime.unitId = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Arguments are bound once when the Flow is created, and every later run of call() reuses
        // them.
        _statement.bindLong(_argIndex, index);
        _argIndex = 2;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // inTransaction is false and only realtime is watched, so writes to stream, event or
        // summary do not make this flow emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"realtime"}, new Callable<List<AssetLocationFix>>() {
            @Override
            @NonNull
            public List<AssetLocationFix> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfAssetState = CursorUtil.getColumnIndexOrThrow(_cursor, "assetState");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<AssetLocationFix> _result = new ArrayList<AssetLocationFix>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetLocationFix _item;
                        final UnitId _tmpUnitId;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        final Integer _tmpAssetState;
                        if (_cursor.isNull(_cursorIndexOfAssetState)) {
                            _tmpAssetState = null;
                        } else {
                            _tmpAssetState = _cursor.getInt(_cursorIndexOfAssetState);
                        }
                        final ExploreLibrarySyncService.AssetState _tmp_2;
                        _tmp_2 = assetStateConverter.fromNumValue(_tmpAssetState);
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final Date _tmpTimestamp;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_3);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Each fix keeps its own unit, index, state, position, time and id, in the
                        // constructor's order.
                        _item = new AssetLocationFix(_tmpUnitId,_tmpIndex,_tmp_2,_tmpLatitude,_tmpLongitude,_tmpTimestamp,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run; the query stays bound for the next
                    // run.
                    _cursor.close();
                }
            }

            // The query is released when the Callable is finalized, because it has to outlive
            // every emission of the flow.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of every realtime row across all units, emitted again on each change to the realtime
     * table.
     */
    @NonNull
    @Override
    public Flow<List<AssetLocationFix>> observeRealtimeEvents() {
        final String _sql = "\n            SELECT * FROM realtime\n        ";
        // The query takes no arguments, so nothing is bound before the flow starts.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"realtime"}, new Callable<List<AssetLocationFix>>() {
            @Override
            @NonNull
            public List<AssetLocationFix> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfAssetState = CursorUtil.getColumnIndexOrThrow(_cursor, "assetState");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<AssetLocationFix> _result = new ArrayList<AssetLocationFix>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetLocationFix _item;
                        final UnitId _tmpUnitId;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        final Integer _tmpAssetState;
                        if (_cursor.isNull(_cursorIndexOfAssetState)) {
                            _tmpAssetState = null;
                        } else {
                            _tmpAssetState = _cursor.getInt(_cursorIndexOfAssetState);
                        }
                        final ExploreLibrarySyncService.AssetState _tmp_1;
                        _tmp_1 = assetStateConverter.fromNumValue(_tmpAssetState);
                        final double _tmpLatitude;
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        final double _tmpLongitude;
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        final Date _tmpTimestamp;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_2);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item = new AssetLocationFix(_tmpUnitId,_tmpIndex,_tmp_1,_tmpLatitude,_tmpLongitude,_tmpTimestamp,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes realtime rows of one unit whose index is in the given set, in one transaction; the
     * SQL targets the realtime table, not stream.
     */
    @Override
    public Object deleteStreamsForIndices(final UnitId unitId, final Set<Integer> indices,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // The SQL is built inside call() because the IN list grows with the set. For
                // example, indices {1, 4} give `index` in (?,?), with the unit as argument 1 and
                // the indices as 2 and 3.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("\n");
                _stringBuilder.append("            DELETE FROM realtime WHERE ");
                _stringBuilder.append("\n");
                _stringBuilder.append("                unitId = ");
                _stringBuilder.append("?");
                _stringBuilder.append(" AND ");
                _stringBuilder.append("\n");
                _stringBuilder.append("                `index` in (");
                final int _inputSize = indices.size();
                // An empty set gives IN (), which SQLite evaluates as false, so nothing is
                // deleted.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                _stringBuilder.append("\n");
                _stringBuilder.append("                ");
                final String _sql = _stringBuilder.toString();
                // Compiled fresh on each call rather than kept as a shared statement, since its
                // text changes with the set size.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                // Index values start at argument 2, right after the unit id.
                _argIndex = 2;
                for (Integer _item : indices) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex++;
                }
                __db.beginTransaction();
                try {
                    // The delete runs after all binding, inside the transaction, and commits only
                    // if it returns normally.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Prunes realtime fixes of one unit and tracking index that are no newer than the given time,
     * using the shared realtime delete statement.
     */
    @Override
    public Object deleteByUnitAndRealtimeState(final UnitId unitId, final int trackingIndex,
            final Date timestamp, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRealtime.acquire();
                int _argIndex = 1;
                final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, trackingIndex);
                _argIndex = 3;
                // The time is compared in its converted long form; rows stored at 100 and 200 with
                // a bound time of 150 leave only the 200 row.
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(timestamp);
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp_1);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after the transaction ends, on success and on failure alike.
                    __preparedStmtOfDeleteRealtime.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Inserts or replaces a list of TrackingEvents into the event table in one transaction.
     */
    @Override
    public Object insertStreamEvents(final List<TrackingEvent> value,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Rows replaced by key lose their old values entirely, and rows with id 0 get
                    // new ids.
                    __insertionAdapterOfTrackingEvent.insert(value);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts or replaces AssetSummary rows in the summary table in one transaction, with the same
     * id rule as the event insert.
     */
    @Override
    public Object insertSummaries(final List<AssetSummary> value,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssetSummary.insert(value);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes AssetLocationFix rows into the realtime table, not the event table; after the commit,
     * the realtime flows above run their queries again.
     */
    @Override
    public Object insertEvents(final List<AssetLocationFix> value,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAssetLocationFix.insert(value);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * RxJava Observable of all streams with their counts, queried again whenever stream, event or
     * summary changes.
     */
    @NonNull
    @Override
    public Observable<List<AssetStreamEntityWithCounts>> observeStreamsState() {
        final String _sql = "\n            SELECT stream.*, event.trackingEventCount, summary.summaryCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as trackingEventCount \n                FROM event \n                GROUP BY assetId\n            ) AS event \n            ON event.assetId = stream.id\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as summaryCount \n                FROM summary \n                GROUP BY assetId\n            ) AS summary \n            ON summary.assetId = stream.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // All three tables are watched because the counts come from event and summary; watching
        // only stream would leave the counts stale after child inserts.
        return RxRoom.createObservable(__db, false, new String[] {"stream","event","summary"}, new Callable<List<AssetStreamEntityWithCounts>>() {
            @Override
            @NonNull
            public List<AssetStreamEntityWithCounts> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTrackingEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingEventCount");
                    final int _cursorIndexOfSummaryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryCount");
                    // Rows are mapped exactly as in the suspending counted readers, so both APIs
                    // yield equal lists for the same data.
                    final List<AssetStreamEntityWithCounts> _result = new ArrayList<AssetStreamEntityWithCounts>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetStreamEntityWithCounts _item;
                        final int _tmpEventCount;
                        _tmpEventCount = _cursor.getInt(_cursorIndexOfTrackingEventCount);
                        final int _tmpAssetCount;
                        _tmpAssetCount = _cursor.getInt(_cursorIndexOfSummaryCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_1;
                            _tmp_1 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_2 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_1,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        _item = new AssetStreamEntityWithCounts(_tmpStream,_tmpEventCount,_tmpAssetCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor closes here; the bound query lives until finalize, since the
                    // observable can rerun it.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observable of every stream with two per-type counts over its summary rows: rows whose
     * assetType equals dogType and rows whose assetType equals deviceType.
     */
    @NonNull
    @Override
    public Observable<List<AssetStreamEntityWithDogAndDeviceCount>> observeDogStreamStates(
            final String dogType, final String deviceType) {
        // The summary table is joined twice under different aliases, each with its own type
        // filter. For a stream with three summaries of type A and one of type B, dogType A and
        // deviceType B give dogCount 3 and deviceCount 1.
        final String _sql = "\n            SELECT stream.*, TABLE_DOG_COUNT.dogCount, TABLE_DEVICE_COUNT.deviceCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, COUNT(assetId) as dogCount \n                FROM summary\n                WHERE assetType == ?\n                GROUP BY assetId\n            ) AS TABLE_DOG_COUNT\n            ON TABLE_DOG_COUNT.assetId = stream.id\n    \n            LEFT JOIN (\n                SELECT \n                    assetId, COUNT(assetId) as deviceCount \n                FROM summary \n                WHERE assetType == ?\n                GROUP BY assetId\n            ) AS TABLE_DEVICE_COUNT \n            ON TABLE_DEVICE_COUNT.assetId = stream.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both type values are bound as text once, at creation; a null type binds NULL, which ==
        // never matches.
        if (dogType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dogType);
        }
        _argIndex = 2;
        if (deviceType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceType);
        }
        // Only stream and summary are watched, the two tables this SQL reads.
        return RxRoom.createObservable(__db, false, new String[] {"stream","summary"}, new Callable<List<AssetStreamEntityWithDogAndDeviceCount>>() {
            @Override
            @NonNull
            public List<AssetStreamEntityWithDogAndDeviceCount> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDogCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dogCount");
                    final int _cursorIndexOfDeviceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCount");
                    final List<AssetStreamEntityWithDogAndDeviceCount> _result = new ArrayList<AssetStreamEntityWithDogAndDeviceCount>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetStreamEntityWithDogAndDeviceCount _item;
                        final int _tmpDogCount;
                        _tmpDogCount = _cursor.getInt(_cursorIndexOfDogCount);
                        final int _tmpDeviceCount;
                        _tmpDeviceCount = _cursor.getInt(_cursorIndexOfDeviceCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_1;
                            _tmp_1 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_2 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_1,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        // The result pairs the stream with the first filter's count, then the
                        // second's.
                        _item = new AssetStreamEntityWithDogAndDeviceCount(_tmpStream,_tmpDogCount,_tmpDeviceCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Coroutine Flow counterpart of observeStreamsState, limited to current streams.
     */
    @NonNull
    @Override
    public Flow<List<AssetStreamEntityWithCounts>> observeStreamsStateFlow() {
        // Same counted join with WHERE stream.isCurrent = 1, so finished streams are left out even
        // though their child rows still count toward nothing here.
        final String _sql = "\n            SELECT stream.*, event.trackingEventCount, summary.summaryCount  FROM stream\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as trackingEventCount \n                FROM event \n                GROUP BY assetId\n            ) AS event \n            ON event.assetId = stream.id\n            \n            LEFT JOIN (\n                SELECT \n                    assetId, \n                    COUNT(assetId) as summaryCount \n                FROM summary \n                GROUP BY assetId\n            ) AS summary \n            ON summary.assetId = stream.id\n\n            WHERE stream.isCurrent = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches stream, event and summary, so both flag changes and child inserts make the flow
        // emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"stream", "event", "summary"}, new Callable<List<AssetStreamEntityWithCounts>>() {
            @Override
            @NonNull
            public List<AssetStreamEntityWithCounts> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                    final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                    final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                    final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                    final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTrackingEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingEventCount");
                    final int _cursorIndexOfSummaryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryCount");
                    final List<AssetStreamEntityWithCounts> _result = new ArrayList<AssetStreamEntityWithCounts>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AssetStreamEntityWithCounts _item;
                        final int _tmpEventCount;
                        _tmpEventCount = _cursor.getInt(_cursorIndexOfTrackingEventCount);
                        final int _tmpAssetCount;
                        _tmpAssetCount = _cursor.getInt(_cursorIndexOfSummaryCount);
                        final AssetStreamEntity _tmpStream;
                        if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                            _tmpStream = null;
                        } else {
                            final UnitId _tmpUnitId;
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfUnitId);
                            }
                            _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp);
                            final String _tmpStreamId;
                            if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                _tmpStreamId = null;
                            } else {
                                _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                            }
                            final String _tmpSessionIdString;
                            if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                _tmpSessionIdString = null;
                            } else {
                                _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                            }
                            final Integer _tmpTrackingType;
                            if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                _tmpTrackingType = null;
                            } else {
                                _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                            }
                            final ExploreLibrarySyncService.TrackingEventType _tmp_1;
                            _tmp_1 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                            final boolean _tmpIsCurrent;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsCurrent);
                            _tmpIsCurrent = _tmp_2 != 0;
                            final int _tmpExpectedEntityCount;
                            _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_1,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                        }
                        _item = new AssetStreamEntityWithCounts(_tmpStream,_tmpEventCount,_tmpAssetCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of one unit's finished streams (isCurrent = 0), each bundled with its events and
     * summaries.
     */
    @NonNull
    @Override
    public Flow<List<AssetStreamBundle>> observeCompletedStreams(final UnitId unitId) {
        final String _sql = "\n            SELECT * FROM stream\n            WHERE unitId = ? AND\n                isCurrent = 0\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // inTransaction true plus the explicit begin and end below keep the stream read and both
        // relation loads in one transaction on every run. event and summary are watched too, so
        // new child rows refresh the bundles.
        return CoroutinesRoom.createFlow(__db, true, new String[] {"event","summary","stream"}, new Callable<List<AssetStreamBundle>>() {
            @Override
            @NonNull
            public List<AssetStreamBundle> call() throws Exception {
                __db.beginTransaction();
                try {
                    // As in getStreamsByIds, the cursor is opened with the copy flag, rewound
                    // after the id pass and walked again to build bundles.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                        final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                        final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                        final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                        final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final HashMap<Long, ArrayList<TrackingEvent>> _collectionTrackingEvent = new HashMap<Long, ArrayList<TrackingEvent>>();
                        final HashMap<Long, ArrayList<AssetSummary>> _collectionAssetSummary = new HashMap<Long, ArrayList<AssetSummary>>();
                        // First pass: collect the stream ids whose relations have to be loaded.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionTrackingEvent.get(_tmpKey) == null) {
                                _collectionTrackingEvent.put(_tmpKey, new ArrayList<TrackingEvent>());
                            }
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionAssetSummary.get(_tmpKey_1) == null) {
                                _collectionAssetSummary.put(_tmpKey_1, new ArrayList<AssetSummary>());
                            }
                        }
                        // Same two-pass shape as getStreamsByIds: rewind, load relations for the
                        // collected ids, then rebuild each row with its lists.
                        _cursor.moveToPosition(-1);
                        loadEventsByAssetId(_collectionTrackingEvent);
                        loadSummariesByAssetId(_collectionAssetSummary);
                        final List<AssetStreamBundle> _result = new ArrayList<AssetStreamBundle>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final AssetStreamEntity _tmpStream;
                            if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                                _tmpStream = null;
                            } else {
                                final UnitId _tmpUnitId;
                                final Long _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                                }
                                _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                                final String _tmpStreamId;
                                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                    _tmpStreamId = null;
                                } else {
                                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                                }
                                final String _tmpSessionIdString;
                                if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                    _tmpSessionIdString = null;
                                } else {
                                    _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                                }
                                final Integer _tmpTrackingType;
                                if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                    _tmpTrackingType = null;
                                } else {
                                    _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                                }
                                final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                                _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                                final boolean _tmpIsCurrent;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                                _tmpIsCurrent = _tmp_3 != 0;
                                final int _tmpExpectedEntityCount;
                                _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                            }
                            final ArrayList<TrackingEvent> _tmpEventsCol;
                            final long _tmpKey_2;
                            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<TrackingEvent> _tmpRelation = _collectionTrackingEvent.get(_tmpKey_2);
                            if (_tmpRelation != null) {
                                _tmpEventsCol = _tmpRelation;
                            } else {
                                _tmpEventsCol = new ArrayList<TrackingEvent>();
                            }
                            final ArrayList<AssetSummary> _tmpSummariesCol;
                            final long _tmpKey_3;
                            _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<AssetSummary> _tmpRelation_1 = _collectionAssetSummary.get(_tmpKey_3);
                            if (_tmpRelation_1 != null) {
                                _tmpSummariesCol = _tmpRelation_1;
                            } else {
                                _tmpSummariesCol = new ArrayList<AssetSummary>();
                            }
                            final AssetStreamBundle _item;
                            _item = new AssetStreamBundle(_tmpStream,_tmpEventsCol,_tmpSummariesCol);
                            _result.add(_item);
                        }
                        // A run that throws never commits; the body only reads, so the rollback
                        // changes no data, and the error propagates out of call().
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like observeCompletedStreams but without the isCurrent filter, so current and finished
     * streams of the unit are both bundled.
     */
    @NonNull
    @Override
    public Flow<List<AssetStreamBundle>> observeStreamsForUnit(final UnitId unitId) {
        // Only unitId filters the rows; the bundles that follow hold every stream row of that
        // unit.
        final String _sql = "\n            SELECT * FROM stream\n            WHERE unitId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        return CoroutinesRoom.createFlow(__db, true, new String[] {"event","summary","stream"}, new Callable<List<AssetStreamBundle>>() {
            @Override
            @NonNull
            public List<AssetStreamBundle> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                        final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "streamId");
                        final int _cursorIndexOfSessionIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionIdString");
                        final int _cursorIndexOfTrackingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingType");
                        final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
                        final int _cursorIndexOfExpectedEntityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedEntityCount");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final HashMap<Long, ArrayList<TrackingEvent>> _collectionTrackingEvent = new HashMap<Long, ArrayList<TrackingEvent>>();
                        final HashMap<Long, ArrayList<AssetSummary>> _collectionAssetSummary = new HashMap<Long, ArrayList<AssetSummary>>();
                        // First pass: collect the stream ids whose relations have to be loaded.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionTrackingEvent.get(_tmpKey) == null) {
                                _collectionTrackingEvent.put(_tmpKey, new ArrayList<TrackingEvent>());
                            }
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionAssetSummary.get(_tmpKey_1) == null) {
                                _collectionAssetSummary.put(_tmpKey_1, new ArrayList<AssetSummary>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        loadEventsByAssetId(_collectionTrackingEvent);
                        loadSummariesByAssetId(_collectionAssetSummary);
                        final List<AssetStreamBundle> _result = new ArrayList<AssetStreamBundle>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final AssetStreamEntity _tmpStream;
                            if (_cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfStreamId) && _cursor.isNull(_cursorIndexOfSessionIdString) && _cursor.isNull(_cursorIndexOfTrackingType) && _cursor.isNull(_cursorIndexOfIsCurrent) && _cursor.isNull(_cursorIndexOfExpectedEntityCount) && _cursor.isNull(_cursorIndexOfId)) {
                                _tmpStream = null;
                            } else {
                                final UnitId _tmpUnitId;
                                final Long _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                                }
                                _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                                final String _tmpStreamId;
                                if (_cursor.isNull(_cursorIndexOfStreamId)) {
                                    _tmpStreamId = null;
                                } else {
                                    _tmpStreamId = _cursor.getString(_cursorIndexOfStreamId);
                                }
                                final String _tmpSessionIdString;
                                if (_cursor.isNull(_cursorIndexOfSessionIdString)) {
                                    _tmpSessionIdString = null;
                                } else {
                                    _tmpSessionIdString = _cursor.getString(_cursorIndexOfSessionIdString);
                                }
                                final Integer _tmpTrackingType;
                                if (_cursor.isNull(_cursorIndexOfTrackingType)) {
                                    _tmpTrackingType = null;
                                } else {
                                    _tmpTrackingType = _cursor.getInt(_cursorIndexOfTrackingType);
                                }
                                final ExploreLibrarySyncService.TrackingEventType _tmp_2;
                                _tmp_2 = trackingEventTypeConverter.fromNumValue(_tmpTrackingType);
                                final boolean _tmpIsCurrent;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
                                _tmpIsCurrent = _tmp_3 != 0;
                                final int _tmpExpectedEntityCount;
                                _tmpExpectedEntityCount = _cursor.getInt(_cursorIndexOfExpectedEntityCount);
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                _tmpStream = new AssetStreamEntity(_tmpUnitId,_tmpStreamId,_tmpSessionIdString,_tmp_2,_tmpIsCurrent,_tmpExpectedEntityCount,_tmpId);
                            }
                            final ArrayList<TrackingEvent> _tmpEventsCol;
                            final long _tmpKey_2;
                            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<TrackingEvent> _tmpRelation = _collectionTrackingEvent.get(_tmpKey_2);
                            if (_tmpRelation != null) {
                                _tmpEventsCol = _tmpRelation;
                            } else {
                                _tmpEventsCol = new ArrayList<TrackingEvent>();
                            }
                            final ArrayList<AssetSummary> _tmpSummariesCol;
                            final long _tmpKey_3;
                            _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            final ArrayList<AssetSummary> _tmpRelation_1 = _collectionAssetSummary.get(_tmpKey_3);
                            if (_tmpRelation_1 != null) {
                                _tmpSummariesCol = _tmpRelation_1;
                            } else {
                                _tmpSummariesCol = new ArrayList<AssetSummary>();
                            }
                            final AssetStreamBundle _item;
                            _item = new AssetStreamBundle(_tmpStream,_tmpEventsCol,_tmpSummariesCol);
                            _result.add(_item);
                        }
                        // The commit covers a read-only body; it ends the transaction that held
                        // the stream rows and child lists consistent.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Delegates to the interface's default body with no transaction around it; what that body
     * combines is defined there.
     */
    @Override
    public Flow<AssetDetailsModel> observeStreamForAsset(final int assetId, final UnitId unitId) {
        return LanviMexStreamDaoImpl.LanviMexStreamRoomDao.DefaultImpls.observeStreamForAsset(this, assetId, unitId);
    }

    /**
     * Runs the interface's default insertStreamBundle inside Room's withTransaction, so every DAO
     * call that body makes commits or rolls back together, and resumes with the ReplaceResult it
     * produces.
     */
    @Override
    public Object insertStreamBundle(final AssetStreamKey streamKey,
            final List<LanviMexEvent> events,
            final List<AssetSummaryModel> summaries, final int trackingCount,
            final Continuation<? super TrackingRepository.ReplaceResult> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> LanviMexStreamDaoImpl.LanviMexStreamRoomDao.DefaultImpls.insertStreamBundle(this, streamKey, events, summaries, trackingCount, __cont), $completion);
    }

    /**
     * Runs the default upsertStreams body in one transaction, so every write it issues commits
     * together or not at all.
     */
    @Override
    public Object upsertStreams(final List<AssetStreamEntity> streams,
            final Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> LanviMexStreamDaoImpl.LanviMexStreamRoomDao.DefaultImpls.upsertStreams(this, streams, __cont), $completion);
    }

    /**
     * Runs the default deleteExcludedStreams body in one transaction; the unit and the excluded
     * stream-id set are passed through as given.
     */
    @Nullable
    @Override
    public Object deleteExcludedStreams(final UnitId unitId,
            @NonNull final Set<String> excludedStreamIds,
            @NonNull final Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> LanviMexStreamDaoImpl.LanviMexStreamRoomDao.DefaultImpls.deleteExcludedStreams(this, unitId, excludedStreamIds, __cont), $completion);
    }

    /**
     * Requests no type converters from the database; the three converters this class uses are
     * created directly as fields.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
