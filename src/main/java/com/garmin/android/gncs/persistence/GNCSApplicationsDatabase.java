/*
 * Holds the process-wide Room database of application settings, built once by init and then handed
 * out by getInstance. init uses double-checked locking on a volatile field, so concurrent callers
 * build only one instance. It passes the application context, which outlives any activity context
 * given to it. The migration from version 1 to 2 rebuilds application_info, and other version gaps
 * fall back to wiping the database.
 */
package com.garmin.android.gncs.persistence;

import android.content.Context;

import androidx.room.RoomDatabase;

import androidx.room.Room;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class GNCSApplicationsDatabase extends RoomDatabase {
    public abstract GNCSApplicationsDAO applicationsDAO();
    private static final String DATABASE_NAME = "applications-database";
    private static volatile GNCSApplicationsDatabase instance;

    public static GNCSApplicationsDatabase getInstance() {
        if (instance == null) {
            // Calling this before init throws instead of returning null.
            throw new IllegalStateException("Must call init before obtaining instance.");
        }
        return instance;
    }

    public static void init(final Context context) {
        if (instance == null) {
            synchronized (GNCSApplicationsDatabase.class) {
                if (instance == null) {
                    // When no migration path covers the stored version,
                    // fallbackToDestructiveMigration has Room drop and recreate the tables, losing
                    // saved settings.
                    instance = Room.databaseBuilder(context.getApplicationContext(), GNCSApplicationsDatabase.class, DATABASE_NAME)
                            .addMigrations(new Migration1To2())
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    public static class Migration1To2 extends Migration {
        public Migration1To2() {
            super(1, 2);
        }

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite cannot change column constraints in place, so the data is copied into a new
            // table with packageName as NOT NULL primary key and enabled as NOT NULL, the old
            // table is dropped and the copy renamed.
            database.execSQL("CREATE TABLE application_info_tmp (`packageName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
            // OR REPLACE collapses rows that share a package name into one.
            database.execSQL("INSERT OR REPLACE INTO application_info_tmp (`packageName`, `enabled`) SELECT `packageName`, `enabled` FROM application_info");
            database.execSQL("DROP TABLE application_info");
            database.execSQL("ALTER TABLE application_info_tmp RENAME TO application_info");
        }
    }
}
