/*
 * Stores and reads MapSnapshotCollectionEntity rows in the maps_collections table through Room;
 * every method suspends except observeAll, which returns a Flow. Writes use statement holders kept
 * as fields: insert and update share bindEntity for the eleven entity columns, while the delete
 * and dirty-flag statements are acquired, bound, run inside a transaction and released on each
 * call. All reads go through readAll, which turns the text uuid back into a UUID, 0/1 integers
 * into booleans and the nullable integer ids into enums. Writes run with Room's transaction flag
 * set; reads do not.
 */
package com.synenex.map_snapshots_database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.UuidConversions;
import app.mapsnapshot.CoordinateSystemMapper;
import app.mapsnapshot.MapSnapshotCollectionEntity;
import app.mapsnapshot.RenderResultMapper;
import app.mapsnapshot.SnapshotTypeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO over maps_collections. The uuid is stored as text, the three enums as their ids.
 */
public final class MapSnapshotCollectionDao_Impl implements MapSnapshotCollectionDao {
  /**
   * The database every statement and query runs on; the DAO keeps no other state of its own.
   */
  public final RoomDatabase __db;

  /**
   * Holds the insert SQL and hands out one compiled statement, reused for every insert made
   * through this DAO.
   */
  public final EntityInsertionAdapter<MapSnapshotCollectionEntity> __insertionAdapterOfMapSnapshotCollectionEntity;

  public final EntityDeletionOrUpdateAdapter<MapSnapshotCollectionEntity> __updateAdapterOfMapSnapshotCollectionEntity;

  /**
   * Each SharedSQLiteStatement reuses one compiled statement, so every acquire below is paired
   * with a release in a finally block.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  public final SharedSQLiteStatement __preparedStmtOfSetSnapshotDirty;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only sets up the SQL holders; no statement is compiled and the database is not touched until a
   * method first runs.
   */
  public MapSnapshotCollectionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapSnapshotCollectionEntity = new EntityInsertionAdapter<MapSnapshotCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: an id that already exists makes the statement fail with a constraint error,
        // the transaction ends unmarked and nothing is written. A null id is bound as NULL, and
        // the AUTOINCREMENT key then assigns the next id.
        return "INSERT OR ABORT INTO `maps_collections` (`id`,`uuid`,`is_dirty`,`is_geo_rect_dirty`,`top_left_longitude`,`top_left_latitude`,`bottom_right_longitude`,`bottom_right_latitude`,`coordinate_system`,`render_result`,`snapshot_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MapSnapshotCollectionEntity entity) {
        bindEntity(statement, entity);
      }
    };
    this.__updateAdapterOfMapSnapshotCollectionEntity = new EntityDeletionOrUpdateAdapter<MapSnapshotCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten for the row matched by the twelfth parameter;
        // the first eleven are bound exactly as for an insert.
        return "UPDATE OR ABORT `maps_collections` SET `id` = ?,`uuid` = ?,`is_dirty` = ?,`is_geo_rect_dirty` = ?,`top_left_longitude` = ?,`top_left_latitude` = ?,`bottom_right_longitude` = ?,`bottom_right_latitude` = ?,`coordinate_system` = ?,`render_result` = ?,`snapshot_type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MapSnapshotCollectionEntity entity) {
        bindEntity(statement, entity);
        // With a null id the WHERE becomes id = NULL, which in SQL matches no row, so the update
        // changes nothing and raises no error.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM maps_collections WHERE uuid = ?";
      }
    };
    this.__preparedStmtOfSetSnapshotDirty = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE maps_collections SET is_dirty=? WHERE uuid=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM maps_collections";
      }
    };
  }

  // Binds the eleven columns in the order of the insert's column list.
  private static void bindEntity(final SupportSQLiteStatement statement, final MapSnapshotCollectionEntity entity) {
    if (entity.getId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, entity.getId());
    }
    // Text form of the uuid; the table declares uuid NOT NULL, so a null here makes the insert
    // fail with a constraint error.
    final String _tmp = UuidConversions.uuidToString(entity.getUuid());
    if (_tmp == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, _tmp);
    }
    // Booleans are stored as 1 or 0; readAll turns any non-zero value back into true.
    statement.bindLong(3, entity.isSnapshotDirty() ? 1 : 0);
    statement.bindLong(4, entity.isGeoRectDirty() ? 1 : 0);
    // The corner values are primitive doubles, so they are never bound as NULL, matching the NOT
    // NULL REAL columns.
    statement.bindDouble(5, entity.getTopLeftLongitude());
    statement.bindDouble(6, entity.getTopLeftLatitude());
    statement.bindDouble(7, entity.getBottomRightLongitude());
    statement.bindDouble(8, entity.getBottomRightLatitude());
    // Each enum is stored as the integer id its mapper returns; a null id leaves the column NULL,
    // which the schema allows for these three columns.
    final Integer _tmp_1 = CoordinateSystemMapper.toId(entity.getCoordinateSystem());
    if (_tmp_1 == null) {
      statement.bindNull(9);
    } else {
      statement.bindLong(9, _tmp_1);
    }
    final Integer _tmp_2 = RenderResultMapper.toId(entity.getRenderResult());
    if (_tmp_2 == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, _tmp_2);
    }
    final Integer _tmp_3 = SnapshotTypeMapper.toId(entity.getSnapshotType());
    if (_tmp_3 == null) {
      statement.bindNull(11);
    } else {
      statement.bindLong(11, _tmp_3);
    }
  }

  @Override
  public Object insert(final MapSnapshotCollectionEntity mapSnapshotCollectionEntity,
      final Continuation<? super Unit> $completion) {
    // true asks Room to run the block on its transaction dispatcher; the explicit begin and end
    // below still decide between commit and rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMapSnapshotCollectionEntity.insert(mapSnapshotCollectionEntity);
          // Marking success before endTransaction is what commits; if the insert throws, this line
          // is skipped and endTransaction rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final MapSnapshotCollectionEntity mapSnapshotCollectionEntity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so an update that
          // matches no row completes without any signal.
          __updateAdapterOfMapSnapshotCollectionEntity.handle(mapSnapshotCollectionEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Passes this DAO to the interface's default body, so the calls made by that body land on the
   * methods of this class.
   */
  @Override
  public Object insertOrUpdate(final MapSnapshotCollectionEntity mapSnapshotCollectionEntity,
      final Continuation<? super Unit> $completion) {
    // The interface's body runs inside one transaction, so the lookup and the write go together.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> MapSnapshotCollectionDao.DefaultImpls.insertOrUpdate(MapSnapshotCollectionDao_Impl.this, mapSnapshotCollectionEntity, __cont),
        $completion);
  }

  @Override
  public Object deleteByUuid(final UUID uuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Taken before the transaction and given back in the finally after endTransaction, so a
        // failing delete still returns the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
        final String _tmp = UuidConversions.uuidToString(uuid);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        __db.beginTransaction();
        try {
          // A uuid with no matching row is not an error; zero rows are removed and the call still
          // succeeds.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByUuid.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object setSnapshotDirty(final UUID uuid, final boolean isSnapshotDirty,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetSnapshotDirty.acquire();
        // Parameters follow the SQL: the flag first as 1 or 0, then the uuid for the WHERE clause.
        _stmt.bindLong(1, isSnapshotDirty ? 1 : 0);
        final String _tmp = UuidConversions.uuidToString(uuid);
        if (_tmp == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, _tmp);
        }
        __db.beginTransaction();
        try {
          // Only is_dirty changes; is_geo_rect_dirty and the corner values stay as stored.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetSnapshotDirty.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Empties the table without resetting AUTOINCREMENT, so ids of later inserts keep rising
          // past the highest id ever used.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllEntities(final Continuation<? super List<MapSnapshotCollectionEntity>> $completion) {
    // With no ORDER BY, rows come back in whatever order SQLite chooses.
    final String _sql = "SELECT * FROM maps_collections";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MapSnapshotCollectionEntity>>() {
      @Override
      public List<MapSnapshotCollectionEntity> call() {
        // false means the cursor is read directly rather than copied first; it is closed in the
        // finally whether readAll succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
          // A one-shot query, so the pooled statement is given back right after the single read.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MapSnapshotCollectionEntity>> observeAll() {
    final String _sql = "SELECT * FROM maps_collections";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow reruns this query whenever the invalidation tracker reports a change to
    // maps_collections and emits the whole table each time, not only the changed rows.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"maps_collections"}, new Callable<List<MapSnapshotCollectionEntity>>() {
      @Override
      public List<MapSnapshotCollectionEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          // Only the cursor is closed per run; the statement is reused for every re-query and
          // released in finalize below.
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
  public Object getByUuid(final UUID collectionUUID,
      final Continuation<? super MapSnapshotCollectionEntity> $completion) {
    final String _sql = "SELECT * FROM maps_collections WHERE uuid = ?";
    // One placeholder, bound here on the calling thread before the query itself runs on Room's
    // executor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp = UuidConversions.uuidToString(collectionUUID);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MapSnapshotCollectionEntity>() {
      @Override
      public MapSnapshotCollectionEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MapSnapshotCollectionEntity> _list = readAll(_cursor);
          // No match gives null; the uuid column has no unique index, so if several rows share a
          // uuid, the first in cursor order is returned.
          return _list.isEmpty() ? null : _list.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Column indexes are looked up by name once, before the loop; a missing column makes
   * getColumnIndexOrThrow throw IllegalArgumentException. The list is sized to the cursor's row
   * count.
   */
  private static List<MapSnapshotCollectionEntity> readAll(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfIsSnapshotDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dirty");
    final int _cursorIndexOfIsGeoRectDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "is_geo_rect_dirty");
    final int _cursorIndexOfTopLeftLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "top_left_longitude");
    final int _cursorIndexOfTopLeftLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "top_left_latitude");
    final int _cursorIndexOfBottomRightLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom_right_longitude");
    final int _cursorIndexOfBottomRightLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bottom_right_latitude");
    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinate_system");
    final int _cursorIndexOfRenderResult = CursorUtil.getColumnIndexOrThrow(_cursor, "render_result");
    final int _cursorIndexOfSnapshotType = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshot_type");
    final List<MapSnapshotCollectionEntity> _result = new ArrayList<MapSnapshotCollectionEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // id is nullable in the schema, so a NULL maps to a null Long, not 0.
      final Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
      final UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
      final boolean _tmpIsSnapshotDirty = _cursor.getInt(_cursorIndexOfIsSnapshotDirty) != 0;
      final boolean _tmpIsGeoRectDirty = _cursor.getInt(_cursorIndexOfIsGeoRectDirty) != 0;
      final double _tmpTopLeftLongitude = _cursor.getDouble(_cursorIndexOfTopLeftLongitude);
      final double _tmpTopLeftLatitude = _cursor.getDouble(_cursorIndexOfTopLeftLatitude);
      final double _tmpBottomRightLongitude = _cursor.getDouble(_cursorIndexOfBottomRightLongitude);
      final double _tmpBottomRightLatitude = _cursor.getDouble(_cursorIndexOfBottomRightLatitude);
      // A NULL enum column reaches its mapper as a null id; the mapper decides what that becomes.
      final CoordinateSystem _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
      final RenderResult _tmpRenderResult = RenderResultMapper.fromId(_cursor.isNull(_cursorIndexOfRenderResult) ? null : _cursor.getInt(_cursorIndexOfRenderResult));
      final SnapshotType _tmpSnapshotType = SnapshotTypeMapper.fromId(_cursor.isNull(_cursorIndexOfSnapshotType) ? null : _cursor.getInt(_cursorIndexOfSnapshotType));
      // Arguments follow the column order that bindEntity writes, so the insert and read paths
      // stay aligned.
      _result.add(new MapSnapshotCollectionEntity(_tmpId, _tmpUuid, _tmpIsSnapshotDirty, _tmpIsGeoRectDirty, _tmpTopLeftLongitude, _tmpTopLeftLatitude, _tmpBottomRightLongitude, _tmpBottomRightLatitude, _tmpCoordinateSystem, _tmpRenderResult, _tmpSnapshotType));
    }
    return _result;
  }

  /**
   * No Room type converters are needed, since the uuid and enum conversions are called inline in
   * bindEntity and readAll.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
