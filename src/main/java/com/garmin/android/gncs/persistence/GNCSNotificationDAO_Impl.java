/*
 * Keeps notification records in the SQLite table notification_info through Room, mapping each
 * GNCSNotificationInfo to 27 columns and back. Writes use helpers built once in the constructor:
 * an insertion adapter that upserts a whole record, a deletion adapter keyed on cacheKey, and
 * reusable DELETE statements that are acquired, bound, run inside a transaction and then released.
 * Reads borrow a pooled RoomSQLiteQuery per call, open a cursor, look up every column index by
 * name, and copy each row into a new object. The status, type, large-icon, actions and images
 * columns pass through one shared GNCSConverters instance in both directions. Every cursor and
 * query object is closed and released in a finally block, on normal and exceptional paths alike.
 */
package com.garmin.android.gncs.persistence;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.garmin.android.gncs.GNCSNotificationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements GNCSNotificationDAO against a RoomDatabase supplied by the caller. The instance holds
 * no rows of its own, only reusable statement helpers and a converter, so every method goes
 * straight to the database and returns newly built objects rather than cached ones. Each public
 * method is synchronous: it blocks the calling thread until SQLite has finished the statement or
 * query and the cursor has been read to the end.
 */
public final class GNCSNotificationDAO_Impl implements GNCSNotificationDAO {
   /**
    * Database that every transaction, statement and query here runs against. The constructor binds
    * all adapters and shared statements to this same instance, so reads and writes in this class
    * always see one database and one set of transactions.
    */
   private final RoomDatabase __db;

   /**
    * Binds and runs the INSERT OR REPLACE used by saveNotification. It builds on Room's
    * shared-statement mechanism, so the compiled INSERT is kept and reused and only the binding
    * step is repeated for each save.
    */
   private final EntityInsertionAdapter<GNCSNotificationInfo> __insertionAdapterOfGNCSNotificationInfo;

   /**
    * Deletes a single row by matching the cacheKey of the record passed in. Only
    * removeNotification uses it, and no other field of that record affects which row is removed.
    */
   private final EntityDeletionOrUpdateAdapter<GNCSNotificationInfo> __deletionAdapterOfGNCSNotificationInfo;

   /**
    * Reusable DELETE filtered by packageName. Each use must be bracketed by acquire and release,
    * because the compiled statement is shared between calls rather than created for each one.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteNotifsByPackageName;

   /**
    * Reusable DELETE filtered by the stored type string. removeNotifications uses it after
    * converting its enum argument with the same converter the insert uses.
    */
   private final SharedSQLiteStatement __preparedStmtOfRemoveNotifications;

   /**
    * Reusable DELETE for rows whose status is REMOVED or DNS and whose statusTimestamp is older
    * than a bound cutoff. Only removeStaleNotifications uses it.
    */
   private final SharedSQLiteStatement __preparedStmtOfRemoveStaleNotifications;

   /**
    * One converter instance shared by every read and write. It turns the status and type enums
    * into strings and back, the large-icon flag into an int and back, and the actions and images
    * fields into strings and back. For any column, the write method and the read method must be
    * counterparts, or a saved record will not read back with the same value.
    */
   private final GNCSConverters __gNCSConverters = new GNCSConverters();

   /**
    * Builds all write helpers up front against the given database. Each helper only supplies its
    * SQL text through createQuery, and Room compiles that text when the helper is first used
    * rather than here.
    */
   public GNCSNotificationDAO_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfGNCSNotificationInfo = new EntityInsertionAdapter<GNCSNotificationInfo>(__db) {
         @Override
         public String createQuery() {
            // The column list and the placeholders must stay in step. There are 27 columns and 27
            // question marks, and bind fills them by position, so adding a column means adding a
            // placeholder and renumbering every later bind index. When the new row clashes with an
            // existing row on a primary-key or unique constraint, SQLite's OR REPLACE deletes the
            // old row and inserts this one, so saving a record again overwrites the stored copy
            // instead of throwing.
            return "INSERT OR REPLACE INTO `notification_info` (`status`,`statusTimestamp`,`title`,`subTitle`,`message`,`positiveAction`,`negativeAction`,`phoneNumber`,`cacheKey`,`cacheId`,`notificationKey`,`packageName`,`groupKey`,`type`,`postTime`,`when`,`positiveActionIndex`,`negativeActionIndex`,`notificationFlags`,`eventFlags`,`extraFlags`,`category`,`priority`,`numEvents`,`hasLargeIcon`,`actions`,`images`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Fills placeholders 1 to 27 from one record, in the column order of the INSERT above.
         // For example, status goes to index 1, cacheKey to 9, cacheId to 10, type to 14,
         // hasLargeIcon to 25 and images to 27. Any field that may be null is routed to bindNull,
         // because the framework's bindString rejects a null value.
         @Override
         public void bind(SupportSQLiteStatement stmt, GNCSNotificationInfo value) {
            // Status is stored as the converter's string. SQL filters elsewhere in this class
            // compare it with the literals 'NEW', 'NEW_SILENT', 'UPDATED', 'REMOVED' and 'DNS', so
            // those queries match only while the converter writes exactly those spellings. A null
            // from the converter is stored as NULL, which none of those filters match.
            final String _tmp = __gNCSConverters.toNotificationStatus(value.status);
            if (_tmp == null) {
               stmt.bindNull(1);
            } else {
              stmt.bindString(1, _tmp);
            }
            // statusTimestamp is a primitive long, so it is bound without a null check.
            // removeStaleNotifications compares this stored value against its cutoff argument.
            stmt.bindLong(2, value.statusTimestamp);
            // Every nullable string column from here on follows the same pattern: bind NULL when
            // the field is null, otherwise bind the text itself.
            if (value.title == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.title);
            }
            if (value.subTitle == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, value.subTitle);
            }
            if (value.message == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, value.message);
            }
            if (value.positiveAction == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, value.positiveAction);
            }
            if (value.negativeAction == null) {
              stmt.bindNull(7);
            } else {
              stmt.bindString(7, value.negativeAction);
            }
            if (value.phoneNumber == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, value.phoneNumber);
            }
            // cacheKey is the column matched by the deletion adapter and by
            // getNotification(String). A row stored with a NULL cacheKey cannot be reached by
            // either of them, because SQL's = comparison is never true against NULL.
            if (value.cacheKey == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, value.cacheKey);
            }
            // cacheId is bound as a long. getNotification(long) looks rows up by this column, and
            // getMaxCacheId reads its maximum back.
            stmt.bindLong(10, value.cacheId);
            if (value.notificationKey == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, value.notificationKey);
            }
            // packageName is the key for deleteNotifsByPackageName and getNotificationsByPackage.
            // A NULL here is likewise invisible to both, since they compare with =.
            if (value.packageName == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, value.packageName);
            }
            // groupKey drives getNotificationCountByGroup and getNotificationsByGroup. A record
            // without a group is stored as NULL and is counted or listed under no key.
            if (value.groupKey == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, value.groupKey);
            }
            // Type is converted the same way as status. removeNotifications, getNotifications,
            // getActiveNotifications(type) and getNumberOfEvents all bind this converter's output
            // for their argument, so a stored value and a lookup key compare equal as long as both
            // come from toNotificationType.
            final String _tmp_1 = __gNCSConverters.toNotificationType(value.type);
            if (_tmp_1 == null) {
               stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmp_1);
            }
            // The time fields, action indexes, flag fields, priority and numEvents are primitives
            // bound with bindLong. int values widen to long unchanged, so for example a
            // notificationFlags of -1 is stored as -1 and reads back as -1.
            stmt.bindLong(15, value.postTime);
            stmt.bindLong(16, value.when);
            stmt.bindLong(17, value.positiveActionIndex);
            stmt.bindLong(18, value.negativeActionIndex);
            stmt.bindLong(19, value.notificationFlags);
            stmt.bindLong(20, value.eventFlags);
            stmt.bindLong(21, value.extraFlags);
            if (value.category == null) {
              stmt.bindNull(22);
            } else {
              stmt.bindString(22, value.category);
            }
            stmt.bindLong(23, value.priority);
            // numEvents is the column getNumberOfEvents sums per type. A negative count would
            // lower that total, since SUM simply adds the stored values.
            stmt.bindLong(24, value.numEvents);
           // The large-icon flag is stored as the int the converter produces and is always bound,
           // never NULL. Readers turn it back with intToHasLargeIcon.
           final int _tmp_2 = __gNCSConverters.hasLargeIconToInt(value.hasLargeIcon);
           stmt.bindLong(25, _tmp_2);
           // Actions are flattened into one string by the converter. A null result is stored as
           // NULL, and readers pass that NULL on to stringToActions, so what a missing value
           // becomes after a read is decided by that converter method.
           final String _tmp_3 = __gNCSConverters.actionsToString(value.actions);
           if (_tmp_3 == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmp_3);
            }
           // Images make the same string round trip as actions: imagesToString here, and
           // stringToImages when a row is read.
           final String _tmp_4 = __gNCSConverters.imagesToString(value.images);
           if (_tmp_4 == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmp_4);
            }
         }
      };
      // Delete adapter for whole records. Room's handle method calls bind below with the record
      // and then executes the statement.
      this.__deletionAdapterOfGNCSNotificationInfo = new EntityDeletionOrUpdateAdapter<GNCSNotificationInfo>(__db) {
         @Override
         public String createQuery() {
            // Only the cacheKey of the passed object is bound, so two different objects with equal
            // cacheKey delete the same row.
            return "DELETE FROM `notification_info` WHERE `cacheKey` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, GNCSNotificationInfo value) {
            // A null cacheKey binds NULL. In SQL, `cacheKey = NULL` is never true, so the delete
            // then removes nothing and does not throw.
            if (value.cacheKey == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, value.cacheKey);
            }
         }
      };
      this.__preparedStmtOfDeleteNotifsByPackageName = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Removes every row of one package in a single statement, whatever its status or type.
            final String _query = "DELETE FROM notification_info WHERE packageName = ?";
            return _query;
         }
      };
      this.__preparedStmtOfRemoveNotifications = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Matches on the stored type string. The bound value must come from toNotificationType
            // so that it compares equal with what the insert wrote into column 14.
            final String _query = "DELETE FROM notification_info WHERE type = ?";
            return _query;
         }
      };
      this.__preparedStmtOfRemoveStaleNotifications = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Removes only rows already marked REMOVED or DNS that are strictly older than the
            // cutoff; rows with status NEW, NEW_SILENT, UPDATED or NULL are never touched. With a
            // cutoff of 5000, a REMOVED row stamped 4999 is deleted, while one stamped exactly
            // 5000 is kept.
            final String _query = "DELETE FROM notification_info WHERE status IN ('REMOVED', 'DNS') AND statusTimestamp < ?";
            return _query;
         }
      };
   }

   /**
    * Upserts one record atomically. The insert runs inside its own transaction, so either the
    * whole row is written or, if binding or the insert throws, nothing is written.
    */
   @Override
   public void saveNotification(final GNCSNotificationInfo info) {
      // Room's check that throws when this blocking call is made from inside a suspending
      // (coroutine) transaction. Each method in this class runs it before touching the database.
      __db.assertNotSuspendingTransaction();
      // The transaction opens before the insert, so that the insert and its commit form one unit
      // of work.
      __db.beginTransaction();
      try {
         // The adapter compiles or reuses the INSERT, binds info through bind above, and executes
         // it. The row id it produces is not used here.
         __insertionAdapterOfGNCSNotificationInfo.insert(info);
         // Marks the transaction for commit. This line is reached only if insert returned
         // normally.
         __db.setTransactionSuccessful();
      } finally {
         // Runs on every path. It commits when the transaction was marked successful above and
         // rolls back otherwise, so a failed insert leaves the table as it was.
         __db.endTransaction();
      }
   }

   /**
    * Deletes the row whose cacheKey equals info.cacheKey, inside its own transaction. If no row
    * matches, the call still returns normally and nothing changes.
    */
   @Override
   public void removeNotification(final GNCSNotificationInfo info) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // handle binds the record through the deletion adapter and executes the DELETE. It
         // returns the number of rows removed, but that count is not used here.
         __deletionAdapterOfGNCSNotificationInfo.handle(info);
         __db.setTransactionSuccessful();
      } finally {
         // The rollback or commit happens here even when handle throws, so no transaction is left
         // open on this database.
         __db.endTransaction();
      }
   }

   /**
    * Deletes every row of the given type. The shared statement is acquired and bound before the
    * transaction opens and released only after the transaction has closed.
    */
   @Override
   public void removeNotifications(final GNCSNotificationInfo.NotificationType type) {
      __db.assertNotSuspendingTransaction();
      // Takes the shared compiled DELETE. It must be handed back with release once the delete is
      // finished, and the finally block below does that.
      final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveNotifications.acquire();
      int _argIndex = 1;
      // If the converter maps the argument to null, NULL is bound, and `type = NULL` matches no
      // row, so nothing is deleted.
      final String _tmp = __gNCSConverters.toNotificationType(type);
      if (_tmp == null) {
         _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      // Binding is done before this point, so the transaction covers only the execution and the
      // commit.
      __db.beginTransaction();
      try {
         // Runs the bound DELETE. Its row count is discarded, so callers cannot tell whether
         // anything was removed.
         _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
         // Released after endTransaction in the same finally block, so the statement is returned
         // even if the delete or the commit throws. Without the release, the shared statement
         // would stay marked as in use.
         __preparedStmtOfRemoveNotifications.release(_stmt);
      }
   }

   /**
    * Purges finished notifications older than removedTime. For example, with removedTime 1000 and
    * rows (REMOVED, 900), (DNS, 1000) and (NEW, 10), only the first row is deleted: the cutoff is
    * strict, and NEW lies outside the status filter.
    */
   @Override
   public void removeStaleNotifications(final long removedTime) {
      __db.assertNotSuspendingTransaction();
     // Acquires the stale-row DELETE from the shared statement created in the constructor.
     final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveStaleNotifications.acquire();
     int _argIndex = 1;
     // removedTime is compared with statusTimestamp exactly as stored, so both must use the same
     // time base and unit for the cutoff to select the intended rows.
     _stmt.bindLong(_argIndex, removedTime);
     __db.beginTransaction();
     try {
        // One DELETE removes every qualifying row at once, whether that is zero rows or many.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
     } finally {
        // On every path the transaction is first committed or rolled back, and only then is the
        // statement returned for reuse.
        __db.endTransaction();
        __preparedStmtOfRemoveStaleNotifications.release(_stmt);
     }
   }

   /**
    * Deletes every stored notification of one package in a single transaction, regardless of
    * status, type or group.
    */
   @Override
   public void deleteNotifsByPackageName(final String packageName) {
      __db.assertNotSuspendingTransaction();
      // Acquires the package DELETE. It is held until the release in the finally block below.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotifsByPackageName.acquire();
      int _argIndex = 1;
      // A null package binds NULL, which `packageName = NULL` never matches, so the call deletes
      // nothing. Rows stored with a NULL packageName therefore cannot be removed through this
      // method.
      if (packageName == null) {
         _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageName);
      }
      __db.beginTransaction();
      try {
         // A single statement covers all of the package's rows, so they are removed together or,
         // on failure, not at all.
         _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
         __preparedStmtOfDeleteNotifsByPackageName.release(_stmt);
      }
   }


   /**
    * Returns the largest stored cacheId as an int, using a one-column aggregate query. Like every
    * read in this class, it runs without an explicit transaction.
    */
   @Override
   public int getMaxCacheId() {
      // On an empty table, MAX still returns exactly one row, and that row holds NULL.
      final String _sql = "SELECT MAX(cacheId) FROM notification_info";
      // Borrows a pooled query object sized for zero bound arguments. It must go back to the pool
      // through release, which the finally block does.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      // Runs the query directly. false tells Room not to copy the cursor into memory first, and
      // null means no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _result;
         // The else branch applies only to a cursor with no rows. Because MAX always returns one
         // row, an empty table reaches getInt with a NULL value instead, and what getInt returns
         // for NULL is up to the cursor implementation.
         if(_cursor.moveToFirst()) {
            // Column 0 is the only column this query returns.
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
         return _result;
      } finally {
         // The cursor is closed and the query object returned to the pool on every path, including
         // when getInt throws.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Counts the rows that share a groupKey. COUNT(*) always produces one row, so the getInt branch
    * is the one that runs, and 0 means no row matched.
    */
   @Override
   public int getNotificationCountByGroup(String groupKey) {
      final String _sql = "SELECT COUNT(*) FROM notification_info WHERE groupKey = ?";
      // The pooled query has one argument slot, which is filled at index 1 below.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null groupKey binds NULL, and `groupKey = NULL` matches nothing, so the count is 0 even
      // when rows with a NULL groupKey exist.
      if (groupKey == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, groupKey);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _result;
         if(_cursor.moveToFirst()) {
            // For rows A and B with group g and row C with group h, passing g yields 2.
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }
         return _result;
      } finally {
         // Same cleanup order as the other reads: close the cursor, then release the query.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Loads every row with the given groupKey as new objects. The query has no ORDER BY, so the
    * rows come back in whatever order SQLite returns them.
    */
   @Override
   public List<GNCSNotificationInfo> getNotificationsByGroup(String groupKey) {
      final String _sql = "SELECT * FROM notification_info WHERE groupKey = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null key binds NULL and yields an empty list, matching the zero from
      // getNotificationCountByGroup.
      if (groupKey == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, groupKey);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Column positions are looked up by name once, before the loop, and reused for every row.
         // getColumnIndexOrThrow throws when a column is missing from the result, so a table
         // lacking any of these 27 columns fails here before any row is read.
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         // The list is sized from the row count up front, so it does not grow while filling. An
         // empty result gives an empty list, never null.
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         // The cursor starts before the first row, so the first moveToNext lands on row one, and
         // the loop ends after the last row. Each pass fills a separate new object, so changing
         // one returned item never affects another.
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp;
            // Enum-backed columns are read as text, with NULL passed on as null. The converter
            // then decides what a null or unknown string becomes.
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            // Primitive columns are read without an isNull check, so a NULL stored there goes
            // straight to getLong or getInt.
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            // cacheId comes back through getLong, matching the bindLong used when the row was
            // inserted.
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            // The type string is turned back into an enum by the counterpart of
            // toNotificationType.
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            // The large-icon flag is read as an int and converted back. Like the other primitive
            // columns, it is not checked for NULL first.
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            // The actions string is passed to the converter even when it is null, so
            // stringToActions decides what an absent value becomes.
            _item.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            // Images are rebuilt the same way through stringToImages, which also receives null for
            // a NULL column.
            _item.images = __gNCSConverters.stringToImages(_tmp_4);
            // Items are appended in cursor order, so the list keeps the order in which SQLite
            // produced the rows.
            _result.add(_item);
         }
         return _result;
      } finally {
         // The cursor is closed and the statement released even if a converter or getter throws
         // partway through the rows; in that case the partly built list is discarded.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Same row mapping as getNotificationsByGroup, but filtered on packageName. A null name binds
    * NULL and returns an empty list.
    */
   @Override
   public List<GNCSNotificationInfo> getNotificationsByPackage(String packageName) {
      final String _sql = "SELECT * FROM notification_info WHERE packageName = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (packageName == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, packageName);
      }
      // As in every read here, the guard runs after binding and before the query is issued.
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // This index lookup is repeated in every full-row read. A column added to the table has
         // to be added here, in each of the other lookups, and in bind.
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         // The per-row copy is the same as in the group query, field for field and in the same
         // order.
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_4);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Lists rows of one category whose status counts as active: NEW, NEW_SILENT or UPDATED. A row
    * of that category whose status is REMOVED, DNS or NULL is left out.
    */
   @Override
   public List<GNCSNotificationInfo> getActiveNotificationsOfCategory(
           final String category) {
      // Only the category is a bound argument; the set of active statuses is fixed in the SQL
      // text. These literals must match the strings toNotificationStatus writes.
      final String _sql = "SELECT * FROM notification_info WHERE category = ? AND status IN ('NEW', 'NEW_SILENT', 'UPDATED')";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null category binds NULL and so returns an empty list.
      if (category == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, category);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
        final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
        final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
        final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
        final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
        final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
        final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
        final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
        final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
        final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
        final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
        final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
        final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
        final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
        final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
        final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
        // Returns an empty list, not null, when no active row has this category.
        final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GNCSNotificationInfo _item;
          _item = new GNCSNotificationInfo();
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStatus);
          }
          // The status is read back as an enum, even though every row here already passed the
          // status filter in the SQL.
          _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
          _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _item.title = null;
          } else {
            _item.title = _cursor.getString(_cursorIndexOfTitle);
          }
          if (_cursor.isNull(_cursorIndexOfSubTitle)) {
            _item.subTitle = null;
          } else {
            _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
          }
          if (_cursor.isNull(_cursorIndexOfMessage)) {
            _item.message = null;
          } else {
            _item.message = _cursor.getString(_cursorIndexOfMessage);
          }
          if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
            _item.positiveAction = null;
          } else {
            _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
          }
          if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
            _item.negativeAction = null;
          } else {
            _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
          }
          if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
            _item.phoneNumber = null;
          } else {
            _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
          }
          if (_cursor.isNull(_cursorIndexOfCacheKey)) {
            _item.cacheKey = null;
          } else {
            _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
          }
          _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
          if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
            _item.notificationKey = null;
          } else {
            _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
          }
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _item.packageName = null;
          } else {
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          if (_cursor.isNull(_cursorIndexOfGroupKey)) {
            _item.groupKey = null;
          } else {
            _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
          }
          _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
          _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
          _item.when = _cursor.getLong(_cursorIndexOfWhen);
          _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
          _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
          _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
          _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
          _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
          if (_cursor.isNull(_cursorIndexOfCategory)) {
            _item.category = null;
          } else {
            _item.category = _cursor.getString(_cursorIndexOfCategory);
          }
          _item.priority = _cursor.getInt(_cursorIndexOfPriority);
          _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
          final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
          _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfActions)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfActions);
          }
          _item.actions = __gNCSConverters.stringToActions(_tmp_3);
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfImages)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfImages);
          }
          _item.images = __gNCSConverters.stringToImages(_tmp_4);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }

   /**
    * Looks up one record by cacheKey. Returns null when no row matches.
    */
   @Override
   public GNCSNotificationInfo getNotification(String cacheKey) {
      final String _sql = "SELECT * FROM notification_info WHERE cacheKey = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null cacheKey binds NULL, which never matches, so the method returns null.
      if (cacheKey == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, cacheKey);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         // Only the first row is read, so if several rows share this cacheKey, the rest are
         // ignored.
         final GNCSNotificationInfo _result;
         // moveToFirst returns false for an empty result, which sends control to the null branch
         // below.
         if(_cursor.moveToFirst()) {
            _result = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _result.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _result.subTitle = null;
            } else {
              _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _result.message = null;
            } else {
              _result.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _result.positiveAction = null;
            } else {
              _result.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _result.negativeAction = null;
            } else {
              _result.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.phoneNumber = null;
            } else {
              _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _result.cacheKey = null;
            } else {
              _result.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            // Reading the row fills cacheId as well, so a caller that looked up by key also
            // receives the record's numeric id.
            _result.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _result.notificationKey = null;
            } else {
              _result.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _result.packageName = null;
            } else {
              _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _result.groupKey = null;
            } else {
              _result.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _result.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _result.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _result.when = _cursor.getLong(_cursorIndexOfWhen);
            _result.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _result.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _result.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _result.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _result.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _result.category = null;
            } else {
              _result.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _result.priority = _cursor.getInt(_cursorIndexOfPriority);
            _result.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _result.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _result.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _result.images = __gNCSConverters.stringToImages(_tmp_4);
         } else {
            // No row matched. Callers receive null and must check for it before use.
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Looks up one record by cacheId. It uses the same field mapping as the cacheKey lookup and
    * also returns null when nothing matches.
    */
   @Override
   public GNCSNotificationInfo getNotification(long cacheId) {
      final String _sql = "SELECT * FROM notification_info WHERE cacheId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // cacheId is a primitive long, so there is no null case to bind.
      _statement.bindLong(_argIndex, cacheId);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         final GNCSNotificationInfo _result;
         // Only the first matching row is copied; this method itself does nothing to make cacheId
         // unique.
         if(_cursor.moveToFirst()) {
            _result = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _result.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _result.subTitle = null;
            } else {
              _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _result.message = null;
            } else {
              _result.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _result.positiveAction = null;
            } else {
              _result.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _result.negativeAction = null;
            } else {
              _result.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _result.phoneNumber = null;
            } else {
              _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _result.cacheKey = null;
            } else {
              _result.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _result.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _result.notificationKey = null;
            } else {
              _result.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _result.packageName = null;
            } else {
              _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _result.groupKey = null;
            } else {
              _result.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _result.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _result.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _result.when = _cursor.getLong(_cursorIndexOfWhen);
            _result.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _result.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _result.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _result.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _result.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _result.category = null;
            } else {
              _result.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _result.priority = _cursor.getInt(_cursorIndexOfPriority);
            _result.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _result.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _result.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _result.images = __gNCSConverters.stringToImages(_tmp_4);
         } else {
            // Returns null when no row has this cacheId, for example an id larger than any stored
            // value.
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Lists the rows whose status is exactly REMOVED. DNS rows, which removeStaleNotifications
    * purges together with REMOVED ones, are not included.
    */
   @Override
   public List<GNCSNotificationInfo> getRemovedNotifications() {
      // The status filter is written into the SQL, so this query binds no arguments.
      final String _sql = "SELECT * FROM notification_info WHERE status = 'REMOVED'";
      // Acquired with an argument count of zero to match the SQL above.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         // Each removed row is copied into a new object, in the same way as the other list
         // queries.
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_4);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns every stored row, whatever its status or type, ordered by when ascending.
    */
   @Override
   public List<GNCSNotificationInfo> getAllNotifications() {
      // `when` is backquoted because WHEN is an SQL keyword and would otherwise break the ORDER
      // BY. Rows with equal when values come back in no guaranteed order: with values 5, 3 and 5,
      // the 3 comes first and the two 5s may appear in either order.
      final String _sql = "SELECT * FROM notification_info ORDER BY `when`";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         // The list size equals the table's row count at the time of the query.
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            // The when value read here is the same column the query sorted on, so the returned
            // list is non-decreasing in when.
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_4);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Lists all rows of one type, whatever their status.
    */
   @Override
   public List<GNCSNotificationInfo> getNotifications(final GNCSNotificationInfo.NotificationType type) {
      final String _sql = "SELECT * FROM notification_info WHERE type = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The argument goes through the same converter method the insert uses for column 14, so the
      // comparison is string to string. If the converter returns null, NULL is bound and the
      // result is an empty list.
      final String _tmp = __gNCSConverters.toNotificationType(type);
      if (_tmp == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            // Temporaries start at _tmp_1 here because _tmp already holds the bound type string.
            // They are only scratch slots for copying the row.
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp_1);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfType);
            }
            // The type read back for each row equals the argument, since the SQL filters on this
            // column.
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_2);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_3 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_5);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Lists rows of every type whose status is NEW, NEW_SILENT or UPDATED, with no ordering.
    */
   @Override
   public List<GNCSNotificationInfo> getActiveNotifications() {
      // getActiveNotificationsOfCategory and getActiveNotifications(type) use this same set of
      // active statuses. Changing what counts as active means editing all three SQL strings.
      final String _sql = "SELECT * FROM notification_info WHERE status IN ('NEW', 'NEW_SILENT', 'UPDATED')";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         // Each active row is copied field by field into a new object, as in the other list
         // queries.
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_1);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_2 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_4);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Combines the type filter of getNotifications with the active-status filter of
    * getActiveNotifications.
    */
   @Override
   public List<GNCSNotificationInfo> getActiveNotifications(final GNCSNotificationInfo.NotificationType type) {
      // Both conditions must hold: a row of this type in REMOVED state is excluded, and so is an
      // active row of a different type.
      final String _sql = "SELECT * FROM notification_info WHERE type = ? AND status IN ('NEW', 'NEW_SILENT', 'UPDATED')";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The converter's output fills the single placeholder. A null result binds NULL and yields
      // an empty list.
      final String _tmp = __gNCSConverters.toNotificationType(type);
      if (_tmp == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfStatusTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTimestamp");
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
         final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
         final int _cursorIndexOfPositiveAction = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveAction");
         final int _cursorIndexOfNegativeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeAction");
         final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
         final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
         final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
         final int _cursorIndexOfNotificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationKey");
         final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
         final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfPostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "postTime");
         final int _cursorIndexOfWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "when");
         final int _cursorIndexOfPositiveActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveActionIndex");
         final int _cursorIndexOfNegativeActionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeActionIndex");
         final int _cursorIndexOfNotificationFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationFlags");
         final int _cursorIndexOfEventFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "eventFlags");
         final int _cursorIndexOfExtraFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFlags");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
         final int _cursorIndexOfNumEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "numEvents");
         final int _cursorIndexOfHasLargeIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLargeIcon");
         final int _cursorIndexOfActions = CursorUtil.getColumnIndexOrThrow(_cursor, "actions");
         final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
         // Sized from the number of rows that passed both filters.
         final List<GNCSNotificationInfo> _result = new ArrayList<GNCSNotificationInfo>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final GNCSNotificationInfo _item;
            _item = new GNCSNotificationInfo();
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.status = __gNCSConverters.fromNotificationStatusValue(_tmp_1);
            _item.statusTimestamp = _cursor.getLong(_cursorIndexOfStatusTimestamp);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfSubTitle)) {
              _item.subTitle = null;
            } else {
              _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            }
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _item.message = null;
            } else {
              _item.message = _cursor.getString(_cursorIndexOfMessage);
            }
            if (_cursor.isNull(_cursorIndexOfPositiveAction)) {
              _item.positiveAction = null;
            } else {
              _item.positiveAction = _cursor.getString(_cursorIndexOfPositiveAction);
            }
            if (_cursor.isNull(_cursorIndexOfNegativeAction)) {
              _item.negativeAction = null;
            } else {
              _item.negativeAction = _cursor.getString(_cursorIndexOfNegativeAction);
            }
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _item.phoneNumber = null;
            } else {
              _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCacheKey)) {
              _item.cacheKey = null;
            } else {
              _item.cacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            }
            _item.cacheId = _cursor.getLong(_cursorIndexOfCacheId);
            if (_cursor.isNull(_cursorIndexOfNotificationKey)) {
              _item.notificationKey = null;
            } else {
              _item.notificationKey = _cursor.getString(_cursorIndexOfNotificationKey);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _item.groupKey = null;
            } else {
              _item.groupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfType);
            }
            _item.type = __gNCSConverters.fromNotificationTypeValue(_tmp_2);
            _item.postTime = _cursor.getLong(_cursorIndexOfPostTime);
            _item.when = _cursor.getLong(_cursorIndexOfWhen);
            _item.positiveActionIndex = _cursor.getInt(_cursorIndexOfPositiveActionIndex);
            _item.negativeActionIndex = _cursor.getInt(_cursorIndexOfNegativeActionIndex);
            _item.notificationFlags = _cursor.getInt(_cursorIndexOfNotificationFlags);
            _item.eventFlags = _cursor.getInt(_cursorIndexOfEventFlags);
            _item.extraFlags = _cursor.getInt(_cursorIndexOfExtraFlags);
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _item.category = null;
            } else {
              _item.category = _cursor.getString(_cursorIndexOfCategory);
            }
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.numEvents = _cursor.getInt(_cursorIndexOfNumEvents);
            final int _tmp_3 = _cursor.getInt(_cursorIndexOfHasLargeIcon);
            _item.hasLargeIcon = __gNCSConverters.intToHasLargeIcon(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfActions)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfActions);
            }
            _item.actions = __gNCSConverters.stringToActions(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfImages);
            }
            _item.images = __gNCSConverters.stringToImages(_tmp_5);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Adds up numEvents over every row of one type, whatever its status, including rows marked
    * REMOVED or DNS that have not yet been purged.
    */
   @Override
   public int getNumberOfEvents(final GNCSNotificationInfo.NotificationType type) {
      // With numEvents values 2, 3 and 5 for the type, the single result is 10. SUM over no
      // matching rows returns one row holding NULL, not an empty result.
      final String _sql = "SELECT SUM(numEvents) FROM notification_info WHERE type = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // The type goes through the same converter as on insert; a null result binds NULL and
      // matches no row.
      final String _tmp = __gNCSConverters.toNotificationType(type);
      if (_tmp == null) {
         _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _result;
         // The else branch covers only a cursor with no rows. A type with no rows reaches getInt
         // with the NULL sum instead, and the value read then depends on the cursor.
         if(_cursor.moveToFirst()) {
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

   /**
    * Tells Room that no type converters need to be supplied from outside; GNCSConverters is
    * created directly in the field above.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
