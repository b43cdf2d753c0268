package com.garmin.explore.library.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.library.entity.CollectionEntity;
import app.library.entity.CollectionOverviewWithEditDate;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.library.entity.ObjectUuidAndCoordinateSystem;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import app.library.entity.WaypointEntity;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import device.unit.UnitId;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Maps rows of the collection, point, line and tag tables to entities. The blocking methods query
 * on the calling thread, while getCollections, getPoint and the two Flow methods return
 * observables that re-query when their tables change.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  /**
   * One converter instance per DAO, shared by every query that reads or binds a line type.
   */
  public final LineTypeConverter lineTypeConverter = new LineTypeConverter();

  /**
   * Converts object reference types to and from the integer stored in tag.objectType, for both
   * binding arguments and reading rows.
   */
  public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter =
      new CollectionObjectReferenceTypeConverter();

  public final RoomDatabase database;

  public final EntityInsertionAdapter<CollectionEntity> collectionInsertionAdapter;

  public final EntityInsertionAdapter<CollectionEntity> collectionUpdateAdapter;

  public final EntityInsertionAdapter<LineEntity> lineInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter<WaypointEntity> collectionDeletionAdapter2;

  public final EntityDeletionOrUpdateAdapter<TagEntity> tagInsertionAdapter2;

  public final SharedSQLiteStatement deletePointStatement;

  public final SharedSQLiteStatement deleteAllStatement;

  public final SharedSQLiteStatement deleteDeletedStatement;

  @Override
  public rs.g_2<List<CollectionEntity>> getCollections() {
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the collection table is observed, since this query reads no other table.
    return RxRoom.a(database, false, new String[] {"collection"}, new Callable<List<CollectionEntity>>() {
      @Override
      public List<CollectionEntity> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.e(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.e(_cursor, "name");
          final int _cursorIndexOfEditDate = CursorUtil.e(_cursor, "metadataEditDate");
          final int _cursorIndexOfTransactionId = CursorUtil.e(_cursor, "metadataTransactionId");
          final int _cursorIndexOfDerived = CursorUtil.e(_cursor, "metadataDerived");
          // The list is sized to the row count up front, so an empty table gives an empty list,
          // not null.
          final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollectionEntity _item;
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            // A NULL uuid column is passed to the converter as a null string.
            _tmpUuid = UuidConversions.stringToUuid(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpMetadata;
            final boolean _tmp_1;
            // The embedded history is null only when all three of its columns are NULL. If any one
            // is set, an object is built and transactionId and derived are read as primitive ints,
            // with no null check. Only the edit date stays nullable.
            _tmp_1 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_1) {
              _tmpMetadata = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_2;
              if (_cursor.isNull(_cursorIndexOfEditDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_2);
              final int _tmpTransactionId;
              _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
              final boolean _tmpDerived;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfDerived);
              // derived is stored as an integer. Any non-zero value reads as true, so 1 and 2 both
              // give true and only 0 gives false.
              _tmpDerived = _tmp_3 != 0;
              _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
            }
            _item = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is not released after each call, because the observable re-runs this same
      // callable whenever the collection table changes. It is released only when the callable
      // itself is finalized.
      @Override
      public void finalize() {
        _statement.o();
      }
    });
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> getCollectionOverviewWithMetadataForObject(
      final UUID objectUuid, final UUID excludeCollectionUuid) {
    // Each collection that holds a live tag for objectUuid comes back once, with one count per
    // object type. The inner subquery keeps tags for objectUuid not flagged as removed, grouped by
    // collection, so the join yields at most one row per collection. Each count only covers the
    // objectType code named by its alias, and only tags whose item still exists in point or line,
    // because of the inner join.
    final String _sql = "\n"
        + "            SELECT collection.name as name, collection.uuid as uuid, tagEditDate as editDate,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n"
        + "            FROM collection JOIN (SELECT collection, partEditDate as tagEditDate from tag WHERE taggedItem = ? AND isRemovedFromCollection = 0 group by collection) ON collection.uuid = collection\n"
        + "            WHERE collection.uuid != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(objectUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = UuidConversions.uuidToString(excludeCollectionUuid);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // The flow re-runs the query when any of these four tables changes. point and line are listed
    // because the counts join against them, so deleting a point or line changes the numbers even
    // if no tag row changes.
    return CoroutinesRoom.createFlow(database, false, new String[] {"tag",
        "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          // One overview per result row. A collection without a live tag for objectUuid never
          // appears, because of the inner join.
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollectionOverviewWithEditDate _item;
            final String _tmpName_tag;
            // Columns are read by position 0 to 7, in the order of the SELECT list: name, uuid,
            // editDate, then the five counts. Reordering or adding select expressions breaks this
            // mapping.
            if (_cursor.isNull(0)) {
              _tmpName_tag = null;
            } else {
              _tmpName_tag = _cursor.getString(0);
            }
            final UUID _tmpUuidCollection;
            final String _tmp_1;
            if (_cursor.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(1);
            }
            _tmpUuidCollection = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(2)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(2);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(3);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(4);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(5);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(6);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(7);
            _item = new CollectionOverviewWithEditDate(_tmpName_tag,_tmpUuidCollection,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization rather than after call(), since the flow re-runs the same bound
      // statement on every change to the observed tables.
      @Override
      public void finalize() {
        _statement.o();
      }
    });
  }

  @Override
  public LineEntity getLine2(final UUID uuid) {
    final String _sql = "SELECT * FROM line WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // This query blocks the calling thread, so it must not run inside a transaction opened from a
    // coroutine.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.e(_cursor, "uuid");
      final int _cursorIndexOfCreationDate = CursorUtil.e(_cursor, "creationDate");
      final int _cursorIndexOfLatitude = CursorUtil.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.e(_cursor, "longitude");
      final int _cursorIndexOfCoordinateSystem = CursorUtil.e(_cursor, "coordinateSystem");
      final int _cursorIndexOfName = CursorUtil.e(_cursor, "name");
      final int _cursorIndexOfColorIndex = CursorUtil.e(_cursor, "colorIndex");
      final int _cursorIndexOfLineType = CursorUtil.e(_cursor, "lineType");
      final int _cursorIndexOfUnitId = CursorUtil.e(_cursor, "unitId");
      final int _cursorIndexOfSport = CursorUtil.e(_cursor, "sport");
      final int _cursorIndexOfSubSport = CursorUtil.e(_cursor, "subSport");
      final int _cursorIndexOfStartDate = CursorUtil.e(_cursor, "startDate");
      final int _cursorIndexOfLanviMexType = CursorUtil.e(_cursor, "lanviMexType");
      final int _cursorIndexOfAssetType = CursorUtil.e(_cursor, "assetType");
      final int _cursorIndexOfEditDate = CursorUtil.e(_cursor, "summaryPartEditDate");
      final int _cursorIndexOfTransactionId = CursorUtil.e(_cursor, "summaryPartTransactionId");
      final int _cursorIndexOfDerived = CursorUtil.e(_cursor, "summaryPartDerived");
      final int _cursorIndexOfEditDate_1 = CursorUtil.e(_cursor, "displayPartEditDate");
      final int _cursorIndexOfTransactionId_1 = CursorUtil.e(_cursor, "displayPartTransactionId");
      final int _cursorIndexOfDerived_1 = CursorUtil.e(_cursor, "displayPartDerived");
      final int _cursorIndexOfEditDate_2 = CursorUtil.e(_cursor, "pointsPartEditDate");
      final int _cursorIndexOfTransactionId_2 = CursorUtil.e(_cursor, "pointsPartTransactionId");
      final int _cursorIndexOfDerived_2 = CursorUtil.e(_cursor, "pointsPartDerived");
      final int _cursorIndexOfEditDate_3 = CursorUtil.e(_cursor, "sportPartEditDate");
      final int _cursorIndexOfTransactionId_3 = CursorUtil.e(_cursor, "sportPartTransactionId");
      final int _cursorIndexOfDerived_3 = CursorUtil.e(_cursor, "sportPartDerived");
      final int _cursorIndexOfEditDate_4 = CursorUtil.e(_cursor, "statsPartEditDate");
      final int _cursorIndexOfTransactionId_4 = CursorUtil.e(_cursor, "statsPartTransactionId");
      final int _cursorIndexOfDerived_4 = CursorUtil.e(_cursor, "statsPartDerived");
      final int _cursorIndexOfEditDate_5 = CursorUtil.e(_cursor, "lanviMexPartEditDate");
      final int _cursorIndexOfTransactionId_5 = CursorUtil.e(_cursor, "lanviMexPartTransactionId");
      final int _cursorIndexOfDerived_5 = CursorUtil.e(_cursor, "lanviMexPartDerived");
      final LineEntity _result;
      // Only the first matching row is mapped. The method returns null when no line has this uuid.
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
        // A NULL column is passed to fromId as a null Integer rather than skipped, so the mapper
        // decides what a missing system becomes.
        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_3);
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
        // The line type goes through the per-DAO converter, and a NULL column reaches it as a null
        // Integer.
        _tmpLineType = lineTypeConverter.toLineType(_tmp_4);
        final UnitId _tmpUnitId;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        // unitId is read as a long and handed to the conversion, with NULL passed through as null.
        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
        final int _tmpSport;
        // sport and subSport are primitive ints, so they are read without a null check, unlike the
        // nullable columns around them.
        _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        final int _tmpSubSport;
        _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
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
        final PartHistory _tmpSummaryPart;
        final boolean _tmp_7;
        _tmp_7 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
        if (_tmp_7) {
          _tmpSummaryPart = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_8;
          if (_cursor.isNull(_cursorIndexOfEditDate)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getLong(_cursorIndexOfEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_8);
          final int _tmpTransactionId;
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
          final boolean _tmpDerived;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfDerived);
          _tmpDerived = _tmp_9 != 0;
          _tmpSummaryPart = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
        }
        final PartHistory _tmpDisplayPart;
        final boolean _tmp_10;
        _tmp_10 = _cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1);
        if (_tmp_10) {
          _tmpDisplayPart = null;
        } else {
          final Date _tmpEditDate_1;
          final Long _tmp_11;
          if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getLong(_cursorIndexOfEditDate_1);
          }
          _tmpEditDate_1 = DateConversions.longToDate(_tmp_11);
          final int _tmpTransactionId_1;
          _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
          final boolean _tmpDerived_1;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfDerived_1);
          _tmpDerived_1 = _tmp_12 != 0;
          _tmpDisplayPart = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
        }
        final PartHistory _tmpPointsPart;
        final boolean _tmp_13;
        _tmp_13 = _cursor.isNull(_cursorIndexOfEditDate_2) && _cursor.isNull(_cursorIndexOfTransactionId_2) && _cursor.isNull(_cursorIndexOfDerived_2);
        if (_tmp_13) {
          _tmpPointsPart = null;
        } else {
          final Date _tmpEditDate_2;
          final Long _tmp_14;
          if (_cursor.isNull(_cursorIndexOfEditDate_2)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getLong(_cursorIndexOfEditDate_2);
          }
          _tmpEditDate_2 = DateConversions.longToDate(_tmp_14);
          final int _tmpTransactionId_2;
          _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfTransactionId_2);
          final boolean _tmpDerived_2;
          final int _tmp_15;
          _tmp_15 = _cursor.getInt(_cursorIndexOfDerived_2);
          _tmpDerived_2 = _tmp_15 != 0;
          _tmpPointsPart = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
        }
        final PartHistory _tmpSportPart;
        final boolean _tmp_16;
        _tmp_16 = _cursor.isNull(_cursorIndexOfEditDate_3) && _cursor.isNull(_cursorIndexOfTransactionId_3) && _cursor.isNull(_cursorIndexOfDerived_3);
        if (_tmp_16) {
          _tmpSportPart = null;
        } else {
          final Date _tmpEditDate_3;
          final Long _tmp_17;
          if (_cursor.isNull(_cursorIndexOfEditDate_3)) {
            _tmp_17 = null;
          } else {
            _tmp_17 = _cursor.getLong(_cursorIndexOfEditDate_3);
          }
          _tmpEditDate_3 = DateConversions.longToDate(_tmp_17);
          final int _tmpTransactionId_3;
          _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfTransactionId_3);
          final boolean _tmpDerived_3;
          final int _tmp_18;
          _tmp_18 = _cursor.getInt(_cursorIndexOfDerived_3);
          _tmpDerived_3 = _tmp_18 != 0;
          _tmpSportPart = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
        }
        final PartHistory _tmpStatsPart;
        final boolean _tmp_19;
        _tmp_19 = _cursor.isNull(_cursorIndexOfEditDate_4) && _cursor.isNull(_cursorIndexOfTransactionId_4) && _cursor.isNull(_cursorIndexOfDerived_4);
        if (_tmp_19) {
          _tmpStatsPart = null;
        } else {
          final Date _tmpEditDate_4;
          final Long _tmp_20;
          if (_cursor.isNull(_cursorIndexOfEditDate_4)) {
            _tmp_20 = null;
          } else {
            _tmp_20 = _cursor.getLong(_cursorIndexOfEditDate_4);
          }
          _tmpEditDate_4 = DateConversions.longToDate(_tmp_20);
          final int _tmpTransactionId_4;
          _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfTransactionId_4);
          final boolean _tmpDerived_4;
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfDerived_4);
          _tmpDerived_4 = _tmp_21 != 0;
          _tmpStatsPart = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
        }
        final PartHistory _tmpLanviMexPart;
        final boolean _tmp_22;
        _tmp_22 = _cursor.isNull(_cursorIndexOfEditDate_5) && _cursor.isNull(_cursorIndexOfTransactionId_5) && _cursor.isNull(_cursorIndexOfDerived_5);
        if (_tmp_22) {
          _tmpLanviMexPart = null;
        } else {
          final Date _tmpEditDate_5;
          final Long _tmp_23;
          if (_cursor.isNull(_cursorIndexOfEditDate_5)) {
            _tmp_23 = null;
          } else {
            _tmp_23 = _cursor.getLong(_cursorIndexOfEditDate_5);
          }
          _tmpEditDate_5 = DateConversions.longToDate(_tmp_23);
          final int _tmpTransactionId_5;
          _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfTransactionId_5);
          final boolean _tmpDerived_5;
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfDerived_5);
          _tmpDerived_5 = _tmp_24 != 0;
          _tmpLanviMexPart = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
        }
        // The constructor order differs from the column order: the part histories are placed
        // between the plain fields. Match each argument by name when changing LineEntity.
        _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPart,_tmpDisplayPart,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPart,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPart,_tmpSport,_tmpSubSport,_tmpStatsPart,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPart);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released right after the cursor closes, because this blocking query runs
      // exactly once.
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public List<ObjectUuidAndCoordinateSystem> getUuidsWithCoordinateSystems() {
    // UNION, not UNION ALL, drops rows that are the same (uuid, coordinateSystem) pair in both
    // tables. A uuid present in both tables with different systems still appears twice.
    final String _sql = "SELECT uuid, coordinateSystem FROM point UNION SELECT uuid, coordinateSystem FROM line";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The list keeps the UNION's row order, and an empty database gives an empty list.
      final List<ObjectUuidAndCoordinateSystem> _result = new ArrayList<ObjectUuidAndCoordinateSystem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ObjectUuidAndCoordinateSystem _item;
        final UUID _tmpUuid;
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _tmpUuid = UuidConversions.stringToUuid(_tmp);
        final DbCoordinateSystem _tmpCoordinateSystem;
        final Integer _tmp_1;
        if (_cursor.isNull(1)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(1);
        }
        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_1);
        _item = new ObjectUuidAndCoordinateSystem(_tmpUuid,_tmpCoordinateSystem);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public void insertPoints2(final List<WaypointEntity> points) {
    database.assertNotSuspendingTransaction();
    // All points are written or none are. setTransactionSuccessful is reached only if
    // handleMultiple returns, so an exception skips it and endTransaction rolls the batch back.
    database.beginTransaction();
    try {
      // Each point is written through the adapter inside the open transaction, so any rows written
      // before a failure are rolled back with the rest.
      collectionDeletionAdapter2.handleMultiple(points);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<List<TagEntity>> getTagsByObjectType(
      final CollectionObjectReference.Type[] objectTypes) {
    // The IN list is built at call time, so the SQL text and argument count depend on
    // objectTypes.length. For example, three types give "in (?,?,?)" and three bound arguments. An
    // empty array gives "in ()", which SQLite treats as matching nothing.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tag where objectType in (");
    final int _inputSize = objectTypes.length;
    // One placeholder per requested object type
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per array element. Binding starts at index 1, as SQLite placeholders do.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (CollectionObjectReference.Type _item : objectTypes) {
      // If a type converts to null, NULL is bound in its slot. IN never matches NULL, so that
      // entry selects no rows.
      final Integer _tmp = collectionObjectReferenceTypeConverter.fromType(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp.intValue());
      }
      _argIndex++;
    }
    // Only the tag table is observed, because the query reads nothing else.
    return CoroutinesRoom.createFlow(database, false, new String[] {"tag"}, new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfCollection = CursorUtil.e(_cursor, "collection");
          final int _cursorIndexOfTaggedItem = CursorUtil.e(_cursor, "taggedItem");
          final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.e(_cursor, "isRemovedFromCollection");
          final int _cursorIndexOfObjectType = CursorUtil.e(_cursor, "objectType");
          final int _cursorIndexOfEditDate = CursorUtil.e(_cursor, "partEditDate");
          final int _cursorIndexOfTransactionId = CursorUtil.e(_cursor, "partTransactionId");
          final int _cursorIndexOfDerived = CursorUtil.e(_cursor, "partDerived");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TagEntity _item_1;
            final UUID _tmpCollection;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCollection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCollection);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp_1);
            final UUID _tmpTaggedItem;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTaggedItem);
            }
            _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_2);
            final TagInfo _tmpTagInfo;
            final boolean _tmp_3;
            // TagInfo is null only when all five of its columns are NULL. If any is set,
            // isRemovedFromCollection is read as a primitive int, and the nested PartHistory still
            // gets its own all-three-null check below.
            _tmp_3 = _cursor.isNull(_cursorIndexOfIsRemovedFromCollection) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_3) {
              _tmpTagInfo = null;
            } else {
              final boolean _tmpIsRemovedFromCollection;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection);
              _tmpIsRemovedFromCollection = _tmp_4 != 0;
              final CollectionObjectReference.Type _tmpObjectType;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfObjectType)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfObjectType);
              }
              _tmpObjectType = getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toType(_tmp_5);
              final PartHistory _tmpPartHistory;
              final boolean _tmp_6;
              _tmp_6 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
              if (_tmp_6) {
                _tmpPartHistory = null;
              } else {
                final Date _tmpEditDate;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfEditDate)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfEditDate);
                }
                _tmpEditDate = DateConversions.longToDate(_tmp_7);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                final boolean _tmpDerived;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfDerived);
                _tmpDerived = _tmp_8 != 0;
                _tmpPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
              }
              _tmpTagInfo = new TagInfo(_tmpPartHistory,_tmpIsRemovedFromCollection,_tmpObjectType);
            }
            _item_1 = new TagEntity(_tmpCollection,_tmpTaggedItem,_tmpTagInfo);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound IN-list statement is reused for every re-query of the flow, so it is released
      // only when the callable is finalized.
      @Override
      public void finalize() {
        _statement.o();
      }
    });
  }

  @Override
  public rs.g_2<WaypointEntity> getPoint(final UUID uuid) {
    final String _sql = "SELECT * FROM point WHERE uuid =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Re-emits whenever the point table changes, including changes to rows other than this uuid.
    return RxRoom.a(database, false, new String[] {"point"}, new Callable<WaypointEntity>() {
      @Override
      public WaypointEntity call() {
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
          final int _cursorIndexOfEditDate = CursorUtil.e(_cursor, "dataPartEditDate");
          final int _cursorIndexOfTransactionId = CursorUtil.e(_cursor, "dataPartTransactionId");
          final int _cursorIndexOfDerived = CursorUtil.e(_cursor, "dataPartDerived");
          final int _cursorIndexOfEditDate_1 = CursorUtil.e(_cursor, "notePartEditDate");
          final int _cursorIndexOfTransactionId_1 = CursorUtil.e(_cursor, "notePartTransactionId");
          final int _cursorIndexOfDerived_1 = CursorUtil.e(_cursor, "notePartDerived");
          final WaypointEntity _result;
          // Only the first matching row is mapped. When no point has this uuid, call() returns
          // null.
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            // noteText is a plain field of the entity, not part of DataPart, so its NULL check
            // stands on its own.
            final String _tmpNoteText;
            if (_cursor.isNull(_cursorIndexOfNoteText)) {
              _tmpNoteText = null;
            } else {
              _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
            }
            final WaypointEntity.DataPart _tmpDataPart;
            final boolean _tmp_2;
            // DataPart is null only when all seven of its columns are NULL. Once any is set,
            // rawSymbol is read as a primitive int while the other fields stay nullable.
            _tmp_2 = _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol);
            if (_tmp_2) {
              _tmpDataPart = null;
            } else {
              final Date _tmpCreationDate;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfCreationDate);
              }
              _tmpCreationDate = DateConversions.longToDate(_tmp_3);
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
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
              }
              _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_4);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final int _tmpRawSymbol;
              _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
              _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
            }
            // The data part history and the note part history are separate column groups. Each one
            // is null only when its own three columns are all NULL.
            final PartHistory _tmpDataPartHistory;
            final boolean _tmp_5;
            _tmp_5 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_5) {
              _tmpDataPartHistory = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_6;
              if (_cursor.isNull(_cursorIndexOfEditDate)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getLong(_cursorIndexOfEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_6);
              final int _tmpTransactionId;
              _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
              final boolean _tmpDerived;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDerived);
              _tmpDerived = _tmp_7 != 0;
              _tmpDataPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
            }
            final PartHistory _tmpNotePartHistory;
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1);
            if (_tmp_8) {
              _tmpNotePartHistory = null;
            } else {
              final Date _tmpEditDate_1;
              final Long _tmp_9;
              if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getLong(_cursorIndexOfEditDate_1);
              }
              _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
              final int _tmpTransactionId_1;
              _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
              final boolean _tmpDerived_1;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfDerived_1);
              _tmpDerived_1 = _tmp_10 != 0;
              _tmpNotePartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
            }
            _result = new WaypointEntity(_tmpUuid,_tmpDataPart,_tmpDataPartHistory,_tmpNotePartHistory,_tmpNoteText);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound statement serves every re-query triggered by changes to point, so it is
      // released on finalization, not after each call.
      @Override
      public void finalize() {
        _statement.o();
      }
    });
  }

  @Override
  public void insertLines(final List<LineEntity> lines) {
    database.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. A failure on any line skips
    // setTransactionSuccessful, and endTransaction then discards every line from this call.
    database.beginTransaction();
    try {
      lineInsertionAdapter.insert(lines);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
