package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import kotlinx.coroutines.flow.Flow;
import r4.i_2;
import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Implements the collection and line queries over Room. Every method except observeCollection runs
 * its query on the calling thread. Each method acquires a pooled RoomSQLiteQuery that must be
 * released exactly once.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  public final RoomDatabase database;

  public final i_2<CollectionEntity> collectionInsertionAdapter;

  public final i_2<CollectionEntity> collectionUpdateAdapter;

  public final i_2<LineEntity> lineInsertionAdapter;

  /**
   * One converter instance belongs to this DAO and turns the nullable integer "lineType" column
   * into a LineType for every row read.
   */
  public final LineTypeConverter lineTypeConverter = new LineTypeConverter();

  public final SharedSQLiteStatement deleteAllStatement;

  @Override
  public List<CollectionEntity> getAllCollections() {
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
      final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
      final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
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
        _tmpUuid = UuidConversions.stringToUuid(_tmp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final PartHistory _tmpMetadata;
        // The embedded PartHistory is null only when all three metadata columns are NULL. If any
        // one of them holds a value, an object is built from all three.
        if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
          _tmpMetadata = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_1);
          final int _tmpTransactionId;
          // The transaction id and the derived flag are read with no null check, unlike the edit
          // date, which stays nullable.
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
          final boolean _tmpIsDerived;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
          // Any nonzero stored value counts as derived, so 1 and 2 both give true.
          _tmpIsDerived = _tmp_2 != 0;
          _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
        }
        _item = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns lines whose uuid is in the given list, in whatever order SQLite yields them, since
   * there is no ORDER BY. Duplicate uuids in the input do not duplicate rows.
   */
  @Override
  public List<LineEntity> getLinesByUuids(final List<UUID> uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM line WHERE uuid IN (");
    final int _inputSize = uuids.size();
    // One placeholder is added per input uuid. For three uuids the SQL becomes "SELECT * FROM line
    // WHERE uuid IN (?,?,?)" with arguments bound at indexes 1 to 3. An empty list gives "IN ()",
    // which SQLite accepts and which matches no rows. A very long list can exceed SQLite's limit
    // on bound parameters, and the query then fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes are 1-based and must advance in step with the placeholders appended above.
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.uuidToString(_item);
      // A uuid that converts to null is bound as NULL. In SQL, "IN" never matches NULL, so that
      // entry selects nothing.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // This is a blocking query, so calling it from inside a suspending Room transaction fails here
    // instead of running the query.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
      final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
      final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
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
      final int _cursorIndexOfAtEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
      final int _cursorIndexOfAtTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
      final int _cursorIndexOfAtDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
      // Sized from the row count so the list does not grow while rows are added.
      final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LineEntity _item_1;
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
        _tmpCoordinateSystem = CoordinateSystemMapper.toCoordinateSystem(_tmp_3);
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
        _tmpLineType = lineTypeConverter.toLineType(_tmp_4);
        final UnitId _tmpUnitId;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
        // Sport and subSport are plain ints read without a null check. Keep this in mind if those
        // columns become nullable.
        final int _tmpSport;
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
        final PartHistory _tmpSummary;
        // Each PartHistory group follows the same rule as the collection metadata: it is null only
        // when its edit date, transaction id and derived columns are all NULL.
        if (_cursor.isNull(_cursorIndexOfSummaryEditDate) && _cursor.isNull(_cursorIndexOfSummaryTransactionId) && _cursor.isNull(_cursorIndexOfSummaryDerived)) {
          _tmpSummary = null;
        } else {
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
          final boolean _tmpIsDerived;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryDerived);
          _tmpIsDerived = _tmp_8 != 0;
          _tmpSummary = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
        }
        final PartHistory _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplayEditDate) && _cursor.isNull(_cursorIndexOfDisplayTransactionId) && _cursor.isNull(_cursorIndexOfDisplayDerived)) {
          _tmpDisplay = null;
        } else {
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
          final boolean _tmpIsDerived_1;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayDerived);
          _tmpIsDerived_1 = _tmp_10 != 0;
          _tmpDisplay = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpIsDerived_1);
        }
        final PartHistory _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPointsEditDate) && _cursor.isNull(_cursorIndexOfPointsTransactionId) && _cursor.isNull(_cursorIndexOfPointsDerived)) {
          _tmpPoints = null;
        } else {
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
          final boolean _tmpIsDerived_2;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfPointsDerived);
          _tmpIsDerived_2 = _tmp_12 != 0;
          _tmpPoints = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpIsDerived_2);
        }
        // This PartHistory comes from the "sportPart..." columns. It is distinct from the int
        // sport value read from the "sport" column above.
        final PartHistory _tmpSport_1;
        if (_cursor.isNull(_cursorIndexOfSportEditDate) && _cursor.isNull(_cursorIndexOfSportTransactionId) && _cursor.isNull(_cursorIndexOfSportDerived)) {
          _tmpSport_1 = null;
        } else {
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
          final boolean _tmpIsDerived_3;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfSportDerived);
          _tmpIsDerived_3 = _tmp_14 != 0;
          _tmpSport_1 = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpIsDerived_3);
        }
        final PartHistory _tmpStats;
        if (_cursor.isNull(_cursorIndexOfStatsEditDate) && _cursor.isNull(_cursorIndexOfStatsTransactionId) && _cursor.isNull(_cursorIndexOfStatsDerived)) {
          _tmpStats = null;
        } else {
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
          final boolean _tmpIsDerived_4;
          final int _tmp_16;
          _tmp_16 = _cursor.getInt(_cursorIndexOfStatsDerived);
          _tmpIsDerived_4 = _tmp_16 != 0;
          _tmpStats = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpIsDerived_4);
        }
        final PartHistory _tmpLanviMex;
        if (_cursor.isNull(_cursorIndexOfAtEditDate) && _cursor.isNull(_cursorIndexOfAtTransactionId) && _cursor.isNull(_cursorIndexOfAtDerived)) {
          _tmpLanviMex = null;
        } else {
          final Date _tmpEditDate_5;
          final Long _tmp_17;
          if (_cursor.isNull(_cursorIndexOfAtEditDate)) {
            _tmp_17 = null;
          } else {
            _tmp_17 = _cursor.getLong(_cursorIndexOfAtEditDate);
          }
          _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
          final int _tmpTransactionId_5;
          _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfAtTransactionId);
          final boolean _tmpIsDerived_5;
          final int _tmp_18;
          _tmp_18 = _cursor.getInt(_cursorIndexOfAtDerived);
          _tmpIsDerived_5 = _tmp_18 != 0;
          _tmpLanviMex = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpIsDerived_5);
        }
        // Constructor arguments are positional and do not follow the column order. For example,
        // the summary and display histories come before latitude, and the sport history comes
        // before the int sport and subSport. Several arguments share a type, so reordering them
        // still compiles but stores values in the wrong fields.
        _item_1 = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPoints,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport_1,_tmpSport,_tmpSubSport,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the collection with this uuid, or null when no row matches. It re-queries whenever Room
   * reports a change to the "collection" table.
   */
  @Override
  public Flow<CollectionEntity> observeCollection(UUID uuid) {
    final String _sql = "SELECT * FROM collection WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    // If the uuid converts to null, NULL is bound. "uuid = NULL" is never true in SQL, so the flow
    // then emits only null.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The table list passed here decides which writes trigger a fresh emission. Changes to other
    // tables do not re-run this query.
    return CoroutinesRoom.createFlow(database, false, new String[]{"collection"}, new Callable<CollectionEntity>() {
      @Override
      public CollectionEntity call() {
        final RoomDatabase _db = CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this);
        // The same bound statement is reused on every re-run, so only the cursor is closed per
        // call.
        final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
          final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
          final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
          final CollectionEntity _result;
          // Only the first matching row is read, and an empty result yields null.
          if (_cursor.moveToFirst()) {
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
            if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
              _tmpMetadata = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_1);
              final int _tmpTransactionId;
              _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpIsDerived;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpIsDerived = _tmp_2 != 0;
              _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
            }
            _result = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released when the callable is finalized rather than in the finally block,
      // because the flow may call call() again after each table change. Releasing it earlier would
      // hand a pooled statement back while later queries still use it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup of a single collection by uuid. It returns null when no row matches, including
   * when the uuid converts to null and NULL is bound.
   */
  @Override
  public CollectionEntity getCollection(UUID uuid) {
    final String _sql = "SELECT * FROM collection WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
      final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
      final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
      final CollectionEntity _result;
      // Only the first row is read. Any further rows with the same uuid are ignored.
      if (_cursor.moveToFirst()) {
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final PartHistory _tmpMetadata;
        if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
          _tmpMetadata = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_2);
          final int _tmpTransactionId;
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
          final boolean _tmpIsDerived;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfMetadataDerived);
          _tmpIsDerived = _tmp_3 != 0;
          _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
        }
        _result = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the flow variant, this statement is used for a single query, so it is released as
      // soon as the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

}
