package com.garmin.android.gncs.persistence;

import android.content.Context;

import androidx.room.RoomDatabase;

import r4.i0_2;

import s4.b_2;

import w4.i_2;

public abstract class GNCSApplicationsDatabase extends RoomDatabase {
    public abstract GNCSApplicationsDAO applicationsDAO();
    private static final String DATABASE_NAME = "applications-database";
    /**
     * volatile, so the double-checked creation in init publishes a fully built instance.
     */
    private static volatile GNCSApplicationsDatabase instance;

    public static GNCSApplicationsDatabase getInstance() {
        // init must run first; nothing is created lazily here.
        if (instance == null) {
            throw new IllegalStateException("Must call init before obtaining instance.");
        }
        return instance;
    }

    public static void init(final Context context) {
        if (instance == null) {
            synchronized (GNCSApplicationsDatabase.class) {
                if (instance == null) {
                    // The application context is used so the singleton holds no Activity or
                    // Service.
                    instance = i0_2.a(context.getApplicationContext(), GNCSApplicationsDatabase.class, DATABASE_NAME)
                            .addMigrations(new Migration1To2())
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    public static class Migration1To2 extends b_2 {
        public Migration1To2() {
            super(1, 2);
        }

        @Override
        public void migrate(i_2 database) {
            database.F1("CREATE TABLE application_info_tmp (`packageName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
            database.F1("INSERT OR REPLACE INTO application_info_tmp (`packageName`, `enabled`) SELECT `packageName`, `enabled` FROM application_info");
            database.F1("DROP TABLE application_info");
            database.F1("ALTER TABLE application_info_tmp RENAME TO application_info");
        }
    }
}
