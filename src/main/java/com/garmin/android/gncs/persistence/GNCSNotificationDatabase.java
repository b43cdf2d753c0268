/*
 * Opens one process-wide Room database that holds the notification_info table, and carries older
 * on-disk schemas forward to newer ones. init builds the singleton once from the application
 * context and registers five migrations; getInstance only hands that singleton out, so init must
 * run first. Each migration repeats the same four statements: create notification_info_temp with
 * the target columns, copy rows across with INSERT ... SELECT, drop the old table, and rename the
 * temp table into its place. Migration7To8 also rewrites every cacheKey after its rebuild. The DAO
 * accessor is abstract and is supplied by GNCSNotificationDatabase_Impl.
 */
package com.garmin.android.gncs.persistence;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import androidx.room.Room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.migration.Migration;

/**
 * Abstract Room database. Room builds the concrete GNCSNotificationDatabase_Impl, which supplies
 * the open helper and the DAO, so callers only ever see this type.
 */
public abstract class GNCSNotificationDatabase extends RoomDatabase {
    //
    // static data
    //

    private static volatile GNCSNotificationDatabase instance;

    /**
     * SQLite file name passed to the Room builder. Changing it makes the app open a different,
     * empty file instead of the existing data.
     */
    public static final String DATABASE_NAME = "notification-database";

    //
    // static methods
    //

    public static void init(Context context) {
        // Double-checked locking. The unsynchronized test keeps later calls lock-free, and the
        // volatile field makes a fully built instance visible to other threads. Once an instance
        // exists, calls with a different context are ignored.
        if (instance == null) {
            // The lock is the class object, so at most one thread at a time can reach the build
            // step.
            synchronized (GNCSNotificationDatabase.class) {
                // Rechecked under the lock because another thread may have built the instance
                // while this one waited. The registered steps chain 1→2→3 and 6→7→8→9, and Room
                // runs them in order on upgrade. Any upgrade the chain cannot carry to the current
                // version falls back to dropping and recreating the tables, which loses stored
                // rows. allowMainThreadQueries stops Room from throwing when callers query on the
                // UI thread.
                if (instance == null) {
                    // create the static instance
                    instance = Room.databaseBuilder(context.getApplicationContext(), GNCSNotificationDatabase.class,
                            DATABASE_NAME)
                            .addMigrations(new Migration1To2(), new Migration2To3(), new Migration6To7(),
                                    new Migration7To8(), new Migration8To9())
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    /**
     * There is no lazy creation here because no Context is passed in. Calling this before init
     * throws IllegalStateException instead of returning null.
     */
    public static GNCSNotificationDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("must call init before obtaining instance");
        }
        return instance;
    }

    /**
     * Implemented by GNCSNotificationDatabase_Impl, which creates one DAO per database instance on
     * the first call and returns it on later calls.
     */
    public abstract GNCSNotificationDAO notificationDAO();

    //
    // Static inner classes
    //

    public static class Migration1To2 extends Migration {
        /**
         * Declares the upgrade from schema version 1 to 2. Room picks a migration by its start and
         * end numbers, not by its class.
         */
        public Migration1To2() {
            super(1, 2);
        }

        /**
         * Rebuilds notification_info with cacheKey as a NOT NULL primary key and copies every
         * listed column by name. A rebuild is used because SQLite's ALTER TABLE cannot change an
         * existing table's primary key.
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // CREATE TABLE below has no IF NOT EXISTS, so a leftover notification_info_temp table
            // makes the first statement fail.
            final String NOTIFICATION_INFO_TABLE = "notification_info";
            final String NOTIFICATION_INFO_TABLE_TEMP = NOTIFICATION_INFO_TABLE + "_temp";

            // 432 is only an initial capacity. The builder grows past it as the statement gets
            // longer.
            StringBuilder builder = new StringBuilder(432);
            builder.append("CREATE TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("`status` TEXT, ").
                    append("`statusTimestamp` INTEGER NOT NULL, ").
                    append("`title` TEXT, ").
                    append("`subTitle` TEXT, ").
                    append("`message` TEXT, ").
                    append("`positiveAction` TEXT, ").
                    append("`negativeAction` TEXT, ").
                    append("`phoneNumber` TEXT, ").
                    append("`cacheKey` TEXT NOT NULL, ").
                    append("`cacheId` INTEGER NOT NULL, ").
                    append("`notificationId` INTEGER NOT NULL, ").
                    append("`notificationKey` TEXT, ").
                    append("`packageName` TEXT, ").
                    append("`groupKey` TEXT, ").
                    append("`overrideGroupKey` TEXT, ").
                    append("`type` TEXT, ").
                    append("`postTime` INTEGER NOT NULL, ").
                    append("`when` INTEGER NOT NULL, ").
                    append("`visibility` INTEGER NOT NULL, ").
                    append("`positiveActionIndex` INTEGER NOT NULL, ").
                    append("`negativeActionIndex` INTEGER NOT NULL, ").
                    append("`notificationFlags` INTEGER NOT NULL, ").
                    append("`eventFlags` INTEGER NOT NULL, ").
                    append("`extraFlags` INTEGER NOT NULL, ").
                    append("`category` TEXT, ").
                    append("`priority` INTEGER NOT NULL, ").
                    append("`numEvents` INTEGER NOT NULL, ").
                    append("`isGroup` INTEGER NOT NULL, ").
                    append("`tickerText` TEXT, ").
                    append("`actions` TEXT, ").
                    append("PRIMARY KEY(`cacheKey`))");
            // The new table is created first, so the old data stays untouched until the copy has
            // run.
            database.execSQL(builder.toString());

            // setLength(0) empties the builder so the next statement does not start with the
            // previous one.
            builder.setLength(0);
            // Plain INSERT, unlike the INSERT OR IGNORE of later migrations, aborts on any row
            // whose cacheKey is null or repeats an earlier row's key, because the new table makes
            // cacheKey a NOT NULL primary key. Columns are named on both sides, so column order in
            // either table does not matter. `when` needs backticks because WHEN is an SQL keyword.
            builder.append("INSERT INTO ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions) ").
                    append("SELECT ").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions ").
                    append("FROM ").
                    append(NOTIFICATION_INFO_TABLE);

            // One statement copies every row of the old table. The SELECT names each column, so
            // each must exist in the old table.
            database.execSQL(builder.toString());

            builder.setLength(0);
            // The drop has to follow the copy, and has to precede the rename, because the name
            // notification_info stays taken until the old table is gone.
            builder.append("DROP TABLE ").append(NOTIFICATION_INFO_TABLE);
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("ALTER TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" RENAME TO ").
                    append(NOTIFICATION_INFO_TABLE);
            // After the rename, the rebuilt table carries the name that the DAO's queries and
            // Room's schema check use.
            database.execSQL(builder.toString());
        }
    }

    public static class Migration2To3 extends Migration {
        /**
         * Declares the upgrade from schema version 2 to 3. It uses the same rebuild shape as
         * Migration1To2.
         */
        public Migration2To3() {
            super(2, 3);
        }

        /**
         * Rebuilds notification_info with a nullable tag column between packageName and groupKey,
         * keeping cacheKey as the primary key. The SELECT reads tag from the existing table, so
         * that table must already have a tag column or the copy fails.
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            final String NOTIFICATION_INFO_TABLE = "notification_info";
            final String NOTIFICATION_INFO_TABLE_TEMP = NOTIFICATION_INFO_TABLE + "_temp";

            // 640 is a capacity hint, not a limit on statement length.
            StringBuilder builder = new StringBuilder(640);
            builder.append("CREATE TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("`status` TEXT, ").
                    append("`statusTimestamp` INTEGER NOT NULL, ").
                    append("`title` TEXT, ").
                    append("`subTitle` TEXT, ").
                    append("`message` TEXT, ").
                    append("`positiveAction` TEXT, ").
                    append("`negativeAction` TEXT, ").
                    append("`phoneNumber` TEXT, ").
                    append("`cacheKey` TEXT NOT NULL, ").
                    append("`cacheId` INTEGER NOT NULL, ").
                    append("`notificationId` INTEGER NOT NULL, ").
                    append("`notificationKey` TEXT, ").
                    append("`packageName` TEXT, ").
                    append("`tag` TEXT, ").
                    append("`groupKey` TEXT, ").
                    append("`overrideGroupKey` TEXT, ").
                    append("`type` TEXT, ").
                    append("`postTime` INTEGER NOT NULL, ").
                    append("`when` INTEGER NOT NULL, ").
                    append("`visibility` INTEGER NOT NULL, ").
                    append("`positiveActionIndex` INTEGER NOT NULL, ").
                    append("`negativeActionIndex` INTEGER NOT NULL, ").
                    append("`notificationFlags` INTEGER NOT NULL, ").
                    append("`eventFlags` INTEGER NOT NULL, ").
                    append("`extraFlags` INTEGER NOT NULL, ").
                    append("`category` TEXT, ").
                    append("`priority` INTEGER NOT NULL, ").
                    append("`numEvents` INTEGER NOT NULL, ").
                    append("`isGroup` INTEGER NOT NULL, ").
                    append("`tickerText` TEXT, ").
                    append("`actions` TEXT, ").
                    append("PRIMARY KEY(`cacheKey`))");
            // The temp table now exists, and the old table is still unchanged.
            database.execSQL(builder.toString());

            builder.setLength(0);
            // Plain INSERT again, so a null or duplicate cacheKey in the old table aborts the copy
            // with a constraint error.
            builder.append("INSERT INTO ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("tag, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions) ").
                    append("SELECT ").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("tag, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions ").
                    append("FROM ").
                    append(NOTIFICATION_INFO_TABLE);

            // Runs the copy. Every old row that passes the constraints is now in
            // notification_info_temp.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("DROP TABLE ").append(NOTIFICATION_INFO_TABLE);
            // Drop only after the copy, so rows are never lost if the INSERT statement itself
            // fails.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("ALTER TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" RENAME TO ").
                    append(NOTIFICATION_INFO_TABLE);
            // The rename puts the rebuilt table back under the name the rest of the code queries.
            database.execSQL(builder.toString());
        }
    }

    public static class Migration6To7 extends Migration {
        /**
         * Declares the upgrade from schema version 6 to 7. Room reaches this step only from a
         * database already at version 6.
         */
        public Migration6To7() {
            super(6, 7);
        }

        /**
         * Rows keep every column except tag. Column types and NOT NULL rules match the previous
         * layout.
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            final String NOTIFICATION_INFO_TABLE = "notification_info";
            final String NOTIFICATION_INFO_TABLE_TEMP = NOTIFICATION_INFO_TABLE + "_temp";
            // The buffer is reused for all four statements through setLength(0).
            StringBuilder builder = new StringBuilder(640);

            // this migration removes the tag column
            builder.append("CREATE TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("`status` TEXT, ").
                    append("`statusTimestamp` INTEGER NOT NULL, ").
                    append("`title` TEXT, ").
                    append("`subTitle` TEXT, ").
                    append("`message` TEXT, ").
                    append("`positiveAction` TEXT, ").
                    append("`negativeAction` TEXT, ").
                    append("`phoneNumber` TEXT, ").
                    append("`cacheKey` TEXT NOT NULL, ").
                    append("`cacheId` INTEGER NOT NULL, ").
                    append("`notificationId` INTEGER NOT NULL, ").
                    append("`notificationKey` TEXT, ").
                    append("`packageName` TEXT, ").
                    append("`groupKey` TEXT, ").
                    append("`overrideGroupKey` TEXT, ").
                    append("`type` TEXT, ").
                    append("`postTime` INTEGER NOT NULL, ").
                    append("`when` INTEGER NOT NULL, ").
                    append("`visibility` INTEGER NOT NULL, ").
                    append("`positiveActionIndex` INTEGER NOT NULL, ").
                    append("`negativeActionIndex` INTEGER NOT NULL, ").
                    append("`notificationFlags` INTEGER NOT NULL, ").
                    append("`eventFlags` INTEGER NOT NULL, ").
                    append("`extraFlags` INTEGER NOT NULL, ").
                    append("`category` TEXT, ").
                    append("`priority` INTEGER NOT NULL, ").
                    append("`numEvents` INTEGER NOT NULL, ").
                    append("`isGroup` INTEGER NOT NULL, ").
                    append("`tickerText` TEXT, ").
                    append("`actions` TEXT, ").
                    append("PRIMARY KEY(`cacheKey`))");
            // The new layout exists alongside the old table until the drop below.
            database.execSQL(builder.toString());

            builder.setLength(0);
            // INSERT OR IGNORE skips, instead of failing on, any row that would break the new
            // table's constraints, such as a null cacheKey or a cacheKey already copied. Among
            // rows sharing a key, whichever the SELECT returns first is kept. Skipped rows
            // disappear when the old table is dropped.
            builder.append("INSERT OR IGNORE INTO ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions) ").
                    append("SELECT ").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("visibility, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("tickerText, ").
                    append("actions ").
                    append("FROM ").
                    append(NOTIFICATION_INFO_TABLE);
            // After this statement the temp table holds one row per distinct non-null cacheKey.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("DROP TABLE ").append(NOTIFICATION_INFO_TABLE);
            // The old table, and any rows the IGNORE skipped, are removed here.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("ALTER TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" RENAME TO ").
                    append(NOTIFICATION_INFO_TABLE);
            // The rename completes the swap, so notification_info now has no tag column.
            database.execSQL(builder.toString());
        }
    }

    public static class Migration7To8 extends Migration {
        /**
         * Declares the upgrade from schema version 7 to 8.
         */
        public Migration7To8() {
            super(7, 8);
        }

        /**
         * Besides notificationId, this rebuild also leaves out the visibility and tickerText
         * columns. After the swap it rewrites every cacheKey.
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            final String NOTIFICATION_INFO_TABLE = "notification_info";
            final String NOTIFICATION_INFO_TABLE_TEMP = NOTIFICATION_INFO_TABLE + "_temp";
            // Capacity hint only. The CREATE and INSERT strings are built one after the other in
            // this buffer.
            StringBuilder builder = new StringBuilder(640);

            // this migration removes notificationId
            builder.append("CREATE TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("`status` TEXT, ").
                    append("`statusTimestamp` INTEGER NOT NULL, ").
                    append("`title` TEXT, ").
                    append("`subTitle` TEXT, ").
                    append("`message` TEXT, ").
                    append("`positiveAction` TEXT, ").
                    append("`negativeAction` TEXT, ").
                    append("`phoneNumber` TEXT, ").
                    append("`cacheKey` TEXT NOT NULL, ").
                    append("`cacheId` INTEGER NOT NULL, ").
                    append("`notificationKey` TEXT, ").
                    append("`packageName` TEXT, ").
                    append("`groupKey` TEXT, ").
                    append("`overrideGroupKey` TEXT, ").
                    append("`type` TEXT, ").
                    append("`postTime` INTEGER NOT NULL, ").
                    append("`when` INTEGER NOT NULL, ").
                    append("`positiveActionIndex` INTEGER NOT NULL, ").
                    append("`negativeActionIndex` INTEGER NOT NULL, ").
                    append("`notificationFlags` INTEGER NOT NULL, ").
                    append("`eventFlags` INTEGER NOT NULL, ").
                    append("`extraFlags` INTEGER NOT NULL, ").
                    append("`category` TEXT, ").
                    append("`priority` INTEGER NOT NULL, ").
                    append("`numEvents` INTEGER NOT NULL, ").
                    append("`isGroup` INTEGER NOT NULL, ").
                    append("`actions` TEXT, ").
                    append("PRIMARY KEY(`cacheKey`))");
            // Creates the narrower table. The old table still holds all columns at this point.
            database.execSQL(builder.toString());

            builder.setLength(0);
            // INSERT OR IGNORE drops rows with a null or repeated cacheKey instead of aborting the
            // migration. The first row returned for each key is kept.
            builder.append("INSERT OR IGNORE INTO ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("actions) ").
                    append("SELECT ").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("overrideGroupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("isGroup, ").
                    append("actions ").
                    append("FROM ").
                    append(NOTIFICATION_INFO_TABLE);
            // Copies the surviving rows. The omitted columns' values are not carried over.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("DROP TABLE ").append(NOTIFICATION_INFO_TABLE);
            // Drops the old table after the copy, which frees its name for the rename.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("ALTER TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" RENAME TO ").
                    append(NOTIFICATION_INFO_TABLE);
            // The key rewrite below runs against the renamed table, so it sees the final layout.
            database.execSQL(builder.toString());

            // Iterate over notifications and fix the cache key to no longer have a prefix
            Cursor cursor = database.query("SELECT cacheId, cacheKey FROM " + NOTIFICATION_INFO_TABLE);
            // All new keys are collected first, and the cursor is closed before any UPDATE runs,
            // so no write changes the table while the cursor is still reading it.
            List<Pair<Integer, String>> rows = new ArrayList<>();
            // Walks every row. An empty table leaves rows empty, and no UPDATE is issued.
            while (cursor.moveToNext()) {
                // postId holds the cacheId column (index 0 of the SELECT), which the UPDATE later
                // uses to find the row.
                int postId = cursor.getInt(0);
                String oldKey = cursor.getString(1);
                String newKey = oldKey;
                // TextUtils.isEmpty is true for both null and "", and both cases store the empty
                // string.
                if (TextUtils.isEmpty(oldKey)) {
                    newKey = "";
                } else {
                    // Cuts everything up to and including the first colon, so "a:b:c" becomes
                    // "b:c". With no colon, indexOf returns -1 and substring(0) keeps the whole
                    // key.
                    newKey = oldKey.substring(oldKey.indexOf(":") + 1);
                }
                rows.add(new Pair<>(postId, newKey));
            }
            // Closing here releases the cursor before the writes start.
            cursor.close();

            // UPDATE OR IGNORE leaves a row's old key in place when the new key already belongs to
            // another row, instead of failing on the primary key. The WHERE matches on cacheId, so
            // every row holding that cacheId receives this key.
            for (Pair<Integer, String> row : rows) {
                // quotes inside the key are doubled so they stay part of the SQL string literal
                database.execSQL("UPDATE OR IGNORE " + NOTIFICATION_INFO_TABLE + " SET cacheKey = '"
                        + row.second.replace("'", "''") + "' WHERE cacheId = " + row.first);
            }
        }
    }

    public static class Migration8To9 extends Migration {
        /**
         * Declares the upgrade from schema version 8 to 9. It is the last step added to the
         * builder in init.
         */
        public Migration8To9() {
            super(8, 9);
        }

        /**
         * Copies the remaining columns by name with the same rebuild steps. Unlike Migration7To8,
         * it does not rewrite any key afterwards.
         */
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            final String NOTIFICATION_INFO_TABLE = "notification_info";
            final String NOTIFICATION_INFO_TABLE_TEMP = NOTIFICATION_INFO_TABLE + "_temp";
            // Capacity hint only, not a size limit.
            StringBuilder builder = new StringBuilder(640);

            // This migration removes the overrideGroupKey and isGroup columns
            builder.append("CREATE TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("`status` TEXT, ").
                    append("`statusTimestamp` INTEGER NOT NULL, ").
                    append("`title` TEXT, ").
                    append("`subTitle` TEXT, ").
                    append("`message` TEXT, ").
                    append("`positiveAction` TEXT, ").
                    append("`negativeAction` TEXT, ").
                    append("`phoneNumber` TEXT, ").
                    append("`cacheKey` TEXT NOT NULL, ").
                    append("`cacheId` INTEGER NOT NULL, ").
                    append("`notificationKey` TEXT, ").
                    append("`packageName` TEXT, ").
                    append("`groupKey` TEXT, ").
                    append("`type` TEXT, ").
                    append("`postTime` INTEGER NOT NULL, ").
                    append("`when` INTEGER NOT NULL, ").
                    append("`positiveActionIndex` INTEGER NOT NULL, ").
                    append("`negativeActionIndex` INTEGER NOT NULL, ").
                    append("`notificationFlags` INTEGER NOT NULL, ").
                    append("`eventFlags` INTEGER NOT NULL, ").
                    append("`extraFlags` INTEGER NOT NULL, ").
                    append("`category` TEXT, ").
                    append("`priority` INTEGER NOT NULL, ").
                    append("`numEvents` INTEGER NOT NULL, ").
                    append("`actions` TEXT, ").
                    append("PRIMARY KEY(`cacheKey`))");
            // The temp table now holds the version 9 layout, and it is still empty.
            database.execSQL(builder.toString());

            builder.setLength(0);
            // INSERT OR IGNORE again skips rows with a null or repeated cacheKey rather than
            // failing the upgrade.
            builder.append("INSERT OR IGNORE INTO ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" (").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("actions) ").
                    append("SELECT ").
                    append("status, ").
                    append("statusTimestamp, ").
                    append("title, ").
                    append("subTitle, ").
                    append("message, ").
                    append("positiveAction, ").
                    append("negativeAction, ").
                    append("phoneNumber, ").
                    append("cacheKey, ").
                    append("cacheId, ").
                    append("notificationKey, ").
                    append("packageName, ").
                    append("groupKey, ").
                    append("type, ").
                    append("postTime, ").
                    append("`when`, ").
                    append("positiveActionIndex, ").
                    append("negativeActionIndex, ").
                    append("notificationFlags, ").
                    append("eventFlags, ").
                    append("extraFlags, ").
                    append("category, ").
                    append("priority, ").
                    append("numEvents, ").
                    append("actions ").
                    append("FROM ").
                    append(NOTIFICATION_INFO_TABLE);

            // Copies the rows. The overrideGroupKey and isGroup values are discarded with the old
            // table.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("DROP TABLE ").append(NOTIFICATION_INFO_TABLE);
            // The drop must come between the copy and the rename.
            database.execSQL(builder.toString());

            builder.setLength(0);
            builder.append("ALTER TABLE ").
                    append(NOTIFICATION_INFO_TABLE_TEMP).
                    append(" RENAME TO ").
                    append(NOTIFICATION_INFO_TABLE);
            // After the rename, notification_info has the version 9 columns under its usual name.
            database.execSQL(builder.toString());
        }
    }
}
