package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CollectionSummary;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.WaypointEntity;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import kotlin.coroutines.Continuation;
import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import r4.p0_2;

/**
 * Data access for collections, lines, tags and points in the Room database. Read methods map
 * cursor columns to entities either by name or by fixed position, so the column names and SELECT
 * order used here must stay in step with the table definitions.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
    public final RoomDatabase database;

    public final r4.i_2<CollectionEntity> collectionInsertionAdapter;

    public final r4.i_2<CollectionEntity> collectionAdapter;

    public final r4.i_2<LineEntity> lineInsertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Returns one summary row per collection, including collections the given units have no list
     * entry for, together with their enablement and per-type item counts. The unit ids are bound
     * now; the query itself runs inside the callable.
     */
    @Override
    public rs.g_2<List<CollectionSummary>> getCollectionSummaries(
            final UnitId... unitIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT A.uuid as collectionUuid,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            A.name as collectionName,");
        _stringBuilder.append("\n");
        // A collection with a matching list row is enabled exactly when that row is not removed:
        // isRemoved 0 gives 1 and isRemoved 1 gives 0. A collection with no matching row falls to
        // the ELSE branch and reads as 0.
        _stringBuilder.append("            CASE WHEN B.collection IS NOT NULL THEN NOT B.isRemoved ELSE 0 END AS isCollectionEnabled,");
        _stringBuilder.append("\n");
        // Each count joins the tag to point or line, so a tag whose item has no row there is not
        // counted. Tags flagged isRemovedFromCollection are skipped. The objectType literal ties
        // each count to its alias: 0 waypoints, 1 tracks, 2 routes, 6 courses and 3 activities.
        // Changing a literal moves items from one count to another.
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = A.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities");
        _stringBuilder.append("\n");
        // The unit ids fill the placeholders after "d.unitId = ". A single id yields "WHERE
        // d.unitId = ?", which narrows collection_list to that unit's rows before the join.
        _stringBuilder.append("            FROM collection A LEFT JOIN (SELECT * FROM collection_list d WHERE d.unitId = ");
        final int _inputSize = unitIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") B ON B.collection = A.uuid");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite numbers bound parameters from 1.
        int _argIndex = 1;
        for (UnitId _item: unitIds) {
            // A unit id that converts to null is bound as NULL. Because "unitId = NULL" is never
            // true in SQL, no collection_list row joins, and every collection then reports
            // isCollectionEnabled as 0.
            final Long _tmp = UnitIdConversions.unitIdToLong(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // The callable never releases the statement, so the same bound statement stays valid for
        // every run of call. It is released only when the callable is finalized.
        return p0_2.a(database, false, new String[] {"tag","point","line","collection","collection_list"}, new Callable<List<CollectionSummary>>() {
            @Override
            public List<CollectionSummary> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // These indexes are positional and must follow the order of the SELECT list.
                    // Reordering or inserting a column in the query without updating them would
                    // read values from the wrong columns.
                    final int _cursorIndexOfCollectionUuid = 0;
                    final int _cursorIndexOfCollectionName = 1;
                    final int _cursorIndexOfIsCollectionEnabled = 2;
                    final int _cursorIndexOfNumWaypoints = 3;
                    final int _cursorIndexOfNumTracks = 4;
                    final int _cursorIndexOfNumRoutes = 5;
                    final int _cursorIndexOfNumCourses = 6;
                    final int _cursorIndexOfNumActivities = 7;
                    // The list is sized to the cursor's row count, so adding every row never grows
                    // it.
                    final List<CollectionSummary> _result = new ArrayList<CollectionSummary>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final UUID _tmpCollectionUuid;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCollectionUuid)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCollectionUuid);
                        }
                        _tmpCollectionUuid = UuidConversions.stringToUuid(_tmp);
                        final String _tmpCollectionName;
                        if (_cursor.isNull(_cursorIndexOfCollectionName)) {
                            _tmpCollectionName = null;
                        } else {
                            _tmpCollectionName = _cursor.getString(_cursorIndexOfCollectionName);
                        }
                        final boolean _tmpIsCollectionEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCollectionEnabled);
                        // Any nonzero value counts as enabled, matching the 0 or 1 the CASE
                        // expression produces.
                        _tmpIsCollectionEnabled = _tmp_1 != 0;
                        final int _tmpNumWaypoints;
                        // The counts come from COUNT, which is never NULL, so they are read
                        // straight as ints. A collection with no matching tags reads 0.
                        _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
                        final int _tmpNumTracks;
                        _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
                        final int _tmpNumRoutes;
                        _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
                        final int _tmpNumCourses;
                        _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
                        final int _tmpNumActivities;
                        _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
                        _result.add(new CollectionSummary(_tmpCollectionUuid,_tmpCollectionName,_tmpIsCollectionEnabled,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released here, not in call, so every run of call before this point
            // can reuse it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Yields the line with the given uuid, or null when there is none. A null uuid binds NULL and
     * so always yields null.
     */
    @Override
    public rs.g_2<LineEntity> getLine(final UUID lineUuid) {
        final String _sql = "SELECT * FROM line WHERE uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(lineUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // As in getCollectionSummaries, the bound statement is kept across runs of call and
        // released only in finalize.
        return p0_2.a(database, false, new String[] {"line"}, new Callable<LineEntity>() {
            @Override
            public LineEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    // The first point's fields are stored in plain latitude, longitude and
                    // coordinateSystem columns, and sportId is read from "sport".
                    // getColumnIndexOrThrow throws when a name is missing from the result, so a
                    // renamed column must be renamed here as well.
                    final int _cursorIndexOfFirstPointLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfFirstPointLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfFirstPointCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
                    final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
                    final int _cursorIndexOfSubSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
                    final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
                    // Each part's history is stored as three prefixed columns: edit date,
                    // transaction id and derived flag.
                    final int _cursorIndexOfSummaryEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfSummaryTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfSummaryDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfDisplayEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfDisplayTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDisplayDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfPointsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfPointsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfPointsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfSportEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfSportTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfSportDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfStatsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfStatsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfStatsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfLanviMexEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfLanviMexTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfLanviMexDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
                    final LineEntity _result;
                    // Only the first row is mapped, because uuid is expected to identify a single
                    // line.
                    if(_cursor.moveToFirst()) {
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final Date _tmpCreationDate;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpCreationDate = DateConversions.longToDate(_tmp_2);
                        final Double _tmpFirstPointLatitude;
                        if (_cursor.isNull(_cursorIndexOfFirstPointLatitude)) {
                            _tmpFirstPointLatitude = null;
                        } else {
                            _tmpFirstPointLatitude = _cursor.getDouble(_cursorIndexOfFirstPointLatitude);
                        }
                        final Double _tmpFirstPointLongitude;
                        if (_cursor.isNull(_cursorIndexOfFirstPointLongitude)) {
                            _tmpFirstPointLongitude = null;
                        } else {
                            _tmpFirstPointLongitude = _cursor.getDouble(_cursorIndexOfFirstPointLongitude);
                        }
                        final DbCoordinateSystem _tmpFirstPointCoordinateSystem;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfFirstPointCoordinateSystem)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfFirstPointCoordinateSystem);
                        }
                        _tmpFirstPointCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_3);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpColorIndex;
                        if (_cursor.isNull(_cursorIndexOfColorIndex)) {
                            _tmpColorIndex = null;
                        } else {
                            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                        }
                        final LineType _tmpLineType;
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
                        final int _tmpSportId;
                        // Sport and sub-sport are read without a null check, so a NULL stored
                        // value comes back as 0.
                        _tmpSportId = _cursor.getInt(_cursorIndexOfSportId);
                        final int _tmpSubSportId;
                        _tmpSubSportId = _cursor.getInt(_cursorIndexOfSubSportId);
                        final Date _tmpStartDate;
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStartDate = DateConversions.longToDate(_tmp_6);
                        final Integer _tmpLanviMexType;
                        if (_cursor.isNull(_cursorIndexOfLanviMexType)) {
                            _tmpLanviMexType = null;
                        } else {
                            _tmpLanviMexType = _cursor.getInt(_cursorIndexOfLanviMexType);
                        }
                        final Integer _tmpAssetType;
                        if (_cursor.isNull(_cursorIndexOfAssetType)) {
                            _tmpAssetType = null;
                        } else {
                            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
                        }
                        final PartHistory _tmpSummary;
                        // A part history is built when at least one of its three columns is
                        // non-null, and becomes null only when all three are null. Transaction id
                        // and derived flag are read with getInt without a null check, and an
                        // Android SQLite cursor returns 0 for NULL. So a row with only an edit
                        // date gives transaction id 0 and derived false.
                        if (!(_cursor.isNull(_cursorIndexOfSummaryEditDate) && _cursor.isNull(_cursorIndexOfSummaryTransactionId) && _cursor.isNull(_cursorIndexOfSummaryDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfSummaryEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryDerived);
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummary = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }  else  {
                            _tmpSummary = null;
                        }
                        final PartHistory _tmpDisplay;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayEditDate) && _cursor.isNull(_cursorIndexOfDisplayTransactionId) && _cursor.isNull(_cursorIndexOfDisplayDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfDisplayEditDate)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayDerived);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpDisplay = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }  else  {
                            _tmpDisplay = null;
                        }
                        final PartHistory _tmpPoint;
                        if (!(_cursor.isNull(_cursorIndexOfPointsEditDate) && _cursor.isNull(_cursorIndexOfPointsTransactionId) && _cursor.isNull(_cursorIndexOfPointsDerived))) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_11;
                            if (_cursor.isNull(_cursorIndexOfPointsEditDate)) {
                                _tmp_11 = null;
                            } else {
                                _tmp_11 = _cursor.getLong(_cursorIndexOfPointsEditDate);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfPointsDerived);
                            _tmpDerived_2 = _tmp_12 != 0;
                            _tmpPoint = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        }  else  {
                            _tmpPoint = null;
                        }
                        final PartHistory _tmpSport;
                        if (!(_cursor.isNull(_cursorIndexOfSportEditDate) && _cursor.isNull(_cursorIndexOfSportTransactionId) && _cursor.isNull(_cursorIndexOfSportDerived))) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfSportEditDate)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfSportEditDate);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfSportDerived);
                            _tmpDerived_3 = _tmp_14 != 0;
                            _tmpSport = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        }  else  {
                            _tmpSport = null;
                        }
                        final PartHistory _tmpStats;
                        if (!(_cursor.isNull(_cursorIndexOfStatsEditDate) && _cursor.isNull(_cursorIndexOfStatsTransactionId) && _cursor.isNull(_cursorIndexOfStatsDerived))) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfStatsEditDate)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfStatsEditDate);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_16;
                            _tmp_16 = _cursor.getInt(_cursorIndexOfStatsDerived);
                            _tmpDerived_4 = _tmp_16 != 0;
                            _tmpStats = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        }  else  {
                            _tmpStats = null;
                        }
                        final PartHistory _tmpLanviMex;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexEditDate) && _cursor.isNull(_cursorIndexOfLanviMexTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexDerived))) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_17;
                            if (_cursor.isNull(_cursorIndexOfLanviMexEditDate)) {
                                _tmp_17 = null;
                            } else {
                                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexEditDate);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexDerived);
                            _tmpDerived_5 = _tmp_18 != 0;
                            _tmpLanviMex = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        }  else  {
                            _tmpLanviMex = null;
                        }
                        // The constructor is positional, and its order differs from the read order
                        // above; for example, the summary and display histories follow right after
                        // the creation date. Match this call to the LineEntity constructor when
                        // adding a column.
                        _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpFirstPointLatitude,_tmpFirstPointLongitude,_tmpFirstPointCoordinateSystem,_tmpName,_tmpPoint,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport,_tmpSportId,_tmpSubSportId,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
                    } else {
                        _result = null;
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
     * Blocking count of every tag row for the collection. Unlike the per-type counts in
     * getCollectionSummaries, it includes tags flagged as removed from the collection. A null uuid
     * binds NULL and yields 0.
     */
    @Override
    public int countTagsByCollection(final UUID collectionUuid) {
        final String _sql = "SELECT COUNT(*) FROM tag WHERE collection = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Room throws here when called inside a suspending transaction, so this blocking method
        // must be called outside one.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always returns one row, so the 0 fallback is reached only if the cursor is
            // empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspending read of every point row, with no filter, so the list grows with the table. The
     * returned Object is either the list or the coroutine suspension marker, and the list itself
     * reaches the caller through the continuation.
     */
    @Override
    public Object getAllPoints(final Continuation<? super List<WaypointEntity>> $completion) {
        final String _sql = "SELECT * FROM point";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cancellation signal lets the running query be aborted when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationMeters");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
                    final int _cursorIndexOfDataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNoteEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNoteTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNoteDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final UUID _tmpUuid;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpData;
                        // The data part is null only when all seven of its columns are null. A
                        // single non-null column, even just the name, builds a DataPart with the
                        // other fields null, and with rawSymbol 0 when its column is NULL.
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpElevationMeters;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpElevationMeters = null;
                            } else {
                                _tmpElevationMeters = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpLatitude = null;
                            } else {
                                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpLongitude = null;
                            } else {
                                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            final DbCoordinateSystem _tmpCoordinateSystem;
                            final Integer _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                            }
                            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_2);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            // A NULL rawSymbol reads as 0, because getInt returns 0 for NULL.
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpData = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
                        }  else  {
                            _tmpData = null;
                        }
                        final PartHistory _tmpData_1;
                        if (!(_cursor.isNull(_cursorIndexOfDataEditDate) && _cursor.isNull(_cursorIndexOfDataTransactionId) && _cursor.isNull(_cursorIndexOfDataDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfDataEditDate)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getLong(_cursorIndexOfDataEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_3);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfDataDerived);
                            _tmpDerived = _tmp_4 != 0;
                            _tmpData_1 = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }  else  {
                            _tmpData_1 = null;
                        }
                        final PartHistory _tmpNote;
                        if (!(_cursor.isNull(_cursorIndexOfNoteEditDate) && _cursor.isNull(_cursorIndexOfNoteTransactionId) && _cursor.isNull(_cursorIndexOfNoteDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfNoteEditDate)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfNoteEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_5);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNoteTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_6;
                            _tmp_6 = _cursor.getInt(_cursorIndexOfNoteDerived);
                            _tmpDerived_1 = _tmp_6 != 0;
                            _tmpNote = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }  else  {
                            _tmpNote = null;
                        }
                        // _tmpData holds the point's own data columns and _tmpData_1 holds the
                        // edit history of that data. Both have nullable types, so swapping them in
                        // this positional call would not stand out at a glance.
                        _result.add(new WaypointEntity(_tmpUuid,_tmpData,_tmpData_1,_tmpNote,_tmpNoteText));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike getLine and getCollectionSummaries, this statement serves one run and
                    // is released right after its cursor.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking lookup of points by uuid. Rows come back in database order, not in the order of
     * pointUuids. A uuid listed twice still yields one row, and a uuid with no matching row is
     * simply absent.
     */
    @Override
    public List<WaypointEntity> getPointsByUuids(final List<UUID> pointUuids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM point WHERE uuid IN (");
        final int _inputSize = pointUuids.size();
        // One placeholder per uuid, so three uuids give "uuid IN (?,?,?)". An empty list gives "IN
        // ()", which SQLite accepts and which matches nothing, so the result is empty. Every
        // placeholder counts toward SQLite's limit on bound parameters.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (UUID _item : pointUuids) {
            final String _tmp = UuidConversions.uuidToString(_item);
            // A uuid that converts to null binds NULL, which never matches inside IN.
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationMeters");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
            final int _cursorIndexOfDataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
            final int _cursorIndexOfDataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
            final int _cursorIndexOfDataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
            final int _cursorIndexOfNoteEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
            final int _cursorIndexOfNoteTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
            final int _cursorIndexOfNoteDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
            final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UUID _tmpUuid;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                final String _tmpNoteText;
                if (_cursor.isNull(_cursorIndexOfNoteText)) {
                    _tmpNoteText = null;
                } else {
                    _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                }
                final WaypointEntity.DataPart _tmpData;
                // Same rule as in getAllPoints: the DataPart is null only when all seven data
                // columns are null.
                if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                    final Date _tmpCreationDate;
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                    }
                    _tmpCreationDate = DateConversions.longToDate(_tmp_2);
                    final Double _tmpElevationMeters;
                    if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                        _tmpElevationMeters = null;
                    } else {
                        _tmpElevationMeters = _cursor.getDouble(_cursorIndexOfElevationMeters);
                    }
                    final Double _tmpLatitude;
                    if (_cursor.isNull(_cursorIndexOfLatitude)) {
                        _tmpLatitude = null;
                    } else {
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                    }
                    final Double _tmpLongitude;
                    if (_cursor.isNull(_cursorIndexOfLongitude)) {
                        _tmpLongitude = null;
                    } else {
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                    }
                    final DbCoordinateSystem _tmpCoordinateSystem;
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                    }
                    _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_3);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final int _tmpRawSymbol;
                    _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                    _tmpData = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
                }  else  {
                    _tmpData = null;
                }
                final PartHistory _tmpData_1;
                // Same three-column rule as the part histories in getLine: the history is null
                // only when edit date, transaction id and derived flag are all NULL.
                if (!(_cursor.isNull(_cursorIndexOfDataEditDate) && _cursor.isNull(_cursorIndexOfDataTransactionId) && _cursor.isNull(_cursorIndexOfDataDerived))) {
                    final Date _tmpEditDate;
                    final Long _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfDataEditDate)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getLong(_cursorIndexOfDataEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_4);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_5;
                    _tmp_5 = _cursor.getInt(_cursorIndexOfDataDerived);
                    _tmpDerived = _tmp_5 != 0;
                    _tmpData_1 = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                }  else  {
                    _tmpData_1 = null;
                }
                final PartHistory _tmpNote;
                if (!(_cursor.isNull(_cursorIndexOfNoteEditDate) && _cursor.isNull(_cursorIndexOfNoteTransactionId) && _cursor.isNull(_cursorIndexOfNoteDerived))) {
                    final Date _tmpEditDate_1;
                    final Long _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfNoteEditDate)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(_cursorIndexOfNoteEditDate);
                    }
                    _tmpEditDate_1 = DateConversions.longToDate(_tmp_6);
                    final int _tmpTransactionId_1;
                    _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNoteTransactionId);
                    final boolean _tmpDerived_1;
                    final int _tmp_7;
                    _tmp_7 = _cursor.getInt(_cursorIndexOfNoteDerived);
                    _tmpDerived_1 = _tmp_7 != 0;
                    _tmpNote = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                }  else  {
                    _tmpNote = null;
                }
                _result.add(new WaypointEntity(_tmpUuid,_tmpData,_tmpData_1,_tmpNote,_tmpNoteText));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
