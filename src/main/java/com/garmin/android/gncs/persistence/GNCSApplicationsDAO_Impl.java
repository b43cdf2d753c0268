/*
 * Implements the applications DAO against the application_info table, which holds one row per
 * package name with an enabled flag stored as an integer. Writes run inside a transaction begun
 * and ended on the shared RoomDatabase. Reads acquire a pooled query, bind arguments, walk a
 * Cursor and release both in finally blocks. The boolean goes to and from its integer column
 * through GNCSConverters on both insert and read.
 */
package com.garmin.android.gncs.persistence;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.garmin.android.gncs.GNCSApplicationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GNCSApplicationsDAO_Impl implements GNCSApplicationsDAO {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means saving a package that already has a row overwrites its enabled value
  // instead of failing on the primary key.
  private final EntityInsertionAdapter<GNCSApplicationInfo> __insertionAdapterOfGNCSApplicationInfo;

  // One compiled DELETE is reused; every acquire must be paired with a release so the statement
  // can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfRemoveApplication;

  private final GNCSConverters __gNCSConverters = new GNCSConverters();

  public GNCSApplicationsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGNCSApplicationInfo = new EntityInsertionAdapter<GNCSApplicationInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `application_info` (`packageName`,`enabled`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GNCSApplicationInfo value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        final int _tmp;
        // The converter result fills the second placeholder, the enabled column.
        _tmp = __gNCSConverters.hasLargeIconToInt(value.enabled);
        stmt.bindLong(2, _tmp);
      }
    };
    this.__preparedStmtOfRemoveApplication = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM application_info where packageName = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveApplication(final GNCSApplicationInfo gnInfo) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGNCSApplicationInfo.insert(gnInfo);
      // Marking success before endTransaction is what commits; if insert throws, this is skipped
      // and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveApplications(final List<GNCSApplicationInfo> gnInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so either every row is saved or none is.
      __insertionAdapterOfGNCSApplicationInfo.insert(gnInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeApplication(final String packageName) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in the finally block after
    // it closes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveApplication.acquire();
    if (packageName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, packageName);
    }
    __db.beginTransaction();
    try {
      // packageName is the primary key, so this deletes zero or one row; an unknown package is not
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveApplication.release(_stmt);
    }
  }

  @Override
  public GNCSApplicationInfo getApplicationInfo(final String packageName) {
    final String _sql = "SELECT * FROM application_info WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name and throw if the column is missing from the result.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final GNCSApplicationInfo _result;
      // Only the first row is read, and the primary key allows at most one; no row gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final boolean _tmpHasLargeIcon;
        final int _tmp;
        // The stored integer is read and then turned back into the boolean by the converter.
        _tmp = _cursor.getInt(_cursorIndexOfHasLargeIcon);
        _tmpHasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp);
        _result = new GNCSApplicationInfo(_tmpPackageName,_tmpHasLargeIcon);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getApplicationCount() {
    // COUNT gives one row even for an empty table, so the fallback to 0 only runs if the cursor
    // has no row at all.
    final String _sql = "SELECT COUNT(packageName) FROM application_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  @Override
  public List<String> disabledPackages() {
    // Any stored value other than 1, such as 0 or 2, counts as disabled.
    final String _sql = "SELECT packageName FROM application_info WHERE enabled != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count so adding never grows the list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because GNCSConverters is created directly in this class rather than
  // supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
