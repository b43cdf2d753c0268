/*
 * Keeps a counter table, collection_transaction, through Room: each row pairs a TransactionKey,
 * stored as a number by TransactionKeyConverter, with a long value. Rows are written by an
 * insert-or-replace adapter, either one at a time or as a batch behind an Rx Completable. A shared
 * UPDATE increments rows in place and a shared DELETE removes them. Reads fetch one row, several
 * rows by key, or one row from a coroutine. Blocking methods open their own transaction, the
 * suspend methods run through Room's coroutine helper, and a key the converter maps to null is
 * bound as SQL NULL, which no lookup, update or delete can match.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.library.entity.CollectionTransactionEntity;

import kotlin.Unit;

import com.garmin.explore.database.common.TransactionKeyConverter;
import com.garmin.sync.TransactionKey;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import io.reactivex.Completable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CollectionTransactionRoomDao implements CollectionTransactionDaoImpl.TransactionRoomDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter<CollectionTransactionEntity> insertionAdapter;
   public final SharedSQLiteStatement incrementStatement;
   public final SharedSQLiteStatement deleteStatement;
   /**
    * Every bind and every read in this class uses this one converter, so keys are encoded the same
    * way when written and when queried.
    */
   public final TransactionKeyConverter keyConverter = new TransactionKeyConverter();

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   public CollectionTransactionRoomDao(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<CollectionTransactionEntity>(database) {
         @Override
         public String createQuery() {
            // OR REPLACE makes a row that conflicts on a unique or primary key be replaced instead
            // of failing, so re-inserting an existing key sets its value rather than throwing.
            return "INSERT OR REPLACE INTO `collection_transaction` (`key`,`value`) VALUES (?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CollectionTransactionEntity entity) {
            // When the converter returns null, the key column is bound as NULL.
            Long keyValue = CollectionTransactionRoomDao.this.keyConverter.toNumValueOrNull(entity.getKey());
            if (keyValue == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, keyValue);
            }

            statement.bindLong(2, entity.getValue());
         }
      };
      this.incrementStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The increment happens inside SQLite with no separate read, so a stored value of 4
            // becomes 5 in this single statement.
            return "UPDATE collection_transaction SET value = value + 1 WHERE key = ?";
         }
      };
      this.deleteStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM collection_transaction WHERE key = ?";
         }
      };
   }

   // Increments the stored value for the key; returns the number of updated rows.
   @Override
   public int getTransactionCount(TransactionKey key) {
      // Room rejects this blocking call when the thread is inside a suspending (coroutine)
      // transaction.
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.incrementStatement.acquire();
      Long keyValue = this.keyConverter.toNumValueOrNull(key);
      if (keyValue == null) {
         statement.bindNull(1);
      } else {
         statement.bindLong(1, keyValue);
      }

      this.database.beginTransaction();

      int updatedRows;
      try {
         // The result is the number of incremented rows, not the new value: it is 0 when no row
         // has the key, and no row is created in that case.
         updatedRows = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.incrementStatement.release(statement);
      }

      return updatedRows;
   }

   @Override
   public void deleteTransaction(TransactionKey key) {
      this.database.assertNotSuspendingTransaction();
      // This is the same shared DELETE that touchTransactionSuspend uses, so the statement must be
      // released in the finally for either path to reuse it.
      SupportSQLiteStatement statement = this.deleteStatement.acquire();
      Long keyValue = this.keyConverter.toNumValueOrNull(key);
      if (keyValue == null) {
         statement.bindNull(1);
      } else {
         statement.bindLong(1, keyValue);
      }

      this.database.beginTransaction();

      try {
         // The deleted-row count is discarded, so deleting a key that has no row does nothing and
         // reports nothing.
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteStatement.release(statement);
      }

   }

   @Override
   public Completable insertTransactions(final List<CollectionTransactionEntity> entities) {
      // Nothing runs until the Completable is subscribed; the inserts then run on the subscribing
      // thread, and every subscription runs them again.
      return Completable.fromCallable(new Callable<Void>() {
         @Override
         public Void call() {
            CollectionTransactionRoomDao.this.database.beginTransaction();

            try {
               // All entities are inserted under one transaction, so an exception on any row rolls
               // back the whole batch and the Completable signals that error.
               CollectionTransactionRoomDao.this.insertionAdapter.insert(entities);
               CollectionTransactionRoomDao.this.database.setTransactionSuccessful();
               return null;
            } finally {
               CollectionTransactionRoomDao.this.database.endTransaction();
            }
         }
      });
   }

   @Override
   public void insertTransaction(CollectionTransactionEntity entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.insertionAdapter.insert(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   // Deletes the row for the key.
   @Override
   public Object touchTransactionSuspend(final TransactionKey key, Continuation<? super Unit> continuation) {
      // true makes Room run the callable inside a transaction through its coroutine helper; the
      // begin/end calls inside nest within that transaction.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            SupportSQLiteStatement statement = CollectionTransactionRoomDao.this.deleteStatement.acquire();
            Long keyValue = CollectionTransactionRoomDao.this.keyConverter.toNumValueOrNull(key);
            if (keyValue == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, keyValue);
            }

            CollectionTransactionRoomDao.this.database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               CollectionTransactionRoomDao.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               CollectionTransactionRoomDao.this.database.endTransaction();
               CollectionTransactionRoomDao.this.deleteStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public List<CollectionTransactionEntity> getTransactions(TransactionKey... keys) {
      // For three keys this builds SELECT * FROM collection_transaction WHERE key in (?,?,?), and
      // the loop below binds arguments 1 to 3 in key order.
      StringBuilder builder = StringUtil.newStringBuilder();
      builder.append("SELECT * FROM collection_transaction WHERE key in (");
      int keyCount = keys.length;
      StringUtil.appendPlaceholders(builder, keyCount);
      builder.append(")");
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), keyCount + 0);
      int argIndex = 1;

      for(TransactionKey key : keys) {
         Long keyValue = this.keyConverter.toNumValueOrNull(key);
         if (keyValue == null) {
            query.bindNull(argIndex);
         } else {
            query.bindLong(argIndex, keyValue);
         }

         ++argIndex;
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      List<CollectionTransactionEntity> entities;
      try {
         int keyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "key");
         int valueColumn = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         // Rows come back in SQLite's order, not the order of the keys; a key passed twice still
         // returns its row once, and keys with no row are simply missing from the list.
         entities = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            Long storedKey;
            if (cursor.isNull(keyColumn)) {
               storedKey = null;
            } else {
               storedKey = cursor.getLong(keyColumn);
            }

            TransactionKey entityKey = this.keyConverter.fromNumValue(storedKey);
            long value = cursor.getLong(valueColumn);
            entities.add(new CollectionTransactionEntity(entityKey, value));
         }
      } finally {
         cursor.close();
         query.release();
      }

      return entities;
   }

   @Override
   public CollectionTransactionEntity getTransactionEntity(TransactionKey key) {
      // Room rejects this blocking call when the thread is inside a suspending (coroutine)
      // transaction.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM collection_transaction WHERE key = ?", 1);
      Long keyValue = this.keyConverter.toNumValueOrNull(key);
      if (keyValue == null) {
         query.bindNull(1);
      } else {
         query.bindLong(1, keyValue);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      CollectionTransactionEntity entity;
      try {
         int keyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "key");
         int valueColumn = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         // When a row exists the method returns from inside the try, and the finally still closes
         // the cursor and releases the query first.
         if (cursor.moveToFirst()) {
            Long storedKey;
            if (cursor.isNull(keyColumn)) {
               storedKey = null;
            } else {
               storedKey = cursor.getLong(keyColumn);
            }

            key = this.keyConverter.fromNumValue(storedKey);
            long value = cursor.getLong(valueColumn);
            entity = new CollectionTransactionEntity(key, value);
            return entity;
         }

         // Null means no row has this key, and this is always the result when the key was bound as
         // NULL.
         entity = null;
      } finally {
         cursor.close();
         query.release();
      }

      return entity;
   }

   @Override
   public Object getTransactionEntitySuspend(TransactionKey key, Continuation<? super CollectionTransactionEntity> continuation) {
      // The query is acquired and bound on the calling thread, but it is run, closed and released
      // inside the callable, so it must not be released here.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM collection_transaction WHERE key = ?", 1);
      Long keyValue = this.keyConverter.toNumValueOrNull(key);
      if (keyValue == null) {
         query.bindNull(1);
      } else {
         query.bindLong(1, keyValue);
      }

      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      // false runs this read outside a transaction, unlike the write in touchTransactionSuspend.
      return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<CollectionTransactionEntity>() {
         @Override
         public CollectionTransactionEntity call() {
            Cursor cursor = DBUtil.query(CollectionTransactionRoomDao.this.database, query, false, null);

            CollectionTransactionEntity entity = null;
            try {
               int keyColumn = CursorUtil.getColumnIndexOrThrow(cursor, "key");
               int valueColumn = CursorUtil.getColumnIndexOrThrow(cursor, "value");
               // As in getTransactionEntity, only the first matching row is used, and a missing
               // key resumes the coroutine with null.
               if (cursor.moveToFirst()) {
                  Long storedKey;
                  if (cursor.isNull(keyColumn)) {
                     storedKey = null;
                  } else {
                     storedKey = cursor.getLong(keyColumn);
                  }

                  TransactionKey entityKey = CollectionTransactionRoomDao.this.keyConverter.fromNumValue(storedKey);
                  long value = cursor.getLong(valueColumn);
                  entity = new CollectionTransactionEntity(entityKey, value);
               }
            } finally {
               cursor.close();
               query.release();
            }

            return entity;
         }
      }, continuation);
   }
}
