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

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import app.library.entity.CollectionEntity;
import app.library.entity.CollectionUuidAndName;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.WaypointEntity;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import device.unit.UnitId;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Room DAO for collection queries over the tag, point, line and collection tables. A tag row links
 * a tagged item to a collection, and every query here ignores links whose isRemovedFromCollection
 * is non-zero.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  public final RoomDatabase database;

  public final r4.i_2<CollectionEntity> collectionInsertionAdapter;

  public final r4.i_2<CollectionEntity> collectionUpdateAdapter;

  public final r4.i_2<LineEntity> lineInsertionAdapter;

  public final r4.i_2<TagEntity> tagInsertionAdapter;

  public final r4.i_2<TagEntity> tagInsertIgnoreAdapter;

  /**
   * One converter instance serves both directions, binding LineType arguments and reading the
   * lineType column, so both must use the same integer mapping.
   */
  public final LineTypeConverter lineTypeConverter = new LineTypeConverter();

  public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();

  public final SharedSQLiteStatement preparedStatement;

  /**
   * Reads the single value stored under key 0 in collection_transaction and completes with null
   * when that row does not exist. The query runs on Room's executor outside a transaction and can
   * be cancelled through the cancellation signal.
   */
  @Override
  public Object getTransactionValue(final Continuation<? super Integer> $completion) {
    // The column name is backquoted because KEY is an SQLite keyword.
    final String _sql = "SELECT value FROM collection_transaction WHERE `key` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        RoomDatabase _db = CollectionRoomDaoImpl.this.database;
        RoomSQLiteQuery _internalStm = _statement;
        Cursor _result = DBUtil.query(_db, _internalStm, false, null);
        try {
          final Integer _result_1;

          // Only the first row is read, and a missing row yields null rather than 0.
          if (_result.moveToFirst()) {
            _result_1 = _result.getInt(0);
          } else {
            _result_1 = null;
          }

          return _result_1;
        } finally {
          // The pooled statement is released only after the cursor is closed, so it is not handed
          // to another query while this one is still being read.
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns points tagged into any of the given collections, with a coordinate system in the given
   * set, whose tag, data part or note part changed within the transaction window. This runs
   * synchronously on the calling thread. A point tagged into two listed collections appears once
   * per matching tag, because the join is not made DISTINCT.
   */
  @Override
  public List<WaypointEntity> getPointsInCollections(final List<UUID> collectionUUIDs,
      final long startTransaction, final long endTransaction,
      final DbCoordinateSystem[] coordinateSystems) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT point.* FROM point");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN tag as tag ON tag.taggedItem = point.uuid");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE");
    _stringBuilder.append("\n");
    // An empty UUID list produces "IN ()", which SQLite accepts as always false, so the query
    // returns an empty list.
    _stringBuilder.append("        tag.collection IN (");
    final int _inputSize = collectionUUIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    _stringBuilder.append("        tag.isRemovedFromCollection = 0 AND");
    _stringBuilder.append("\n");
    // An empty coordinateSystems array likewise yields an empty result.
    _stringBuilder.append("        coordinateSystem IN (");
    final int _inputSize_1 = coordinateSystems.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    // Each range includes startTransaction and excludes endTransaction, so consecutive windows
    // such as [10, 20) and [20, 30) never report the same change twice.
    _stringBuilder.append("        ((tag.partTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND tag.partTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR");
    _stringBuilder.append("\n");
    _stringBuilder.append("        (point.dataPartTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND point.dataPartTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR");
    _stringBuilder.append("\n");
    _stringBuilder.append("        (point.notePartTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND point.notePartTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Arguments: collection UUIDs, coordinate systems, then three transaction ranges.
    final int _argCount = 4 + _inputSize_1 + _inputSize + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : collectionUUIDs) {
      final String _tmp = UuidConversions.fromUuid(_item);
      // A null UUID string is bound as NULL, which never matches in an IN list.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // This restates where the coordinate systems start, which is just after the last UUID, since
    // SQLite arguments are 1-based.
    _argIndex = 1 + _inputSize;
    for (DbCoordinateSystem _item_1 : coordinateSystems) {
      final Integer _tmp_1 = CoordinateSystemMapper.fromCoordinateSystem(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // The bounds are bound in the same order as the OR clauses: tag range, then data part range,
    // then note part range. Start always precedes end within each pair.
    _argIndex = 1 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, endTransaction);
    _argIndex = 3 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, endTransaction);
    // 4 + n + m + 1 is the fifth range slot, the note part start. Its end follows at 4 + n + m +
    // 2, the last of the _argCount slots.
    _argIndex = 4 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 4 + _inputSize + _inputSize_1 + 2;
    _statement.bindLong(_argIndex, endTransaction);
    // Room throws here if the caller is inside a suspending transaction, because this blocking
    // query would run on a different connection than that transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _result = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_result, "uuid");
      final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_result, "noteText");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_result, "creationDate");
      final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_result, "elevationMeters");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_result, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_result, "longitude");
      final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_result, "coordinateSystem");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
      final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_result, "rawSymbol");
      final int _cursorIndexOfDataPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "dataPartEditDate");
      final int _cursorIndexOfDataPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "dataPartTransactionId");
      final int _cursorIndexOfDataPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "dataPartDerived");
      final int _cursorIndexOfNotePartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "notePartEditDate");
      final int _cursorIndexOfNotePartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "notePartTransactionId");
      final int _cursorIndexOfNotePartDerived = CursorUtil.getColumnIndexOrThrow(_result, "notePartDerived");
      // The list is presized to the row count, so one point is added per joined row.
      final List<WaypointEntity> _result_1 = new ArrayList<WaypointEntity>(_result.getCount());
      while (_result.moveToNext()) {
        final WaypointEntity _item_2;
        final UUID _tmpUuid;
        final String _tmp_2;
        if (_result.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _result.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.toUuid(_tmp_2);
        final String _tmpNoteText;
        if (_result.isNull(_cursorIndexOfNoteText)) {
          _tmpNoteText = null;
        } else {
          _tmpNoteText = _result.getString(_cursorIndexOfNoteText);
        }
        final WaypointEntity.DataPart _tmpDataPart;
        final boolean _tmp_3_1;
        if (_result.isNull(_cursorIndexOfCreationDate)) {
          _tmp_3_1 = true;
        } else {
          _tmp_3_1 = false;
        }
        final boolean _tmp_4;
        if (_result.isNull(_cursorIndexOfElevationMeters)) {
          _tmp_4 = true;
        } else {
          _tmp_4 = false;
        }
        final boolean _tmp_5;
        if (_result.isNull(_cursorIndexOfLatitude)) {
          _tmp_5 = true;
        } else {
          _tmp_5 = false;
        }
        final boolean _tmp_6;
        if (_result.isNull(_cursorIndexOfLongitude)) {
          _tmp_6 = true;
        } else {
          _tmp_6 = false;
        }
        final boolean _tmp_7;
        if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
          _tmp_7 = true;
        } else {
          _tmp_7 = false;
        }
        final boolean _tmp_8;
        if (_result.isNull(_cursorIndexOfName)) {
          _tmp_8 = true;
        } else {
          _tmp_8 = false;
        }
        final boolean _tmp_9;
        if (_result.isNull(_cursorIndexOfRawSymbol)) {
          _tmp_9 = true;
        } else {
          _tmp_9 = false;
        }
        // The embedded DataPart is null only when all seven of its columns are null. A single
        // non-null column creates the object and leaves the other fields null.
        if (_tmp_3_1 && _tmp_4 && _tmp_5 && _tmp_6 && _tmp_7 && _tmp_8 && _tmp_9) {
          _tmpDataPart = null;
        } else {
          final Date _tmpCreationDate;
          final Long _tmp_10;
          if (_result.isNull(_cursorIndexOfCreationDate)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _result.getLong(_cursorIndexOfCreationDate);
          }
          _tmpCreationDate = DateConversions.toDate(_tmp_10);
          final Double _tmpElevationMeters;
          if (_result.isNull(_cursorIndexOfElevationMeters)) {
            _tmpElevationMeters = null;
          } else {
            _tmpElevationMeters = _result.getDouble(_cursorIndexOfElevationMeters);
          }
          final Double _tmpLatitude;
          if (_result.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _result.getDouble(_cursorIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_result.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _result.getDouble(_cursorIndexOfLongitude);
          }
          final DbCoordinateSystem _tmpCoordinateSystem;
          final Integer _tmp_11;
          if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _result.getInt(_cursorIndexOfCoordinateSystem);
          }
          _tmpCoordinateSystem = CoordinateSystemMapper.toCoordinateSystem(_tmp_11);
          final String _tmpName;
          if (_result.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _result.getString(_cursorIndexOfName);
          }
          final int _tmpRawSymbol;
          // rawSymbol is read as a primitive without a null check, unlike the other DataPart
          // columns.
          _tmpRawSymbol = _result.getInt(_cursorIndexOfRawSymbol);
          _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpElevationMeters, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpRawSymbol);
        }
        final PartHistory _tmpDataPartHistory;
        final boolean _tmp_12;
        if (_result.isNull(_cursorIndexOfDataPartEditDate)) {
          _tmp_12 = true;
        } else {
          _tmp_12 = false;
        }
        final boolean _tmp_13;
        if (_result.isNull(_cursorIndexOfDataPartTransactionId)) {
          _tmp_13 = true;
        } else {
          _tmp_13 = false;
        }
        final boolean _tmp_14;
        if (_result.isNull(_cursorIndexOfDataPartDerived)) {
          _tmp_14 = true;
        } else {
          _tmp_14 = false;
        }
        // PartHistory follows the same rule. It is null only when edit date, transaction id and
        // derived flag are all null.
        if (_tmp_12 && _tmp_13 && _tmp_14) {
          _tmpDataPartHistory = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_15;
          if (_result.isNull(_cursorIndexOfDataPartEditDate)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _result.getLong(_cursorIndexOfDataPartEditDate);
          }
          _tmpEditDate = DateConversions.toDate(_tmp_15);
          final int _tmpTransactionId;
          _tmpTransactionId = _result.getInt(_cursorIndexOfDataPartTransactionId);
          final boolean _tmpDerived;
          final int _tmp_16;
          _tmp_16 = _result.getInt(_cursorIndexOfDataPartDerived);
          // The derived flag is stored as an integer, and any non-zero value reads as true.
          _tmpDerived = _tmp_16 != 0;
          _tmpDataPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
        }
        final PartHistory _tmpNotePartHistory;
        final boolean _tmp_17;
        if (_result.isNull(_cursorIndexOfNotePartEditDate)) {
          _tmp_17 = true;
        } else {
          _tmp_17 = false;
        }
        final boolean _tmp_18;
        if (_result.isNull(_cursorIndexOfNotePartTransactionId)) {
          _tmp_18 = true;
        } else {
          _tmp_18 = false;
        }
        final boolean _tmp_19;
        if (_result.isNull(_cursorIndexOfNotePartDerived)) {
          _tmp_19 = true;
        } else {
          _tmp_19 = false;
        }
        if (_tmp_17 && _tmp_18 && _tmp_19) {
          _tmpNotePartHistory = null;
        } else {
          final Date _tmpEditDate_1;
          final Long _tmp_20;
          if (_result.isNull(_cursorIndexOfNotePartEditDate)) {
            _tmp_20 = null;
          } else {
            _tmp_20 = _result.getLong(_cursorIndexOfNotePartEditDate);
          }
          _tmpEditDate_1 = DateConversions.toDate(_tmp_20);
          final int _tmpTransactionId_1;
          _tmpTransactionId_1 = _result.getInt(_cursorIndexOfNotePartTransactionId);
          final boolean _tmpDerived_1;
          final int _tmp_21;
          _tmp_21 = _result.getInt(_cursorIndexOfNotePartDerived);
          _tmpDerived_1 = _tmp_21 != 0;
          _tmpNotePartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
        }
        _item_2 = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
        _result_1.add(_item_2);
      }
      return _result_1;
    } finally {
      _result.close();
      _statement.release();
    }
  }

  /**
   * Completes with the lines tagged into any of the given collections whose lineType is in the
   * given list. Empty lists give an empty result, since SQLite treats "IN ()" as false. A line
   * tagged into several listed collections appears once per tag.
   */
  @Override
  public Object getLinesInCollections(final List<UUID> collectionUUIDs,
      final List<? extends LineType> lineTypes, final Continuation<? super List<LineEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT line.* ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM tag ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            JOIN line ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ON tag.taggedItem = line.uuid ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE tag.collection IN (");
    final int _inputSize = collectionUUIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND line.lineType IN (");
    final int _inputSize_1 = lineTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND tag.isRemovedFromCollection = 0");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments are used. For example, 3 collections and 2 line types give 5 arguments,
    // with UUIDs at 1–3 and line types at 4–5.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : collectionUUIDs) {
      final String _tmp = UuidConversions.fromUuid(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    for (LineType _item_1 : lineTypes) {
      // A line type that the converter maps to null is bound as NULL and matches no row.
      final Integer _tmp_1 = lineTypeConverter.fromLineType(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // Arguments are bound before the coroutine starts. The callable owns the statement from here
    // and releases it in its finally block.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() throws Exception {
        // This runs on Room's query executor, not on the caller's thread, so no
        // assertNotSuspendingTransaction check is made here.
        final Cursor _result = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_result, "uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_result, "creationDate");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_result, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_result, "longitude");
          final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_result, "coordinateSystem");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_result, "colorIndex");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_result, "lineType");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_result, "unitId");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_result, "sport");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_result, "subSport");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_result, "startDate");
          final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexType");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_result, "assetType");
          final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartEditDate");
          final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartTransactionId");
          final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartDerived");
          final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "displayPartEditDate");
          final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "displayPartTransactionId");
          final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "displayPartDerived");
          final int _cursorIndexOfPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartEditDate");
          final int _cursorIndexOfPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartTransactionId");
          final int _cursorIndexOfPointsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartDerived");
          final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "sportPartEditDate");
          final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "sportPartTransactionId");
          final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "sportPartDerived");
          final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "statsPartEditDate");
          final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "statsPartTransactionId");
          final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "statsPartDerived");
          final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartEditDate");
          final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartTransactionId");
          final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartDerived");
          final List<LineEntity> _result_1 = new ArrayList<LineEntity>(_result.getCount());
          while (_result.moveToNext()) {
            final LineEntity _item_2;
            final UUID _tmpUuid;
            final String _tmp_2;
            if (_result.isNull(_cursorIndexOfUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _result.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.toUuid(_tmp_2);
            final Date _tmpCreationDate;
            final Long _tmp_3;
            if (_result.isNull(_cursorIndexOfCreationDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _result.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConversions.toDate(_tmp_3);
            final Double _tmpLatitude;
            if (_result.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _result.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_result.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _result.getDouble(_cursorIndexOfLongitude);
            }
            final DbCoordinateSystem _tmpCoordinateSystem;
            final Integer _tmp_4;
            if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _result.getInt(_cursorIndexOfCoordinateSystem);
            }
            _tmpCoordinateSystem = CoordinateSystemMapper.toCoordinateSystem(_tmp_4);
            final String _tmpName;
            if (_result.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _result.getString(_cursorIndexOfName);
            }
            final Integer _tmpColorIndex;
            if (_result.isNull(_cursorIndexOfColorIndex)) {
              _tmpColorIndex = null;
            } else {
              _tmpColorIndex = _result.getInt(_cursorIndexOfColorIndex);
            }
            final LineType _tmpLineType;
            final Integer _tmp_5;
            if (_result.isNull(_cursorIndexOfLineType)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _result.getInt(_cursorIndexOfLineType);
            }
            _tmpLineType = lineTypeConverter.toLineType(_tmp_5);
            final UnitId _tmpUnitId;
            final Long _tmp_6;
            if (_result.isNull(_cursorIndexOfUnitId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _result.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.toUnitId(_tmp_6);
            final int _tmpSport;
            // sport and subSport are read as primitive ints without null checks.
            _tmpSport = _result.getInt(_cursorIndexOfSport);
            final int _tmpSubSport;
            _tmpSubSport = _result.getInt(_cursorIndexOfSubSport);
            final Date _tmpStartDate;
            final Long _tmp_7;
            if (_result.isNull(_cursorIndexOfStartDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _result.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = DateConversions.toDate(_tmp_7);
            final Integer _tmpLanviMexType;
            if (_result.isNull(_cursorIndexOfLanviMexType)) {
              _tmpLanviMexType = null;
            } else {
              _tmpLanviMexType = _result.getInt(_cursorIndexOfLanviMexType);
            }
            final Integer _tmpAssetType;
            if (_result.isNull(_cursorIndexOfAssetType)) {
              _tmpAssetType = null;
            } else {
              _tmpAssetType = _result.getInt(_cursorIndexOfAssetType);
            }
            final PartHistory _tmpSummaryPartHistory;
            final boolean _tmp_8;
            if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
              _tmp_8 = true;
            } else {
              _tmp_8 = false;
            }
            final boolean _tmp_9;
            if (_result.isNull(_cursorIndexOfSummaryPartTransactionId)) {
              _tmp_9 = true;
            } else {
              _tmp_9 = false;
            }
            final boolean _tmp_10;
            if (_result.isNull(_cursorIndexOfSummaryPartDerived)) {
              _tmp_10 = true;
            } else {
              _tmp_10 = false;
            }
            // Each of the six part histories is null only when all three of its columns are null,
            // and otherwise is built with its transaction id read as an int.
            if (_tmp_8 && _tmp_9 && _tmp_10) {
              _tmpSummaryPartHistory = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_11;
              if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _result.getLong(_cursorIndexOfSummaryPartEditDate);
              }
              _tmpEditDate = DateConversions.toDate(_tmp_11);
              final int _tmpTransactionId;
              _tmpTransactionId = _result.getInt(_cursorIndexOfSummaryPartTransactionId);
              final boolean _tmpDerived;
              final int _tmp_12;
              _tmp_12 = _result.getInt(_cursorIndexOfSummaryPartDerived);
              _tmpDerived = _tmp_12 != 0;
              _tmpSummaryPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
            }
            final PartHistory _tmpDisplayPartHistory;
            final boolean _tmp_13;
            if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
              _tmp_13 = true;
            } else {
              _tmp_13 = false;
            }
            final boolean _tmp_14;
            if (_result.isNull(_cursorIndexOfDisplayPartTransactionId)) {
              _tmp_14 = true;
            } else {
              _tmp_14 = false;
            }
            final boolean _tmp_15;
            if (_result.isNull(_cursorIndexOfDisplayPartDerived)) {
              _tmp_15 = true;
            } else {
              _tmp_15 = false;
            }
            if (_tmp_13 && _tmp_14 && _tmp_15) {
              _tmpDisplayPartHistory = null;
            } else {
              final Date _tmpEditDate_1;
              final Long _tmp_16;
              if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _result.getLong(_cursorIndexOfDisplayPartEditDate);
              }
              _tmpEditDate_1 = DateConversions.toDate(_tmp_16);
              final int _tmpTransactionId_1;
              _tmpTransactionId_1 = _result.getInt(_cursorIndexOfDisplayPartTransactionId);
              final boolean _tmpDerived_1;
              final int _tmp_17;
              _tmp_17 = _result.getInt(_cursorIndexOfDisplayPartDerived);
              _tmpDerived_1 = _tmp_17 != 0;
              _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
            }
            final PartHistory _tmpPointsPartHistory;
            final boolean _tmp_18;
            if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
              _tmp_18 = true;
            } else {
              _tmp_18 = false;
            }
            final boolean _tmp_19;
            if (_result.isNull(_cursorIndexOfPointsPartTransactionId)) {
              _tmp_19 = true;
            } else {
              _tmp_19 = false;
            }
            final boolean _tmp_20;
            if (_result.isNull(_cursorIndexOfPointsPartDerived)) {
              _tmp_20 = true;
            } else {
              _tmp_20 = false;
            }
            if (_tmp_18 && _tmp_19 && _tmp_20) {
              _tmpPointsPartHistory = null;
            } else {
              final Date _tmpEditDate_2;
              final Long _tmp_21;
              if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
                _tmp_21 = null;
              } else {
                _tmp_21 = _result.getLong(_cursorIndexOfPointsPartEditDate);
              }
              _tmpEditDate_2 = DateConversions.toDate(_tmp_21);
              final int _tmpTransactionId_2;
              _tmpTransactionId_2 = _result.getInt(_cursorIndexOfPointsPartTransactionId);
              final boolean _tmpDerived_2;
              final int _tmp_22;
              _tmp_22 = _result.getInt(_cursorIndexOfPointsPartDerived);
              _tmpDerived_2 = _tmp_22 != 0;
              _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
            }
            final PartHistory _tmpSportPartHistory;
            final boolean _tmp_23;
            if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
              _tmp_23 = true;
            } else {
              _tmp_23 = false;
            }
            final boolean _tmp_24;
            if (_result.isNull(_cursorIndexOfSportPartTransactionId)) {
              _tmp_24 = true;
            } else {
              _tmp_24 = false;
            }
            final boolean _tmp_25;
            if (_result.isNull(_cursorIndexOfSportPartDerived)) {
              _tmp_25 = true;
            } else {
              _tmp_25 = false;
            }
            if (_tmp_23 && _tmp_24 && _tmp_25) {
              _tmpSportPartHistory = null;
            } else {
              final Date _tmpEditDate_3;
              final Long _tmp_26;
              if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
                _tmp_26 = null;
              } else {
                _tmp_26 = _result.getLong(_cursorIndexOfSportPartEditDate);
              }
              _tmpEditDate_3 = DateConversions.toDate(_tmp_26);
              final int _tmpTransactionId_3;
              _tmpTransactionId_3 = _result.getInt(_cursorIndexOfSportPartTransactionId);
              final boolean _tmpDerived_3;
              final int _tmp_27;
              _tmp_27 = _result.getInt(_cursorIndexOfSportPartDerived);
              _tmpDerived_3 = _tmp_27 != 0;
              _tmpSportPartHistory = new PartHistory(_tmpEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
            }
            final PartHistory _tmpStatsPartHistory;
            final boolean _tmp_28;
            if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
              _tmp_28 = true;
            } else {
              _tmp_28 = false;
            }
            final boolean _tmp_29;
            if (_result.isNull(_cursorIndexOfStatsPartTransactionId)) {
              _tmp_29 = true;
            } else {
              _tmp_29 = false;
            }
            final boolean _tmp_30;
            if (_result.isNull(_cursorIndexOfStatsPartDerived)) {
              _tmp_30 = true;
            } else {
              _tmp_30 = false;
            }
            if (_tmp_28 && _tmp_29 && _tmp_30) {
              _tmpStatsPartHistory = null;
            } else {
              final Date _tmpEditDate_4;
              final Long _tmp_31;
              if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
                _tmp_31 = null;
              } else {
                _tmp_31 = _result.getLong(_cursorIndexOfStatsPartEditDate);
              }
              _tmpEditDate_4 = DateConversions.toDate(_tmp_31);
              final int _tmpTransactionId_4;
              _tmpTransactionId_4 = _result.getInt(_cursorIndexOfStatsPartTransactionId);
              final boolean _tmpDerived_4;
              final int _tmp_32;
              _tmp_32 = _result.getInt(_cursorIndexOfStatsPartDerived);
              _tmpDerived_4 = _tmp_32 != 0;
              _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
            }
            final PartHistory _tmpLanviMexPartHistory;
            final boolean _tmp_33;
            if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
              _tmp_33 = true;
            } else {
              _tmp_33 = false;
            }
            final boolean _tmp_34;
            if (_result.isNull(_cursorIndexOfLanviMexPartTransactionId)) {
              _tmp_34 = true;
            } else {
              _tmp_34 = false;
            }
            final boolean _tmp_35;
            if (_result.isNull(_cursorIndexOfLanviMexPartDerived)) {
              _tmp_35 = true;
            } else {
              _tmp_35 = false;
            }
            if (_tmp_33 && _tmp_34 && _tmp_35) {
              _tmpLanviMexPartHistory = null;
            } else {
              final Date _tmpEditDate_5;
              final Long _tmp_36;
              if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                _tmp_36 = null;
              } else {
                _tmp_36 = _result.getLong(_cursorIndexOfLanviMexPartEditDate);
              }
              _tmpEditDate_5 = DateConversions.toDate(_tmp_36);
              final int _tmpTransactionId_5;
              _tmpTransactionId_5 = _result.getInt(_cursorIndexOfLanviMexPartTransactionId);
              final boolean _tmpDerived_5;
              final int _tmp_37;
              _tmp_37 = _result.getInt(_cursorIndexOfLanviMexPartDerived);
              _tmpDerived_5 = _tmp_37 != 0;
              _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
            }
            // The argument order follows the LineEntity constructor rather than the cursor order,
            // so a change to either side must keep them aligned.
            _item_2 = new LineEntity(_tmpUuid, _tmpCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpPointsPartHistory, _tmpColorIndex, _tmpLineType, _tmpUnitId, _tmpSportPartHistory, _tmpSport, _tmpSubSport, _tmpStatsPartHistory, _tmpStartDate, _tmpLanviMexType, _tmpAssetType, _tmpLanviMexPartHistory);
            _result_1.add(_item_2);
          }
          return _result_1;
        } finally {
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Completes with the name and UUID of every collection that currently holds the given item,
   * through tags that are not marked removed. A null uuid is bound as NULL, which never equals
   * taggedItem, so the result is empty.
   */
  @Override
  public Object getCollectionsForItem(final UUID uuid,
      final Continuation<? super List<CollectionUuidAndName>> $completion) {
    // The item filter sits in the ON clause of an inner join, which has the same effect as a WHERE
    // clause. An item tagged twice into one collection yields that collection twice.
    final String _sql = "\n"
            + "            SELECT collection.name AS name, collection.uuid AS uuid \n"
            + "            FROM tag \n"
            + "            JOIN collection ON collection.uuid = tag.collection AND tag.taggedItem = ? AND tag.isRemovedFromCollection = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.fromUuid(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CollectionUuidAndName>>() {
      @Override
      public List<CollectionUuidAndName> call() throws Exception {
        final Cursor _result = DBUtil.query(database, _statement, false, null);
        try {
          final List<CollectionUuidAndName> _result_1 = new ArrayList<CollectionUuidAndName>(_result.getCount());
          while (_result.moveToNext()) {
            final CollectionUuidAndName _item;
            final String _tmpName;
            // Columns are read by position, so name must stay first and uuid second in the SELECT
            // list.
            if (_result.isNull(0)) {
              _tmpName = null;
            } else {
              _tmpName = _result.getString(0);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_result.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _result.getString(1);
            }
            _tmpUuid = UuidConversions.toUuid(_tmp_1);
            // The constructor takes the UUID first and the name second, the reverse of the column
            // order.
            _item = new CollectionUuidAndName(_tmpUuid, _tmpName);
            _result_1.add(_item);
          }
          return _result_1;
        } finally {
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
