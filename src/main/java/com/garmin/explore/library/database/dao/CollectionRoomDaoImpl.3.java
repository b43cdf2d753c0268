package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import app.library.entity.WaypointEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import r4.i_2;
import r4.p0_2;

import app.coordinates.repo.OrdAndName;

import device.unit.UnitId;

/**
 * Room-backed queries over the point, line, tag, collection, collection_list and active_collection
 * tables. Each query acquires its own RoomSQLiteQuery and binds its arguments before the query
 * runs. One-shot queries release the statement in the same finally block that closes the cursor.
 * Queries handed to p0_2 or CoroutinesRoom.createFlow keep the statement until the callable's
 * finalize.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  public final RoomDatabase database;

  /**
   * Turns CollectionObjectReference.Type into the integer kept in tag.objectType and back. The
   * same instance is used for binding and for reading, so both directions share one mapping.
   */
  public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();

  public final i_2<CollectionEntity> collectionUpdateAdapter;

  public final i_2<CollectionEntity> collectionInsertionAdapter;

  public final i_2<LineEntity> lineInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter<CollectionEntity> collectionDeletionAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  /**
   * Returns points whose data part or note part falls in the half-open transaction range. For
   * example, from=10 and to=20 matches ids 10 through 19 but not 20. Runs synchronously on the
   * calling thread.
   */
  @Override
  public List<WaypointEntity> getPointsInTransactionRange(final long fromTransactionId, final long toTransactionId) {
    // The bounds appear twice because placeholders are positional. Binding 1 and 3 must stay equal
    // to fromTransactionId, and 2 and 4 to toTransactionId.
    final String sql = "\n        SELECT * FROM point WHERE\n        (dataPartTransactionId >= ? AND dataPartTransactionId < ?) OR\n        (notePartTransactionId >= ? AND notePartTransactionId < ?)\n    ";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
    statement.bindLong(1, fromTransactionId);
    statement.bindLong(2, toTransactionId);
    statement.bindLong(3, fromTransactionId);
    statement.bindLong(4, toTransactionId);
    // Room throws here if the calling thread is inside a suspending transaction. This method must
    // therefore not be called from within a coroutine transaction block.
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(this.database, statement, false, null);
    try {
      final int columnUuid = CursorUtil.e(cursor, "uuid");
      final int columnNoteText = CursorUtil.e(cursor, "noteText");
      final int columnCreationDate = CursorUtil.e(cursor, "creationDate");
      final int columnElevationMeters = CursorUtil.e(cursor, "elevationMeters");
      final int columnLatitude = CursorUtil.e(cursor, "latitude");
      final int columnLongitude = CursorUtil.e(cursor, "longitude");
      final int columnCoordinateSystem = CursorUtil.e(cursor, "coordinateSystem");
      final int columnName = CursorUtil.e(cursor, "name");
      final int columnRawSymbol = CursorUtil.e(cursor, "rawSymbol");
      final int columnDataPartEditDate = CursorUtil.e(cursor, "dataPartEditDate");
      final int columnDataPartTransactionId = CursorUtil.e(cursor, "dataPartTransactionId");
      final int columnDataPartDerived = CursorUtil.e(cursor, "dataPartDerived");
      final int columnNotePartEditDate = CursorUtil.e(cursor, "notePartEditDate");
      final int columnNotePartTransactionId = CursorUtil.e(cursor, "notePartTransactionId");
      final int columnNotePartDerived = CursorUtil.e(cursor, "notePartDerived");
      final List<WaypointEntity> result = new ArrayList<WaypointEntity>(cursor.getCount());
      while (cursor.moveToNext()) {
        final UUID uuid = UuidConversions.stringToUuid(cursor.isNull(columnUuid) ? null : cursor.getString(columnUuid));
        final String noteText = cursor.isNull(columnNoteText) ? null : cursor.getString(columnNoteText);
        final WaypointEntity.PointData pointData;
        // PointData is null only when all seven of its columns are NULL. A row with some of them
        // set still gets a PointData, with the NULL ones mapped to null.
        if (cursor.isNull(columnCreationDate) && cursor.isNull(columnElevationMeters) && cursor.isNull(columnLatitude) && cursor.isNull(columnLongitude)
            && cursor.isNull(columnCoordinateSystem) && cursor.isNull(columnName) && cursor.isNull(columnRawSymbol)) {
          pointData = null;
        } else {
          final Date creationDate = DateConversions.longToDate(cursor.isNull(columnCreationDate) ? null : Long.valueOf(cursor.getLong(columnCreationDate)));
          final Double elevationMeters = cursor.isNull(columnElevationMeters) ? null : Double.valueOf(cursor.getDouble(columnElevationMeters));
          final Double latitude = cursor.isNull(columnLatitude) ? null : Double.valueOf(cursor.getDouble(columnLatitude));
          final Double longitude = cursor.isNull(columnLongitude) ? null : Double.valueOf(cursor.getDouble(columnLongitude));
          final DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(cursor.isNull(columnCoordinateSystem) ? null : Integer.valueOf(cursor.getInt(columnCoordinateSystem)));
          final String name = cursor.isNull(columnName) ? null : cursor.getString(columnName);
          // rawSymbol is read without a null check, so unlike the other point columns it is never
          // mapped to null.
          final int rawSymbol = cursor.getInt(columnRawSymbol);
          pointData = new WaypointEntity.PointData(creationDate, elevationMeters, latitude, longitude, coordinateSystem, name, rawSymbol);
        }
        final PartHistory dataPartHistory;
        // A part history is built as soon as any one of its three columns is non-NULL. The same
        // rule holds for the note part below.
        if (cursor.isNull(columnDataPartEditDate) && cursor.isNull(columnDataPartTransactionId) && cursor.isNull(columnDataPartDerived)) {
          dataPartHistory = null;
        } else {
          final Date editDate = DateConversions.longToDate(cursor.isNull(columnDataPartEditDate) ? null : Long.valueOf(cursor.getLong(columnDataPartEditDate)));
          final int transactionId = cursor.getInt(columnDataPartTransactionId);
          // derived is stored as an integer; any non-zero value reads as true.
          final int derivedInt = cursor.getInt(columnDataPartDerived);
          dataPartHistory = new PartHistory(editDate, transactionId, derivedInt != 0);
        }
        final PartHistory notePartHistory;
        if (cursor.isNull(columnNotePartEditDate) && cursor.isNull(columnNotePartTransactionId) && cursor.isNull(columnNotePartDerived)) {
          notePartHistory = null;
        } else {
          final Date editDate = DateConversions.longToDate(cursor.isNull(columnNotePartEditDate) ? null : Long.valueOf(cursor.getLong(columnNotePartEditDate)));
          final int transactionId = cursor.getInt(columnNotePartTransactionId);
          final int derivedInt = cursor.getInt(columnNotePartDerived);
          notePartHistory = new PartHistory(editDate, transactionId, derivedInt != 0);
        }
        result.add(new WaypointEntity(uuid, pointData, dataPartHistory, notePartHistory, noteText));
      }
      return result;
    } finally {
      cursor.close();
      statement.o();
    }
  }

  @Override
  public void updateCollectionObject(final CollectionEntity collection) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.collectionDeletionAdapter.handle(collection);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Counts points plus lines that carry no live tag, meaning isRemovedFromCollection = 0, in any
   * collection other than collectionUuid. Items tagged only in collectionUuid still count. For
   * example, 5 points and 3 lines where 2 points are tagged elsewhere gives 6. If collectionUuid
   * is null, "collection != NULL" is never true, so every point and line is counted.
   */
  @Override
  public rs.g_2<Integer> getUnorganizedItemsCount(final UUID collectionUuid) {
    // The same collection id is bound twice, once for the point subquery and once for the line
    // subquery.
    final String sql = "SELECT (SELECT COUNT(*) FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)) + (SELECT COUNT(*) from line WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)) AS UnorganizedItemsCount";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(collectionUuid);
    if (_tmp == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = UuidConversions.uuidToString(collectionUuid);
    if (_tmp_1 == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, _tmp_1);
    }
    // The statement is bound once, outside call, and is not released in call's finally. Every run
    // of call reuses the same bindings.
    return p0_2.a(this.database, false, new String[] {"point",
        "tag", "line"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          final Integer _result;
          // The query is an aggregate over scalar subqueries. Null is returned only if there is no
          // row or the sum column is NULL.
          if (_cursor.moveToFirst()) {
            final Integer result;
            if (_cursor.isNull(0)) {
              result = null;
            } else {
              result = _cursor.getInt(0);
            }
            _result = result;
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
        statement.o();
      }
    });
  }

  /**
   * Streams the tags of one collection whose objectType is one of objectTypes. A null
   * collectionUuid binds NULL, which "collection = ?" never matches, so the list is empty.
   */
  @Override
  public Flow<List<TagEntity>> getTagsByObjectTypes(final UUID collectionUuid,
      final CollectionObjectReference.Type[] objectTypes) {
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("SELECT * FROM tag where collection = ");
    _sb.append("?");
    _sb.append(" and objectType in (");
    final int _inputSize = objectTypes.length;
    // One placeholder per requested type. For example, three types give "(?,?,?)" and four
    // arguments in all, with the types bound at indexes 2 to 4. An empty array gives "in ()",
    // which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(collectionUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (final CollectionObjectReference.Type _item : objectTypes) {
      // A type the converter maps to null is bound as NULL, and an IN list never matches NULL.
      final Integer _tmp_1 = this.collectionObjectReferenceTypeConverter.toDatabaseValue(_item);
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // The flow re-runs call whenever the tag table changes. The statement is therefore released in
    // finalize and not after each run.
    return CoroutinesRoom.createFlow(this.database, false, new String[] {"tag"}, new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _stmt, false, null);
        try {
          final int _cursorIndexOfCollection = CursorUtil.e(_cursor, "collection");
          final int _cursorIndexOfTaggedItem = CursorUtil.e(_cursor, "taggedItem");
          final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.e(_cursor, "isRemovedFromCollection");
          final int _cursorIndexOfObjectType = CursorUtil.e(_cursor, "objectType");
          final int _cursorIndexOfPartEditDate = CursorUtil.e(_cursor, "partEditDate");
          final int _cursorIndexOfPartTransactionId = CursorUtil.e(_cursor, "partTransactionId");
          final int _cursorIndexOfPartDerived = CursorUtil.e(_cursor, "partDerived");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpCollection;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCollection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCollection);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp);
            final UUID _tmpTaggedItem;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedItem);
            }
            _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_1);
            final TagInfo _tmpInfo;
            // TagInfo is null only when all five of its columns are NULL. Otherwise it is built
            // even if some of them are NULL.
            if (!_cursor.isNull(_cursorIndexOfIsRemovedFromCollection) || !_cursor.isNull(_cursorIndexOfObjectType) || !_cursor.isNull(_cursorIndexOfPartEditDate) || !_cursor.isNull(_cursorIndexOfPartTransactionId) || !_cursor.isNull(_cursorIndexOfPartDerived)) {
              final boolean _tmpIsRemovedFromCollection;
              final int _tmp_2;
              // isRemovedFromCollection is read without a null check, so it is never mapped to
              // null.
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection);
              _tmpIsRemovedFromCollection = _tmp_2 != 0;
              final Integer _tmpObjectType;
              if (_cursor.isNull(_cursorIndexOfObjectType)) {
                _tmpObjectType = null;
              } else {
                _tmpObjectType = _cursor.getInt(_cursorIndexOfObjectType);
              }
              final CollectionObjectReference.Type _tmp_3;
              _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).fromDatabaseValue(_tmpObjectType);
              final PartHistory _tmpPartHistory;
              // The nested PartHistory is null only when all three part columns are NULL,
              // independently of whether TagInfo exists.
              if (!_cursor.isNull(_cursorIndexOfPartEditDate) || !_cursor.isNull(_cursorIndexOfPartTransactionId) || !_cursor.isNull(_cursorIndexOfPartDerived)) {
                final Date _tmpEditDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfPartEditDate);
                }
                _tmpEditDate = DateConversions.longToDate(_tmp_4);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfPartTransactionId);
                final boolean _tmpDerived;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPartDerived);
                _tmpDerived = _tmp_5 != 0;
                _tmpPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
              } else {
                _tmpPartHistory = null;
              }
              _tmpInfo = new TagInfo(_tmpPartHistory, _tmpIsRemovedFromCollection, _tmp_3);
            } else {
              _tmpInfo = null;
            }
            _result.add(new TagEntity(_tmpCollection, _tmpTaggedItem, _tmpInfo));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _stmt.o();
      }
    });
  }

  /**
   * Returns one pair per collection_list row with isRemoved = 0. Removed rows are left out.
   */
  @Override
  public rs.g_2<List<CollectionDaoImpl.CollectionUnitId>> getAllCollectionUnitIds() {
    final String _sql = "SELECT collection, unitId FROM collection_list where isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return p0_2.a(this.database, false, new String[] {"collection_list"}, new Callable<List<CollectionDaoImpl.CollectionUnitId>>() {
      @Override
      public List<CollectionDaoImpl.CollectionUnitId> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<CollectionDaoImpl.CollectionUnitId> _result = new ArrayList<CollectionDaoImpl.CollectionUnitId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpCollection;
            final String _tmp;
            // Columns are read by position because the select list is fixed as (collection,
            // unitId).
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp);
            final UnitId _tmpUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(1);
            }
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_1);
            _result.add(new CollectionDaoImpl.CollectionUnitId(_tmpCollection, _tmpUnitId));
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

  /**
   * Finds collections named exactly collectionBaseName or collectionBaseName followed by "-" and a
   * suffix. Each result carries the numeric suffix as ord, sorted ascending.
   */
  @Override
  public Object getCollectionsByName(final String collectionBaseName,
      Continuation<? super List<OrdAndName>> continuation) {
    // substr skips the base name and the hyphen, and +0 coerces the rest to a number. For base
    // "Trip", "Trip-12" gives substr from 6 = "12", so ord 12. The bare "Trip" gives an empty
    // string, so ord 0. A non-numeric suffix such as "Trip-abc" also gives 0, and GROUP BY then
    // keeps one row per ord. Which name a group returns is not fixed by the query. LIKE is
    // case-insensitive for ASCII letters in SQLite, and any % or _ in the base name act as
    // wildcards.
    final String _sql = "SELECT  substr(name, length(?)+2)+0 as ord, name FROM collection WHERE name LIKE ? || '-%' OR name LIKE ? GROUP BY ord ORDER BY ord ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The base name is bound three times because its three uses are separate positional
    // placeholders: length(?), the "-%" pattern and the exact pattern.
    int _argIndex = 1;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    _argIndex = 2;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    _argIndex = 3;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<OrdAndName>>() {
      @Override
      public List<OrdAndName> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<OrdAndName> _result = new ArrayList<OrdAndName>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrdAndName _item;
            final int _tmpOrd;
            // ord is read as an int without a null check.
            _tmpOrd = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            _item = new OrdAndName(_tmpOrd, _tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot query: the statement is released right after its single run, which is why no
          // finalize is needed.
          _statement.o();
        }
      }
    }, continuation);
  }

  /**
   * Returns every collection uuid, including any rows a status column marks as removed. Unlike
   * getAllCollectionUnitIds, no isRemoved filter is applied.
   */
  @Override
  public rs.g_2<List<UUID>> getAllCollectionUuids() {
    final String _sql = "SELECT uuid FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return p0_2.a(this.database, false, new String[] {"collection"}, new Callable<List<UUID>>() {
      @Override
      public List<UUID> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _item;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _item = UuidConversions.stringToUuid(_tmp);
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

  /**
   * Returns the lines joined to live tags, isRemovedFromCollection = 0, of the given collection.
   * Lines with no such tag are left out. Each matching tag row yields one entry, so a line tagged
   * twice in the collection appears twice. A null collectionUuid matches nothing.
   */
  @Override
  public Object getLinesInCollection(final UUID collectionUuid, Continuation<? super List<LineEntity>> continuation) {
    final String sql = "\n                SELECT line.* FROM line\n                INNER JOIN tag ON tag.taggedItem = line.uuid\n                WHERE tag.collection = ? AND tag.isRemovedFromCollection = 0\n            ";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    final String uuidString = UuidConversions.uuidToString(collectionUuid);
    if (uuidString == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, uuidString);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() {
        final Cursor cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          // Indices are looked up by name because "line.*" fixes neither column order nor count.
          final int columnUuid = CursorUtil.e(cursor, "uuid");
          final int columnCreationDate = CursorUtil.e(cursor, "creationDate");
          final int columnLatitude = CursorUtil.e(cursor, "latitude");
          final int columnLongitude = CursorUtil.e(cursor, "longitude");
          final int columnCoordinateSystem = CursorUtil.e(cursor, "coordinateSystem");
          final int columnName = CursorUtil.e(cursor, "name");
          final int columnColorIndex = CursorUtil.e(cursor, "colorIndex");
          final int columnLineType = CursorUtil.e(cursor, "lineType");
          final int columnUnitId = CursorUtil.e(cursor, "unitId");
          final int columnSport = CursorUtil.e(cursor, "sport");
          final int columnSubSport = CursorUtil.e(cursor, "subSport");
          final int columnStartDate = CursorUtil.e(cursor, "startDate");
          final int columnLanviMexType = CursorUtil.e(cursor, "lanviMexType");
          final int columnAssetType = CursorUtil.e(cursor, "assetType");
          final int columnSummaryPartEditDate = CursorUtil.e(cursor, "summaryPartEditDate");
          final int columnSummaryPartTransactionId = CursorUtil.e(cursor, "summaryPartTransactionId");
          final int columnSummaryPartDerived = CursorUtil.e(cursor, "summaryPartDerived");
          final int columnDisplayPartEditDate = CursorUtil.e(cursor, "displayPartEditDate");
          final int columnDisplayPartTransactionId = CursorUtil.e(cursor, "displayPartTransactionId");
          final int columnDisplayPartDerived = CursorUtil.e(cursor, "displayPartDerived");
          final int columnPointsPartEditDate = CursorUtil.e(cursor, "pointsPartEditDate");
          final int columnPointsPartTransactionId = CursorUtil.e(cursor, "pointsPartTransactionId");
          final int columnPointsPartDerived = CursorUtil.e(cursor, "pointsPartDerived");
          final int columnSportPartEditDate = CursorUtil.e(cursor, "sportPartEditDate");
          final int columnSportPartTransactionId = CursorUtil.e(cursor, "sportPartTransactionId");
          final int columnSportPartDerived = CursorUtil.e(cursor, "sportPartDerived");
          final int columnStatsPartEditDate = CursorUtil.e(cursor, "statsPartEditDate");
          final int columnStatsPartTransactionId = CursorUtil.e(cursor, "statsPartTransactionId");
          final int columnStatsPartDerived = CursorUtil.e(cursor, "statsPartDerived");
          final int columnLanviMexPartEditDate = CursorUtil.e(cursor, "lanviMexPartEditDate");
          final int columnLanviMexPartTransactionId = CursorUtil.e(cursor, "lanviMexPartTransactionId");
          final int columnLanviMexPartDerived = CursorUtil.e(cursor, "lanviMexPartDerived");
          final List<LineEntity> result = new ArrayList<LineEntity>(cursor.getCount());
          while (cursor.moveToNext()) {
            final UUID uuid;
            final String uuidStr;
            if (cursor.isNull(columnUuid)) {
              uuidStr = null;
            } else {
              uuidStr = cursor.getString(columnUuid);
            }
            uuid = UuidConversions.stringToUuid(uuidStr);
            final Date creationDate;
            final Long creationDateLong;
            if (cursor.isNull(columnCreationDate)) {
              creationDateLong = null;
            } else {
              creationDateLong = cursor.getLong(columnCreationDate);
            }
            creationDate = DateConversions.longToDate(creationDateLong);
            final Double latitude;
            if (cursor.isNull(columnLatitude)) {
              latitude = null;
            } else {
              latitude = cursor.getDouble(columnLatitude);
            }
            final Double longitude;
            if (cursor.isNull(columnLongitude)) {
              longitude = null;
            } else {
              longitude = cursor.getDouble(columnLongitude);
            }
            final DbCoordinateSystem coordinateSystem;
            final Integer coordinateSystemId;
            if (cursor.isNull(columnCoordinateSystem)) {
              coordinateSystemId = null;
            } else {
              coordinateSystemId = cursor.getInt(columnCoordinateSystem);
            }
            coordinateSystem = CoordinateSystemMapper.fromId(coordinateSystemId);
            final String name;
            if (cursor.isNull(columnName)) {
              name = null;
            } else {
              name = cursor.getString(columnName);
            }
            final Integer colorIndex;
            if (cursor.isNull(columnColorIndex)) {
              colorIndex = null;
            } else {
              colorIndex = cursor.getInt(columnColorIndex);
            }
            final LineType lineType;
            final Integer value;
            if (cursor.isNull(columnLineType)) {
              value = null;
            } else {
              value = cursor.getInt(columnLineType);
            }
            lineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromDatabaseValue(value);
            final UnitId unitId;
            final Long unitIdLong;
            if (cursor.isNull(columnUnitId)) {
              unitIdLong = null;
            } else {
              unitIdLong = cursor.getLong(columnUnitId);
            }
            unitId = UnitIdConversions.longToUnitId(unitIdLong);
            final int sport;
            // sport and subSport are read without a null check, so they are never mapped to null.
            sport = cursor.getInt(columnSport);
            final int subSport;
            subSport = cursor.getInt(columnSubSport);
            final Date startDate;
            final Long startDateLong;
            if (cursor.isNull(columnStartDate)) {
              startDateLong = null;
            } else {
              startDateLong = cursor.getLong(columnStartDate);
            }
            startDate = DateConversions.longToDate(startDateLong);
            final Integer lanviMexTypeInteger;
            if (cursor.isNull(columnLanviMexType)) {
              lanviMexTypeInteger = null;
            } else {
              lanviMexTypeInteger = cursor.getInt(columnLanviMexType);
            }
            final Integer assetTypeInteger;
            if (cursor.isNull(columnAssetType)) {
              assetTypeInteger = null;
            } else {
              assetTypeInteger = cursor.getInt(columnAssetType);
            }
            final PartHistory summaryPartHistory;
            // Each of the six part histories below is null only when all three of its columns are
            // NULL. Otherwise it is built, with a NULL edit date mapped through DateConversions.
            if (cursor.isNull(columnSummaryPartEditDate) && cursor.isNull(columnSummaryPartTransactionId) && cursor.isNull(columnSummaryPartDerived)) {
              summaryPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnSummaryPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnSummaryPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnSummaryPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnSummaryPartDerived);
              derived = derivedInt != 0;
              summaryPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory displayPartHistory;
            if (cursor.isNull(columnDisplayPartEditDate) && cursor.isNull(columnDisplayPartTransactionId) && cursor.isNull(columnDisplayPartDerived)) {
              displayPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnDisplayPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnDisplayPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnDisplayPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnDisplayPartDerived);
              derived = derivedInt != 0;
              displayPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory pointsPartHistory;
            if (cursor.isNull(columnPointsPartEditDate) && cursor.isNull(columnPointsPartTransactionId) && cursor.isNull(columnPointsPartDerived)) {
              pointsPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnPointsPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnPointsPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnPointsPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnPointsPartDerived);
              derived = derivedInt != 0;
              pointsPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory sportPartHistory;
            if (cursor.isNull(columnSportPartEditDate) && cursor.isNull(columnSportPartTransactionId) && cursor.isNull(columnSportPartDerived)) {
              sportPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnSportPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnSportPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnSportPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnSportPartDerived);
              derived = derivedInt != 0;
              sportPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory statsPartHistory;
            if (cursor.isNull(columnStatsPartEditDate) && cursor.isNull(columnStatsPartTransactionId) && cursor.isNull(columnStatsPartDerived)) {
              statsPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnStatsPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnStatsPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnStatsPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnStatsPartDerived);
              derived = derivedInt != 0;
              statsPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory lanviMexPartHistory;
            if (cursor.isNull(columnLanviMexPartEditDate) && cursor.isNull(columnLanviMexPartTransactionId) && cursor.isNull(columnLanviMexPartDerived)) {
              lanviMexPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnLanviMexPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnLanviMexPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnLanviMexPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnLanviMexPartDerived);
              derived = derivedInt != 0;
              lanviMexPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            // The argument order must match the LineEntity constructor. Several arguments share a
            // type, such as PartHistory, Double and Integer, so a swap would still compile.
            result.add(new LineEntity(uuid, creationDate, summaryPartHistory, displayPartHistory, latitude, longitude, coordinateSystem, name, pointsPartHistory, colorIndex, lineType, unitId, sportPartHistory, sport, subSport, statsPartHistory, startDate, lanviMexTypeInteger, assetTypeInteger, lanviMexPartHistory));
          }
          return result;
        } finally {
          cursor.close();
          statement.o();
        }
      }
    }, continuation);
  }

  /**
   * Returns the collection recorded for unitId in active_collection, or null when no row matches.
   * A null unitId binds NULL, which "unitId = ?" never matches.
   */
  @Override
  public Object getPrimaryCollectionUuid(final UnitId unitId, Continuation<? super UUID> continuation) {
    // With no ORDER BY, if several rows share the unitId, the query does not fix which one LIMIT 1
    // returns.
    final String sql = "SELECT collection FROM active_collection WHERE unitId = ? LIMIT 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    final Long unitIdLong = UnitIdConversions.unitIdToLong(unitId);
    if (unitIdLong == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, unitIdLong);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<UUID>() {
      @Override
      public UUID call() {
        final UUID _result;
        final Cursor cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          if (cursor.moveToFirst()) {
            final String collectionUuidStr;
            if (cursor.isNull(0)) {
              collectionUuidStr = null;
            } else {
              collectionUuidStr = cursor.getString(0);
            }
            final UUID collectionUuid = UuidConversions.stringToUuid(collectionUuidStr);
            _result = collectionUuid;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          cursor.close();
          // One-shot query: the statement is released together with the cursor after the single
          // run.
          statement.o();
        }
      }
    }, continuation);
  }
}
