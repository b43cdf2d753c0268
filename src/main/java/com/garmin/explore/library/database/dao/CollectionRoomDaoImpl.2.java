package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import app.library.entity.CollectionEntity;
import app.library.entity.CollectionObjectReference2;
import app.library.entity.CollectionUuidAndName;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.library.entity.PartHistory;
import app.library.entity.WaypointEntity;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import device.unit.UnitId;

import coroutines.Continuation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import r4.p0_2;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * This is the Room DAO for collections and their members. Membership is stored in the tag table as
 * a link from a collection to a taggedItem. Every query here counts a tag only while
 * isRemovedFromCollection = 0.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {

    public final RoomDatabase __db;

   /**
    * This converter turns each LineType into the number bound in the lineType filter.
    */
   public final LineTypeConverter lineTypeConverter = new LineTypeConverter();

    public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity;

    public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity_1;

    public final EntityInsertionAdapter<LineEntity> __insertionAdapterOfLineEntity;

    public final EntityInsertionAdapter<CollectionObjectReference2> __tagInsertionAdapter;

    public final EntityDeletionOrUpdateAdapter<CollectionEntity> __collectionDeletionAdapter;

    public final SharedSQLiteStatement __preparedStmt;

    /**
     * Returns the waypoints that have an active tag in collectionId. The statement is bound once
     * here and reused by every run of the callable.
     */
    @Override
    public rs.g_2<List<WaypointEntity>> getPointsForCollection(final UUID collectionId) {
        // Only point's columns are selected, so every name looked up below comes from point. There
        // is no DISTINCT, so a point with several active tag rows for this collection appears once
        // per row. A null collectionId binds NULL, and `tag.collection = NULL` is never true, so
        // the list is empty.
        final String _sql = "SELECT point.* FROM tag join point on tag.taggedItem = point.uuid where tag.collection = ? AND tag.isRemovedFromCollection = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // The table array must name every table the SQL reads; keep it in step with the FROM and
        // JOIN whenever the query changes.
        return p0_2.a(__db, false, new String[] {"tag", "point"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.e(_cursor, "uuid");
                    final int _cursorIndexOfNoteText = CursorUtil.e(_cursor, "noteText");
                    final int _cursorIndexOfCreationDate = CursorUtil.e(_cursor, "creationDate");
                    final int _cursorIndexOfElevationMeters = CursorUtil.e(_cursor, "elevationMeters");
                    final int _cursorIndexOfLatitude = CursorUtil.e(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.e(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.e(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.e(_cursor, "name");
                    final int _cursorIndexOfRawSymbol = CursorUtil.e(_cursor, "rawSymbol");
                    final int _cursorIndexOfDataPartEditDate = CursorUtil.e(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataPartTransactionId = CursorUtil.e(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataPartDerived = CursorUtil.e(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNotePartEditDate = CursorUtil.e(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNotePartTransactionId = CursorUtil.e(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNotePartDerived = CursorUtil.e(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WaypointEntity _item;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        // DataPart is null only when all seven of its columns are NULL. A single
                        // non-null column is enough to build it, and the other NULL columns become
                        // null fields, except rawSymbol (see below).
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpOuterAltitude;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpOuterAltitude = null;
                            } else {
                                _tmpOuterAltitude = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpOuterLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpOuterLatitude = null;
                            } else {
                                _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpOuterLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpOuterLongitude = null;
                            } else {
                                _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            // The column is nullable, and NULL reaches fromId as null rather than
                            // as 0.
                            final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            // This is read with getInt and no isNull check, even though rawSymbol
                            // is one of the seven columns that decide whether DataPart exists.
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpOuterAltitude, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        // The history is null only when its edit date, transaction id and derived
                        // flag are all NULL. Once it is built, only the edit date can stay null,
                        // because transactionId and derived are read as primitives without isNull
                        // checks.
                        if (!(_cursor.isNull(_cursorIndexOfDataPartEditDate) && _cursor.isNull(_cursorIndexOfDataPartTransactionId) && _cursor.isNull(_cursorIndexOfDataPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfDataPartEditDate)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfDataPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_2);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfDataPartDerived);
                            // The flag is stored as an integer, and any non-zero value counts as
                            // true, e.g. 0 gives false, 1 gives true and 2 gives true.
                            _tmpDerived = _tmp_3 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfNotePartEditDate) && _cursor.isNull(_cursorIndexOfNotePartTransactionId) && _cursor.isNull(_cursorIndexOfNotePartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfNotePartEditDate)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfNotePartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_4);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNotePartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfNotePartDerived);
                            _tmpDerived_1 = _tmp_5 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        // The data and note histories are both PartHistory, so swapping them still
                        // compiles.
                        _item = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is released even if mapping a row
                    // throws. The statement is left for finalize.
                    _cursor.close();
                }
            }

            // call() never touches _statement after closing the cursor, so call() can run any
            // number of times with the same bound arguments. The statement reaches o() only when
            // this callable is finalized. Moving o() into call() would leave every later run with
            // a statement already handed to it.
            @Override
            public void finalize() {
                _statement.o();
            }
        });
    }

    /**
     * Returns the lines of the given types that are not actively tagged in any collection other
     * than collectionToExclude.
     */
    @Override
    public Object getUnorganizedCollectionLinesSuspend(final List<? extends LineType> lineTypes,
            final UUID collectionToExclude, Continuation<? super List<LineEntity>> $completion) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The subquery drops every line that has an active tag in any collection other than
        // collectionToExclude. What comes back is lines with no tags, lines whose tags all have
        // isRemovedFromCollection set, and lines tagged only in collectionToExclude. If
        // collectionToExclude is null, NULL is bound, and in SQL `collection != NULL` is never
        // true. The subquery is then empty, so every line of the requested types is returned. If
        // the subquery yields a NULL taggedItem, SQL's NOT IN matches no line at all.
        _stringBuilder.append("SELECT * from line WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append(" AND lineType in (");
        // An empty lineTypes list produces `lineType in ()`, which SQLite accepts and which
        // matches no row, so the result is an empty list.
        final int _inputSize = lineTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one slot for the excluded collection plus one per line type. For example, 3
        // line types give "?,?,?" and 4 arguments, bound at indexes 1 to 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionToExclude);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // index 1 holds the excluded collection, line types follow
        _argIndex = 2;
        for (LineType _item : lineTypes) {
            // A type the converter maps to null is bound as NULL. In SQL, `lineType in (NULL)`
            // never matches, so that type contributes no rows.
            final Integer _tmp_1 = lineTypeConverter.toNumValueOrNull(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The query runs outside a transaction (false). As a suspend-style method, it hands its
        // result back through $completion, and the returned Object follows the coroutine calling
        // convention rather than always being the list.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.e(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = CursorUtil.e(_cursor, "creationDate");
                    final int _cursorIndexOfLatitude = CursorUtil.e(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.e(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.e(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.e(_cursor, "name");
                    final int _cursorIndexOfColourIndex = CursorUtil.e(_cursor, "colorIndex");
                    final int _cursorIndexOfLineType = CursorUtil.e(_cursor, "lineType");
                    final int _cursorIndexOfUnitId = CursorUtil.e(_cursor, "unitId");
                    final int _cursorIndexOfSport = CursorUtil.e(_cursor, "sport");
                    final int _cursorIndexOfSubSport = CursorUtil.e(_cursor, "subSport");
                    final int _cursorIndexOfStartDate = CursorUtil.e(_cursor, "startDate");
                    final int _cursorIndexOfLanviMexType = CursorUtil.e(_cursor, "lanviMexType");
                    final int _cursorIndexOfAssetType = CursorUtil.e(_cursor, "assetType");
                    final int _cursorIndexOfSummaryPartEditDate = CursorUtil.e(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.e(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfSummaryPartDerived = CursorUtil.e(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfDisplayPartEditDate = CursorUtil.e(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.e(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDisplayPartDerived = CursorUtil.e(_cursor, "displayPartDerived");
                    final int _cursorIndexOfPointsPartEditDate = CursorUtil.e(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfPointsPartTransactionId = CursorUtil.e(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfPointsPartDerived = CursorUtil.e(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfSportPartEditDate = CursorUtil.e(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfSportPartTransactionId = CursorUtil.e(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfSportPartDerived = CursorUtil.e(_cursor, "sportPartDerived");
                    final int _cursorIndexOfStatsPartEditDate = CursorUtil.e(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfStatsPartTransactionId = CursorUtil.e(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfStatsPartDerived = CursorUtil.e(_cursor, "statsPartDerived");
                    final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.e(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.e(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfLanviMexPartDerived = CursorUtil.e(_cursor, "lanviMexPartDerived");
                    final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LineEntity _item_1;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final Date _tmpOuterCreationDate;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpOuterCreationDate = DateConversions.longToDate(_tmp_2);
                        final Double _tmpOuterLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpOuterLatitude = null;
                        } else {
                            _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        final Double _tmpOuterLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpOuterLongitude = null;
                        } else {
                            _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                        final String _tmpOuterName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpOuterName = null;
                        } else {
                            _tmpOuterName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpOuterColourIndex;
                        if (_cursor.isNull(_cursorIndexOfColourIndex)) {
                            _tmpOuterColourIndex = null;
                        } else {
                            _tmpOuterColourIndex = _cursor.getInt(_cursorIndexOfColourIndex);
                        }
                        final LineType _tmpOuterLineType;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        // Decoding goes through getLineTypeConverter, while binding used
                        // lineTypeConverter.toNumValueOrNull. Both must give the same number for
                        // each type, or a line selected under one number would decode as a
                        // different type.
                        _tmpOuterLineType = getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_3);
                        final UnitId _tmpOuterUnitId;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpOuterUnitId = UnitIdConversions.longToUnitId(_tmp_4);
                        final int _tmpOuterSport;
                        // sport and subSport go into primitive ints with no isNull check, unlike
                        // the other nullable line columns.
                        _tmpOuterSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpOuterSubSport;
                        _tmpOuterSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpOuterStartDate;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpOuterStartDate = DateConversions.longToDate(_tmp_5);
                        final Integer _tmpOuterLanviMexType;
                        if (_cursor.isNull(_cursorIndexOfLanviMexType)) {
                            _tmpOuterLanviMexType = null;
                        } else {
                            _tmpOuterLanviMexType = _cursor.getInt(_cursorIndexOfLanviMexType);
                        }
                        final Integer _tmpOuterAssetType;
                        if (_cursor.isNull(_cursorIndexOfAssetType)) {
                            _tmpOuterAssetType = null;
                        } else {
                            _tmpOuterAssetType = _cursor.getInt(_cursorIndexOfAssetType);
                        }
                        final PartHistory _tmpSummaryPartHistory;
                        // Each of the six part histories follows the same rule: null only when all
                        // three of its columns are NULL, and otherwise only the edit date can stay
                        // null.
                        if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_6);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            _tmpDerived = _tmp_7 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_8);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_9 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                            final Date _tmpOuterEditDate_2;
                            final Long _tmp_10;
                            if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                                _tmp_10 = null;
                            } else {
                                _tmp_10 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                            }
                            _tmpOuterEditDate_2 = DateConversions.longToDate(_tmp_10);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_11 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpOuterEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                            final Date _tmpOuterEditDate_3;
                            final Long _tmp_12;
                            if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                                _tmp_12 = null;
                            } else {
                                _tmp_12 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                            }
                            _tmpOuterEditDate_3 = DateConversions.longToDate(_tmp_12);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_13 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpOuterEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                            final Date _tmpOuterEditDate_4;
                            final Long _tmp_14;
                            if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                                _tmp_14 = null;
                            } else {
                                _tmp_14 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                            }
                            _tmpOuterEditDate_4 = DateConversions.longToDate(_tmp_14);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_15;
                            _tmp_15 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_15 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpOuterEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                            final Date _tmpOuterEditDate_5;
                            final Long _tmp_16;
                            if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                                _tmp_16 = null;
                            } else {
                                _tmp_16 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                            }
                            _tmpOuterEditDate_5 = DateConversions.longToDate(_tmp_16);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_17;
                            _tmp_17 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_17 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpOuterEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        // Every argument here is positional, and several share a type: two Dates,
                        // several Integers, two ints and six PartHistory values. Swapping any two
                        // of the same type still compiles and silently stores a value in the wrong
                        // field.
                        _item_1 = new LineEntity(_tmpUuid, _tmpOuterCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpOuterName, _tmpPointsPartHistory, _tmpOuterColourIndex, _tmpOuterLineType, _tmpOuterUnitId, _tmpSportPartHistory, _tmpOuterSport, _tmpOuterSubSport, _tmpStatsPartHistory, _tmpOuterStartDate, _tmpOuterLanviMexType, _tmpOuterAssetType, _tmpLanviMexPartHistory);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike the queries that return rs.g_2, the statement goes to o() in the same
                    // finally that closes the cursor. This callable therefore handles its
                    // statement exactly once, and a second run would use a statement already
                    // passed to o().
                    _statement.o();
                }
            }
        }, $completion);
    }

    /**
     * Inserts all given tags as a single unit.
     */
    @Override
    public void insertTags(final List<CollectionObjectReference2> tags) {
        // This is a blocking method, and the check rejects a call made from inside a Room
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        // All tags are inserted inside one transaction. If insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row from this call. An empty list commits
        // a transaction with no rows.
        __db.beginTransaction();
        try {
            __tagInsertionAdapter.insert(tags);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the uuid and name of each collection that actively tags taggedObjectId, leaving out
     * excludeCollectionId.
     */
    @Override
    public rs.g_2<List<CollectionUuidAndName>> getCollectionsForObject(
            final UUID taggedObjectId, final UUID excludeCollectionId) {
        // The filters sit in the ON clause of an inner join, where they act the same as a WHERE. A
        // null taggedObjectId or excludeCollectionId binds NULL, and neither `= NULL` nor `!=
        // NULL` is ever true, so either null gives an empty list.
        final String _sql = "\n            SELECT collection.name AS name, collection.uuid AS uuid \n            FROM tag \n            JOIN collection ON collection.uuid = tag.collection AND tag.taggedItem = ? AND (tag.isRemovedFromCollection = 0 \n            AND tag.collection != ?) ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(taggedObjectId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // The second placeholder holds the collection to leave out.
        _argIndex = 2;
        final String _tmp_1 = UuidConversions.uuidToString(excludeCollectionId);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        // These are the two tables read by the join above; keep them in step with the SQL.
        return p0_2.a(__db, false, new String[] {"tag", "collection"}, new Callable<List<CollectionUuidAndName>>() {
            @Override
            public List<CollectionUuidAndName> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final List<CollectionUuidAndName> _result = new ArrayList<CollectionUuidAndName>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CollectionUuidAndName _item;
                        final String _tmpName;
                        // Columns are read by position, which relies on the SELECT order: name at
                        // 0, uuid at 1. Reordering the SELECT without changing these indexes would
                        // swap the two fields.
                        if (_cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(0);
                        }
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(1)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(1);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        // The constructor takes uuid first, the reverse of the column order.
                        _item = new CollectionUuidAndName(_tmpUuid, _tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, while the statement stays alive for
                    // later runs of call().
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.o();
            }
        });
    }

    /**
     * Deletes the given collections as a single unit.
     */
    @Override
    public void deleteCollections(final List<CollectionEntity> collections) {
        // This is the same blocking-call check as in insertTags.
        __db.assertNotSuspendingTransaction();
        // All deletions share one transaction. An exception from handleMultiple skips
        // setTransactionSuccessful, so endTransaction rolls back every delete in the batch.
        __db.beginTransaction();
        try {
            __collectionDeletionAdapter.handleMultiple(collections);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the waypoints actively tagged in any of collectionIds, with one row per matching
     * tag.
     */
    @Override
    public rs.g_2<List<WaypointEntity>> getPointsInCollections(
            final List<UUID> collectionIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One row comes back per matching active tag, so a point tagged into two of the listed
        // collections appears twice.
        _stringBuilder.append("SELECT point.* FROM tag join point on tag.taggedItem = point.uuid where tag.collection in (");
        final int _inputSize = collectionIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND tag.isRemovedFromCollection = 0");
        final String _sql = _stringBuilder.toString();
        // There are no fixed arguments, only the ids; e.g. 2 ids give "?,?" bound at indexes 1 and
        // 2. An empty list produces `in ()`, which matches nothing, so the result is an empty
        // list. A null element binds NULL and matches no tag.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in list order, starting at index 1, because no other argument comes before
        // them.
        for (UUID _item : collectionIds) {
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // As in getPointsForCollection, the tables listed must match the FROM and JOIN.
        return p0_2.a(__db, false, new String[] {"tag", "point"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.e(_cursor, "uuid");
                    final int _cursorIndexOfNoteText = CursorUtil.e(_cursor, "noteText");
                    final int _cursorIndexOfCreationDate = CursorUtil.e(_cursor, "creationDate");
                    final int _cursorIndexOfElevationMeters = CursorUtil.e(_cursor, "elevationMeters");
                    final int _cursorIndexOfLatitude = CursorUtil.e(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.e(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.e(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.e(_cursor, "name");
                    final int _cursorIndexOfRawSymbol = CursorUtil.e(_cursor, "rawSymbol");
                    final int _cursorIndexOfDataPartEditDate = CursorUtil.e(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataPartTransactionId = CursorUtil.e(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataPartDerived = CursorUtil.e(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNotePartEditDate = CursorUtil.e(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNotePartTransactionId = CursorUtil.e(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNotePartDerived = CursorUtil.e(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    // This mapping is identical to the one in getPointsForCollection, so a change
                    // to the point columns must be made in both.
                    while (_cursor.moveToNext()) {
                        final WaypointEntity _item;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpOuterAltitude;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpOuterAltitude = null;
                            } else {
                                _tmpOuterAltitude = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpOuterLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpOuterLatitude = null;
                            } else {
                                _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpOuterLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpOuterLongitude = null;
                            } else {
                                _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpOuterAltitude, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDataPartEditDate) && _cursor.isNull(_cursorIndexOfDataPartTransactionId) && _cursor.isNull(_cursorIndexOfDataPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfDataPartEditDate)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfDataPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_2);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfDataPartDerived);
                            _tmpDerived = _tmp_3 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfNotePartEditDate) && _cursor.isNull(_cursorIndexOfNotePartTransactionId) && _cursor.isNull(_cursorIndexOfNotePartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfNotePartEditDate)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfNotePartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_4);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNotePartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfNotePartDerived);
                            _tmpDerived_1 = _tmp_5 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        _item = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.o();
            }
        });
    }
}
