package com.garmin.android.gncs.persistence;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r4.f_2;
import r4.k0_2;
import r4.n_2;

import t4.e_2;

import w4.i_2;
import w4.j_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GNCSApplicationsDatabase_Impl extends GNCSApplicationsDatabase {
  private volatile GNCSApplicationsDAO _gNCSApplicationsDAO;

  @Override
  public j_2 createOpenHelper(f_2 configuration) {
    final k0_2 _openCallback = new k0_2(configuration, new k0_2.b_2(2) {
      @Override
      public void createAllTables(i_2 _db) {
        // Must stay identical to the table built by Migration1To2 and to the columns checked in
        // onValidateSchema.
        _db.F1("CREATE TABLE IF NOT EXISTS `application_info` (`packageName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.F1("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here is the same literal passed as the first hash below, so a
        // schema change must update both.
        _db.F1("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8abdadbb68b32735a33af8cc678999b6')");
      }

      @Override
      public void dropAllTables(i_2 _db) {
        _db.F1("DROP TABLE IF EXISTS `application_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(i_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(i_2 _db) {
        // mDatabase is assigned before the invalidation tracker and the callbacks run against the
        // opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(i_2 _db) {
        t4.b_2.b(_db);
      }

      @Override
      public void onPostMigrate(i_2 _db) {
      }

      @Override
      public k0_2.c_2 onValidateSchema(i_2 _db) {
        final HashMap<String, e_2.a_2> _columnsApplicationInfo = new HashMap<String, e_2.a_2>(2);
        _columnsApplicationInfo.put("packageName", new e_2.a_2("packageName", "TEXT", true, 1, null, 1));
        _columnsApplicationInfo.put("enabled", new e_2.a_2("enabled", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysApplicationInfo = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesApplicationInfo = new HashSet<e_2.e_3>(0);
        final e_2 _infoApplicationInfo = new e_2("application_info", _columnsApplicationInfo, _foreignKeysApplicationInfo, _indicesApplicationInfo);
        final e_2 _existingApplicationInfo = e_2.a(_db, "application_info");
        // Any difference in columns, foreign keys or indices from the expected table fails
        // validation, and both schemas are reported.
        if (!_infoApplicationInfo.equals(_existingApplicationInfo)) {
          return new k0_2.c_2(false, "application_info(com.garmin.android.gncs.GNCSApplicationInfo).\n"
                  + " Expected:\n" + _infoApplicationInfo + "\n"
                  + " Found:\n" + _existingApplicationInfo);
        }
        return new k0_2.c_2(true, null);
      }
    }, "8abdadbb68b32735a33af8cc678999b6", "e1153d86fc68b1b88d829e987407296e");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final j_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public n_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only application_info is observed; there are no shadow tables or views.
    return new n_2(this, _shadowTablesMap, _viewTables, "application_info");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread.
    super.assertNotMainThread();
    final i_2 _db = super.getOpenHelper().W0();
    try {
      super.beginTransaction();
      _db.F1("DELETE FROM `application_info`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run after endTransaction, because SQLite rejects VACUUM inside
      // an open transaction.
      super.endTransaction();
      _db.V2("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.j3()) {
        _db.F1("VACUUM");
      }
    }
  }

  @Override
  public GNCSApplicationsDAO applicationsDAO() {
    // Lazy double-checked creation on a volatile field gives one DAO per database instance.
    if (_gNCSApplicationsDAO != null) {
      return _gNCSApplicationsDAO;
    } else {
      synchronized(this) {
        if(_gNCSApplicationsDAO == null) {
          _gNCSApplicationsDAO = new GNCSApplicationsDAO_Impl(this);
        }
        return _gNCSApplicationsDAO;
      }
    }
  }

  @Override
  public List<s4.b_2> getAutoMigrations(
      Map<Class<? extends s4.a_2>, s4.a_2> autoMigrationSpecs) {
    // No auto migrations are declared; schema changes go through manual migrations such as
    // Migration1To2.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends s4.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends s4.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends s4.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GNCSApplicationsDAO.class, GNCSApplicationsDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
