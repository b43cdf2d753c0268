/*
 * Persists the rules attached to a collection in SQLite through Room and reads them back. A parent
 * row in collection_rule links a rule UUID to a collection UUID. Location, item-type, date-range
 * and device rule rows point at that parent through their rule column. Writes go through insertion
 * adapters and shared statements, each wrapped in its own transaction. Reads join the parent table
 * to one child table filtered by collection, either once as a suspend call or continuously as a
 * Flow that re-runs when either table changes. Multi-step operations run the interface's default
 * bodies inside one Room transaction, so those bodies can call back into this DAO's single-table
 * methods.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionDateRangeRuleEntity;
import app.library.entity.CollectionDeviceRuleEntity;
import app.library.entity.CollectionItemTypeRuleEntity;
import app.library.entity.CollectionLocationRuleEntity;
import app.library.entity.CollectionRule;
import app.library.entity.CollectionRuleEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.PartHistory;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import com.garmin.explore.library.datastore.DbCoordinateSystem;

import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the Room-facing interface nested in CollectionRulesDaoImpl. Each suspend method takes
 * a Continuation and returns Object, following the Kotlin coroutine convention: the returned value
 * is either the finished result or the marker that the call suspended.
 */
public final class CollectionRulesRoomDaoImpl implements CollectionRulesDaoImpl.CollectionRulesRoomDao {
    /**
     * The one database behind every adapter, statement, transaction and flow here. Flows also use
     * it to track table invalidation, which triggers their re-queries.
     */
    public final RoomDatabase database;
    /**
     * Writes CollectionRuleEntity parent rows into collection_rule; insertRule uses it.
     */
    public final EntityInsertionAdapter<CollectionRuleEntity> ruleInsertionAdapter;
    /**
     * Maps CollectionObjectReference.Type to and from an integer column. It is an instance field
     * because both the item-type insert binder and the item-type readers call it.
     */
    public final CollectionObjectReferenceTypeConverter typeConverter = new CollectionObjectReferenceTypeConverter();
    /**
     * Writes location (bounding box) rule rows for insertBoundsRules.
     */
    public final EntityInsertionAdapter<CollectionLocationRuleEntity> locationRuleInsertionAdapter;
    public final EntityInsertionAdapter<CollectionItemTypeRuleEntity> itemTypeRuleInsertionAdapter;
    public final EntityInsertionAdapter<CollectionDateRangeRuleEntity> dateRangeRuleInsertionAdapter;
    /**
     * Shared DELETE keyed by the rule column. One call removes every device row under a given
     * parent rule UUID.
     */
    public final SharedSQLiteStatement deleteDeviceRuleStatement;
    public final EntityInsertionAdapter<CollectionDeviceRuleEntity> deviceRuleInsertionAdapter;
    public final SharedSQLiteStatement deleteDateRangeRuleStatement;
    public final SharedSQLiteStatement deleteLocationRuleStatement;
    public final SharedSQLiteStatement deleteItemTypeRuleStatement;
    /**
     * Shared UPDATE whose three placeholders are bound in order: edit date, transaction id, then
     * the uuid matched against collection_rule.uuid.
     */
    public final SharedSQLiteStatement updateRuleStatement;
    /**
     * Shared DELETE that removes collection_rule rows by their collection column.
     */
    public final SharedSQLiteStatement deleteRuleByCollectionStatement;

    /**
     * Builds every adapter and shared statement against the same database. As Room
     * SharedSQLiteStatement subclasses, each one compiles its SQL when first acquired and reuses
     * that compiled statement while it is not in use.
     */
    public CollectionRulesRoomDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.ruleInsertionAdapter = new EntityInsertionAdapter<CollectionRuleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionRuleEntity entity) {
                // UUIDs are stored as text. When the converter yields null, the column gets SQL
                // NULL instead of an empty string, so joins on it never match.
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidString);
                }
                String collection = UuidConversions.INSTANCE.uuidToString(entity.getCollection());
                if (collection == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, collection);
                }
                // PartHistory is flattened into three columns: edit date, transaction id and
                // derived flag. A null PartHistory writes NULL into all three. Readers build a
                // PartHistory only when at least one of those columns is non-null, so an entity
                // saved with null history reads back with null history.
                PartHistory partHistory = entity.getPartHistory();
                if (partHistory != null) {
                    Long _tmp = DateConversions.INSTANCE.dateToLong(partHistory.getEditDate());
                    if (_tmp == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindLong(3, _tmp.longValue());
                    }
                    // The transaction id is a primitive int, widened to long for SQLite. It is
                    // never NULL while a PartHistory is present.
                    statement.bindLong(4, partHistory.getTransactionId());
                    // The derived flag is stored as 1 or 0. Readers treat 0 as false and any other
                    // stored integer as true.
                    statement.bindLong(5, partHistory.getDerived() ? 1L : 0L);
                } else {
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw from the insert. The caller's
                // transaction is then never marked successful, so endTransaction rolls it back.
                // The column list order must match the bind indices 1 to 5 above.
                return "INSERT OR ABORT INTO `collection_rule` (`uuid`,`collection`,`ruleEditDate`,`ruleTransactionId`,`ruleDerived`) VALUES (?,?,?,?,?)";
            }
        };
        // Location rows carry a rectangle given by its north-west and south-east corners, plus a
        // coordinate-system id and the same three PartHistory columns as every child table.
        this.locationRuleInsertionAdapter = new EntityInsertionAdapter<CollectionLocationRuleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionLocationRuleEntity entity) {
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidString);
                }
                String rule = UuidConversions.INSTANCE.uuidToString(entity.getRule());
                if (rule == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, rule);
                }
                // The four corner values are primitive doubles, so they are always bound as
                // numbers and never as NULL.
                statement.bindDouble(3, entity.getNwLatitude());
                statement.bindDouble(4, entity.getNwLongitude());
                statement.bindDouble(5, entity.getSeLatitude());
                statement.bindDouble(6, entity.getSeLongitude());
                // The coordinate system is stored as the integer id from CoordinateSystemMapper. A
                // null id becomes SQL NULL, and fromId converts it back on read.
                Integer _tmp = CoordinateSystemMapper.INSTANCE.toId(entity.getCoordinateSystem());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp.longValue());
                }
                // The history columns for location rows use indices 8 to 10. Any new column added
                // to this insert must shift these indices and the query string together.
                PartHistory partHistory = entity.getPartHistory();
                if (partHistory != null) {
                    Long _tmp_1 = DateConversions.INSTANCE.dateToLong(partHistory.getEditDate());
                    if (_tmp_1 == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindLong(8, _tmp_1.longValue());
                    }
                    statement.bindLong(9, partHistory.getTransactionId());
                    statement.bindLong(10, partHistory.getDerived() ? 1L : 0L);
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                }
            }

            @Override
            public String createQuery() {
                // Ten placeholders, matching bind indices 1 to 10 in the same column order. The
                // location-prefixed history column names are what the readers below look up by
                // name.
                return "INSERT OR ABORT INTO `collection_location_rule` (`uuid`,`rule`,`nwLatitude`,`nwLongitude`,`seLatitude`,`seLongitude`,`coordinateSystem`,`locationEditDate`,`locationTransactionId`,`locationDerived`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Item-type rule rows reference their parent rule and store one item type as an integer.
        this.itemTypeRuleInsertionAdapter = new EntityInsertionAdapter<CollectionItemTypeRuleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionItemTypeRuleEntity entity) {
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidString);
                }
                String rule = UuidConversions.INSTANCE.uuidToString(entity.getRule());
                if (rule == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, rule);
                }
                // Converts the item type through the shared typeConverter. A null result binds
                // NULL; fromNumValue receives that null back when the row is read.
                Integer _tmp = CollectionRulesRoomDaoImpl.this.typeConverter.toNumValueOrNull(entity.getItemType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp.longValue());
                }
                // Same PartHistory flattening as the other tables, here into indices 4 to 6.
                PartHistory partHistory = entity.getPartHistory();
                if (partHistory != null) {
                    Long _tmp_1 = DateConversions.INSTANCE.dateToLong(partHistory.getEditDate());
                    if (_tmp_1 == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindLong(4, _tmp_1.longValue());
                    }
                    statement.bindLong(5, partHistory.getTransactionId());
                    statement.bindLong(6, partHistory.getDerived() ? 1L : 0L);
                } else {
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }

            @Override
            public String createQuery() {
                // Six placeholders for the six bound indices; the itemType-prefixed history
                // columns keep names unique across the joined tables.
                return "INSERT OR ABORT INTO `collection_item_type_rule` (`uuid`,`rule`,`itemType`,`itemTypeEditDate`,`itemTypeTransactionId`,`itemTypeDerived`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Date-range rule rows store a start and an end date beside the usual parent link and
        // history.
        this.dateRangeRuleInsertionAdapter = new EntityInsertionAdapter<CollectionDateRangeRuleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionDateRangeRuleEntity entity) {
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidString);
                }
                String rule = UuidConversions.INSTANCE.uuidToString(entity.getRule());
                if (rule == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, rule);
                }
                // Start and end dates are converted to longs independently. Either one may be
                // bound as NULL without affecting the other, so an open-ended range persists as
                // one NULL column.
                Long _tmp = DateConversions.INSTANCE.dateToLong(entity.getStartDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp.longValue());
                }
                Long _tmp_1 = DateConversions.INSTANCE.dateToLong(entity.getEndDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1.longValue());
                }
                // History goes to indices 5 to 7, after the two date columns.
                PartHistory partHistory = entity.getPartHistory();
                if (partHistory != null) {
                    Long _tmp_2 = DateConversions.INSTANCE.dateToLong(partHistory.getEditDate());
                    if (_tmp_2 == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(5, _tmp_2.longValue());
                    }
                    statement.bindLong(6, partHistory.getTransactionId());
                    statement.bindLong(7, partHistory.getDerived() ? 1L : 0L);
                } else {
                    statement.bindNull(5);
                    statement.bindNull(6);
                    statement.bindNull(7);
                }
            }

            @Override
            public String createQuery() {
                // Seven placeholders, in the same order as the bind calls above.
                return "INSERT OR ABORT INTO `collection_date_range_rule` (`uuid`,`rule`,`startDate`,`endDate`,`dateRangeEditDate`,`dateRangeTransactionId`,`dateRangeDerived`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Device rule rows store one UnitId, converted to a long, under a parent rule.
        this.deviceRuleInsertionAdapter = new EntityInsertionAdapter<CollectionDeviceRuleEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionDeviceRuleEntity entity) {
                String uuidString = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
                if (uuidString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuidString);
                }
                String rule = UuidConversions.INSTANCE.uuidToString(entity.getRule());
                if (rule == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, rule);
                }
                // UnitIdConversions produces a nullable Long. A null result binds NULL in column
                // 3, and longToUnitId receives null on read.
                Long _tmp = UnitIdConversions.INSTANCE.unitIdToLong(entity.getUnitId());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp.longValue());
                }
                PartHistory partHistory = entity.getPartHistory();
                if (partHistory != null) {
                    Long _tmp_1 = DateConversions.INSTANCE.dateToLong(partHistory.getEditDate());
                    if (_tmp_1 == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindLong(4, _tmp_1.longValue());
                    }
                    statement.bindLong(5, partHistory.getTransactionId());
                    statement.bindLong(6, partHistory.getDerived() ? 1L : 0L);
                } else {
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }

            @Override
            public String createQuery() {
                // Six placeholders; the device-prefixed history columns are the names getItemRules
                // and observeItemRules resolve.
                return "INSERT OR ABORT INTO `collection_device_rule` (`uuid`,`rule`,`unitId`,`deviceEditDate`,`deviceTransactionId`,`deviceDerived`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Deletes by parent rule UUID, not by the device row's own uuid, so one execution clears
        // every device row of that rule.
        this.deleteDeviceRuleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM collection_device_rule WHERE rule = ?";
            }
        };
        // Same rule-keyed deletion for date-range rows, used by deleteDateRule.
        this.deleteDateRangeRuleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM collection_date_range_rule WHERE rule = ?";
            }
        };
        // Rule-keyed deletion for location rows, used by deleteBoundsRule.
        this.deleteLocationRuleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM collection_location_rule WHERE rule = ?";
            }
        };
        // Rule-keyed deletion for item-type rows, used by deleteTypeRules.
        this.deleteItemTypeRuleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM collection_item_type_rule WHERE rule = ?";
            }
        };
        // Updates only the two history columns of one parent row. ruleDerived is left as stored.
        this.updateRuleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE collection_rule SET ruleEditDate = ?, ruleTransactionId = ? WHERE uuid=?";
            }
        };
        this.deleteRuleByCollectionStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from collection_rule where collection = ?";
            }
        };
    }

    /**
     * Runs the interface's default deleteRuleForCollection body inside withTransaction. Every DAO
     * call that body makes then commits or rolls back as one unit. Room's transaction dispatcher
     * keeps nested calls on the same connection.
     */
    @Override
    public Object deleteRuleForCollection(final UUID collectionUuid, final CollectionRule rule, Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {
            public Object invoke(Continuation<? super Unit> it) {
                // Goes through replaceRulesInternal, which hands this DAO to the default body so
                // the body can reach the single-table methods.
                return CollectionRulesRoomDaoImpl.this.replaceRulesInternal(collectionUuid, rule, it);
            }
        }, $completion);
    }

    /**
     * Reading all rule kinds inside one transaction means no write can land between the per-table
     * queries. The resulting list reflects one consistent database state.
     */
    @Override
    public Object getRulesForCollection(final UUID collectionUuid, Continuation<? super List<? extends CollectionRule>> $completion) {
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super List<? extends CollectionRule>>, Object>() {
            public Object invoke(Continuation<? super List<? extends CollectionRule>> it) {
                return CollectionRulesRoomDaoImpl.this.getRulesInternal(collectionUuid, it);
            }
        }, $completion);
    }

    /**
     * Inserts a batch of device rule rows. Passing true to CoroutinesRoom.execute runs the
     * callable on Room's transaction context. Any exception propagates to the suspended caller.
     */
    @Override
    public Object insertItemRules(final List<CollectionDeviceRuleEntity> rules, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            // One transaction covers the whole list. If row 3 of 5 aborts,
            // setTransactionSuccessful is skipped and endTransaction discards rows 1 and 2 as
            // well.
            public void runInTransaction() throws Exception {
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    CollectionRulesRoomDaoImpl.this.deviceRuleInsertionAdapter.insert(rules);
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally ensures the transaction is closed on both success
                    // and failure; leaving it open would block later writers.
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Batch insert for item-type rows, all-or-nothing in the same way as insertItemRules.
     */
    @Override
    public Object insertTypeRules(final List<CollectionItemTypeRuleEntity> rules, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    CollectionRulesRoomDaoImpl.this.itemTypeRuleInsertionAdapter.insert(rules);
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns an empty list because every conversion in this class is a direct call on a converter
     * object, not a converter class that Room must register.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * DefaultImpls holds the body of the interface's default method. Passing this lets that body
     * call insertRule, the insert and delete methods and the readers of this same instance inside
     * the caller's transaction.
     */
    private Object updateRuleInternal(UUID collectionUuid, UUID ruleUuid, PartHistory partHistory, Set<? extends CollectionRule> set, Continuation<? super Unit> continuation) {
        return CollectionRulesDaoImpl.CollectionRulesRoomDao.DefaultImpls.addOrUpdateRulesForCollection(this, collectionUuid, ruleUuid, partHistory, set, continuation);
    }

    /**
     * Bridges deleteRuleForCollection to its default body. The parameters are passed through
     * unchanged, with the transaction's continuation.
     */
    private Object replaceRulesInternal(UUID collectionUuid, CollectionRule rule, Continuation<? super Unit> continuation) {
        return CollectionRulesDaoImpl.CollectionRulesRoomDao.DefaultImpls.deleteRuleForCollection(this, collectionUuid, rule, continuation);
    }

    /**
     * Bridges getRulesForCollection to its default body, which assembles CollectionRule values
     * from the per-table readers.
     */
    private Object getRulesInternal(UUID collectionUuid, Continuation<? super List<? extends CollectionRule>> continuation) {
        return CollectionRulesDaoImpl.CollectionRulesRoomDao.DefaultImpls.getRulesForCollection(this, collectionUuid, continuation);
    }

    /**
     * Returns the location rows of the given collection, found by joining each location row to its
     * parent rule by rule = uuid. LIMIT 1 caps the list at one element, and a collection with no
     * location rule gives an empty list. A null collectionUuid binds NULL; because NULL = NULL is
     * never true in SQL, that also gives an empty list.
     */
    @Override
    public Object getBoundsRules(UUID collectionUuid, Continuation<? super List<CollectionLocationRuleEntity>> $completion) {
        // Selecting collection_location_rule.* keeps the child table's column names unchanged,
        // which the lookups by name below rely on.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_location_rule.* \n            FROM collection_rule JOIN collection_location_rule \n            ON collection_rule.uuid = collection_location_rule.rule\n            WHERE collection_rule.collection = ? LIMIT 1", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        // The cancellation signal lets cancelling the calling coroutine interrupt the running
        // query.
        CancellationSignal c = DBUtil.createCancellationSignal();
        // false means no transaction is opened for this single read.
        return CoroutinesRoom.execute(this.database, false, c, new Callable<List<CollectionLocationRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionLocationRuleEntity> call() throws Exception {
                boolean z;
                // The false argument reads the cursor directly instead of copying it first; the
                // cursor is consumed and closed within this call.
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    // Each column index is resolved once by name before the loop.
                    // getColumnIndexOrThrow throws if the schema lacks a column, so a rename in
                    // the query or table surfaces here rather than as a silent misread.
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfNwLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "nwLatitude");
                    int _cursorIndexOfNwLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "nwLongitude");
                    int _cursorIndexOfSeLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "seLatitude");
                    int _cursorIndexOfSeLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "seLongitude");
                    int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    int _cursorIndexOfLocationEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "locationEditDate");
                    int _cursorIndexOfLocationTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTransactionId");
                    int _cursorIndexOfLocationDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "locationDerived");
                    // Sizing the list to the cursor count avoids regrowth; with LIMIT 1 that count
                    // is 0 or 1.
                    List<CollectionLocationRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        double _tmpNwLatitude = _cursor.getDouble(_cursorIndexOfNwLatitude);
                        double _tmpNwLongitude = _cursor.getDouble(_cursorIndexOfNwLongitude);
                        double _tmpSeLatitude = _cursor.getDouble(_cursorIndexOfSeLatitude);
                        double _tmpSeLongitude = _cursor.getDouble(_cursorIndexOfSeLongitude);
                        // A NULL coordinate-system column is passed to fromId as null instead of
                        // being read as an integer.
                        Integer _tmp_1 = _cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfCoordinateSystem));
                        DbCoordinateSystem _tmpCoordinateSystem = CoordinateSystemMapper.INSTANCE.fromId(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        // Rebuilds PartHistory when any of its three columns holds a value.
                        // Example: edit date NULL, transaction id 7, derived 1 gives a PartHistory
                        // with the converted null date, id 7 and derived true. All three NULL
                        // leaves it null.
                        if (!_cursor.isNull(_cursorIndexOfLocationEditDate) || !_cursor.isNull(_cursorIndexOfLocationTransactionId) || !_cursor.isNull(_cursorIndexOfLocationDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfLocationEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLocationEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfLocationTransactionId);
                            // Stored 0 maps to false and every other integer to true, mirroring
                            // the 1/0 written by the insert binder.
                            if (_cursor.getInt(_cursorIndexOfLocationDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        // The constructor argument order differs from the column order: history
                        // comes third, before the four coordinates.
                        _result.add(new CollectionLocationRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpNwLatitude, _tmpNwLongitude, _tmpSeLatitude, _tmpSeLongitude, _tmpCoordinateSystem));
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the statement in finally returns the
                    // RoomSQLiteQuery to Room's pool even when mapping throws. This is safe
                    // because the query runs only once.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Builds a Flow that runs the same bounded query and runs it again whenever collection_rule or
     * collection_location_rule is written. Both tables are listed because a change to either can
     * change the join result.
     */
    @Override
    public Flow<List<CollectionLocationRuleEntity>> observeBoundsRules(UUID collectionUuid) {
        // The statement is bound once when the Flow is created, and every later emission reuses
        // that binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_location_rule.* \n            FROM collection_rule JOIN collection_location_rule \n            ON collection_rule.uuid = collection_location_rule.rule\n            WHERE collection_rule.collection = ? LIMIT 1", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        // false means each re-query runs without a transaction. The String array lists the tables
        // whose invalidation triggers a new emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"collection_rule", "collection_location_rule"}, new Callable<List<CollectionLocationRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionLocationRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfNwLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "nwLatitude");
                    int _cursorIndexOfNwLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "nwLongitude");
                    int _cursorIndexOfSeLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "seLatitude");
                    int _cursorIndexOfSeLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "seLongitude");
                    int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    int _cursorIndexOfLocationEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "locationEditDate");
                    int _cursorIndexOfLocationTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTransactionId");
                    int _cursorIndexOfLocationDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "locationDerived");
                    List<CollectionLocationRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        double _tmpNwLatitude = _cursor.getDouble(_cursorIndexOfNwLatitude);
                        double _tmpNwLongitude = _cursor.getDouble(_cursorIndexOfNwLongitude);
                        double _tmpSeLatitude = _cursor.getDouble(_cursorIndexOfSeLatitude);
                        double _tmpSeLongitude = _cursor.getDouble(_cursorIndexOfSeLongitude);
                        Integer _tmp_1 = _cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfCoordinateSystem));
                        DbCoordinateSystem _tmpCoordinateSystem = CoordinateSystemMapper.INSTANCE.fromId(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfLocationEditDate) || !_cursor.isNull(_cursorIndexOfLocationTransactionId) || !_cursor.isNull(_cursorIndexOfLocationDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfLocationEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLocationEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfLocationTransactionId);
                            if (_cursor.getInt(_cursorIndexOfLocationDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        _result.add(new CollectionLocationRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpNwLatitude, _tmpNwLongitude, _tmpSeLatitude, _tmpSeLongitude, _tmpCoordinateSystem));
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must stay alive for later
                    // emissions, so call does not release it.
                    _cursor.close();
                }
            }

            // Releases the statement only when this callable is finalized, because the Flow may
            // run call many times before then.
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes every location row whose rule column equals the given UUID, which removes the bounds
     * of that parent rule.
     */
    @Override
    public Object deleteBoundsRule(final UUID uuid, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                // The pooled statement is acquired and bound before the transaction begins.
                // Binding touches no data, so a failure there leaves nothing to roll back.
                SupportSQLiteStatement _stmt = CollectionRulesRoomDaoImpl.this.deleteLocationRuleStatement.acquire();
                String uuidString = UuidConversions.INSTANCE.uuidToString(uuid);
                if (uuidString == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuidString);
                }
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete returns the count of removed rows, which is not used;
                    // zero matching rows is not an error.
                    _stmt.executeUpdateDelete();
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                    // The statement is released after endTransaction and in the same finally, so
                    // it returns to the shared slot even when the delete throws.
                    CollectionRulesRoomDaoImpl.this.deleteLocationRuleStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Reads one CollectionRuleEntity by matching the given UUID against the collection column. The
     * result is null when no row matches.
     */
    @Override
    public Object getCollectionRule(UUID ruleUUID, Continuation<? super CollectionRuleEntity> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from collection_rule where collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(ruleUUID);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        CancellationSignal c = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, c, new Callable<CollectionRuleEntity>() {
            @Override // java.util.concurrent.Callable
            public CollectionRuleEntity call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
                    int _cursorIndexOfRuleEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleEditDate");
                    int _cursorIndexOfRuleTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleTransactionId");
                    int _cursorIndexOfRuleDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleDerived");
                    CollectionRuleEntity _result = null;
                    // moveToFirst reads only the first row. If several rows match, the rest are
                    // ignored, and which one comes first is not fixed by an ORDER BY.
                    if (_cursor.moveToFirst()) {
                        String _tmp = null;
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        if (!_cursor.isNull(_cursorIndexOfCollection)) {
                            _tmp = _cursor.getString(_cursorIndexOfCollection);
                        }
                        UUID _tmpCollection = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        PartHistory _tmpPartHistory = null;
                        // Same three-column rule for PartHistory as the other readers, over the
                        // rule-prefixed columns.
                        if (!_cursor.isNull(_cursorIndexOfRuleEditDate) || !_cursor.isNull(_cursorIndexOfRuleTransactionId) || !_cursor.isNull(_cursorIndexOfRuleDerived)) {
                            Long _tmp_1 = _cursor.isNull(_cursorIndexOfRuleEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfRuleEditDate));
                            Date _tmp_2 = DateConversions.INSTANCE.longToDate(_tmp_1);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfRuleTransactionId);
                            if (_cursor.getInt(_cursorIndexOfRuleDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_2, _tmpTransactionId, z);
                        }
                        // With _result left null on an empty cursor, the suspend call completes
                        // with null instead of throwing.
                        _result = new CollectionRuleEntity(_tmpUuid, _tmpCollection, _tmpPartHistory);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Inserts location rows in one transaction; a conflict on any row rolls back the whole batch.
     */
    @Override
    public Object insertBoundsRules(final List<CollectionLocationRuleEntity> entities, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    CollectionRulesRoomDaoImpl.this.locationRuleInsertionAdapter.insert(entities);
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Removes every device row under the given parent rule UUID. The work happens inside a
     * transaction, and the statement is released in finally.
     */
    @Override
    public Object deleteItemRules(final UUID ruleUuid, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                SupportSQLiteStatement _stmt = CollectionRulesRoomDaoImpl.this.deleteDeviceRuleStatement.acquire();
                String uuidString = UuidConversions.INSTANCE.uuidToString(ruleUuid);
                if (uuidString == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuidString);
                }
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                    CollectionRulesRoomDaoImpl.this.deleteDeviceRuleStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Observes all item-type rows of a collection. Unlike the bounds query there is no LIMIT, so
     * several types per collection come back as several list elements.
     */
    @Override
    public Flow<List<CollectionItemTypeRuleEntity>> observeTypeRules(UUID collectionUuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_item_type_rule.* \n            FROM collection_rule JOIN collection_item_type_rule \n            ON collection_rule.uuid = collection_item_type_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"collection_rule", "collection_item_type_rule"}, new Callable<List<CollectionItemTypeRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionItemTypeRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
                    int _cursorIndexOfItemTypeEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeEditDate");
                    int _cursorIndexOfItemTypeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeTransactionId");
                    int _cursorIndexOfItemTypeDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeDerived");
                    List<CollectionItemTypeRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        Integer _tmp_1 = _cursor.isNull(_cursorIndexOfItemType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfItemType));
                        // fromNumValue receives null for a NULL column, so the entity's item type
                        // depends on how that converter handles null.
                        CollectionObjectReference.Type _tmpItemType = CollectionRulesRoomDaoImpl.this.typeConverter.fromNumValue(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfItemTypeEditDate) || !_cursor.isNull(_cursorIndexOfItemTypeTransactionId) || !_cursor.isNull(_cursorIndexOfItemTypeDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfItemTypeEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfItemTypeEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfItemTypeTransactionId);
                            if (_cursor.getInt(_cursorIndexOfItemTypeDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            // Transaction id is read with getInt even when only another history
                            // column is non-null.
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        // Constructor order: own uuid, parent rule, history, then item type.
                        _result.add(new CollectionItemTypeRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpItemType));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the observation statement only when the callable is finalized, since every
            // emission reuses it.
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Inserts date-range rows as one all-or-nothing batch.
     */
    @Override
    public Object insertDateRules(final List<CollectionDateRangeRuleEntity> entities, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    CollectionRulesRoomDaoImpl.this.dateRangeRuleInsertionAdapter.insert(entities);
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Observes date-range rows for a collection, re-querying on writes to collection_rule or
     * collection_date_range_rule.
     */
    @Override
    public Flow<List<CollectionDateRangeRuleEntity>> observeDateRules(UUID collectionUuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_date_range_rule.* \n            FROM collection_rule JOIN collection_date_range_rule \n            ON collection_rule.uuid = collection_date_range_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"collection_rule", "collection_date_range_rule"}, new Callable<List<CollectionDateRangeRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionDateRangeRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    int _cursorIndexOfDateRangeEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeEditDate");
                    int _cursorIndexOfDateRangeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeTransactionId");
                    int _cursorIndexOfDateRangeDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeDerived");
                    List<CollectionDateRangeRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The rule column is read through a separate temporary; as in the other
                        // readers, a NULL column becomes null before UUID conversion.
                        String _tmp = null;
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        if (!_cursor.isNull(_cursorIndexOfRule)) {
                            _tmp = _cursor.getString(_cursorIndexOfRule);
                        }
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        // Each end of the range is converted separately. A NULL start or end
                        // becomes whatever longToDate returns for null, so open-ended ranges
                        // survive a round trip.
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfStartDate));
                        Date _tmpStartDate = DateConversions.INSTANCE.longToDate(_tmp_1);
                        Long _tmp_2 = _cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate));
                        Date _tmpEndDate = DateConversions.INSTANCE.longToDate(_tmp_2);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfDateRangeEditDate) || !_cursor.isNull(_cursorIndexOfDateRangeTransactionId) || !_cursor.isNull(_cursorIndexOfDateRangeDerived)) {
                            Long _tmp_3 = _cursor.isNull(_cursorIndexOfDateRangeEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateRangeEditDate));
                            Date _tmp_4 = DateConversions.INSTANCE.longToDate(_tmp_3);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfDateRangeTransactionId);
                            if (_cursor.getInt(_cursorIndexOfDateRangeDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_4, _tmpTransactionId, z);
                        }
                        // Constructor order is uuid, rule, history, start, end, which differs from
                        // the column order, where history comes last.
                        _result.add(new CollectionDateRangeRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpStartDate, _tmpEndDate));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes every date-range row whose rule column equals the given UUID.
     */
    @Override
    public Object deleteDateRule(final UUID uuid, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                SupportSQLiteStatement _stmt = CollectionRulesRoomDaoImpl.this.deleteDateRangeRuleStatement.acquire();
                String uuidString = UuidConversions.INSTANCE.uuidToString(uuid);
                if (uuidString == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuidString);
                }
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                    CollectionRulesRoomDaoImpl.this.deleteDateRangeRuleStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Inserts one parent collection_rule row. A constraint conflict throws and the transaction
     * rolls back, leaving no row.
     */
    @Override
    public Object insertRule(final CollectionRuleEntity rule, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    CollectionRulesRoomDaoImpl.this.ruleInsertionAdapter.insert(rule);
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Runs the interface's default addOrUpdateRulesForCollection body inside one Room transaction.
     * The parameters passed to it are the collection UUID, a rule UUID, a PartHistory and the set
     * of rules. Every insert and delete that body issues on this DAO commits together.
     */
    @Override
    public Object addOrUpdateRulesForCollection(final UUID collectionUuid, final UUID defaultRuleValue, final PartHistory defaultPartHistoryValue, final Set<? extends CollectionRule> protoRules, Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {
            public Object invoke(Continuation<? super Unit> it) {
                return CollectionRulesRoomDaoImpl.this.updateRuleInternal(collectionUuid, defaultRuleValue, defaultPartHistoryValue, protoRules, it);
            }
        }, $completion);
    }

    /**
     * Reads the value column of the collection_transaction row whose key is 0. It returns null
     * when no such row exists.
     */
    @Override
    public Object getRuleCount(Continuation<? super Integer> $completion) {
        // The 0 argument to acquire is the bind-argument count, since the query has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT value FROM collection_transaction WHERE `key` = 0", 0);
        CancellationSignal c = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, c, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    Integer _result = null;
                    if (_cursor.moveToFirst()) {
                        // Index 0 is used directly because the query selects exactly one column.
                        Integer _tmp = Integer.valueOf(_cursor.getInt(0));
                        _result = _tmp;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every item-type row under the given parent rule UUID, following the same acquire,
     * bind, transact and release pattern as the other deletes.
     */
    @Override
    public Object deleteTypeRules(final UUID uuid, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                SupportSQLiteStatement _stmt = CollectionRulesRoomDaoImpl.this.deleteItemTypeRuleStatement.acquire();
                String uuidString = UuidConversions.INSTANCE.uuidToString(uuid);
                if (uuidString == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuidString);
                }
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                    CollectionRulesRoomDaoImpl.this.deleteItemTypeRuleStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * One-shot counterpart of observeTypeRules. It runs the same join once, then releases the
     * statement in finally instead of keeping it for re-runs.
     */
    @Override
    public Object getTypeRules(UUID collectionUuid, Continuation<? super List<CollectionItemTypeRuleEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_item_type_rule.* \n            FROM collection_rule JOIN collection_item_type_rule \n            ON collection_rule.uuid = collection_item_type_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        CancellationSignal c = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, c, new Callable<List<CollectionItemTypeRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionItemTypeRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
                    int _cursorIndexOfItemTypeEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeEditDate");
                    int _cursorIndexOfItemTypeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeTransactionId");
                    int _cursorIndexOfItemTypeDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTypeDerived");
                    List<CollectionItemTypeRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        Integer _tmp_1 = _cursor.isNull(_cursorIndexOfItemType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfItemType));
                        CollectionObjectReference.Type _tmpItemType = CollectionRulesRoomDaoImpl.this.typeConverter.fromNumValue(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfItemTypeEditDate) || !_cursor.isNull(_cursorIndexOfItemTypeTransactionId) || !_cursor.isNull(_cursorIndexOfItemTypeDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfItemTypeEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfItemTypeEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfItemTypeTransactionId);
                            if (_cursor.getInt(_cursorIndexOfItemTypeDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        _result.add(new CollectionItemTypeRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpItemType));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Sets ruleEditDate and ruleTransactionId on the collection_rule row whose uuid column equals
     * the string form of collectionUuid. The Date argument becomes the edit date and the int
     * becomes the transaction id.
     */
    @Override
    public Object updateRuleEditDate(final UUID collectionUuid, final Date defaultRuleValue, final int defaultPartHistoryValue, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                runInTransaction();
                return Unit.INSTANCE;
            }

            public void runInTransaction() throws Exception {
                SupportSQLiteStatement _stmt = CollectionRulesRoomDaoImpl.this.updateRuleStatement.acquire();
                // A null Date, or a null converter result, binds NULL into ruleEditDate. If the
                // other two history columns are also NULL, readers then see no PartHistory.
                Long _tmp = DateConversions.INSTANCE.dateToLong(defaultRuleValue);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindLong(1, _tmp.longValue());
                }
                // The int transaction id widens to long; negative values are stored as given.
                _stmt.bindLong(2, defaultPartHistoryValue);
                String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
                if (uuidString == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, uuidString);
                }
                CollectionRulesRoomDaoImpl.this.database.beginTransaction();
                try {
                    // If no row has that uuid, the update changes zero rows and completes without
                    // error.
                    _stmt.executeUpdateDelete();
                    CollectionRulesRoomDaoImpl.this.database.setTransactionSuccessful();
                } finally {
                    CollectionRulesRoomDaoImpl.this.database.endTransaction();
                    CollectionRulesRoomDaoImpl.this.updateRuleStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * One-shot read of a collection's date-range rows through the same join as observeDateRules.
     * The statement is released once, after mapping.
     */
    @Override
    public Object getDateRules(UUID collectionUuid, Continuation<? super List<CollectionDateRangeRuleEntity>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_date_range_rule.* \n            FROM collection_rule JOIN collection_date_range_rule \n            ON collection_rule.uuid = collection_date_range_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        CancellationSignal c = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, c, new Callable<List<CollectionDateRangeRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionDateRangeRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    int _cursorIndexOfDateRangeEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeEditDate");
                    int _cursorIndexOfDateRangeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeTransactionId");
                    int _cursorIndexOfDateRangeDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRangeDerived");
                    List<CollectionDateRangeRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmp = null;
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        if (!_cursor.isNull(_cursorIndexOfRule)) {
                            _tmp = _cursor.getString(_cursorIndexOfRule);
                        }
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_tmp);
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfStartDate));
                        Date _tmpStartDate = DateConversions.INSTANCE.longToDate(_tmp_1);
                        Long _tmp_2 = _cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate));
                        Date _tmpEndDate = DateConversions.INSTANCE.longToDate(_tmp_2);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfDateRangeEditDate) || !_cursor.isNull(_cursorIndexOfDateRangeTransactionId) || !_cursor.isNull(_cursorIndexOfDateRangeDerived)) {
                            Long _tmp_3 = _cursor.isNull(_cursorIndexOfDateRangeEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateRangeEditDate));
                            Date _tmp_4 = DateConversions.INSTANCE.longToDate(_tmp_3);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfDateRangeTransactionId);
                            if (_cursor.getInt(_cursorIndexOfDateRangeDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_4, _tmpTransactionId, z);
                        }
                        _result.add(new CollectionDateRangeRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpStartDate, _tmpEndDate));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Observes device rows for a collection, emitting again after writes to collection_rule or
     * collection_device_rule.
     */
    @Override
    public Flow<List<CollectionDeviceRuleEntity>> observeItemRules(UUID collectionUuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_device_rule.* \n            FROM collection_rule JOIN collection_device_rule \n            ON collection_rule.uuid = collection_device_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"collection_rule", "collection_device_rule"}, new Callable<List<CollectionDeviceRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionDeviceRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    int _cursorIndexOfDeviceEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceEditDate");
                    int _cursorIndexOfDeviceTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTransactionId");
                    int _cursorIndexOfDeviceDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceDerived");
                    List<CollectionDeviceRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfUnitId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUnitId));
                        // UnitIdConversions maps the stored long back to a UnitId. NULL in the
                        // column reaches it as null.
                        UnitId _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfDeviceEditDate) || !_cursor.isNull(_cursorIndexOfDeviceTransactionId) || !_cursor.isNull(_cursorIndexOfDeviceDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfDeviceEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDeviceEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfDeviceTransactionId);
                            if (_cursor.getInt(_cursorIndexOfDeviceDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            // The history columns here are the device-prefixed ones written by
                            // deviceRuleInsertionAdapter.
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        _result.add(new CollectionDeviceRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpUnitId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            public void finalize() {
                // Released at finalization for the same reason as the other observers: each
                // emission reuses the bound statement.
                _statement.release();
            }
        });
    }

    /**
     * One-shot read of a collection's device rows. Its query also selects the parent's collection
     * as collectionUuid, ahead of the child columns.
     */
    @Override
    public Object getItemRules(UUID collectionUuid, Continuation<? super List<CollectionDeviceRuleEntity>> $completion) {
        // Because of the extra leading column, positions differ from the table's own layout.
        // Reading every column through getColumnIndexOrThrow by name keeps the mapping correct.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collection_rule.collection as collectionUuid, collection_device_rule.* \n            FROM collection_rule JOIN collection_device_rule \n            ON collection_rule.uuid = collection_device_rule.rule\n            WHERE collection_rule.collection = ?", 1);
        String uuidString = UuidConversions.INSTANCE.uuidToString(collectionUuid);
        if (uuidString == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuidString);
        }
        CancellationSignal c = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, c, new Callable<List<CollectionDeviceRuleEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<CollectionDeviceRuleEntity> call() throws Exception {
                boolean z;
                Cursor _cursor = DBUtil.query(CollectionRulesRoomDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
                    int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    int _cursorIndexOfDeviceEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceEditDate");
                    int _cursorIndexOfDeviceTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTransactionId");
                    int _cursorIndexOfDeviceDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceDerived");
                    List<CollectionDeviceRuleEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        UUID _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
                        UUID _tmpRule = UuidConversions.INSTANCE.stringToUuid(_cursor.isNull(_cursorIndexOfRule) ? null : _cursor.getString(_cursorIndexOfRule));
                        Long _tmp_1 = _cursor.isNull(_cursorIndexOfUnitId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUnitId));
                        UnitId _tmpUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
                        PartHistory _tmpPartHistory = null;
                        if (!_cursor.isNull(_cursorIndexOfDeviceEditDate) || !_cursor.isNull(_cursorIndexOfDeviceTransactionId) || !_cursor.isNull(_cursorIndexOfDeviceDerived)) {
                            Long _tmp_2 = _cursor.isNull(_cursorIndexOfDeviceEditDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDeviceEditDate));
                            Date _tmp_3 = DateConversions.INSTANCE.longToDate(_tmp_2);
                            int _tmpTransactionId = _cursor.getInt(_cursorIndexOfDeviceTransactionId);
                            if (_cursor.getInt(_cursorIndexOfDeviceDerived) == 0) {
                                z = false;
                            } else {
                                z = true;
                            }
                            _tmpPartHistory = new PartHistory(_tmp_3, _tmpTransactionId, z);
                        }
                        // Builds each entity in the same argument order as observeItemRules, so
                        // both readers return identical values for the same rows.
                        _result.add(new CollectionDeviceRuleEntity(_tmpUuid, _tmpRule, _tmpPartHistory, _tmpUnitId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
