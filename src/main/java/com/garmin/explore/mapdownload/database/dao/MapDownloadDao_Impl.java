/*
 * Implements the map download DAO on Room. The constructor builds two insert adapters and seven
 * shared UPDATE/DELETE statements; each write method acquires a statement, binds its parameters,
 * runs it inside a transaction and releases it in finally. Every package read goes through
 * packagesWithStatusQuery or a fixed query, then through readPackagesInTransaction, which turns
 * each map_package row into a MapPackage and loads its items with __fetchItems in the same
 * transaction. Reads come in three forms: Flows that re-run when map_download or map_package
 * change, suspend calls through CoroutinesRoom, and blocking calls that must not be made inside a
 * suspending transaction.
 */
package com.garmin.explore.mapdownload.database.dao;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.maps.db.MapDownloadEntity;
import app.maps.db.MapPackageEntity;

import com.garmin.explore.mapdownload.database.MapDownloadStatus;
import com.garmin.explore.mapdownload.database.MapDownloadStatusConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import mapdownload.query.MapPackage;

/**
 * Room DAO over map_package and map_download. A MapPackage is one map_package row together with
 * every map_download row of the same packageId and version; package reads load those items in the
 * same transaction. Statuses are stored as the Int codes of MapDownloadStatusConverter and dates as
 * epoch milliseconds.
 */
public final class MapDownloadDao_Impl implements MapDownloadDao {
  /**
   * The database on which every statement and transaction of this DAO runs.
   */
  public final RoomDatabase __db;

  /**
   * One converter serves both the bind path and the read path, so a status written here reads back
   * through the same mapping.
   */
  public final MapDownloadStatusConverter __mapDownloadStatusConverter = new MapDownloadStatusConverter();

  /**
   * Uses INSERT OR REPLACE, so a package entity whose (packageId, version) already exists takes
   * the place of that row.
   */
  public final EntityInsertionAdapter<MapPackageEntity> __insertionAdapterOfMapPackageEntity;

  public final EntityInsertionAdapter<MapDownloadEntity> __insertionAdapterOfMapDownloadEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and lends it out through acquire and release.
   * Every method below releases the statement in finally, so the next caller can reuse it after a
   * failure too.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteMapPackage;

  public final SharedSQLiteStatement __preparedStmtOfUpdateLastCheckedVersion;

  public final SharedSQLiteStatement __preparedStmtOfCancelMapPackage;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadItem;

  public final SharedSQLiteStatement __preparedStmtOfFinalizeDownloadItem;

  public final SharedSQLiteStatement __preparedStmtOfDeleteItemsForPackageVersion;

  public final SharedSQLiteStatement __preparedStmtOfRemoveMapPackageVersion;

  public MapDownloadDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapPackageEntity = new EntityInsertionAdapter<MapPackageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `map_package` (`packageId`,`version`,`name`,`type`,`lastCheckedVersion`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MapPackageEntity entity) {
        // packageId, name and type are bound without a null check, matching their NOT NULL
        // columns. lastCheckedVersion is the only nullable column of this table.
        statement.bindString(1, entity.getPackageId());
        statement.bindLong(2, entity.getVersion());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getType());
        if (entity.getLastCheckedVersion() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastCheckedVersion());
        }
      }
    };
    this.__insertionAdapterOfMapDownloadEntity = new EntityInsertionAdapter<MapDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Argument k binds to the k-th column of this list, and bind below fills all 14 in the
        // same order.
        return "INSERT OR REPLACE INTO `map_download` (`id`,`downloadId`,`name`,`url`,`packageId`,`packageVersion`,`size`,`downloaded`,`status`,`localPath`,`md5`,`dateStarted`,`dateFinished`,`remoteId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MapDownloadEntity entity) {
        // A null id lets the database pick the next row id.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getDownloadId());
        statement.bindString(3, entity.getName());
        if (entity.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUrl());
        }
        statement.bindString(5, entity.getPackageId());
        statement.bindLong(6, entity.getPackageVersion());
        statement.bindLong(7, entity.getSize());
        statement.bindLong(8, entity.getDownloaded());
        // The status is stored as the converter's integer code.
        statement.bindLong(9, __mapDownloadStatusConverter.toNumValue(entity.getStatus()));
        if (entity.getLocalPath() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLocalPath());
        }
        if (entity.getMd5() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMd5());
        }
        // DateConversions.dateToLong gives the stored long. A null result is bound as SQL NULL, so
        // both date columns stay nullable.
        final Long _tmp = DateConversions.dateToLong(entity.getDateStarted());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp);
        }
        final Long _tmp_1 = DateConversions.dateToLong(entity.getDateFinished());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_1);
        }
        if (entity.getRemoteId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRemoteId());
        }
      }
    };
    this.__preparedStmtOfDeleteMapPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The versions of the package that hold no completed item go (a failed or cancelled download, and the
        // download that an install has just finished keeps its row); their items follow through the foreign key.
        return "DELETE FROM map_package WHERE packageId = ? AND NOT EXISTS (SELECT 1 FROM map_download WHERE map_download.packageId = map_package.packageId AND map_download.packageVersion = map_package.version AND map_download.status = ?)";
      }
    };
    this.__preparedStmtOfUpdateLastCheckedVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on packageId alone, so every stored version of that package gets the same
        // lastCheckedVersion.
        return "UPDATE map_package SET lastCheckedVersion = ? WHERE packageId = ?";
      }
    };
    this.__preparedStmtOfCancelMapPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets one status on all items of one package version and leaves the map_package row
        // untouched.
        return "UPDATE map_download SET status = ? WHERE packageId = ? AND packageVersion = ?";
      }
    };
    this.__preparedStmtOfUpdateDownloadItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A progress report never moves an item back out of newStatus (COMPLETED by default). The item is the one of
        // the download client's id (downloadId), which the callers pass.
        return "UPDATE map_download SET downloaded = ?, status = ? WHERE downloadId = ? AND status != ?";
      }
    };
    this.__preparedStmtOfFinalizeDownloadItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The caller passes the finished file's path as downloadId, and the item's download client id as id.
        return "UPDATE map_download SET localPath = ?, status = ?, dateFinished = ? WHERE downloadId = ?";
      }
    };
    this.__preparedStmtOfDeleteItemsForPackageVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the items only. The map_package row of that version stays.
        return "DELETE FROM map_download WHERE packageId = ? AND packageVersion = ?";
      }
    };
    this.__preparedStmtOfRemoveMapPackageVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With foreign keys on, removing the package row also removes its items through ON DELETE
        // CASCADE.
        return "DELETE FROM map_package WHERE packageId = ? AND version = ?";
      }
    };
  }

  @Override
  public void deleteMapPackage(final String id) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMapPackage.acquire();
    _stmt.bindString(1, id);
    // COMPLETED is the status that protects a version. For example, if version 3 has a COMPLETED
    // item and version 4 has none, only version 4 and its items are deleted.
    _stmt.bindLong(2, __mapDownloadStatusConverter.toNumValue(MapDownloadStatus.COMPLETED));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMapPackage.release(_stmt);
    }
  }

  @Override
  public Object updateLastCheckedVersion(final String packageId, final int lastCheckedVersion,
      final Continuation<? super Unit> $completion) {
    // Suspend form: CoroutinesRoom.execute runs the callable on Room's transaction executor
    // (second argument true) and resumes the caller with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastCheckedVersion.acquire();
        _stmt.bindLong(1, lastCheckedVersion);
        _stmt.bindString(2, packageId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateLastCheckedVersion.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MapPackage>> getMapPackagesWithItemsWithStatusFlow(final List<Integer> statuses) {
    // The query is built and bound once. The Flow runs readPackagesInTransaction on that same
    // statement again each time map_download or map_package is invalidated.
    final RoomSQLiteQuery _statement = packagesWithStatusQuery(null, statuses);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"map_download", "map_package"}, new Callable<List<MapPackage>>() {
      @Override
      public List<MapPackage> call() {
        return readPackagesInTransaction(_statement);
      }

      @Override
      public void finalize() {
        // The statement is released when the callable is finalized, not after each run, because
        // every re-emission reuses the bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Object getMapPackagesWithItemWithStatusSuspendable(final List<Integer> statuses,
      final Continuation<? super List<MapPackage>> $completion) {
    // A one-shot read, so the statement is released in finally after its single run.
    final RoomSQLiteQuery _statement = packagesWithStatusQuery(null, statuses);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MapPackage>>() {
      @Override
      public List<MapPackage> call() {
        try {
          return readPackagesInTransaction(_statement);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public List<MapPackage> getMapPackagesWithItemsWithStatusImmediate(final List<Integer> statuses) {
    // Runs on the calling thread, and the statement is released even if mapping throws.
    final RoomSQLiteQuery _statement = packagesWithStatusQuery(null, statuses);
    __db.assertNotSuspendingTransaction();
    try {
      return readPackagesInTransaction(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flow<List<MapPackage>> getInstalledMapPackagesWithItems(final MapDownloadStatus installedStatus) {
    // Turns the single status into a one-element list of codes, so the query ends in status IN
    // (?). A package is returned if any one of its items has installedStatus.
    return getMapPackagesWithItemsWithStatusFlow(Collections.singletonList(__mapDownloadStatusConverter.toNumValue(installedStatus)));
  }

  @Override
  public List<MapPackage> getInstalledMapPackagesWithItemsImmediate(final MapDownloadStatus installedStatus) {
    return getMapPackagesWithItemsWithStatusImmediate(Collections.singletonList(__mapDownloadStatusConverter.toNumValue(installedStatus)));
  }

  @Override
  public Object getInstalledMapPackagesWithItemsSuspended(final MapDownloadStatus installedStatus,
      final Continuation<? super List<MapPackage>> $completion) {
    return getMapPackagesWithItemWithStatusSuspendable(Collections.singletonList(__mapDownloadStatusConverter.toNumValue(installedStatus)), $completion);
  }

  @Override
  public Flow<List<MapPackage>> getMapPackagesWithItemsByIdVersion(final List<String> listOfPackageIdsVersionPair,
      final List<Integer> statuses) {
    // Keys are "packageId-version" strings compared with the concatenation in
    // packagesWithStatusQuery. For example, package "abc" at version 3 matches the key "abc-3" and
    // no other.
    final RoomSQLiteQuery _statement = packagesWithStatusQuery(listOfPackageIdsVersionPair, statuses);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"map_download", "map_package"}, new Callable<List<MapPackage>>() {
      @Override
      public List<MapPackage> call() {
        return readPackagesInTransaction(_statement);
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getMapPackageByIdSuspended(final String id, final Continuation<? super MapPackage> $completion) {
    // The newest stored version of the package.
    final String _sql = "SELECT * FROM map_package WHERE packageId = ? ORDER BY version DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // readPackagesInTransaction also loads the items. LIMIT 1 leaves at most one package, and an
    // empty result becomes null.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<MapPackage>() {
      @Override
      public MapPackage call() {
        try {
          final List<MapPackage> _list = readPackagesInTransaction(_statement);
          return _list.isEmpty() ? null : _list.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void cancelMapPackage(final String packageId, final int version, final MapDownloadStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCancelMapPackage.acquire();
    _stmt.bindLong(1, __mapDownloadStatusConverter.toNumValue(status));
    _stmt.bindString(2, packageId);
    _stmt.bindLong(3, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCancelMapPackage.release(_stmt);
    }
  }

  @Override
  public void insertDownloadItem(final MapPackageEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapPackageEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDownloadItems(final List<MapPackageEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapPackageEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePackageItems(final List<MapDownloadEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMapDownloadEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDownloadItem(final int id, final long downloaded, final MapDownloadStatus status,
      final MapDownloadStatus newStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadItem.acquire();
    // Example: with id 7, downloaded 500 and newStatus COMPLETED, every row whose downloadId is 7
    // and whose status is not COMPLETED gets downloaded = 500 and the given status. Rows already
    // COMPLETED stay unchanged.
    _stmt.bindLong(1, downloaded);
    _stmt.bindLong(2, __mapDownloadStatusConverter.toNumValue(status));
    _stmt.bindLong(3, id);
    _stmt.bindLong(4, __mapDownloadStatusConverter.toNumValue(newStatus));
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadItem.release(_stmt);
    }
  }

  @Override
  public void finalizeDownloadItem(final int id, final String downloadId, final MapDownloadStatus status,
      final Date date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfFinalizeDownloadItem.acquire();
    // Every row with the matching downloadId is updated, not a single row by primary key.
    _stmt.bindString(1, downloadId);
    _stmt.bindLong(2, __mapDownloadStatusConverter.toNumValue(status));
    // A null date, or one DateConversions maps to null, leaves dateFinished NULL.
    final Long _tmp = DateConversions.dateToLong(date);
    if (_tmp == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, _tmp);
    }
    _stmt.bindLong(4, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfFinalizeDownloadItem.release(_stmt);
    }
  }

  @Override
  public void deleteItemsForPackageVersion(final String packageId, final Integer version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemsForPackageVersion.acquire();
    _stmt.bindString(1, packageId);
    // A null version binds NULL. packageVersion = NULL is never true in SQL, so nothing is
    // deleted.
    if (version == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, version);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItemsForPackageVersion.release(_stmt);
    }
  }

  @Override
  public void removeMapPackageVersion(final String packageId, final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMapPackageVersion.acquire();
    _stmt.bindString(1, packageId);
    // Removes exactly one version, unlike deleteMapPackage, which works across all versions of an
    // id.
    _stmt.bindLong(2, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveMapPackageVersion.release(_stmt);
    }
  }

  @Override
  public List<MapDownloadEntity> getPackageItems(final String packageId, final Integer packageVersion) {
    __db.assertNotSuspendingTransaction();
    // Opens no transaction of its own. A null packageVersion yields an empty list, because the
    // equality against NULL matches no row.
    return __fetchItems(packageId, packageVersion);
  }

  @Override
  public Object deleteIncompleteDownloadsSuspendable(final List<Integer> incompleteStatuses,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The SQL is built and compiled on each call, because its length depends on the list. For
        // example, two statuses give status IN (?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM map_download WHERE status IN (");
        StringUtil.appendPlaceholders(_stringBuilder, incompleteStatuses.size());
        _stringBuilder.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        // Arguments are bound in list order starting at 1. A null entry binds NULL, which matches
        // no row.
        for (Integer _item : incompleteStatuses) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // Removes items only. Their map_package rows stay, even if no item is left.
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
   * Packages that have at least one item in one of the statuses; with keys, only packages whose
   * "packageId-version" is among them.
   */
  private RoomSQLiteQuery packagesWithStatusQuery(final List<String> keys, final List<Integer> statuses) {
    // Example: keys ["a-1","b-2"] and one status give "... WHERE (packageId || '-' || version) IN
    // (?,?) AND EXISTS (... status IN (?))". The three arguments are bound keys first, then
    // statuses.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM map_package WHERE ");
    if (keys != null) {
      // SQLite concatenates the integer version as text, so version 3 of "a" becomes "a-3".
      _stringBuilder.append("(packageId || '-' || version) IN (");
      StringUtil.appendPlaceholders(_stringBuilder, keys.size());
      _stringBuilder.append(") AND ");
    }
    _stringBuilder.append("EXISTS (SELECT 1 FROM map_download WHERE map_download.packageId = map_package.packageId AND map_download.packageVersion = map_package.version AND map_download.status IN (");
    StringUtil.appendPlaceholders(_stringBuilder, statuses.size());
    _stringBuilder.append("))");
    // This count must equal the placeholders appended above, because the query is sized by it and
    // the binding loops below fill exactly that many.
    final int _argCount = (keys == null ? 0 : keys.size()) + statuses.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    if (keys != null) {
      for (String _item : keys) {
        // A null key binds NULL, which never equals any concatenation, so it selects nothing.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    for (Integer _item : statuses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return _statement;
  }

  /**
   * Reads the package rows and their items in one transaction, so a package and its items are seen
   * in the same state.
   */
  private List<MapPackage> readPackagesInTransaction(final RoomSQLiteQuery _statement) {
    // This transaction also covers every nested __fetchItems query, not only the package cursor.
    __db.beginTransaction();
    try {
      // Runs without a cancellation signal. The cursor is closed before the transaction ends.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfLastCheckedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedVersion");
        // Pre-sized from the cursor's row count, one MapPackage per package row.
        final List<MapPackage> _result = new ArrayList<MapPackage>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final String _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpType = _cursor.getString(_cursorIndexOfType);
          final Integer _tmpLastCheckedVersion;
          if (_cursor.isNull(_cursorIndexOfLastCheckedVersion)) {
            _tmpLastCheckedVersion = null;
          } else {
            _tmpLastCheckedVersion = _cursor.getInt(_cursorIndexOfLastCheckedVersion);
          }
          final MapPackage _item = new MapPackage();
          // The MapPackageEntity constructor takes the columns in table order: packageId, version,
          // name, type, lastCheckedVersion.
          _item.setMapType(new MapPackageEntity(_tmpPackageId, _tmpVersion, _tmpName, _tmpType, _tmpLastCheckedVersion));
          // One extra query per package row, so N packages cost N + 1 queries, all inside this
          // transaction.
          _item.setItems(__fetchItems(_tmpPackageId, _tmpVersion));
          _result.add(_item);
        }
        // Marked successful only after every row is mapped. An exception skips this line, and
        // endTransaction then rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Opens no transaction. When called from readPackagesInTransaction, it runs inside that caller's
   * transaction.
   */
  private List<MapDownloadEntity> __fetchItems(final String packageId, final Integer packageVersion) {
    final String _sql = "SELECT * FROM map_download WHERE packageId = ? AND packageVersion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, packageId);
    if (packageVersion == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, packageVersion);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfDateStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStarted");
      final int _cursorIndexOfDateFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFinished");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final List<MapDownloadEntity> _result = new ArrayList<MapDownloadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpId;
        // id can come back NULL because its column has no NOT NULL constraint.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
        final String _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final int _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
        final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpDownloaded = _cursor.getLong(_cursorIndexOfDownloaded);
        // Reads the integer code and maps it back through the same converter used when binding.
        final MapDownloadStatus _tmpStatus = __mapDownloadStatusConverter.fromNumValue(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpLocalPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
        final String _tmpMd5 = _cursor.isNull(_cursorIndexOfMd5) ? null : _cursor.getString(_cursorIndexOfMd5);
        // A NULL column is passed as null to DateConversions.longToDate rather than read as 0.
        final Date _tmpDateStarted = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfDateStarted) ? null : _cursor.getLong(_cursorIndexOfDateStarted));
        final Date _tmpDateFinished = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfDateFinished) ? null : _cursor.getLong(_cursorIndexOfDateFinished));
        final String _tmpRemoteId = _cursor.isNull(_cursorIndexOfRemoteId) ? null : _cursor.getString(_cursorIndexOfRemoteId);
        _result.add(new MapDownloadEntity(_tmpId, _tmpDownloadId, _tmpName, _tmpUrl, _tmpPackageId, _tmpPackageVersion, _tmpSize, _tmpDownloaded, _tmpStatus, _tmpLocalPath, _tmpMd5, _tmpDateStarted, _tmpDateFinished, _tmpRemoteId));
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is local to this call, so it is released together with the cursor.
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so the database builder supplies no converter instance for this DAO;
   * the status converter is created in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
