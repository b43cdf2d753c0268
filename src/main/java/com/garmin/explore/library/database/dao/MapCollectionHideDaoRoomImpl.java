/*
 * Keeps map_collection_hide through an insert-or-replace adapter and two delete statements, each
 * run in its own transaction. The overview query is bound by overviewQuery and read by
 * readOverview. It is served either as an RxJava Flowable that re-runs whenever collection or
 * map_collection_hide changes, or as a one-shot suspend call. The two differ in when they release
 * the pooled query.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.UuidConversions;
import app.library.entity.MapCollectionHide;
import app.library.entity.MapCollectionVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import androidx.room.RxRoom;
import io.reactivex.Flowable;

/**
 * Room access to map_collection_hide: a row hides its collection on the map, a collection without
 * a row is shown. The overview lists every collection but the given library collection with its
 * visibility.
 */
public final class MapCollectionHideDaoRoomImpl implements MapCollectionHideDaoImpl.CollectionHideRoomDao {
    /**
     * The LEFT JOIN keeps every collection; where no hide row matches, the joined column is NULL
     * and IS NULL gives 1, so a hidden collection reads 0. The single placeholder excludes the
     * library collection; bound as NULL, "!= NULL" is never true and no rows come back.
     */
    private static final String OVERVIEW_QUERY = "SELECT collection.uuid AS uuid, collection.name AS name, map_collection_hide.collection IS NULL AS isVisible FROM collection LEFT JOIN map_collection_hide ON map_collection_hide.collection = collection.uuid WHERE collection.uuid != ? ORDER BY collection.name";

    public final RoomDatabase database;
    public final EntityInsertionAdapter<MapCollectionHide> insertionAdapter;
    public final SharedSQLiteStatement deleteOneStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public MapCollectionHideDaoRoomImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MapCollectionHide>(database) {
            @Override
            public String createQuery() {
                // A conflict with an existing row replaces it rather than failing the insert.
                return "INSERT OR REPLACE INTO `map_collection_hide` (`collection`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MapCollectionHide entity) {
                String uuid = UuidConversions.uuidToString(entity.getUuid());
                if (uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuid);
                }
            }
        };
        this.deleteOneStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM map_collection_hide WHERE collection = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM map_collection_hide";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts one row per call inside its own transaction.
     */
    @Override
    public void setVisibility(MapCollectionHide visibility) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(visibility);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateVisibilities(List<MapCollectionHide> visibilities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in one transaction, so either every row is written or, on a
            // failure, none is.
            insertionAdapter.insert(visibilities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void setHidden(UUID uuid) {
        database.assertNotSuspendingTransaction();
        // Deletes the row for this uuid, so the overview then reports that collection with
        // isVisible true.
        SupportSQLiteStatement statement = deleteOneStatement.acquire();
        String uuidString = UuidConversions.uuidToString(uuid);
        if (uuidString == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uuidString);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOneStatement.release(statement);
        }
    }

    @Override
    public void enableAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    private static RoomSQLiteQuery overviewQuery(UUID libraryCollectionUuid) {
        // RoomSQLiteQuery.acquire takes a pooled query sized for one argument; each caller must
        // release it once, which the Flowable and suspend paths do at different times.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(OVERVIEW_QUERY, 1);
        String uuidString = UuidConversions.uuidToString(libraryCollectionUuid);
        if (uuidString == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uuidString);
        }
        return statement;
    }

    private List<MapCollectionVisibility> readOverview(RoomSQLiteQuery statement, CancellationSignal signal) {
        Cursor cursor = DBUtil.query(database, statement, false, signal);
        try {
            // The cursor's row count presizes the list, so an empty result gives an empty list,
            // not null.
            List<MapCollectionVisibility> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are read by position (0 uuid, 1 name, 2 isVisible) in the SELECT's
                // order; a NULL uuid or name stays null.
                UUID uuid = UuidConversions.stringToUuid(cursor.isNull(0) ? null : cursor.getString(0));
                String name = cursor.isNull(1) ? null : cursor.getString(1);
                // Any non-zero value counts as visible; the query only yields 0 or 1.
                boolean isVisible = cursor.getInt(2) != 0;
                result.add(new MapCollectionVisibility(uuid, name, isVisible));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Flowable<List<MapCollectionVisibility>> getMapCollectionVisibilityOverview(UUID libraryCollectionUuid) {
        final RoomSQLiteQuery statement = overviewQuery(libraryCollectionUuid);
        // The Flowable re-runs call whenever either table listed here changes. Every run reuses
        // the same query object, so it is released only in finalize, once the callable itself is
        // collected.
        return RxRoom.createFlowable(database, false, new String[]{"collection", "map_collection_hide"}, new Callable<List<MapCollectionVisibility>>() {
            @Override
            public List<MapCollectionVisibility> call() {
                return readOverview(statement, null);
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Object getMapCollectionVisibilityOverviewSuspend(UUID libraryCollectionUuid,
            Continuation<? super List<MapCollectionVisibility>> continuation) {
        final RoomSQLiteQuery statement = overviewQuery(libraryCollectionUuid);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // The cancellation signal lets a cancelled coroutine abort the running query. The query is
        // read once, so it is released in finally right after.
        return CoroutinesRoom.execute(database, false, signal, new Callable<List<MapCollectionVisibility>>() {
            @Override
            public List<MapCollectionVisibility> call() {
                try {
                    return readOverview(statement, signal);
                } finally {
                    statement.release();
                }
            }
        }, continuation);
    }
}
