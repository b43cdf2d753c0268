/*
 * Persists and reads two tables through Room: `active_collection`, which links a unit to a
 * collection, and `collection_list`, which records a collection's membership for a unit with a
 * removed flag. It also reads the `collection` table. Each PartHistory value is flattened into
 * three nullable columns (edit date, transaction id, derived flag). Every reader rebuilds it as
 * null only when all three columns are NULL. Writes go through the two insertion adapters built in
 * the constructor, each wrapped in its own transaction. Reads are blocking cursor loops, one
 * coroutine call, or RxJava Flowables that re-query whenever `active_collection` changes.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import device.unit.UnitId;
import app.library.entity.ActiveCollectionEntity;
import app.library.entity.CollectionEntity;
import app.library.entity.CollectionListEntity;
import app.library.entity.PartHistory;
import app.library.entity.UnitIdDate;
import kotlin.coroutines.Continuation;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import io.reactivex.Flowable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class CollectionListRoomDao implements CollectionListDaoImpl.CollectionListRoomDao {
    /**
     * Shared by every method and, through getDatabase, by the anonymous callables; all queries and
     * transactions run on this one database.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insertActiveCollections call.
     */
    public final EntityInsertionAdapter<ActiveCollectionEntity> activeCollectionInsertAdapter;
    public final EntityInsertionAdapter<CollectionListEntity> collectionListInsertAdapter;

    public CollectionListRoomDao(RoomDatabase __db) {
        this.__db = __db;
        // The bind indices 1 to 5 follow the column order in createQuery; reordering either one
        // without the other would write values into the wrong columns.
        this.activeCollectionInsertAdapter = new EntityInsertionAdapter<ActiveCollectionEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ActiveCollectionEntity entity) {
                // A unit id that converts to null is stored as SQL NULL rather than failing the
                // bind.
                Long unitIdToLong = UnitIdConversions.unitIdToLong(entity.getUnitId());
                if (unitIdToLong == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, unitIdToLong);
                }
                String uuidToString = UuidConversions.uuidToString(entity.getCollection());
                if (uuidToString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, uuidToString);
                }
                PartHistory partHistory = entity.getPartHistory();
                // A null PartHistory is stored as NULL in all three part columns, and the readers
                // turn that all-NULL shape back into null. A PartHistory with a null edit date,
                // transaction id 7 and derived true is stored as NULL, 7, 1. It reads back as a
                // non-null PartHistory, because the transaction id column is not NULL.
                if (partHistory != null) {
                    Long dateToLong = DateConversions.dateToLong(partHistory.getEditDate());
                    if (dateToLong == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindLong(3, dateToLong);
                    }
                    statement.bindLong(4, partHistory.getTransactionId());
                    // The boolean is stored as an integer: 1 for true, 0 for false; readers treat
                    // any non-zero value as true.
                    statement.bindLong(5, (long) (partHistory.getDerived() ? 1 : 0));
                } else {
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any existing row that conflicts on a unique or
                // primary key before inserting, so saving the same key again overwrites it instead
                // of throwing.
                return "INSERT OR REPLACE INTO `active_collection` (`unitId`,`collection`,`partEditDate`,`partTransactionId`,`partDerived`) VALUES (?,?,?,?,?)";
            }
        };
        // Same flattening scheme as the active collection adapter, but the collection id comes
        // first and the removed flag sits between the keys and the metadata columns.
        this.collectionListInsertAdapter = new EntityInsertionAdapter<CollectionListEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionListEntity entity) {
                String uuidToString = UuidConversions.uuidToString(entity.getCollection());
                if (uuidToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidToString);
                }
                Long unitIdToLong = UnitIdConversions.unitIdToLong(entity.getUnitId());
                if (unitIdToLong == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, unitIdToLong);
                }
                // The removed flag is written as 1 or 0; getCollectionListsByUnit depends on this,
                // since it filters on isRemoved = 0.
                statement.bindLong(3, (long) (entity.isRemoved() ? 1 : 0));
                PartHistory metadataPart = entity.getMetadataPart();
                if (metadataPart != null) {
                    Long dateToLong = DateConversions.dateToLong(metadataPart.getEditDate());
                    if (dateToLong == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindLong(4, dateToLong);
                    }
                    statement.bindLong(5, metadataPart.getTransactionId());
                    statement.bindLong(6, (long) (metadataPart.getDerived() ? 1 : 0));
                } else {
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `collection_list` (`collection`,`unitId`,`isRemoved`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insertActiveCollections(List<ActiveCollectionEntity> list) {
        // Room throws here if the call is made from inside a coroutine transaction, where a
        // blocking transaction on this thread could deadlock.
        __db.assertNotSuspendingTransaction();
        // The whole list is inserted in one transaction, so either every row is written or none
        // is. If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // batch back.
        __db.beginTransaction();
        try {
            activeCollectionInsertAdapter.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CollectionEntity> getAllCollectionEntries() {
        // Reads every row of the `collection` table with no filter or ordering; the result is
        // empty, not null, when the table has no rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM collection", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<CollectionEntity> list;
        try {
            int uuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataEditDate");
            int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataTransactionId");
            int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataDerived");
            // Sizing the list from getCount avoids regrowth; the cursor count equals the number of
            // entities produced.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UUID uuid = UuidConversions.stringToUuid(cursor.isNull(uuidColumn) ? null : cursor.getString(uuidColumn));
                String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                PartHistory partHistory;
                // Only when all three metadata columns are NULL does the entity get a null
                // PartHistory. If any one is set, a PartHistory is built even if the other two are
                // NULL.
                if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                    partHistory = null;
                } else {
                    Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                    int transactionId = cursor.getInt(transactionIdColumn);
                    boolean derived = cursor.getInt(derivedColumn) != 0;
                    partHistory = new PartHistory(date, transactionId, derived);
                }
                list.add(new CollectionEntity(uuid, name, partHistory));
            }
        } finally {
            // The cursor and the pooled query are released even when a column lookup throws, so
            // the pooled statement is never leaked.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public Object getActiveCollectionSuspend(UnitId unitId, Continuation<? super ActiveCollectionEntity> continuation) {
        // Sorting by partEditDate descending with LIMIT 1 picks the newest row for the unit.
        // SQLite orders NULLs below every value, so a row with a NULL edit date is chosen only
        // when no row has a date.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM active_collection WHERE unitId = ? order by partEditDate desc LIMIT 1", 1);
        Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdValue == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, unitIdValue);
        }
        // The signal lets Room cancel the running SQLite query if the calling coroutine is
        // cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // The false argument means no transaction is opened around the read. Room runs the
        // callable off the caller's thread and resumes the continuation with its result.
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<ActiveCollectionEntity>() {
            @Override
            public ActiveCollectionEntity call() {
                RoomDatabase database = CollectionListRoomDao.getDatabase(CollectionListRoomDao.this);
                RoomSQLiteQuery statement = query;
                // These two locals are fixed fallback values, false and null, used when the
                // derived or edit-date column gives nothing.
                boolean notDerived = false;
                Long noEditDate = null;
                PartHistory partHistory = null;
                ActiveCollectionEntity entity = null;
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
                    int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partEditDate");
                    int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partTransactionId");
                    int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partDerived");
                    // With no matching row, moveToFirst fails and entity stays null, so the
                    // coroutine resumes with null.
                    if (cursor.moveToFirst()) {
                        UnitId rowUnitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                        // Same rule as the other readers, written with the condition inverted: a
                        // PartHistory is built when at least one of the three columns is non-NULL.
                        if (!cursor.isNull(editDateColumn) || !cursor.isNull(transactionIdColumn) || !cursor.isNull(derivedColumn)) {
                            Date date = DateConversions.longToDate(!cursor.isNull(editDateColumn) ? Long.valueOf(cursor.getLong(editDateColumn)) : noEditDate);
                            int transactionId = cursor.getInt(transactionIdColumn);
                            boolean derived = cursor.getInt(derivedColumn) != 0 ? true : notDerived;
                            partHistory = new PartHistory(date, transactionId, derived);
                        }
                        entity = new ActiveCollectionEntity(rowUnitId, uuid, partHistory);
                    }
                } finally {
                    cursor.close();
                    // The query is released inside call, so the callable is meant to run only
                    // once; running it again would reuse a released query.
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }

    @Override
    public List<UnitId> getUnitIdsByCollections(List<UUID> list) {
        // Builds an IN clause with one placeholder per UUID. For three UUIDs the SQL ends in "IN
        // (?,?,?)", and they are bound to indices 1, 2 and 3 in list order.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT unitId FROM active_collection WHERE collection IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        // The bind-argument count passed to acquire must equal the number of placeholders, or
        // binding past it fails.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int index = 1;
        for (UUID uuid : list) {
            String uuidString = UuidConversions.uuidToString(uuid);
            // A UUID that converts to null is bound as NULL. In SQL, NULL never equals anything in
            // an IN list, so it matches no row.
            if (uuidString == null) {
                query.bindNull(index);
            } else {
                query.bindString(index, uuidString);
            }
            index++;
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<UnitId> result;
        try {
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is the only selected column. No DISTINCT is used, so a unit linked to
                // several of the given collections appears once per matching row.
                result.add(UnitIdConversions.longToUnitId(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0))));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public Flowable<List<ActiveCollectionEntity>> observeActiveCollection(UnitId unitId) {
        // Returns every row for the unit, newest edit date first, rather than only the latest one
        // as getActiveCollectionSuspend does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM active_collection WHERE unitId = ? order by partEditDate desc", 1);
        Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdValue == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, unitIdValue);
        }
        // RxRoom re-runs the callable and emits a fresh list each time the `active_collection`
        // table is invalidated by a write. Each emission is the full current result, not a change
        // set.
        return RxRoom.createFlowable(this.__db, false, new String[]{"active_collection"}, new Callable<List<ActiveCollectionEntity>>() {
            @Override
            public List<ActiveCollectionEntity> call() {
                // Only the cursor is closed per run; the query stays bound so that later re-runs
                // can reuse it.
                Cursor cursor = DBUtil.query(CollectionListRoomDao.getDatabase(CollectionListRoomDao.this), query, false, null);
                List<ActiveCollectionEntity> list;
                try {
                    int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
                    int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partEditDate");
                    int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partTransactionId");
                    int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partDerived");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UnitId rowUnitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                        PartHistory partHistory;
                        if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                            partHistory = null;
                        } else {
                            Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                            int transactionId = cursor.getInt(transactionIdColumn);
                            boolean derived = cursor.getInt(derivedColumn) != 0;
                            partHistory = new PartHistory(date, transactionId, derived);
                        }
                        list.add(new ActiveCollectionEntity(rowUnitId, uuid, partHistory));
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            // The query is released only once the observing callable is no longer used.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Flowable<List<ActiveCollectionEntity>> observeActiveCollections(List<UnitId> unitIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        // Placeholders are built exactly as in getUnitIdsByCollections, one per unit id. The SQL
        // has no ORDER BY, so row order within each emission is whatever SQLite returns.
        builder.append("SELECT * FROM active_collection WHERE unitId in (");
        int size = unitIds.size();
        StringUtil.appendPlaceholders(builder, size);
        // The argument values are bound once here, when the Flowable is created. Every later
        // re-run queries the same unit ids, even if the caller's list changes afterwards.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int index = 1;
        for (UnitId unitId : unitIds) {
            Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
            if (unitIdValue == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, unitIdValue);
            }
            index++;
        }
        return RxRoom.createFlowable(this.__db, false, new String[]{"active_collection"}, new Callable<List<ActiveCollectionEntity>>() {
            @Override
            public List<ActiveCollectionEntity> call() {
                // This reader has the same column mapping as observeActiveCollection; only the
                // WHERE clause differs.
                Cursor cursor = DBUtil.query(CollectionListRoomDao.getDatabase(CollectionListRoomDao.this), query, false, null);
                List<ActiveCollectionEntity> result;
                try {
                    int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
                    int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partEditDate");
                    int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partTransactionId");
                    int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partDerived");
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UnitId rowUnitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                        UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                        PartHistory partHistory;
                        if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                            partHistory = null;
                        } else {
                            Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                            int transactionId = cursor.getInt(transactionIdColumn);
                            boolean derived = cursor.getInt(derivedColumn) != 0;
                            partHistory = new PartHistory(date, transactionId, derived);
                        }
                        result.add(new ActiveCollectionEntity(rowUnitId, uuid, partHistory));
                    }
                } finally {
                    cursor.close();
                }
                return result;
            }

            // The query is released only once the observing callable is no longer used.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void saveCollectionListEntity(CollectionListEntity entity) {
        // A single entity still goes through a transaction, so any failed insert is rolled back in
        // endTransaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            collectionListInsertAdapter.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveCollectionListEntities(List<CollectionListEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts the batch atomically. Entities whose keys already exist replace the stored
            // rows under the adapter's OR REPLACE rule.
            collectionListInsertAdapter.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CollectionListEntity> getCollectionListsByUnit(UnitId unitId) {
        // Only rows saved with isRemoved false are returned. Every entity built below therefore
        // has removed false, since the filter guarantees a stored 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM collection_list WHERE unitId = ? AND isRemoved = 0", 1);
        Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
        if (unitIdValue == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, unitIdValue);
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<CollectionListEntity> list;
        try {
            int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
            int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
            int removedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRemoved");
            int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataEditDate");
            int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataTransactionId");
            int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataDerived");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                UnitId rowUnitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                // Any non-zero integer reads as true, matching the 1/0 encoding used by the
                // insertion adapter.
                boolean removed = cursor.getInt(removedColumn) != 0;
                PartHistory metadataPart;
                // Rebuilds metadataPart under the all-NULL rule, so an entity saved with a null
                // metadata part reads back with null.
                if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                    metadataPart = null;
                } else {
                    Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                    int transactionId = cursor.getInt(transactionIdColumn);
                    int derived = cursor.getInt(derivedColumn);
                    metadataPart = new PartHistory(date, transactionId, derived != 0);
                }
                list.add(new CollectionListEntity(uuid, rowUnitId, removed, metadataPart));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<UnitIdDate> listTransactionsInRange(long start, long end) {
        // BETWEEN includes both ends: start 5 and end 7 match transaction ids 5, 6 and 7. When
        // start is greater than end, no row matches. Rows whose metadata transaction id is NULL
        // are never returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n            SELECT unitId, metadataEditDate AS date, metadataDerived AS derived \n            FROM collection_list \n            WHERE metadataTransactionId BETWEEN ? AND ?",
                2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<UnitIdDate> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The indices 0, 1 and 2 follow the SELECT list order unitId, date, derived; the
                // aliases do not affect positional access.
                UnitId unitId = UnitIdConversions.longToUnitId(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)));
                Date date = DateConversions.longToDate(cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1)));
                // A NULL derived column is read with getInt, and a result of 0 becomes false.
                boolean derived = cursor.getInt(2) != 0;
                list.add(new UnitIdDate(unitId, date, derived));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<CollectionListEntity> getCollectionListsByUnitIds(List<UnitId> unitIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        // Unlike getCollectionListsByUnit, this query has no isRemoved filter, so removed rows are
        // returned too, with removed set to true.
        builder.append("SELECT * FROM collection_list WHERE unitId IN (");
        int size = unitIds.size();
        StringUtil.appendPlaceholders(builder, size);
        // One placeholder per unit id; binding below starts at index 1 and advances once per
        // element, including null conversions.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int index = 1;
        for (UnitId unitId : unitIds) {
            Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
            if (unitIdValue == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, unitIdValue);
            }
            index++;
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<CollectionListEntity> result;
        try {
            int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
            int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
            int removedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isRemoved");
            int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataEditDate");
            int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataTransactionId");
            int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataDerived");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                UnitId unitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                boolean removed = cursor.getInt(removedColumn) != 0;
                PartHistory metadataPart;
                if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                    metadataPart = null;
                } else {
                    Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                    int transactionId = cursor.getInt(transactionIdColumn);
                    int derived = cursor.getInt(derivedColumn);
                    metadataPart = new PartHistory(date, transactionId, derived != 0);
                }
                result.add(new CollectionListEntity(uuid, unitId, removed, metadataPart));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public List<UnitIdDate> listTransactionsInRangeInclusive(long start, long end) {
        // Reads `active_collection` rather than `collection_list`. It uses the same inclusive
        // BETWEEN bounds as listTransactionsInRange, applied to partTransactionId.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT unitId, partEditDate as date, partDerived as derived FROM active_collection WHERE partTransactionId BETWEEN ? AND ?",
                2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<UnitIdDate> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UnitId unitId = UnitIdConversions.longToUnitId(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)));
                // A NULL partEditDate is passed to the converter as null instead of being read as
                // 0.
                Date date = DateConversions.longToDate(cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1)));
                boolean derived = cursor.getInt(2) != 0;
                list.add(new UnitIdDate(unitId, date, derived));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<ActiveCollectionEntity> getActiveCollectionsByUnitIds(List<UnitId> unitIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM active_collection WHERE unitId IN (");
        int size = unitIds.size();
        StringUtil.appendPlaceholders(builder, size);
        String sql = builder.append(")").toString();
        // This flag is shared across loop iterations. It is set only when a row's derived column
        // is non-zero, and reset after every row.
        boolean derived = false;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, size + 0);
        int index = 1;
        for (UnitId unitId : unitIds) {
            Long unitIdValue = UnitIdConversions.unitIdToLong(unitId);
            if (unitIdValue == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, unitIdValue);
            }
            index++;
        }
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        List<ActiveCollectionEntity> result;
        try {
            int unitIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
            int collectionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "collection");
            int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partEditDate");
            int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partTransactionId");
            int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "partDerived");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UnitId unitId = UnitIdConversions.longToUnitId(cursor.isNull(unitIdColumn) ? null : Long.valueOf(cursor.getLong(unitIdColumn)));
                UUID uuid = UuidConversions.stringToUuid(cursor.isNull(collectionColumn) ? null : cursor.getString(collectionColumn));
                PartHistory partHistory;
                if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
                    partHistory = null;
                } else {
                    Date date = DateConversions.longToDate(cursor.isNull(editDateColumn) ? null : Long.valueOf(cursor.getLong(editDateColumn)));
                    int transactionId = cursor.getInt(transactionIdColumn);
                    // Setting the flag only on a non-zero value leaves it at its reset value of
                    // false otherwise, so the result equals the derived column read as non-zero.
                    if (cursor.getInt(derivedColumn) != 0) {
                        derived = true;
                    }
                    partHistory = new PartHistory(date, transactionId, derived);
                }
                result.add(new ActiveCollectionEntity(unitId, uuid, partHistory));
                // Without this reset, one derived row would mark every later row as derived. For
                // example, rows with derived 1 then 0 would both yield true.
                derived = false;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Static accessor used by the anonymous callables to reach the shared database without
     * capturing the field directly.
     */
    public static RoomDatabase getDatabase(CollectionListRoomDao dao) {
        return dao.__db;
    }

    /**
     * Returns an empty list, so no type converter has to be supplied to this DAO when it is
     * created.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
