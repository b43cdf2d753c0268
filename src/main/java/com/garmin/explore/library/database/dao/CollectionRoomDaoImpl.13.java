package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import device.unit.UnitId;
import app.library.entity.CollectionEntity;
import app.library.entity.CollectionOverviewWithEditDate;
import app.library.entity.CollectionWithTags;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

// Room-backed data access for collections and lines.
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  /**
   * This database backs every query and transaction in this DAO.
   */
  public final RoomDatabase __db;

  /**
   * insertCollections writes through this adapter.
   */
  public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity;

  public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity_1;

  public final EntityInsertionAdapter<LineEntity> __insertionAdapterOfLineEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  @Override
  public Object getLineByUuid(final UUID uuid, final Continuation<? super LineEntity> $completion) {
    final String _sql = "SELECT * FROM line WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Cancelling the calling coroutine signals the query, which stops the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read runs outside a transaction. It is a single SELECT.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LineEntity>() {
      @Override
      public LineEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
          final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
          final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
          final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
          final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
          final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The locations part of the entity is stored in the pointsPart columns. The names differ
          // between entity and table.
          final int _cursorIndexOfLocationsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
          final int _cursorIndexOfLocationsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
          final int _cursorIndexOfLocationsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
          final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
          final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
          // The entity's sport id is stored in the column named "sport", and the sub-sport id in
          // "subSport".
          final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfSubSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
          final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
          final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
          final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
          final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
          final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
          final LineEntity _result;
          // Only the first matching row is read. With no match, the result is null, not an
          // exception.
          if (_cursor.moveToFirst()) {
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
            final PartHistory _tmpSummary;
            // The summary part is built whenever any one of its three columns holds a value, and
            // is null only when all three are null. Once built, the transaction id and derived
            // flag are read with getInt and no null check, so a row with an edit date but no
            // transaction id still yields a part history. The other part-history blocks in this
            // method follow the same rule.
            if (!_cursor.isNull(_cursorIndexOfSummaryPartEditDate) || !_cursor.isNull(_cursorIndexOfSummaryPartTransactionId) || !_cursor.isNull(_cursorIndexOfSummaryPartDerived)) {
              final Date _tmpSummaryPartEditDate;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
              }
              _tmpSummaryPartEditDate = DateConversions.longToDate(_tmp_3);
              final int _tmpSummaryPartTransactionId;
              _tmpSummaryPartTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
              final boolean _tmpSummaryPartDerived;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
              // Booleans are stored as integers. Any nonzero value reads as true.
              _tmpSummaryPartDerived = (_tmp_4 != 0);
              _tmpSummary = new PartHistory(_tmpSummaryPartEditDate, _tmpSummaryPartTransactionId, _tmpSummaryPartDerived);
            } else {
              _tmpSummary = null;
            }
            final PartHistory _tmpDisplay;
            if (!_cursor.isNull(_cursorIndexOfDisplayPartEditDate) || !_cursor.isNull(_cursorIndexOfDisplayPartTransactionId) || !_cursor.isNull(_cursorIndexOfDisplayPartDerived)) {
              final Date _tmpDisplayPartEditDate;
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
              }
              _tmpDisplayPartEditDate = DateConversions.longToDate(_tmp_5);
              final int _tmpDisplayPartTransactionId;
              _tmpDisplayPartTransactionId = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
              final boolean _tmpDisplayPartDerived;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
              _tmpDisplayPartDerived = (_tmp_6 != 0);
              _tmpDisplay = new PartHistory(_tmpDisplayPartEditDate, _tmpDisplayPartTransactionId, _tmpDisplayPartDerived);
            } else {
              _tmpDisplay = null;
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
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
            }
            // A null coordinate system column is passed to fromId as null, and that mapper decides
            // the result.
            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_7);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpLocations;
            if (!_cursor.isNull(_cursorIndexOfLocationsPartEditDate) || !_cursor.isNull(_cursorIndexOfLocationsPartTransactionId) || !_cursor.isNull(_cursorIndexOfLocationsPartDerived)) {
              final Date _tmpLocationsPartEditDate;
              final Long _tmp_8;
              if (_cursor.isNull(_cursorIndexOfLocationsPartEditDate)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(_cursorIndexOfLocationsPartEditDate);
              }
              _tmpLocationsPartEditDate = DateConversions.longToDate(_tmp_8);
              final int _tmpLocationsPartTransactionId;
              _tmpLocationsPartTransactionId = _cursor.getInt(_cursorIndexOfLocationsPartTransactionId);
              final boolean _tmpLocationsPartDerived;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationsPartDerived);
              _tmpLocationsPartDerived = (_tmp_9 != 0);
              _tmpLocations = new PartHistory(_tmpLocationsPartEditDate, _tmpLocationsPartTransactionId, _tmpLocationsPartDerived);
            } else {
              _tmpLocations = null;
            }
            final Integer _tmpColorIndex;
            if (_cursor.isNull(_cursorIndexOfColorIndex)) {
              _tmpColorIndex = null;
            } else {
              _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
            }
            final LineType _tmpLineType;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLineType)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfLineType);
            }
            // The line type goes through a converter instance from the enclosing DAO, not a static
            // conversion like the other columns.
            _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_10);
            final UnitId _tmpUnitId;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // The unit id is stored as a long and may be null.
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_11);
            final PartHistory _tmpSport;
            if (!_cursor.isNull(_cursorIndexOfSportPartEditDate) || !_cursor.isNull(_cursorIndexOfSportPartTransactionId) || !_cursor.isNull(_cursorIndexOfSportPartDerived)) {
              final Date _tmpSportPartEditDate;
              final Long _tmp_12;
              if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
              }
              _tmpSportPartEditDate = DateConversions.longToDate(_tmp_12);
              final int _tmpSportPartTransactionId;
              _tmpSportPartTransactionId = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
              final boolean _tmpSportPartDerived;
              final int _tmp_13;
              _tmp_13 = _cursor.getInt(_cursorIndexOfSportPartDerived);
              _tmpSportPartDerived = (_tmp_13 != 0);
              _tmpSport = new PartHistory(_tmpSportPartEditDate, _tmpSportPartTransactionId, _tmpSportPartDerived);
            } else {
              _tmpSport = null;
            }
            final int _tmpSportId;
            // Sport and sub-sport are read as plain ints. A null in either column is not kept as
            // null.
            _tmpSportId = _cursor.getInt(_cursorIndexOfSportId);
            final int _tmpSubSportId;
            _tmpSubSportId = _cursor.getInt(_cursorIndexOfSubSportId);
            final PartHistory _tmpStats;
            if (!_cursor.isNull(_cursorIndexOfStatsPartEditDate) || !_cursor.isNull(_cursorIndexOfStatsPartTransactionId) || !_cursor.isNull(_cursorIndexOfStatsPartDerived)) {
              final Date _tmpStatsPartEditDate;
              final Long _tmp_14;
              if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
              }
              _tmpStatsPartEditDate = DateConversions.longToDate(_tmp_14);
              final int _tmpStatsPartTransactionId;
              _tmpStatsPartTransactionId = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
              final boolean _tmpStatsPartDerived;
              final int _tmp_15;
              _tmp_15 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
              _tmpStatsPartDerived = (_tmp_15 != 0);
              _tmpStats = new PartHistory(_tmpStatsPartEditDate, _tmpStatsPartTransactionId, _tmpStatsPartDerived);
            } else {
              _tmpStats = null;
            }
            final Date _tmpStartDate;
            final Long _tmp_16;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = DateConversions.longToDate(_tmp_16);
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
            final PartHistory _tmpLanviMex;
            if (!_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) || !_cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) || !_cursor.isNull(_cursorIndexOfLanviMexPartDerived)) {
              final Date _tmpLanviMexPartEditDate;
              final Long _tmp_17;
              if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                _tmp_17 = null;
              } else {
                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
              }
              _tmpLanviMexPartEditDate = DateConversions.longToDate(_tmp_17);
              final int _tmpLanviMexPartTransactionId;
              _tmpLanviMexPartTransactionId = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
              final boolean _tmpLanviMexPartDerived;
              final int _tmp_18;
              _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
              _tmpLanviMexPartDerived = (_tmp_18 != 0);
              _tmpLanviMex = new PartHistory(_tmpLanviMexPartEditDate, _tmpLanviMexPartTransactionId, _tmpLanviMexPartDerived);
            } else {
              _tmpLanviMex = null;
            }
            // The argument order must match the LineEntity constructor. Several neighbours share a
            // type, such as Double, Integer and PartHistory, so a swap would still compile.
            _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpLocations,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport,_tmpSportId,_tmpSubSportId,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the statement are both freed after one execution, since this query runs
          // once.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> getCollectionOverviewWithMetadata(
      final UUID ignored) {
    // With two arguments, SQLite's MAX is the larger value within the row, not an aggregate. For
    // example, metadataEditDate 1000 and newest tag partEditDate 1500 give editDate 1500. A
    // collection with no tags gets NULL from the LEFT JOIN, which IFNULL turns into 0, so editDate
    // stays 1000. The newest-tag date counts every tag of the collection, removed ones included,
    // while the five counts skip tags flagged isRemovedFromCollection.
    final String _sql = "SELECT collection.name as name, collection.uuid as uuid, MAX(collection.metadataEditDate, IFNULL(tagMaxEditDate, 0)) as editDate,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n" +
                        "            FROM collection LEFT JOIN (SELECT collection, max(partEditDate) as tagMaxEditDate from tag group by collection) ON collection.uuid = collection \n" +
                        "            WHERE collection.uuid != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(ignored);
    // If the conversion gives null, NULL is bound. In SQL, "uuid != NULL" is never true, so the
    // flow then emits an empty list instead of every collection.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The flow queries again whenever tag, point, line or collection changes. A table added to the
    // query must also be added here, or edits to it will not refresh the overview.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tag", "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          // These indexes are fixed positions in the SELECT list, not lookups by name. Reordering
          // or inserting a column in the query shifts every value read below.
          final int _cursorIndexOfName = 0;
          final int _cursorIndexOfUuid = 1;
          final int _cursorIndexOfEditDate = 2;
          final int _cursorIndexOfNumWaypoints = 3;
          final int _cursorIndexOfNumTracks = 4;
          final int _cursorIndexOfNumRoutes = 5;
          final int _cursorIndexOfNumCourses = 6;
          final int _cursorIndexOfNumActivities = 7;
          // The list is sized to the row count up front.
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEditDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
            // The five counts come from COUNT in sub-selects and are never NULL, so they are read
            // as plain ints.
            _result.add(new CollectionOverviewWithEditDate(_tmpName,_tmpUuid,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement lives as long as the flow, because call runs again on each table change. It
      // is released here, not after each query as in the one-shot methods.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllCollections(final Continuation<? super List<CollectionEntity>> $completion) {
    // This takes no arguments and returns every collection, in whatever order SQLite yields.
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CollectionEntity>>() {
      @Override
      public List<CollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
          final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
          final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
          final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpMetadata;
            // The metadata part is null only when all three of its columns are null.
            if (!_cursor.isNull(_cursorIndexOfMetadataEditDate) || !_cursor.isNull(_cursorIndexOfMetadataTransactionId) || !_cursor.isNull(_cursorIndexOfMetadataDerived)) {
              final Date _tmpMetadataEditDate;
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpMetadataEditDate = DateConversions.longToDate(_tmp_1);
              final int _tmpMetadataTransactionId;
              _tmpMetadataTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpMetadataDerived;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpMetadataDerived = (_tmp_2 != 0);
              _tmpMetadata = new PartHistory(_tmpMetadataEditDate, _tmpMetadataTransactionId, _tmpMetadataDerived);
            } else {
              _tmpMetadata = null;
            }
            // CollectionEntity takes uuid, name and metadata, in that order.
            _result.add(new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> getCollectionOverviewWithMetadataLimit(
      final UUID ignored, final int limit) {
    // This is the same overview as above, sorted newest editDate first and cut to the given count.
    // In SQLite a negative LIMIT means no limit, and 0 gives an empty list.
    final String _sql = "SELECT collection.name as name, collection.uuid as uuid, MAX(collection.metadataEditDate, IFNULL(tagMaxEditDate, 0)) as editDate,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n" +
                        "            FROM collection LEFT JOIN (SELECT collection, max(partEditDate) as tagMaxEditDate from tag group by collection) ON collection.uuid = collection \n" +
                        "            WHERE collection.uuid != ?\n" +
                        "            ORDER BY editDate DESC\n" +
                        "            LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The uuid to exclude is bound first and the limit second, matching the order of the two
    // placeholders.
    final String _tmp = UuidConversions.uuidToString(ignored);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The limit is bound as a long, so every int value fits.
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tag", "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfName = 0;
          final int _cursorIndexOfUuid = 1;
          final int _cursorIndexOfEditDate = 2;
          final int _cursorIndexOfNumWaypoints = 3;
          final int _cursorIndexOfNumTracks = 4;
          final int _cursorIndexOfNumRoutes = 5;
          final int _cursorIndexOfNumCourses = 6;
          final int _cursorIndexOfNumActivities = 7;
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEditDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
            _result.add(new CollectionOverviewWithEditDate(_tmpName,_tmpUuid,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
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

  @Override
  public void insertCollections(final List<CollectionEntity> entities) {
    // This blocking method may not run inside a suspending transaction. The check fails fast
    // instead of risking a stall.
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls everything back.
    __db.beginTransaction();
    try {
      // Conflict handling for an existing uuid is whatever this adapter was built with.
      __insertionAdapterOfCollectionEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CollectionWithTags> getCollectionsWithTagsByUuids(final List<UUID> uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The query gets one placeholder per uuid, in list order. A uuid repeated in the list still
    // matches its row only once, because IN tests membership.
    _stringBuilder.append("SELECT * FROM collection WHERE uuid IN (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, or binding would go
    // past the acquired slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : uuids) {
      // Each uuid is bound as its string form, matching how uuid columns are read back through
      // stringToUuid.
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The collection read and the tag load run in one transaction, so both see the same database
      // state.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
        final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
        final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
        final HashMap<String, ArrayList<TagEntity>> _collectionMap = new HashMap<String, ArrayList<TagEntity>>();
        while (_cursor.moveToNext()) {
          // The key is read without a null check. A row with a null uuid maps under the null key,
          // which HashMap allows.
          final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
          ArrayList<TagEntity> _tmpRelation = _collectionMap.get(_tmpKey);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<TagEntity>();
            _collectionMap.put(_tmpKey, _tmpRelation);
          }
        }
        // The first pass only collected the collection keys. This rewinds to before the first row
        // so the second pass starts again at row 0.
        _cursor.moveToPosition(-1);
        // Every key must be in the map before tags are loaded, which is why the cursor is walked
        // twice. Rows that share a uuid share one list.
        loadTagsByCollections(_collectionMap);
        final List<CollectionWithTags> _result = new ArrayList<CollectionWithTags>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CollectionEntity _tmpCollection;
          final boolean _tmp;
          _tmp = _cursor.isNull(_cursorIndexOfUuid);
          final boolean _tmp_1;
          _tmp_1 = _cursor.isNull(_cursorIndexOfName);
          final boolean _tmp_2;
          _tmp_2 = _cursor.isNull(_cursorIndexOfMetadataEditDate);
          final boolean _tmp_3;
          _tmp_3 = _cursor.isNull(_cursorIndexOfMetadataTransactionId);
          final boolean _tmp_4;
          _tmp_4 = _cursor.isNull(_cursorIndexOfMetadataDerived);
          // The collection is null only when all five of its columns are null. Any single value is
          // enough to build the entity.
          if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4) {
            _tmpCollection = null;
          } else {
            final UUID _tmpUuid;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_5);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpMetadata;
            final boolean _tmp_6;
            _tmp_6 = _cursor.isNull(_cursorIndexOfMetadataEditDate);
            final boolean _tmp_7;
            _tmp_7 = _cursor.isNull(_cursorIndexOfMetadataTransactionId);
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfMetadataDerived);
            // The metadata is null only when all three of its columns are null. As elsewhere, the
            // transaction id and derived flag then use getInt without a null check.
            if (_tmp_6 && _tmp_7 && _tmp_8) {
              _tmpMetadata = null;
            } else {
              final Date _tmpMetadataEditDate;
              final Long _tmp_9;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpMetadataEditDate = DateConversions.longToDate(_tmp_9);
              final int _tmpMetadataTransactionId;
              _tmpMetadataTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpMetadataDerived;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpMetadataDerived = (_tmp_10 != 0);
              _tmpMetadata = new PartHistory(_tmpMetadataEditDate, _tmpMetadataTransactionId, _tmpMetadataDerived);
            }
            _tmpCollection = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
          }
          final ArrayList<TagEntity> _tmpTagsRelation = _collectionMap.get(_cursor.getString(_cursorIndexOfUuid));
          final ArrayList<TagEntity> _tmpTags;
          // A collection with no entry in the map gets a fresh empty list, so setTags never
          // receives null.
          if (_tmpTagsRelation == null) {
            _tmpTags = new ArrayList<TagEntity>();
          } else {
            _tmpTags = _tmpTagsRelation;
          }
          final CollectionWithTags _item_1;
          _item_1 = new CollectionWithTags(_tmpCollection);
          _item_1.setTags(_tmpTags);
          _result.add(_item_1);
        }
        // Only reads happen here, but the transaction is still marked successful so that
        // endTransaction commits rather than rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
