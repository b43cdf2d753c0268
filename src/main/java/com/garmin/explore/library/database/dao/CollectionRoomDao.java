/*
 * Stores and reads collection rows through Room: an insertion adapter flattens a CollectionEntity
 * into the five collection columns, a shared update statement rewrites the name and two metadata
 * columns by uuid, and a rowid query rebuilds the entity. The optional PartHistory metadata
 * becomes three nullable columns on write and is rebuilt on read, where all three being null means
 * no metadata. UUIDs and dates go through the converter objects as strings and longs.
 * insertCollection returns the rowid that getCollection takes, so a caller can read back what it
 * just wrote, and each write runs in its own transaction.
 */
package com.garmin.explore.library.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import app.library.entity.CollectionEntity;
import app.library.entity.PartHistory;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CollectionRoomDao implements CollectionUpdateDaoImpl.CollectionUpdateRoomDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter<CollectionEntity> insertionAdapter;
   public final SharedSQLiteStatement updateStatement;

   /**
    * Returns an empty list because the conversions here are called directly as static methods, not
    * registered with Room as type converters.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   public CollectionRoomDao(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<CollectionEntity>(database) {
         @Override
         public String createQuery() {
            // OR ABORT makes a constraint conflict fail this insert with an exception instead of
            // replacing or skipping the existing row.
            return "INSERT OR ABORT INTO `collection` (`uuid`,`name`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CollectionEntity entity) {
            UuidConversions uuidConversions = UuidConversions.INSTANCE;
            // Parameter indexes are 1-based and follow the INSERT column order; a null uuid is
            // bound as SQL NULL instead of being passed to bindString.
            String uuid = UuidConversions.uuidToString(entity.getUuid());
            if (uuid == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, uuid);
            }

            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getName());
            }

            // The metadata columns are all null when the collection has no metadata part.
            PartHistory metadata = entity.getMetadataPart();
            if (metadata != null) {
               DateConversions dateConversions = DateConversions.INSTANCE;
               Long editDate = DateConversions.dateToLong(metadata.getEditDate());
               if (editDate == null) {
                  statement.bindNull(3);
               } else {
                  statement.bindLong(3, editDate);
               }

               statement.bindLong(4, metadata.getTransactionId());
               // The boolean is stored as 1 or 0, and getCollection turns it back into a boolean
               // by testing for nonzero.
               statement.bindLong(5, (long)(metadata.getDerived() ? 1 : 0));
            } else {
               statement.bindNull(3);
               statement.bindNull(4);
               statement.bindNull(5);
            }

         }
      };
      this.updateStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // metadataDerived is not in the SET list, so it keeps its stored value; a row inserted
            // with no metadata keeps a null derived column while the edit date and transaction id
            // become set, and getCollection then builds a PartHistory for it because not all three
            // columns are null.
            return "UPDATE collection SET name = ?, metadataEditDate = ?, metadataTransactionId = ? WHERE uuid = ?";
         }
      };
   }

   @Override
   public long insertCollection(CollectionEntity entity) {
      // Room rejects this blocking call when the thread is inside a suspending (coroutine)
      // transaction.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      long rowId;
      try {
         // Returns the SQLite rowid of the new row, the same key that getCollection looks up.
         rowId = this.insertionAdapter.insertAndReturnId(entity);
         this.database.setTransactionSuccessful();
      } finally {
         // If insertAndReturnId threw, setTransactionSuccessful was skipped, so ending the
         // transaction rolls the insert back.
         this.database.endTransaction();
      }

      return rowId;
   }

   @Override
   public int updateName(UUID uuid, String name, Date editDate, long transactionId) {
      this.database.assertNotSuspendingTransaction();
      // acquire hands out the shared compiled statement, so it must go back through release in the
      // finally below.
      SupportSQLiteStatement statement = this.updateStatement.acquire();
      if (name == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, name);
      }

      Long editDateValue = DateConversions.dateToLong(editDate);
      if (editDateValue == null) {
         statement.bindNull(2);
      } else {
         statement.bindLong(2, editDateValue);
      }

      statement.bindLong(3, transactionId);

      String uuidString = UuidConversions.uuidToString(uuid);

      if (uuidString == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, uuidString);
      }

      this.database.beginTransaction();

      int updatedRows;
      try {
         // Returns the number of rows whose uuid matched; with a null uuid this is 0, because uuid
         // = NULL matches nothing in SQL.
         updatedRows = statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.updateStatement.release(statement);
      }

      return updatedRows;
   }

   @Override
   public CollectionEntity getCollection(long rowId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from collection where rowid = ?", 1);
      query.bindLong(1, rowId);
      this.database.assertNotSuspendingTransaction();
      // false means the cursor is not copied into memory, so it has to stay open until the finally
      // closes it.
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      CollectionEntity entity = null;
      try {
         int uuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
         int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int editDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataEditDate");
         int transactionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataTransactionId");
         int derivedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadataDerived");
         // Only the first row is read; when no row has this rowid the method returns null.
         if (cursor.moveToFirst()) {
            String uuidString;
            if (cursor.isNull(uuidColumn)) {
               uuidString = null;
            } else {
               uuidString = cursor.getString(uuidColumn);
            }

            UUID uuid = UuidConversions.stringToUuid(uuidString);
            String name;
            if (cursor.isNull(nameColumn)) {
               name = null;
            } else {
               name = cursor.getString(nameColumn);
            }

            PartHistory metadata;
            // This mirrors the insert, where absent metadata writes three nulls; a row with any
            // one of these columns non-null still gets a PartHistory.
            if (cursor.isNull(editDateColumn) && cursor.isNull(transactionIdColumn) && cursor.isNull(derivedColumn)) {
               metadata = null;
            } else {
               // A boxed Long keeps a null edit date distinct from 0 before it goes to longToDate.
               Long editDateValue;
               if (cursor.isNull(editDateColumn)) {
                  editDateValue = null;
               } else {
                  editDateValue = cursor.getLong(editDateColumn);
               }

               Date editDate = DateConversions.longToDate(editDateValue);
               int transactionId = cursor.getInt(transactionIdColumn);
               boolean derived = cursor.getInt(derivedColumn) != 0;
               metadata = new PartHistory(editDate, transactionId, derived);
            }

            entity = new CollectionEntity(uuid, name, metadata);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return entity;
   }
}
