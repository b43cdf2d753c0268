/*
 * Stores and reads message and thread records in the SQLite tables `message` and `thread`, all
 * through one RoomDatabase. Writes go through insert and update adapters built once, or through
 * shared single-purpose statements, and each runs in its own transaction that commits only if the
 * statement completes. Statements that take a list rebuild their IN (...) clause on every call,
 * with one placeholder per element. Reads come in four forms: blocking methods, suspend functions
 * run by CoroutinesRoom, RxJava Singles that run once per subscription, and Flowables that re-run
 * whenever a named table changes. Every column passes through the same converter objects in both
 * directions (UUID strings, unit ids and dates as longs, address collections as strings, fix type
 * as an integer), so the write and read sides must change together.
 */
package com.garmin.explore.database.inreach.messages.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.explore.database.inreach.messages.AddressesConverter;
import com.garmin.explore.database.inreach.messages.GpxFixConverter;
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress;
import com.garmin.explore.devicedefs.smart.GpsFixType;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import database3.SpecialAddressConverter;
import database3.UnresolvedAddressConverter;

import device.unit.UnitId;

import app.db.inreach.Addresses;
import app.db.inreach.DbMessageDeviceModificationDate;
import app.db.inreach.DbMessageId;
import app.db.inreach.DbMessageStatusWithId;
import app.db.inreach.MessageContentWithThread;
import app.db.inreach.MessageEntity;
import app.db.inreach.MessageThreadOverview;
import app.db.inreach.ThreadEntity;
import app.db.inreach.ThreadViewState;
import app.db.inreach.UnresolvedAddresses;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import app.sync4.DbMessageForMap;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Implements MessagesDao over two tables: message, with 19 columns, and thread, with 7. Each read
 * rebuilds its entities in one of two ways. For SELECT * queries it looks up each column index by
 * name once per cursor. For queries that name their columns it reads fixed positions. The fields
 * hold only the database handle, the three entity adapters, the fix-type converter and the shared
 * statements, and all of them are set once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class MessagesDaoImpl implements MessagesDao {
  // Every statement in this class is compiled against this database, and every transaction is
  // opened on it. The Flowable queries also register with its invalidation tracker by table name,
  // and that is how they learn to re-run after a write.
  public final RoomDatabase __db;

  // Writes a whole MessageEntity as one INSERT OR REPLACE. A new row that collides with an
  // existing one on a unique or primary key replaces it instead of failing. A new row with no
  // collision is simply inserted. saveMessage and insertMessage both use this adapter.
  public final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  // Uses the same INSERT OR REPLACE pattern for ThreadEntity. insertThread and updateThread both
  // go through it, so calling updateThread for a thread that has no row yet creates that row
  // instead of changing nothing.
  public final EntityInsertionAdapter<ThreadEntity> __insertionAdapterOfThreadEntity;

  // Rewrites all 19 columns of the message row whose uuid equals the entity's uuid. Only
  // updateMessages uses it. An entity with no matching row changes nothing and raises no error.
  public final EntityDeletionOrUpdateAdapter<MessageEntity> __updateAdapterOfMessageEntity;

  // A single converter instance handles the gpsFixType column for every bind and read in this
  // class. Writes call toNumValueOrNull and reads call fromNumValue, so both sides rely on the
  // same numbering.
  public final GpxFixConverter __GpxFixConverter = new GpxFixConverter();

  // A SharedSQLiteStatement compiles its SQL on first acquire and hands the same compiled
  // statement out again once it is released. While one caller holds it, another acquire gets a
  // separate statement. Every user binds all parameters before executing. This one takes the
  // address string, then the unresolved-address string, then the thread uuid.
  public final SharedSQLiteStatement __preparedStmtOfUpdateThreadAddresses;

  // Changes status by uuid alone, so every row with that uuid is updated whatever its
  // deviceUnitId. setMessageStatus uses it.
  public final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  // Changes status for one uuid within one unit only. updateMessageStatusForUnit uses it and
  // passes on the number of rows changed.
  public final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusForUnit;

  // Deletes by uuid alone. deleteMessage uses it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  // Removes every message row for one unit. It does not touch thread rows; the next statement
  // handles those.
  public final SharedSQLiteStatement __preparedStmtOfDeleteUnitMessages;

  // Removes every thread row for one unit. It does not touch the message rows of those threads;
  // deleteUnitMessages handles them.
  public final SharedSQLiteStatement __preparedStmtOfDeleteUnitThreads;

  // Takes one creationDate cutoff as its only parameter. deleteMessageById runs it, and it
  // rewrites status values rather than removing rows.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusBefore;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  // Has the same SQL text as the next field. The suspending setMessageDeviceId uses this one.
  public final SharedSQLiteStatement __preparedStmtOfUpdateNotificationId;

  // The blocking updateMessageDeviceId uses this one. It sets the same column as the statement
  // above.
  public final SharedSQLiteStatement __preparedStmtOfSetNotificationId;

  // Builds the three entity adapters and the shared statements. None of them touches the database
  // here, because a statement's SQL is only compiled the first time it is acquired or an adapter
  // first runs.
  public MessagesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      // Positions 1 to 19 match the column list in createQuery below one for one. Adding or
      // reordering a column means changing that list and these indexes together; otherwise values
      // land silently in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement statement, MessageEntity value) {
        String _tmp;
        // A UUID is stored as its string form. When the converter returns null, the column gets
        // SQL NULL, not a text value. The read paths turn NULL back into a null UUID through
        // stringToUuid.
        _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        Long _tmp_1;
        // The unit id is stored as a long. Every unit filter in this class binds its argument
        // through the same unitIdToLong, so the stored values and the filter values compare like
        // for like.
        _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(value.getDeviceUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        // threadUuid links a message to its thread. getThreadMessages, getMessagesForThreads and
        // the relation fetch all match on this column, using the same string form as the thread's
        // own uuid.
        String _tmp_2;
        _tmp_2 = UuidConversions.INSTANCE.uuidToString(value.getThreadUuid());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_2);
        }
        // category and status are primitive ints, so they are bound directly with no null branch
        // and never stored as NULL through this adapter.
        statement.bindLong(4, value.getCategory());
        final Long _tmp_3;
        // Each of the four date columns holds whatever long DateConversions.dateToLong produces.
        // The queries compare these longs directly (creationDate <= ?, and appModificationDate
        // between two bounds), so any date argument a caller passes must use the same encoding.
        _tmp_3 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConversions.INSTANCE.dateToLong(value.getReceivedDate());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getAppModificationDate());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = DateConversions.INSTANCE.dateToLong(value.getDeviceModificationDate());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_6);
        }
        // Position 9 is status. The queries below select on it with fixed values such as 1, 2, 3
        // and 4.
        statement.bindLong(9, value.getStatus());
        if (value.getContent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getContent());
        }
        final Integer _tmp_7;
        // The fix type is stored as an integer code, or as NULL when the converter returns null.
        // Reading reverses this through fromNumValue on the same converter instance.
        _tmp_7 = __GpxFixConverter.toNumValueOrNull(value.getGpsFixType());
        if (_tmp_7 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_7);
        }
        // Latitude, longitude, speed, elevation and course are nullable Doubles, and a missing one
        // is written as NULL. The map queries depend on this when they filter positionLat and
        // positionLon with IS NOT NULL.
        if (value.getPositionLat() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, value.getPositionLat());
        }
        if (value.getPositionLon() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, value.getPositionLon());
        }
        if (value.getSpeed() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, value.getSpeed());
        }
        if (value.getElevation() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, value.getElevation());
        }
        if (value.getCourse() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, value.getCourse());
        }
        final int _tmp_8;
        // true is written as 1 and false as 0. Every read in this class treats any non-zero value
        // as true, so a stored 2 would also read as true.
        _tmp_8 = value.getShouldNotify() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        // presetId and notificationId are nullable Integers. hasMessage and getMessageCount look
        // specifically at whether notificationId is NULL, so leaving it unset changes what they
        // report.
        if (value.getPresetId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, value.getPresetId());
        }
        if (value.getNotificationId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, value.getNotificationId());
        }
      }

      @Override
      public String createQuery() {
        // This column order defines what bind positions 1 to 19 above mean. For example, position
        // 9 is status, position 11 is gpsFixType and position 17 is shouldNotify.
        return "INSERT OR REPLACE INTO `message` (`uuid`,`deviceUnitId`,`threadUuid`,`category`,`creationDate`,`receivedDate`,`appModificationDate`,`deviceModificationDate`,`status`,`content`,`gpsFixType`,`positionLat`,`positionLon`,`speed`,`elevation`,`course`,`shouldNotify`,`presetId`,`notificationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__insertionAdapterOfThreadEntity = new EntityInsertionAdapter<ThreadEntity>(__db) {
      // Binds seven positions in the column order of the INSERT below. Three of them (addresses,
      // specialAddresses and unresolvedAddresses) are whole collections flattened to one string
      // each by their converters.
      @Override
      public void bind(SupportSQLiteStatement statement, ThreadEntity value) {
        String _tmp;
        _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        Long _tmp_1;
        _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(value.getDeviceUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        String _tmp_2;
        // The Addresses object becomes one string. The queries here only ever test or replace the
        // whole column, never a single address inside it.
        _tmp_2 = AddressesConverter.INSTANCE.addressesToString(value.getAddresses());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_2);
        }
        final int _tmp_3;
        // Stored as 1 or 0. findUnitThread, observeUnitThread and getUnitThread filter with
        // isEmergency = 1; getAllThreads and the special-address lookups filter with isEmergency =
        // 0.
        _tmp_3 = value.isEmergency() ? 1 : 0;
        statement.bindLong(4, _tmp_3);
        if (value.getPresetId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getPresetId());
        }
        String _tmp_4;
        // The special-address set becomes one string. getThreadsWithSpecialAddresses and
        // getUnitThreadsWithAddresses compare that exact string, so those lookups only find a row
        // if the converter formats equal sets to identical text.
        _tmp_4 = SpecialAddressConverter.INSTANCE.formatSpecialAddresses(value.getSpecialAddresses());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_4);
        }
        String _tmp_5;
        // A null result is stored as SQL NULL. getThreadsWithAddresses picks threads with
        // unresolvedAddresses IS NOT NULL, so this value decides whether a thread is included
        // there.
        _tmp_5 = UnresolvedAddressConverter.INSTANCE.formatUnresolvedAddresses(value.getUnresolvedAddresses());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_5);
        }
      }

      @Override
      public String createQuery() {
        // Seven columns and seven placeholders. Bind position 4 is isEmergency, 5 is presetId and
        // 6 is specialAddresses.
        return "INSERT OR REPLACE INTO `thread` (`uuid`,`deviceUnitId`,`addresses`,`isEmergency`,`presetId`,`specialAddresses`,`unresolvedAddresses`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
      // Positions 1 to 19 are the SET values, in the same order the insert adapter uses. Position
      // 20 is the WHERE key, bound at the end of this method from the same entity.
      @Override
      public void bind(SupportSQLiteStatement statement, MessageEntity value) {
        String _tmp;
        _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        Long _tmp_1;
        _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(value.getDeviceUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = UuidConversions.INSTANCE.uuidToString(value.getThreadUuid());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_2);
        }
        // From position 4 to position 19 the binding matches the insert adapter's exactly. The
        // only extra step is position 20 below.
        statement.bindLong(4, value.getCategory());
        final Long _tmp_3;
        _tmp_3 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Long _tmp_4;
        _tmp_4 = DateConversions.INSTANCE.dateToLong(value.getReceivedDate());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getAppModificationDate());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
        final Long _tmp_6;
        _tmp_6 = DateConversions.INSTANCE.dateToLong(value.getDeviceModificationDate());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_6);
        }
        statement.bindLong(9, value.getStatus());
        if (value.getContent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getContent());
        }
        final Integer _tmp_7;
        _tmp_7 = __GpxFixConverter.toNumValueOrNull(value.getGpsFixType());
        if (_tmp_7 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_7);
        }
        if (value.getPositionLat() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, value.getPositionLat());
        }
        if (value.getPositionLon() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, value.getPositionLon());
        }
        if (value.getSpeed() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, value.getSpeed());
        }
        if (value.getElevation() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, value.getElevation());
        }
        if (value.getCourse() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, value.getCourse());
        }
        final int _tmp_8;
        _tmp_8 = value.getShouldNotify() ? 1 : 0;
        statement.bindLong(17, _tmp_8);
        if (value.getPresetId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, value.getPresetId());
        }
        if (value.getNotificationId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, value.getNotificationId());
        }
        String _tmp_9;
        // The WHERE uuid comes from the same entity as the SET uuid. The row is therefore found by
        // the entity's own uuid, and this path never changes a stored uuid. An entity whose uuid
        // has no row updates zero rows.
        _tmp_9 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
        if (_tmp_9 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_9);
        }
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation undo this one statement and throw. Inside
        // updateMessages, that exception also skips setTransactionSuccessful, so the updates from
        // earlier list elements roll back as well.
        return "UPDATE OR ABORT `message` SET `uuid` = ?,`deviceUnitId` = ?,`threadUuid` = ?,`category` = ?,`creationDate` = ?,`receivedDate` = ?,`appModificationDate` = ?,`deviceModificationDate` = ?,`status` = ?,`content` = ?,`gpsFixType` = ?,`positionLat` = ?,`positionLon` = ?,`speed` = ?,`elevation` = ?,`course` = ?,`shouldNotify` = ?,`presetId` = ?,`notificationId` = ? WHERE `uuid` = ?";
      }
    };
    this.__preparedStmtOfUpdateThreadAddresses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only addresses and unresolvedAddresses change; isEmergency, presetId and
        // specialAddresses keep their stored values. Positions: 1 is addresses, 2 is
        // unresolvedAddresses, 3 is the thread uuid.
        final String _query = "UPDATE thread SET addresses = ?, unresolvedAddresses = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no unit filter, so a uuid stored under several deviceUnitId values has its
        // status changed under all of them.
        final String _query = "UPDATE message SET status =? WHERE uuid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatusForUnit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adding deviceUnitId to the match leaves the same uuid under another unit untouched.
        // Binding order is status, then uuid, then unit.
        final String _query = "UPDATE message SET status =? WHERE uuid=? AND deviceUnitId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null uuid binds NULL, and uuid = NULL is never true in SQL, so that call deletes
        // nothing.
        final String _query = "DELETE FROM message where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnitMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null unit id binds NULL, which = never matches, so nothing is deleted in that case.
        final String _query = "DELETE FROM message WHERE deviceUnitId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnitThreads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one unit's thread rows only. The SQL does not reach into the message table.
        final String _query = "DELETE FROM thread WHERE deviceUnitId = ?";
        return _query;
      }
    };
    // The comparison uses <=, so a message created exactly at the cutoff is included. With cutoff
    // 1000, rows created at 999 or 1000 change and a row created at 1001 does not, and each
    // changes only if its current status is 1.
    this.__preparedStmtOfUpdateStatusBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Messages still sending (status 1) at the cutoff are marked failed (status 3).
        final String _query = "UPDATE message SET status=3 WHERE creationDate <= ? AND status = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding order is notificationId first, then uuid. A null notificationId clears the
        // column.
        final String _query = "UPDATE message SET notificationId =? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetNotificationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This text is identical to the statement above but is held in a separate shared slot with
        // its own compiled statement.
        final String _query = "UPDATE message SET notificationId = ? WHERE uuid = ?";
        return _query;
      }
    };
  }

  // Inserts one message as a suspend function. With inTransaction true, CoroutinesRoom.execute
  // runs the callable on Room's transaction executor, or directly if a Room transaction is already
  // open. The continuation resumes with Unit after the commit, and a conflicting row is replaced
  // through the insertion adapter.
  @Override
  public Object saveMessage(final MessageEntity message,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // This begin, mark-successful, end block nests inside any outer transaction. If insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls the insert back;
        // the exception then reaches the coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageEntity.insert(message);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The blocking counterpart of saveMessage. It uses the same adapter and the same replace
  // behaviour, but runs and commits on the calling thread before returning.
  @Override
  public void insertMessage(final MessageEntity message) {
    // Room's guard: it throws if this blocking call is made from a coroutine context inherited
    // from a suspending transaction while on another thread, a case that could otherwise deadlock
    // on that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageEntity.insert(message);
      // Marking success before endTransaction is what makes the commit happen. If insert throws,
      // control jumps straight to finally and the row is discarded.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces one thread row on the calling thread, in its own transaction.
  @Override
  public void insertThread(final ThreadEntity thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThreadEntity.insert(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by its uuid, in list order, inside one transaction. Either every update
  // commits or, if any throws, none does. An empty list just opens and commits an empty
  // transaction. The row count handleMultiple returns is not passed back.
  @Override
  public void updateMessages(final List<MessageEntity> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessageEntity.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes, as a suspend function, every thread row whose deviceUnitId equals the unit's long
  // form. The shared statement is acquired and bound before the transaction opens and released
  // only after endTransaction, so it stays reserved for this call until the delete has committed
  // or rolled back.
  @Override
  public Object clearUnitThreads(final UnitId unitId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire either hands out the already-compiled shared statement or compiles a new one if
        // that statement is currently in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnitThreads.acquire();
        int _argIndex = 1;
        final Long _tmp;
        // The UnitId is converted to the stored long. A null result binds NULL, and the delete
        // then matches no row.
        _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction has run, so another caller can reuse this compiled
          // statement only once the delete is fully finished.
          __preparedStmtOfDeleteUnitThreads.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes, as a suspend function, one unit's message rows, following the same acquire, bind,
  // transaction, release order as clearUnitThreads. The two are separate calls, so clearing both
  // tables for a unit takes both.
  @Override
  public Object deleteUnitMessages(final UnitId unitId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnitMessages.acquire();
        int _argIndex = 1;
        final Long _tmp;
        _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteUnitMessages.release(_stmt);
        }
      }
    }, continuation);
  }

  // Rewrites only the addresses and unresolvedAddresses columns of one thread, as a suspend
  // function. Both values pass through the same converters the thread insert uses, so a later read
  // parses them the same way. Nothing is returned, and an unknown thread uuid updates nothing
  // without raising an error.
  @Override
  public Object updateThreadAddresses(final UUID threadUuid, final Addresses addresses,
      final UnresolvedAddresses unresolvedAddresses, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateThreadAddresses.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = AddressesConverter.INSTANCE.addressesToString(addresses);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        // _argIndex is set explicitly before each bind, so the three positions always line up with
        // the three ? markers in the SQL, whichever null branch ran.
        _argIndex = 2;
        final String _tmp_1;
        _tmp_1 = UnresolvedAddressConverter.INSTANCE.formatUnresolvedAddresses(unresolvedAddresses);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final String _tmp_2;
        _tmp_2 = UuidConversions.INSTANCE.uuidToString(threadUuid);
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_2);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateThreadAddresses.release(_stmt);
        }
      }
    }, continuation);
  }

  // Updates the status of one uuid within one unit, blocking. It returns the number of rows
  // executeUpdateDelete changed: 0 when the message is absent or belongs to another unit, 1 for a
  // single matching row.
  @Override
  public int updateMessageStatusForUnit(final UUID messageUuid, final UnitId unitId,
      final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatusForUnit.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is captured before the commit and returned after the finally block
      // has ended the transaction and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatusForUnit.release(_stmt);
    }
  }

  // Runs the status cutoff statement; no row is removed. Every message with creationDate at or
  // before the argument and status 1 is set to status 3. The argument is compared with the stored
  // longs as is, so it must use the same encoding that DateConversions.dateToLong writes.
  @Override
  public void deleteMessageById(final long creationDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, creationDate);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusBefore.release(_stmt);
    }
  }

  // Deletes every row with this uuid, whatever its unit, on the calling thread and in its own
  // transaction.
  @Override
  public void deleteMessage(final UUID messageUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageById.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageById.release(_stmt);
    }
  }

  // Deletes every listed uuid in one statement. The SQL is rebuilt on each call because the number
  // of placeholders follows the list size, so the statement is compiled fresh rather than taken
  // from a shared slot. Each uuid uses one bind parameter, so the list size counts toward SQLite's
  // host-parameter limit.
  @Override
  public void deleteMessages(final List<UUID> messageUuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM message WHERE uuid in (");
    final int _inputSize = messageUuids.size();
    // appendPlaceholders writes n question marks separated by commas. For three uuids this gives
    // DELETE FROM message WHERE uuid in (?,?,?). An empty list gives in (), which SQLite accepts
    // and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Binding starts at position 1 and follows the list's iteration order, filling the
    // placeholders from left to right.
    int _argIndex = 1;
    for (UUID _item : messageUuids) {
      final String _tmp;
      _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Binding happens before the transaction opens; only executeUpdateDelete runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets shouldNotify to 0 (false) for every listed uuid, in one statement and one transaction, on
  // the calling thread. The other columns are left alone. The placeholders are built as in
  // deleteMessages, so an empty list updates nothing.
  public void clearShouldNotify(final List<UUID> messageUuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE message SET shouldNotify = 0 WHERE uuid in (");
    final int _inputSize = messageUuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (UUID _item : messageUuids) {
      final String _tmp;
      _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes notificationId for one uuid across all units, blocking. Passing null clears it, after
  // which hasMessage reports false for that uuid.
  @Override
  public void updateMessageDeviceId(final UUID messageUuid, final Integer notificationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetNotificationId.acquire();
    int _argIndex = 1;
    if (notificationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, notificationId);
    }
    _argIndex = 2;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetNotificationId.release(_stmt);
    }
  }

  // The suspending counterpart of updateMessageDeviceId. It uses the same SQL and binding order,
  // runs through CoroutinesRoom in a write transaction, and releases its shared statement after
  // endTransaction.
  @Override
  public Object setMessageDeviceId(final UUID messageUuid, final Integer notificationId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationId.acquire();
        int _argIndex = 1;
        if (notificationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, notificationId);
        }
        _argIndex = 2;
        final String _tmp;
        _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateNotificationId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the id and status of one unit's category-1 messages whose appModificationDate lies in
  // [startDate, endDate], both ends included, up to count rows. There is no ORDER BY, so SQLite
  // decides which matching rows fill the limit. As a Single, it runs the query once per
  // subscription and never re-runs on table changes.
  @Override
  public Single<List<DbMessageStatusWithId>> observeMessagesModifiedBetween(final Date startDate,
      final Date endDate, final UnitId unitId, final long count) {
    final String _sql = "\n"
            + "        SELECT uuid,deviceUnitId,status \n"
            + "        FROM message \n"
            + "        WHERE \n"
            + "            appModificationDate >= ? AND \n"
            + "            appModificationDate <= ? AND \n"
            + "            category = 1 AND \n"
            + "            deviceUnitId = ? \n"
            + "        LIMIT ?";
    // Four parameters in order: start, end, unit, limit. They are bound here on the caller's
    // thread; the query itself runs only when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConversions.INSTANCE.dateToLong(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = DateConversions.INSTANCE.dateToLong(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    final Long _tmp_2;
    _tmp_2 = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    // count goes straight into LIMIT. For example, 50 returns at most 50 rows and 0 returns none;
    // in SQLite a negative value removes the limit.
    _statement.bindLong(_argIndex, count);
    return RxRoom.createSingle(new Callable<List<DbMessageStatusWithId>>() {
      @Override
      public List<DbMessageStatusWithId> call() throws Exception {
        // The cursor opens inside the callable, so the query runs on whichever thread performs the
        // subscription, not the thread that called this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbMessageStatusWithId> _result = new ArrayList<DbMessageStatusWithId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmp_3;
            // Columns are read by position because the SELECT names them: 0 is uuid, 1 is
            // deviceUnitId, 2 is status.
            _tmp_3 = _cursor.getInt(2);
            final DbMessageId _tmp_4;
            // The id object is null only when both uuid and deviceUnitId are NULL. If just one of
            // them is NULL, a DbMessageId is still built with that part null.
            if (_cursor.isNull(0) && _cursor.isNull(1)) {
              _tmp_4 = null;
            } else {
              final UUID _tmp_5;
              final String _tmp_6;
              if (_cursor.isNull(0)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(0);
              }
              _tmp_5 = UuidConversions.INSTANCE.stringToUuid(_tmp_6);
              final UnitId _tmp_7;
              final Long _tmp_8;
              if (_cursor.isNull(1)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(1);
              }
              _tmp_7 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_8);
              _tmp_4 = new DbMessageId(_tmp_5,_tmp_7);
            }
            final DbMessageStatusWithId _item = new DbMessageStatusWithId(_tmp_4,_tmp_3);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object goes back to Room's pool only when this callable is finalized. Its
      // bindings have to stay intact for as long as the Single can still be subscribed and run
      // again.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reads, as a suspend function, every message row for one unit, in any status and in no
  // particular order. With inTransaction false it uses Room's query executor. The query object is
  // released in finally, so each call acquires its own.
  @Override
  public Object getUnitMessages(final UnitId unitId,
      final Continuation<? super List<MessageEntity>> continuation) {
    final String _sql = "SELECT * FROM message WHERE deviceUnitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The cancellation signal is handed to CoroutinesRoom.execute, which cancels it if the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves column positions to the table definition, so each index is looked up
          // by name once before the loop. A renamed or missing column throws here rather than
          // leading to a read of the wrong field.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
          final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
          final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
          final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
          final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          // The list is sized from getCount so it does not grow while rows are appended.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final UUID _tmp_1;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            // Each nullable column is checked with isNull and then handed to its converter or
            // stored as a boxed null. Only category, status and shouldNotify are read directly as
            // ints.
            _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final UnitId _tmp_2;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_2 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
            final UUID _tmp_4;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfThreadUuid);
            }
            _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfCategory);
            final Date _tmp_7;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmp_7 = DateConversions.INSTANCE.longToDate(_tmp_8);
            final Date _tmp_9;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmp_9 = DateConversions.INSTANCE.longToDate(_tmp_10);
            final Date _tmp_11;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfAppModificationDate);
            }
            _tmp_11 = DateConversions.INSTANCE.longToDate(_tmp_12);
            final Date _tmp_13;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
            }
            _tmp_13 = DateConversions.INSTANCE.longToDate(_tmp_14);
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfContent);
            }
            final GpsFixType _tmp_17;
            final Integer _tmp_18;
            if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getInt(_cursorIndexOfGpsFixType);
            }
            // fromNumValue receives null for a NULL column and receives the stored code otherwise.
            _tmp_17 = __GpxFixConverter.fromNumValue(_tmp_18);
            final Double _tmp_19;
            if (_cursor.isNull(_cursorIndexOfPositionLat)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getDouble(_cursorIndexOfPositionLat);
            }
            final Double _tmp_20;
            if (_cursor.isNull(_cursorIndexOfPositionLon)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLon);
            }
            final Double _tmp_21;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmp_21 = null;
            } else {
              _tmp_21 = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            final Double _tmp_22;
            if (_cursor.isNull(_cursorIndexOfElevation)) {
              _tmp_22 = null;
            } else {
              _tmp_22 = _cursor.getDouble(_cursorIndexOfElevation);
            }
            final Double _tmp_23;
            if (_cursor.isNull(_cursorIndexOfCourse)) {
              _tmp_23 = null;
            } else {
              _tmp_23 = _cursor.getDouble(_cursorIndexOfCourse);
            }
            final boolean _tmp_24;
            final int _tmp_25;
            _tmp_25 = _cursor.getInt(_cursorIndexOfShouldNotify);
            // Any non-zero stored value reads as true, mirroring the 1 and 0 the adapters write.
            _tmp_24 = _tmp_25 != 0;
            final Integer _tmp_26;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_26 = null;
            } else {
              _tmp_26 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final Integer _tmp_27;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmp_27 = null;
            } else {
              _tmp_27 = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            // The constructor arguments follow the message column order: uuid, unit, thread,
            // category, four dates, status, content, fix type, five doubles, shouldNotify,
            // presetId, notificationId. A change to MessageEntity's parameter order has to be
            // repeated in every reader in this class.
            _item = new MessageEntity(_tmp_1,_tmp_2,_tmp_4,_tmp_6,_tmp_7,_tmp_9,_tmp_11,_tmp_13,_tmp_15,_tmp_16,_tmp_17,_tmp_19,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_26,_tmp_27);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the cursor closes, because this query object is used exactly once per
          // call.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Emits the full list of status-2 messages, in no particular order, and emits it again whenever
  // the message table is invalidated by a write, whether or not a status-2 row changed.
  @Override
  public Flowable<List<MessageEntity>> observeMessages() {
    final String _sql = "SELECT * FROM message WHERE status = 2";
    // There are no parameters, but acquire still takes a pooled query object, which the finalizer
    // below returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same callable runs on every invalidation, so it re-reads everything each time and keeps
    // only the bound query between runs.
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
          final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
          final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
          final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
          final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final UUID _tmp;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmp_2;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_2 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
            final UUID _tmp_4;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfThreadUuid);
            }
            _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfCategory);
            final Date _tmp_7;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmp_7 = DateConversions.INSTANCE.longToDate(_tmp_8);
            final Date _tmp_9;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmp_9 = DateConversions.INSTANCE.longToDate(_tmp_10);
            final Date _tmp_11;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfAppModificationDate);
            }
            _tmp_11 = DateConversions.INSTANCE.longToDate(_tmp_12);
            final Date _tmp_13;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
            }
            _tmp_13 = DateConversions.INSTANCE.longToDate(_tmp_14);
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfContent);
            }
            final GpsFixType _tmp_17;
            final Integer _tmp_18;
            if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getInt(_cursorIndexOfGpsFixType);
            }
            _tmp_17 = __GpxFixConverter.fromNumValue(_tmp_18);
            final Double _tmp_19;
            if (_cursor.isNull(_cursorIndexOfPositionLat)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getDouble(_cursorIndexOfPositionLat);
            }
            final Double _tmp_20;
            if (_cursor.isNull(_cursorIndexOfPositionLon)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLon);
            }
            final Double _tmp_21;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmp_21 = null;
            } else {
              _tmp_21 = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            final Double _tmp_22;
            if (_cursor.isNull(_cursorIndexOfElevation)) {
              _tmp_22 = null;
            } else {
              _tmp_22 = _cursor.getDouble(_cursorIndexOfElevation);
            }
            final Double _tmp_23;
            if (_cursor.isNull(_cursorIndexOfCourse)) {
              _tmp_23 = null;
            } else {
              _tmp_23 = _cursor.getDouble(_cursorIndexOfCourse);
            }
            final boolean _tmp_24;
            final int _tmp_25;
            _tmp_25 = _cursor.getInt(_cursorIndexOfShouldNotify);
            _tmp_24 = _tmp_25 != 0;
            final Integer _tmp_26;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_26 = null;
            } else {
              _tmp_26 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final Integer _tmp_27;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmp_27 = null;
            } else {
              _tmp_27 = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            _item = new MessageEntity(_tmp,_tmp_2,_tmp_4,_tmp_6,_tmp_7,_tmp_9,_tmp_11,_tmp_13,_tmp_15,_tmp_16,_tmp_17,_tmp_19,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_26,_tmp_27);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // With inTransaction false, each re-run is a plain query. Only message is listed, so writes to
    // thread do not trigger a re-run.
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Like observeMessages, but for any status, sorted oldest first by received time when present
  // and by creation time otherwise. For example, rows (received 300, created 100) and (received
  // NULL, created 200) sort by 300 and 200, so the second row comes first.
  @Override
  public Flowable<List<MessageEntity>> observeMessagesWithStatus(final int status) {
    final String _sql = "\n"
            + "        SELECT * FROM message\n"
            + "        WHERE status = ?\n"
            + "        ORDER BY COALESCE(receivedDate, creationDate)\n"
            + "    ";
    // One parameter, the status. It stays bound for every re-run of this flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // status is a primitive int, so there is no null branch here.
    _statement.bindLong(_argIndex, status);
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
          final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
          final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
          final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
          final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final UUID _tmp;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmp_2;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_2 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
            final UUID _tmp_4;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfThreadUuid);
            }
            _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfCategory);
            final Date _tmp_7;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmp_7 = DateConversions.INSTANCE.longToDate(_tmp_8);
            final Date _tmp_9;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmp_9 = DateConversions.INSTANCE.longToDate(_tmp_10);
            final Date _tmp_11;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfAppModificationDate);
            }
            _tmp_11 = DateConversions.INSTANCE.longToDate(_tmp_12);
            final Date _tmp_13;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
            }
            _tmp_13 = DateConversions.INSTANCE.longToDate(_tmp_14);
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfContent);
            }
            final GpsFixType _tmp_17;
            final Integer _tmp_18;
            if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getInt(_cursorIndexOfGpsFixType);
            }
            _tmp_17 = __GpxFixConverter.fromNumValue(_tmp_18);
            final Double _tmp_19;
            if (_cursor.isNull(_cursorIndexOfPositionLat)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getDouble(_cursorIndexOfPositionLat);
            }
            final Double _tmp_20;
            if (_cursor.isNull(_cursorIndexOfPositionLon)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLon);
            }
            final Double _tmp_21;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmp_21 = null;
            } else {
              _tmp_21 = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            final Double _tmp_22;
            if (_cursor.isNull(_cursorIndexOfElevation)) {
              _tmp_22 = null;
            } else {
              _tmp_22 = _cursor.getDouble(_cursorIndexOfElevation);
            }
            final Double _tmp_23;
            if (_cursor.isNull(_cursorIndexOfCourse)) {
              _tmp_23 = null;
            } else {
              _tmp_23 = _cursor.getDouble(_cursorIndexOfCourse);
            }
            final boolean _tmp_24;
            final int _tmp_25;
            _tmp_25 = _cursor.getInt(_cursorIndexOfShouldNotify);
            _tmp_24 = _tmp_25 != 0;
            final Integer _tmp_26;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_26 = null;
            } else {
              _tmp_26 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final Integer _tmp_27;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmp_27 = null;
            } else {
              _tmp_27 = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            _item = new MessageEntity(_tmp,_tmp_2,_tmp_4,_tmp_6,_tmp_7,_tmp_9,_tmp_11,_tmp_13,_tmp_15,_tmp_16,_tmp_17,_tmp_19,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_26,_tmp_27);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Follows one message by uuid and re-reads it after each write to the message table. When no row
  // matches, the callable returns null. RxRoom's Flowable does not emit nulls, so subscribers see
  // nothing until the row exists.
  @Override
  public Flowable<MessageEntity> observeMessage(final UUID messageUuid) {
    final String _sql = "SELECT * FROM message WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Callable<MessageEntity> _callable = new Callable<MessageEntity>() {
      @Override
      public MessageEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
          final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
          final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
          final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
          final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final MessageEntity _result;
          // Only the first row is read. If several rows share the uuid, for example under
          // different units, SQLite's scan order decides which one is returned.
          if (_cursor.moveToFirst()) {
            final UUID _tmp_1;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final UnitId _tmp_3;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_3 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_4);
            final UUID _tmp_5;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfThreadUuid);
            }
            _tmp_5 = UuidConversions.INSTANCE.stringToUuid(_tmp_6);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfCategory);
            final Date _tmp_8;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmp_8 = DateConversions.INSTANCE.longToDate(_tmp_9);
            final Date _tmp_10;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmp_10 = DateConversions.INSTANCE.longToDate(_tmp_11);
            final Date _tmp_12;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfAppModificationDate);
            }
            _tmp_12 = DateConversions.INSTANCE.longToDate(_tmp_13);
            final Date _tmp_14;
            final Long _tmp_15;
            if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
            }
            _tmp_14 = DateConversions.INSTANCE.longToDate(_tmp_15);
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfContent);
            }
            final GpsFixType _tmp_18;
            final Integer _tmp_19;
            if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getInt(_cursorIndexOfGpsFixType);
            }
            _tmp_18 = __GpxFixConverter.fromNumValue(_tmp_19);
            final Double _tmp_20;
            if (_cursor.isNull(_cursorIndexOfPositionLat)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLat);
            }
            final Double _tmp_21;
            if (_cursor.isNull(_cursorIndexOfPositionLon)) {
              _tmp_21 = null;
            } else {
              _tmp_21 = _cursor.getDouble(_cursorIndexOfPositionLon);
            }
            final Double _tmp_22;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmp_22 = null;
            } else {
              _tmp_22 = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            final Double _tmp_23;
            if (_cursor.isNull(_cursorIndexOfElevation)) {
              _tmp_23 = null;
            } else {
              _tmp_23 = _cursor.getDouble(_cursorIndexOfElevation);
            }
            final Double _tmp_24;
            if (_cursor.isNull(_cursorIndexOfCourse)) {
              _tmp_24 = null;
            } else {
              _tmp_24 = _cursor.getDouble(_cursorIndexOfCourse);
            }
            final boolean _tmp_25;
            final int _tmp_26;
            _tmp_26 = _cursor.getInt(_cursorIndexOfShouldNotify);
            _tmp_25 = _tmp_26 != 0;
            final Integer _tmp_27;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_27 = null;
            } else {
              _tmp_27 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final Integer _tmp_28;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmp_28 = null;
            } else {
              _tmp_28 = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            _result = new MessageEntity(_tmp_1,_tmp_3,_tmp_5,_tmp_7,_tmp_8,_tmp_10,_tmp_12,_tmp_14,_tmp_16,_tmp_17,_tmp_18,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_25,_tmp_27,_tmp_28);
          } else {
            // No matching row leaves the result null, which the Flowable then skips instead of
            // emitting.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Reads the status-2 messages of one thread on the calling thread, in no particular order. A
  // null thread uuid binds NULL, so the list comes back empty.
  @Override
  public List<MessageEntity> getThreadMessages(final UUID threadUuid) {
    final String _sql = "SELECT * FROM message WHERE threadUuid = ? AND status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(threadUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Here the guard runs after binding but before any database access, so a call from the wrong
    // coroutine context fails before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
      final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
      final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
      final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
      final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        final UUID _tmp_1;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
        final UnitId _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmp_3 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_4);
        final UUID _tmp_5;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfThreadUuid);
        }
        _tmp_5 = UuidConversions.INSTANCE.stringToUuid(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCategory);
        final Date _tmp_8;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _tmp_8 = DateConversions.INSTANCE.longToDate(_tmp_9);
        final Date _tmp_10;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfReceivedDate);
        }
        _tmp_10 = DateConversions.INSTANCE.longToDate(_tmp_11);
        final Date _tmp_12;
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfAppModificationDate);
        }
        _tmp_12 = DateConversions.INSTANCE.longToDate(_tmp_13);
        final Date _tmp_14;
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
        }
        _tmp_14 = DateConversions.INSTANCE.longToDate(_tmp_15);
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfContent);
        }
        final GpsFixType _tmp_18;
        final Integer _tmp_19;
        if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getInt(_cursorIndexOfGpsFixType);
        }
        _tmp_18 = __GpxFixConverter.fromNumValue(_tmp_19);
        final Double _tmp_20;
        if (_cursor.isNull(_cursorIndexOfPositionLat)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLat);
        }
        final Double _tmp_21;
        if (_cursor.isNull(_cursorIndexOfPositionLon)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getDouble(_cursorIndexOfPositionLon);
        }
        final Double _tmp_22;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final Double _tmp_23;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getDouble(_cursorIndexOfElevation);
        }
        final Double _tmp_24;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getDouble(_cursorIndexOfCourse);
        }
        final boolean _tmp_25;
        final int _tmp_26;
        _tmp_26 = _cursor.getInt(_cursorIndexOfShouldNotify);
        _tmp_25 = _tmp_26 != 0;
        final Integer _tmp_27;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final Integer _tmp_28;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        _item = new MessageEntity(_tmp_1,_tmp_3,_tmp_5,_tmp_7,_tmp_8,_tmp_10,_tmp_12,_tmp_14,_tmp_16,_tmp_17,_tmp_18,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_25,_tmp_27,_tmp_28);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads one unit's status-4 messages on the calling thread, oldest first by
  // COALESCE(receivedDate, creationDate). For example, a row received at 500 sorts after a row
  // that was only created at 400.
  @Override
  public List<MessageEntity> getUnitMessagesNow(final UnitId unitId) {
    final String _sql = "\n"
            + "        SELECT * FROM message\n"
            + "        WHERE deviceUnitId = ? AND status = 4\n"
            + "        ORDER BY COALESCE(receivedDate, creationDate)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The guard sits between binding and the query, the same placement as in the other blocking
    // reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
      final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
      final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
      final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
      final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        final UUID _tmp_1;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
        final UnitId _tmp_3;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmp_3 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_4);
        final UUID _tmp_5;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfThreadUuid);
        }
        _tmp_5 = UuidConversions.INSTANCE.stringToUuid(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCategory);
        final Date _tmp_8;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _tmp_8 = DateConversions.INSTANCE.longToDate(_tmp_9);
        final Date _tmp_10;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfReceivedDate);
        }
        _tmp_10 = DateConversions.INSTANCE.longToDate(_tmp_11);
        final Date _tmp_12;
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfAppModificationDate);
        }
        _tmp_12 = DateConversions.INSTANCE.longToDate(_tmp_13);
        final Date _tmp_14;
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
        }
        _tmp_14 = DateConversions.INSTANCE.longToDate(_tmp_15);
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfContent);
        }
        final GpsFixType _tmp_18;
        final Integer _tmp_19;
        if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getInt(_cursorIndexOfGpsFixType);
        }
        _tmp_18 = __GpxFixConverter.fromNumValue(_tmp_19);
        final Double _tmp_20;
        if (_cursor.isNull(_cursorIndexOfPositionLat)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getDouble(_cursorIndexOfPositionLat);
        }
        final Double _tmp_21;
        if (_cursor.isNull(_cursorIndexOfPositionLon)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getDouble(_cursorIndexOfPositionLon);
        }
        final Double _tmp_22;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final Double _tmp_23;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getDouble(_cursorIndexOfElevation);
        }
        final Double _tmp_24;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getDouble(_cursorIndexOfCourse);
        }
        final boolean _tmp_25;
        final int _tmp_26;
        _tmp_26 = _cursor.getInt(_cursorIndexOfShouldNotify);
        _tmp_25 = _tmp_26 != 0;
        final Integer _tmp_27;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final Integer _tmp_28;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        _item = new MessageEntity(_tmp_1,_tmp_3,_tmp_5,_tmp_7,_tmp_8,_tmp_10,_tmp_12,_tmp_14,_tmp_16,_tmp_17,_tmp_18,_tmp_20,_tmp_21,_tmp_22,_tmp_23,_tmp_24,_tmp_25,_tmp_27,_tmp_28);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds the thread list. Each row carries thread columns; the uuid, content, status and two
  // dates of a message matched to that thread's newest date; and the newest creationDate among the
  // thread's status-3 messages. A write to either table re-runs the whole query.
  @Override
  public Flowable<List<MessageThreadOverview>> observeAllMessageRecords() {
    // latestMessage takes, per threadUuid, sortDate as the largest value over that thread's
    // messages of: receivedDate when it is later than creationDate, else creationDate, with a NULL
    // receivedDate counting as 0. For messages (created 100, received NULL) and (created 120,
    // received 150) the values are 100 and 150, so sortDate is 150. Thread rows join latestMessage
    // by uuid, and message rows are kept where receivedDate or creationDate equals sortDate. The
    // LEFT OUTER JOIN adds the newest status-3 creationDate per thread, or NULL when there is
    // none.
    final String _sql = "\n        SELECT threadOverview.*, lastFailedMessageSelection.lastFailedMessageDate as lastFailedMessageDate FROM (SELECT thread.*, message.uuid as messageUuid, message.content, message.status, message.creationDate, message.receivedDate FROM thread, message\n        JOIN (\n            SELECT message.threadUuid, MAX(CASE WHEN (COALESCE(message.receivedDate, 0) > message.creationDate) THEN message.receivedDate ELSE message.creationDate END) AS sortDate\n            FROM message\n            GROUP BY message.threadUuid\n        ) AS latestMessage\n        ON thread.uuid = latestMessage.threadUuid AND (message.receivedDate = sortDate OR message.creationDate = sortDate)\n        ORDER BY sortDate DESC) as threadOverview\n        LEFT OUTER JOIN (SELECT message.threadUuid, MAX(message.creationDate) as lastFailedMessageDate from message WHERE status = 3 GROUP BY threadUuid) as lastFailedMessageSelection\n        ON threadOverview.uuid = lastFailedMessageSelection.threadUuid\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<MessageThreadOverview>> _callable = new Callable<List<MessageThreadOverview>>() {
      @Override
      public List<MessageThreadOverview> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns come from thread.* plus the message-side names messageUuid, content, status,
          // creationDate, receivedDate and lastFailedMessageDate. The message uuid is aliased so
          // it does not collide with the thread's own uuid column.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final int _cursorIndexOfMessageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUuid");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          // This column is NULL when the thread has no status-3 message, and then reaches
          // longToDate as null.
          final int _cursorIndexOfLastFailedMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFailedMessageDate");
          final List<MessageThreadOverview> _result = new ArrayList<MessageThreadOverview>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageThreadOverview _item;
            final UUID _tmpMessageUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMessageUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMessageUuid);
            }
            _tmpMessageUuid = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpCreationDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConversions.INSTANCE.longToDate(_tmp_1);
            final Date _tmpReceivedDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmpReceivedDate = DateConversions.INSTANCE.longToDate(_tmp_2);
            final Date _tmpLastFailedMessageDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastFailedMessageDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastFailedMessageDate);
            }
            _tmpLastFailedMessageDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final ThreadEntity _tmpThread;
            // The thread part is null only when all seven thread columns are NULL. Any one
            // non-NULL column is enough to build a ThreadEntity from the values as read.
            if (_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfDeviceUnitId) && _cursor.isNull(_cursorIndexOfAddresses) && _cursor.isNull(_cursorIndexOfIsEmergency) && _cursor.isNull(_cursorIndexOfPresetId) && _cursor.isNull(_cursorIndexOfSpecialAddresses) && _cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmpThread = null;
            } else {
              final UUID _tmpUuid;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfUuid)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfUuid);
              }
              _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_4);
              final UnitId _tmpDeviceUnitId;
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
              }
              _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_5);
              final Addresses _tmpAddresses;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfAddresses)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfAddresses);
              }
              // The address string is parsed by the same converter that formatted it on insert.
              _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_6);
              final boolean _tmpIsEmergency;
              final int _tmp_7;
              // isEmergency is read with getInt and no NULL check; 0 gives false and any other
              // value true.
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsEmergency);
              _tmpIsEmergency = _tmp_7 != 0;
              final Integer _tmpPresetId;
              if (_cursor.isNull(_cursorIndexOfPresetId)) {
                _tmpPresetId = null;
              } else {
                _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
              }
              final EnumSet<SpecialAddress> _tmpSpecialAddresses;
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfSpecialAddresses);
              }
              _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_8);
              final UnresolvedAddresses _tmpUnresolvedAddresses;
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
              }
              _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_9);
              _tmpThread = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
            }
            // The overview holds the thread object built last plus the message-side values read
            // first. Only the column indexes matter to the cursor, not the order of the reads.
            _item = new MessageThreadOverview(_tmpThread,_tmpMessageUuid,_tmpContent,_tmpStatus,_tmpCreationDate,_tmpReceivedDate,_tmpLastFailedMessageDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Because both thread and message are listed, a write to either table re-runs the overview.
    return RxRoom.createFlowable(__db, false, new String[]{"thread", "message"}, _callable);
  }

  // Emits the thread with this uuid together with all of its messages, in every status, as a
  // ThreadViewState. The thread row and its messages are read inside one transaction, so a write
  // between the two reads cannot pair the thread with an out-of-date message list. Writes to
  // either table re-run it, and a missing thread emits nothing.
  @Override
  public Flowable<ThreadViewState> observeThreadByUuid(final UUID threadUuid) {
    final String _sql = "SELECT * FROM thread WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(threadUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // With inTransaction true, RxRoom runs the callable on Room's transaction executor, which
    // matches the explicit transaction the callable opens below.
    return RxRoom.createFlowable(__db, true, new String[]{"message","thread"}, new Callable<ThreadViewState>() {
      @Override
      public ThreadViewState call() throws Exception {
        __db.beginTransaction();
        try {
          // The thread query returns only rows with this uuid. The loop below still walks every
          // row, so the relation map gets one key per distinct uuid.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
            final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
            final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
            final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
            final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
            final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
            // The key is the thread uuid string exactly as stored, which is also what the relation
            // query binds against threadUuid. A row with a NULL uuid adds no key.
            final HashMap<String, ArrayList<MessageEntity>> _hashMap = new HashMap<String, ArrayList<MessageEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                ArrayList<MessageEntity> _tmpRelation = _hashMap.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<MessageEntity>();
                  _hashMap.put(_tmpKey, _tmpRelation);
                }
              }
            }
            // Resets the cursor after the key-collection pass has consumed it; moveToFirst below
            // then reads the first row again.
            _cursor.moveToPosition(-1);
            // Fills each list in the map with the message rows whose threadUuid equals its key.
            // This takes one IN query, or several chunked ones when there are very many keys.
            __fetchRelationshipMessageAsMessageEntity(_hashMap);
            final ThreadViewState _result;
            if (_cursor.moveToFirst()) {
              final ThreadEntity _tmpThread;
              if (_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfDeviceUnitId) && _cursor.isNull(_cursorIndexOfAddresses) && _cursor.isNull(_cursorIndexOfIsEmergency) && _cursor.isNull(_cursorIndexOfPresetId) && _cursor.isNull(_cursorIndexOfSpecialAddresses) && _cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
                _tmpThread = null;
              } else {
                final UUID _tmpUuid;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
                final UnitId _tmpDeviceUnitId;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
                }
                _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
                final Addresses _tmpAddresses;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfAddresses)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
                }
                _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
                final boolean _tmpIsEmergency;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
                _tmpIsEmergency = _tmp_4 != 0;
                final Integer _tmpPresetId;
                if (_cursor.isNull(_cursorIndexOfPresetId)) {
                  _tmpPresetId = null;
                } else {
                  _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
                }
                final EnumSet<SpecialAddress> _tmpSpecialAddresses;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
                }
                _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
                final UnresolvedAddresses _tmpUnresolvedAddresses;
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
                }
                _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
                _tmpThread = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
              }
              final ArrayList<MessageEntity> _tmpMessagesCollection;
              // The message list is looked up by the same string key used when the map was built.
              // A thread row with a NULL uuid gets no lookup.
              if (_cursor.isNull(_cursorIndexOfUuid)) {
                _tmpMessagesCollection = null;
              } else {
                _tmpMessagesCollection = _hashMap.get(_cursor.getString(_cursorIndexOfUuid));
              }
              final ArrayList<MessageEntity> _tmpMessages;
              // Falls back to an empty list, so a ThreadViewState built from an existing thread
              // row always has a non-null message list.
              if (_tmpMessagesCollection == null) {
                _tmpMessages = new ArrayList<MessageEntity>();
              } else {
                _tmpMessages = _tmpMessagesCollection;
              }
              _result = new ThreadViewState();
              _result.setThread(_tmpThread);
              _result.setMessages(_tmpMessages);
            } else {
              _result = null;
            }
            // Marked successful only once the result is complete. The transaction contains no
            // writes, so committing it just releases it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reads, as a suspend function, one unit's non-emergency threads whose specialAddresses column
  // matches the formatted set. The comparison uses IS instead of =, so when the converter formats
  // the set to null the query matches threads whose column is NULL, which = would never do.
  @Override
  public Object getThreadsWithSpecialAddresses(final UnitId unitId,
      final EnumSet<SpecialAddress> special, final Continuation<? super List<ThreadEntity>> continuation) {
    final String _sql = "SELECT * FROM thread WHERE deviceUnitId = ? AND isEmergency = 0 AND specialAddresses is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    // The set is formatted by the same converter the thread insert uses, so an equal set stored
    // earlier produces the same string to compare against.
    _tmp_1 = SpecialAddressConverter.INSTANCE.formatSpecialAddresses(special);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThreadEntity>>() {
      @Override
      public List<ThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final List<ThreadEntity> _result = new ArrayList<ThreadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ThreadEntity _item;
            final UUID _tmp_2;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp_2 = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
            final UnitId _tmp_4;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_4 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_5);
            final Addresses _tmp_6;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmp_6 = AddressesConverter.INSTANCE.parseAddresses(_tmp_7);
            final boolean _tmp_8;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmp_8 = _tmp_9 != 0;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmp_11;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmp_11 = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_12);
            final UnresolvedAddresses _tmp_13;
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmp_13 = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_14);
            _item = new ThreadEntity(_tmp_2,_tmp_4,_tmp_6,_tmp_8,_tmp_10,_tmp_11,_tmp_13);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads, as a suspend function, one unit's threads whose unresolvedAddresses column is set,
  // including emergency threads. A null unit id binds NULL and returns an empty list.
  @Override
  public Object getThreadsWithAddresses(final UnitId unitId,
      final Continuation<? super List<ThreadEntity>> continuation) {
    final String _sql = "SELECT * FROM thread WHERE unresolvedAddresses is NOT NULL AND deviceUnitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThreadEntity>>() {
      @Override
      public List<ThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final List<ThreadEntity> _result = new ArrayList<ThreadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ThreadEntity _item;
            final UUID _tmp_1;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final UnitId _tmp_3;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_3 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_4);
            final Addresses _tmp_5;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmp_5 = AddressesConverter.INSTANCE.parseAddresses(_tmp_6);
            final boolean _tmp_7;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmp_7 = _tmp_8 != 0;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmp_10;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmp_10 = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_11);
            final UnresolvedAddresses _tmp_12;
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmp_12 = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_13);
            _item = new ThreadEntity(_tmp_1,_tmp_3,_tmp_5,_tmp_7,_tmp_9,_tmp_10,_tmp_12);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads, as a suspend function and across every unit, the threads that are not emergency threads
  // and have no preset (presetId IS NULL). There are no parameters, so the query object is
  // acquired with zero arguments and released after the single run.
  @Override
  public Object getAllThreads(final Continuation<? super List<ThreadEntity>> continuation) {
    final String _sql = "SELECT * from thread where isEmergency = 0 AND presetId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ThreadEntity>>() {
      @Override
      public List<ThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final List<ThreadEntity> _result = new ArrayList<ThreadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ThreadEntity _item;
            final UUID _tmp;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmp = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmp_2;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmp_2 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
            final Addresses _tmp_4;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmp_4 = AddressesConverter.INSTANCE.parseAddresses(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmp_6 = _tmp_7 != 0;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmp_9;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmp_9 = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_10);
            final UnresolvedAddresses _tmp_11;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmp_11 = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_12);
            _item = new ThreadEntity(_tmp,_tmp_2,_tmp_4,_tmp_6,_tmp_8,_tmp_9,_tmp_11);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Emits a compact row (uuid, latitude, longitude, category) for every message that has both
  // coordinates, and re-runs on any write to the message table.
  @Override
  public Flowable<List<DbMessageForMap>> observeAllMessageParts() {
    final String _sql = "\n"
            + "        SELECT uuid, positionLat, positionLon, category from message WHERE positionLat is not NULL AND positionLon is not NULL\n"
            + "    ";
    // There are no parameters, but the pooled query object is still held until the callable is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<DbMessageForMap>> _callable = new Callable<List<DbMessageForMap>>() {
      @Override
      public List<DbMessageForMap> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbMessageForMap> _result = new ArrayList<DbMessageForMap>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbMessageForMap _item;
            final UUID _tmp;
            final String _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(0);
            }
            _tmp = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final double _tmp_2;
            // Read as primitive doubles with no isNull check, because the WHERE clause already
            // excludes rows where either coordinate is NULL.
            _tmp_2 = _cursor.getDouble(1);
            final double _tmp_3;
            _tmp_3 = _cursor.getDouble(2);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(3);
            _item = new DbMessageForMap(_tmp,_tmp_2,_tmp_3,_tmp_4);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Produces the same compact rows as observeAllMessageParts, limited to one thread. A null thread
  // uuid binds NULL and the flow emits empty lists.
  @Override
  public Flowable<List<DbMessageForMap>> observeThreadMessages(final UUID threadUuid) {
    final String _sql = "\n"
            + "        SELECT uuid, positionLat, positionLon, category from message WHERE positionLat is not NULL AND positionLon is not NULL AND threadUuid =?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(threadUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Callable<List<DbMessageForMap>> _callable = new Callable<List<DbMessageForMap>>() {
      @Override
      public List<DbMessageForMap> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbMessageForMap> _result = new ArrayList<DbMessageForMap>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbMessageForMap _item;
            final UUID _tmp_1;
            final String _tmp_2;
            if (_cursor.isNull(0)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(0);
            }
            _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final double _tmp_3;
            _tmp_3 = _cursor.getDouble(1);
            final double _tmp_4;
            _tmp_4 = _cursor.getDouble(2);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(3);
            _item = new DbMessageForMap(_tmp_1,_tmp_3,_tmp_4,_tmp_5);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Returns the rows with this uuid that have both coordinates. Unlike the two queries above, the
  // SQL does not filter on position; rows with a NULL latitude or longitude are skipped as read.
  @Override
  public Flowable<List<DbMessageForMap>> observeMessageParts(final UUID messageUuid) {
    // This SQL has no coordinate filter, so a message that exists but has no position produces an
    // empty list instead of no emission.
    final String _sql = "\n"
            + "        SELECT uuid, positionLat, positionLon, category from message WHERE uuid=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Callable<List<DbMessageForMap>> _callable = new Callable<List<DbMessageForMap>>() {
      @Override
      public List<DbMessageForMap> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbMessageForMap> _result = new ArrayList<DbMessageForMap>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            if (_cursor.isNull(1) || _cursor.isNull(2)) {
              continue;
            }
            final DbMessageForMap _item;
            final UUID _tmp_1;
            final String _tmp_2;
            if (_cursor.isNull(0)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(0);
            }
            _tmp_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final double _tmp_3;
            _tmp_3 = _cursor.getDouble(1);
            final double _tmp_4;
            _tmp_4 = _cursor.getDouble(2);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(3);
            _item = new DbMessageForMap(_tmp_1,_tmp_3,_tmp_4,_tmp_5);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"message"}, _callable);
  }

  // Looks up a unit's emergency thread as a suspend function. It returns null when there is none
  // and the first row SQLite returns when there are several.
  @Override
  public Object findUnitThread(final UnitId unitId,
      final Continuation<? super ThreadEntity> continuation) {
    final String _sql = "SELECT * FROM thread WHERE deviceUnitId = ? AND isEmergency = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ThreadEntity>() {
      @Override
      public ThreadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final ThreadEntity _result;
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmpDeviceUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final Addresses _tmpAddresses;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
            final boolean _tmpIsEmergency;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmpIsEmergency = _tmp_4 != 0;
            final Integer _tmpPresetId;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmpPresetId = null;
            } else {
              _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmpSpecialAddresses;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
            final UnresolvedAddresses _tmpUnresolvedAddresses;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
            _result = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
          } else {
            // No emergency thread for the unit resumes the continuation with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Writes the status by uuid across every unit on the calling thread, unlike
  // updateMessageStatusForUnit. No row count comes back.
  @Override
  public void setMessageStatus(final UUID messageUuid, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  // Runs the interface's default body inside RoomDatabaseKt.withTransaction, a suspending
  // transaction. Suspending DAO calls the body makes on this instance join that transaction and
  // commit or roll back together.
  @Override
  public Object getDeviceModificationDates(final Iterable<DbMessageId> messageIds,
      final Continuation<? super List<DbMessageDeviceModificationDate>> continuation) {
    // The lambda is the transaction body and gets its continuation from withTransaction. The outer
    // continuation resumes only after the transaction has finished.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
      return defaultGetDeviceModificationDates(messageIds, __cont);
    }, continuation);
  }

  // Runs the interface's default implementation inside the transaction opened above.
  private Object defaultGetDeviceModificationDates(final Iterable<DbMessageId> messageIds,
      final Continuation<? super List<DbMessageDeviceModificationDate>> continuation) {
    // Passing this instance means the default body's calls reach the SQL methods of this class
    // while the transaction is open.
    return MessagesDao.DefaultImpls.getDeviceModificationDates(MessagesDaoImpl.this, messageIds, continuation);
  }

  // Wraps the interface's default body in a blocking transaction on the calling thread. Its
  // deletes and reads commit together or not at all: an exception from the body skips
  // setTransactionSuccessful, and endTransaction then rolls everything back.
  @Override
  public List<Pair<UUID, UnitId>> deleteThreadsAndGetMessageIds(final List<UUID> threadUuids) {
    __db.beginTransaction();
    try {
      // The body receives this instance, so its calls into this class run on the same thread
      // inside the transaction opened just above.
      final List<Pair<UUID, UnitId>> _result = MessagesDao.DefaultImpls.deleteThreadsAndGetMessageIds(MessagesDaoImpl.this, threadUuids);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list. The converters used here are referenced directly, as singletons or
  // through the field above, so none has to be supplied when the database is built.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in the map, in place, with the message rows whose threadUuid equals its key.
  // The map must already hold every wanted key with an empty or partly filled list; rows for other
  // keys are skipped. observeThreadByUuid calls it while its own transaction and cursor are open.
  public final void __fetchRelationshipMessageAsMessageEntity(
      final HashMap<String, ArrayList<MessageEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches that fit SQLite's bind-parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With more keys than RoomDatabase.MAX_BIND_PARAMETER_CNT, the keys are split into chunks of
      // that size and each chunk recurses. If the limit is 999, 2100 keys go out as calls with
      // 999, 999 and 102 keys. The chunk maps hold the caller's own list objects, so the results
      // land in the original map.
      HashMap<String, ArrayList<MessageEntity>> _tmpInnerMap = new HashMap<String, ArrayList<MessageEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      for (String _mapKey : __mapKeySet) {
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipMessageAsMessageEntity(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<MessageEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk; without this step the trailing keys would get no messages.
      if (_tmpIndex > 0) {
        __fetchRelationshipMessageAsMessageEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The explicit column list fixes positions 0 to 18, which is why the indexes below are
    // constants rather than name lookups.
    _stringBuilder.append("SELECT `uuid`,`deviceUnitId`,`threadUuid`,`category`,`creationDate`,`receivedDate`,`appModificationDate`,`deviceModificationDate`,`status`,`content`,`gpsFixType`,`positionLat`,`positionLon`,`speed`,`elevation`,`course`,`shouldNotify`,`presetId`,`notificationId` FROM `message` WHERE `threadUuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One parameter per key and no others. Keys are bound in key-set iteration order, so they line
    // up with the placeholders.
    final int _argCount = 0 + _inputSize;
    // The argument count sizes the pooled query object. The object is not released after this
    // query.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String item : __mapKeySet) {
      // Keys come from non-NULL cursor values, but a null key would still be bound as NULL, which
      // matches no threadUuid.
      if (item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, item);
      }
      _argIndex++;
    }
    // maybeCopy false means the cursor is read directly while the caller's transaction and outer
    // cursor stay open.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Looks up the key column by name. A result of -1 means there is no threadUuid column, and
      // then every list is left as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "threadUuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These positions must stay in step with the SELECT list above; a column added there shifts
      // every later index.
      final int _cursorIndexOfUuid = 0;
      final int _cursorIndexOfDeviceUnitId = 1;
      final int _cursorIndexOfThreadUuid = 2;
      final int _cursorIndexOfCategory = 3;
      final int _cursorIndexOfCreationDate = 4;
      final int _cursorIndexOfReceivedDate = 5;
      final int _cursorIndexOfAppModificationDate = 6;
      final int _cursorIndexOfDeviceModificationDate = 7;
      final int _cursorIndexOfStatus = 8;
      final int _cursorIndexOfContent = 9;
      final int _cursorIndexOfGpsFixType = 10;
      final int _cursorIndexOfPositionLat = 11;
      final int _cursorIndexOfPositionLon = 12;
      final int _cursorIndexOfSpeed = 13;
      final int _cursorIndexOfElevation = 14;
      final int _cursorIndexOfCourse = 15;
      final int _cursorIndexOfShouldNotify = 16;
      final int _cursorIndexOfPresetId = 17;
      final int _cursorIndexOfNotificationId = 18;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // A row whose threadUuid has no list in the map is skipped rather than creating a new
          // entry.
          final ArrayList<MessageEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final MessageEntity _item_1;
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp);
            final UnitId _tmpDeviceUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
            final UUID _tmpThreadUuid;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfThreadUuid);
            }
            _tmpThreadUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
            final Date _tmpCreationDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConversions.INSTANCE.longToDate(_tmp_3);
            final Date _tmpReceivedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            _tmpReceivedDate = DateConversions.INSTANCE.longToDate(_tmp_4);
            final Date _tmpAppModificationDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfAppModificationDate);
            }
            _tmpAppModificationDate = DateConversions.INSTANCE.longToDate(_tmp_5);
            final Date _tmpDeviceModificationDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
            }
            _tmpDeviceModificationDate = DateConversions.INSTANCE.longToDate(_tmp_6);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final GpsFixType _tmpGpsFixType;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfGpsFixType);
            }
            _tmpGpsFixType = __GpxFixConverter.fromNumValue(_tmp_7);
            final Double _tmpPositionLat;
            if (_cursor.isNull(_cursorIndexOfPositionLat)) {
              _tmpPositionLat = null;
            } else {
              _tmpPositionLat = _cursor.getDouble(_cursorIndexOfPositionLat);
            }
            final Double _tmpPositionLon;
            if (_cursor.isNull(_cursorIndexOfPositionLon)) {
              _tmpPositionLon = null;
            } else {
              _tmpPositionLon = _cursor.getDouble(_cursorIndexOfPositionLon);
            }
            final Double _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            final Double _tmpElevation;
            if (_cursor.isNull(_cursorIndexOfElevation)) {
              _tmpElevation = null;
            } else {
              _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            }
            final Double _tmpCourse;
            if (_cursor.isNull(_cursorIndexOfCourse)) {
              _tmpCourse = null;
            } else {
              _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
            }
            final boolean _tmpShouldNotify;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfShouldNotify);
            _tmpShouldNotify = _tmp_8 != 0;
            final Integer _tmpPresetId;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmpPresetId = null;
            } else {
              _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final Integer _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            _item_1 = new MessageEntity(_tmpUuid,_tmpDeviceUnitId,_tmpThreadUuid,_tmpCategory,_tmpCreationDate,_tmpReceivedDate,_tmpAppModificationDate,_tmpDeviceModificationDate,_tmpStatus,_tmpContent,_tmpGpsFixType,_tmpPositionLat,_tmpPositionLon,_tmpSpeed,_tmpElevation,_tmpCourse,_tmpShouldNotify,_tmpPresetId,_tmpNotificationId);
            // Rows are appended in cursor order. There is no ORDER BY, so list order follows
            // SQLite's scan.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // A Single that looks up the status of each listed uuid within one unit. A uuid with no row for
  // that unit does not appear, so the result can be shorter than the input. It runs once per
  // subscription.
  @Override
  public Single<List<DbMessageStatusWithId>> loadMessageStatuses(final List<UUID> uuids,
      final UnitId id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT uuid,deviceUnitId,status FROM message WHERE deviceUnitId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One extra parameter, the unit id, comes before the list. Three uuids give four parameters:
    // the unit at position 1 and the uuids at 2 to 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (UUID _item : uuids) {
      final String _tmp_1;
      _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<DbMessageStatusWithId>>() {
      @Override
      public List<DbMessageStatusWithId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // One DbMessageStatusWithId per row. Rows are read by position as in the other status
          // queries: 0 uuid, 1 unit, 2 status.
          final List<DbMessageStatusWithId> _result = new ArrayList<DbMessageStatusWithId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(2);
            final DbMessageId _tmp_3;
            if (_cursor.isNull(0) && _cursor.isNull(1)) {
              _tmp_3 = null;
            } else {
              final UUID _tmp_4;
              final String _tmp_5;
              if (_cursor.isNull(0)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(0);
              }
              _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
              final UnitId _tmp_6;
              final Long _tmp_7;
              if (_cursor.isNull(1)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getLong(1);
              }
              _tmp_6 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_7);
              _tmp_3 = new DbMessageId(_tmp_4,_tmp_6);
            }
            final DbMessageStatusWithId _item_1;
            _item_1 = new DbMessageStatusWithId(_tmp_3,_tmp_2);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // A Single that joins each listed message to its thread and returns the message's uuid, content
  // and category together with the full thread entity. Messages whose thread has no row are
  // dropped by the inner JOIN. It reads once per subscription and does not follow later changes.
  @Override
  public Single<List<MessageContentWithThread>> observeMessageAddresses(
      final List<UUID> messageUuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            thread.*, ");
    _stringBuilder.append("\n");
    // The message columns are aliased so they do not clash with thread.* in the result;
    // message.uuid in particular stays separate from the thread's own uuid column.
    _stringBuilder.append("            message.content as messageContent, ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            message.category as messageCategory, ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            message.uuid as messageUuid ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM thread ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        JOIN message ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ON thread.uuid = message.threadUuid ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE message.uuid in (");
    final int _inputSize = messageUuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : messageUuids) {
      final String _tmp;
      _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<MessageContentWithThread>>() {
      @Override
      public List<MessageContentWithThread> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContent");
          final int _cursorIndexOfMessageCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCategory");
          final int _cursorIndexOfMessageUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUuid");
          final List<MessageContentWithThread> _result = new ArrayList<MessageContentWithThread>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageContentWithThread _item_1;
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfMessageContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfMessageContent);
            }
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfMessageCategory);
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMessageUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final ThreadEntity _tmpThread_1;
            // Because of the inner join, every row has a thread. This all-NULL case only arises if
            // a thread row itself stores NULL in all seven columns.
            if (_cursor.isNull(_cursorIndexOfUuid) && _cursor.isNull(_cursorIndexOfDeviceUnitId) && _cursor.isNull(_cursorIndexOfAddresses) && _cursor.isNull(_cursorIndexOfIsEmergency) && _cursor.isNull(_cursorIndexOfPresetId) && _cursor.isNull(_cursorIndexOfSpecialAddresses) && _cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmpThread_1 = null;
            } else {
              final UUID _tmpUuid_1;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfUuid)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
              }
              _tmpUuid_1 = UuidConversions.INSTANCE.stringToUuid(_tmp_2);
              final UnitId _tmpDeviceUnitId;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
              }
              _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_3);
              final Addresses _tmpAddresses;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfAddresses)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfAddresses);
              }
              _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_4);
              final boolean _tmpIsEmergency;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmergency);
              _tmpIsEmergency = _tmp_5 != 0;
              final Integer _tmpPresetId;
              if (_cursor.isNull(_cursorIndexOfPresetId)) {
                _tmpPresetId = null;
              } else {
                _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
              }
              final EnumSet<SpecialAddress> _tmpSpecialAddresses;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfSpecialAddresses);
              }
              _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_6);
              final UnresolvedAddresses _tmpUnresolvedAddresses;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
              }
              _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_7);
              _tmpThread_1 = new ThreadEntity(_tmpUuid_1,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
            }
            // The constructor takes the message uuid, content and category first, then the thread.
            _item_1 = new MessageContentWithThread(_tmpUuid,_tmpContent,_tmpCategory,_tmpThread_1);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reads, on the calling thread, every message in any status and unit whose threadUuid is in the
  // list. It uses one statement with one parameter per thread uuid, and the result is unordered.
  @Override
  public List<MessageEntity> getMessagesForThreads(final List<UUID> threadUuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from message where threadUuid in (");
    final int _inputSize = threadUuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : threadUuids) {
      final String _tmp;
      _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The guard runs after all the list parameters are bound and before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfThreadUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "threadUuid");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
      final int _cursorIndexOfAppModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appModificationDate");
      final int _cursorIndexOfDeviceModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModificationDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
      final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
      final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfShouldNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldNotify");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item_1;
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final UnitId _tmpDeviceUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
        final UUID _tmpThreadUuid;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfThreadUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfThreadUuid);
        }
        _tmpThreadUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final Date _tmpCreationDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateConversions.INSTANCE.longToDate(_tmp_4);
        final Date _tmpReceivedDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfReceivedDate);
        }
        _tmpReceivedDate = DateConversions.INSTANCE.longToDate(_tmp_5);
        final Date _tmpAppModificationDate;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAppModificationDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfAppModificationDate);
        }
        _tmpAppModificationDate = DateConversions.INSTANCE.longToDate(_tmp_6);
        final Date _tmpDeviceModificationDate;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDeviceModificationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDeviceModificationDate);
        }
        _tmpDeviceModificationDate = DateConversions.INSTANCE.longToDate(_tmp_7);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final GpsFixType _tmpGpsFixType;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfGpsFixType);
        }
        _tmpGpsFixType = __GpxFixConverter.fromNumValue(_tmp_8);
        final Double _tmpPositionLat;
        if (_cursor.isNull(_cursorIndexOfPositionLat)) {
          _tmpPositionLat = null;
        } else {
          _tmpPositionLat = _cursor.getDouble(_cursorIndexOfPositionLat);
        }
        final Double _tmpPositionLon;
        if (_cursor.isNull(_cursorIndexOfPositionLon)) {
          _tmpPositionLon = null;
        } else {
          _tmpPositionLon = _cursor.getDouble(_cursorIndexOfPositionLon);
        }
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final Double _tmpElevation;
        if (_cursor.isNull(_cursorIndexOfElevation)) {
          _tmpElevation = null;
        } else {
          _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
        }
        final Double _tmpCourse;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmpCourse = null;
        } else {
          _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
        }
        final boolean _tmpShouldNotify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfShouldNotify);
        _tmpShouldNotify = _tmp_9 != 0;
        final Integer _tmpPresetId;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmpPresetId = null;
        } else {
          _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        _item_1 = new MessageEntity(_tmpUuid,_tmpDeviceUnitId,_tmpThreadUuid,_tmpCategory,_tmpCreationDate,_tmpReceivedDate,_tmpAppModificationDate,_tmpDeviceModificationDate,_tmpStatus,_tmpContent,_tmpGpsFixType,_tmpPositionLat,_tmpPositionLon,_tmpSpeed,_tmpElevation,_tmpCourse,_tmpShouldNotify,_tmpPresetId,_tmpNotificationId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns, as a suspend function, the largest notificationId among status-2 messages. MAX over
  // no matching rows still yields one row holding NULL, so the result is null both when there are
  // no status-2 messages and when none of them has a notificationId. Stored ids 3, 7 and NULL give
  // 7.
  @Override
  public Object getMessageCount(final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT MAX(notificationId) FROM message WHERE status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one thread row by uuid on the calling thread. It returns null when there is no such
  // row and does not load messages.
  @Override
  public ThreadEntity getThread(final UUID threadUuid) {
    final String _sql = "SELECT * FROM thread WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(threadUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
      final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
      final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
      final ThreadEntity _result;
      if (_cursor.moveToFirst()) {
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final UnitId _tmpDeviceUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
        final Addresses _tmpAddresses;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
        }
        _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
        final boolean _tmpIsEmergency;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
        _tmpIsEmergency = _tmp_4 != 0;
        final Integer _tmpPresetId;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmpPresetId = null;
        } else {
          _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final EnumSet<SpecialAddress> _tmpSpecialAddresses;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
        }
        _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
        final UnresolvedAddresses _tmpUnresolvedAddresses;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
        }
        _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
        _result = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Goes through the insertion adapter, so it is an INSERT OR REPLACE. An existing conflicting row
  // is replaced whole, and a missing row is created. Every column is rewritten from the entity,
  // unlike updateThreadAddresses.
  @Override
  public Object updateThread(final ThreadEntity threadEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfThreadEntity.insert(threadEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The Flowable form of the emergency-thread lookup. It re-reads the unit's isEmergency = 1
  // thread after each write to the thread table; message writes do not trigger it, and no matching
  // row means no emission.
  @Override
  public Flowable<ThreadEntity> observeUnitThread(final UnitId unitId) {
    final String _sql = "SELECT * FROM thread WHERE deviceUnitId = ? AND isEmergency = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final Callable<ThreadEntity> _callable = new Callable<ThreadEntity>() {
      @Override
      public ThreadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final ThreadEntity _result;
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmpDeviceUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final Addresses _tmpAddresses;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
            final boolean _tmpIsEmergency;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmpIsEmergency = _tmp_4 != 0;
            final Integer _tmpPresetId;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmpPresetId = null;
            } else {
              _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmpSpecialAddresses;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
            final UnresolvedAddresses _tmpUnresolvedAddresses;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
            _result = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"thread"}, _callable);
  }

  // Follows one thread row by uuid without its messages. Only writes to the thread table re-run
  // it, and a missing row emits nothing.
  @Override
  public Flowable<ThreadEntity> observeThread(final UUID threadUuid) {
    final String _sql = "SELECT * FROM thread WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(threadUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Callable<ThreadEntity> _callable = new Callable<ThreadEntity>() {
      @Override
      public ThreadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
          final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
          final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
          final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
          final ThreadEntity _result;
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
            final UnitId _tmpDeviceUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
            final Addresses _tmpAddresses;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
            }
            _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
            final boolean _tmpIsEmergency;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
            _tmpIsEmergency = _tmp_4 != 0;
            final Integer _tmpPresetId;
            if (_cursor.isNull(_cursorIndexOfPresetId)) {
              _tmpPresetId = null;
            } else {
              _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
            }
            final EnumSet<SpecialAddress> _tmpSpecialAddresses;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
            }
            _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
            final UnresolvedAddresses _tmpUnresolvedAddresses;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
            }
            _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
            _result = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return RxRoom.createFlowable(__db, false, new String[]{"thread"}, _callable);
  }

  // The suspending form of loadMessageStatuses, with the same SQL, parameters and row mapping. The
  // query object is released right after its single run.
  @Override
  public Object getMessageStatuses(final List<UUID> uuids, final UnitId id,
      final Continuation<? super List<DbMessageStatusWithId>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT uuid,deviceUnitId,status FROM message WHERE deviceUnitId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (UUID _item : uuids) {
      final String _tmp_1;
      _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbMessageStatusWithId>>() {
      @Override
      public List<DbMessageStatusWithId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // As in loadMessageStatuses, uuids with no row for this unit produce no entry.
          final List<DbMessageStatusWithId> _result = new ArrayList<DbMessageStatusWithId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(2);
            final DbMessageId _tmp_3;
            if (_cursor.isNull(0) && _cursor.isNull(1)) {
              _tmp_3 = null;
            } else {
              final UUID _tmp_4;
              final String _tmp_5;
              if (_cursor.isNull(0)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(0);
              }
              _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
              final UnitId _tmp_6;
              final Long _tmp_7;
              if (_cursor.isNull(1)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getLong(1);
              }
              _tmp_6 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_7);
              _tmp_3 = new DbMessageId(_tmp_4,_tmp_6);
            }
            final DbMessageStatusWithId _item_1;
            _item_1 = new DbMessageStatusWithId(_tmp_3,_tmp_2);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Checks, as a suspend function, whether a message with this uuid exists and has a
  // notificationId. It answers false for an unknown uuid and for a known one whose notificationId
  // is NULL.
  @Override
  public Object hasMessage(final UUID messageUuid,
      final Continuation<? super Boolean> continuation) {
    // A SELECT of a CASE with no FROM returns exactly one row, so the value is 1 or 0. BIT has
    // numeric affinity in SQLite, so the cast leaves those integers unchanged.
    final String _sql = "SELECT CASE WHEN EXISTS (SELECT * FROM message WHERE uuid = ? AND notificationId is not null)THEN CAST(1 AS BIT)ELSE CAST(0 AS BIT) END";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            // With the one-row, non-NULL result above, 1 maps to true and 0 to false. The null
            // branches cover only an absent or NULL value.
            _result = _tmp_1 == null ? null : _tmp_1 != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads, on the calling thread, the deviceUnitId of the first row with this uuid. It returns
  // null when no row matches, otherwise whatever longToUnitId makes of the stored value.
  @Override
  public UnitId getMessageUnitId(final UUID messageUuid) {
    final String _sql = "SELECT deviceUnitId FROM message where uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.INSTANCE.uuidToString(messageUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UnitId _result;
      if (_cursor.moveToFirst()) {
        final Long _tmp_1;
        if (_cursor.isNull(0)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(0);
        }
        _result = UnitIdConversions.INSTANCE.longToUnitId(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the interface's default body in a blocking transaction and returns the count that body
  // reports. newStatus is passed through unchanged. An exception from the body rolls back every
  // change made inside the transaction.
  @Override
  public int updateMessageStatuses(final Iterable<DbMessageId> messageIds,
      final Function1<? super DbMessageStatusWithId, Integer> newStatus) {
    __db.beginTransaction();
    try {
      // Passes this instance, so the body's calls back into this class stay on this thread inside
      // the open transaction.
      final int _result = MessagesDao.DefaultImpls.updateMessageStatuses(MessagesDaoImpl.this, messageIds, newStatus);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Reads, as a suspend function, deviceModificationDate for the listed uuids within one unit. The
  // SQL excludes rows whose date is NULL, so the result lists only messages that have a device
  // modification date, in no particular order.
  @Override
  public Object getModificationDatesForUnit(final List<UUID> uuids, final UnitId id,
      final Continuation<? super List<DbMessageDeviceModificationDate>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT uuid,deviceUnitId,deviceModificationDate ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM message ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE deviceUnitId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND deviceModificationDate IS NOT NULL AND uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (UUID _item : uuids) {
      final String _tmp_1;
      _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DbMessageDeviceModificationDate>>() {
      @Override
      public List<DbMessageDeviceModificationDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DbMessageDeviceModificationDate> _result = new ArrayList<DbMessageDeviceModificationDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Date _tmp_2;
            final Long _tmp_3;
            // Column 2 is the date. The WHERE clause already excludes NULL, but the value still
            // goes through the null check and longToDate.
            if (_cursor.isNull(2)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(2);
            }
            _tmp_2 = DateConversions.INSTANCE.longToDate(_tmp_3);
            final DbMessageId _tmp_4;
            if (_cursor.isNull(0) && _cursor.isNull(1)) {
              _tmp_4 = null;
            } else {
              final UUID _tmp_5;
              final String _tmp_6;
              if (_cursor.isNull(0)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(0);
              }
              _tmp_5 = UuidConversions.INSTANCE.stringToUuid(_tmp_6);
              final UnitId _tmp_7;
              final Long _tmp_8;
              if (_cursor.isNull(1)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(1);
              }
              _tmp_7 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_8);
              _tmp_4 = new DbMessageId(_tmp_5,_tmp_7);
            }
            final DbMessageDeviceModificationDate _item_1;
            _item_1 = new DbMessageDeviceModificationDate(_tmp_4,_tmp_2);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The blocking counterpart of findUnitThread. It uses the same SQL and returns the first row or
  // null.
  @Override
  public ThreadEntity getUnitThread(final UnitId unitId) {
    final String _sql = "SELECT * FROM thread WHERE deviceUnitId = ? AND isEmergency = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The guard runs before the query, as in the other blocking reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
      final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
      final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
      final ThreadEntity _result;
      if (_cursor.moveToFirst()) {
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final UnitId _tmpDeviceUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmpDeviceUnitId = UnitIdConversions.INSTANCE.longToUnitId(_tmp_2);
        final Addresses _tmpAddresses;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAddresses);
        }
        _tmpAddresses = AddressesConverter.INSTANCE.parseAddresses(_tmp_3);
        final boolean _tmpIsEmergency;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmergency);
        _tmpIsEmergency = _tmp_4 != 0;
        final Integer _tmpPresetId;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmpPresetId = null;
        } else {
          _tmpPresetId = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final EnumSet<SpecialAddress> _tmpSpecialAddresses;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSpecialAddresses);
        }
        _tmpSpecialAddresses = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_5);
        final UnresolvedAddresses _tmpUnresolvedAddresses;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
        }
        _tmpUnresolvedAddresses = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_6);
        _result = new ThreadEntity(_tmpUuid,_tmpDeviceUnitId,_tmpAddresses,_tmpIsEmergency,_tmpPresetId,_tmpSpecialAddresses,_tmpUnresolvedAddresses);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the interface's default body for this thread uuid and date inside one blocking
  // transaction and returns the message list it produces. An exception rolls back everything done
  // inside the transaction.
  @Override
  public List<MessageEntity> setThreadModificationDate(final UUID uuid, final Date date) {
    __db.beginTransaction();
    try {
      // Passing this instance lets the body call this class's methods within the transaction
      // opened just above.
      final List<MessageEntity> _result = MessagesDao.DefaultImpls.setThreadModificationDate(MessagesDaoImpl.this, uuid, date);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The blocking form of the status lookup. It uses the same SQL as loadMessageStatuses and
  // getMessageStatuses and returns its list directly on the calling thread.
  @Override
  public List<DbMessageStatusWithId> getMessagesByUuidsForUnit(final List<UUID> uuids, final UnitId id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT uuid,deviceUnitId,status FROM message WHERE deviceUnitId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (UUID _item : uuids) {
      final String _tmp_1;
      _tmp_1 = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // The guard runs after all parameters are bound and before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DbMessageStatusWithId> _result = new ArrayList<DbMessageStatusWithId>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(2);
        final DbMessageId _tmp_3;
        if (_cursor.isNull(0) && _cursor.isNull(1)) {
          _tmp_3 = null;
        } else {
          final UUID _tmp_4;
          final String _tmp_5;
          if (_cursor.isNull(0)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(0);
          }
          _tmp_4 = UuidConversions.INSTANCE.stringToUuid(_tmp_5);
          final UnitId _tmp_6;
          final Long _tmp_7;
          if (_cursor.isNull(1)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getLong(1);
          }
          _tmp_6 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_7);
          _tmp_3 = new DbMessageId(_tmp_4,_tmp_6);
        }
        final DbMessageStatusWithId _item_1;
        _item_1 = new DbMessageStatusWithId(_tmp_3,_tmp_2);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the listed thread rows on the calling thread, in one statement and one transaction.
  // This SQL removes nothing from the message table, and an empty list deletes nothing.
  @Override
  public void deleteThreads(final List<UUID> threadUuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM thread WHERE uuid in (");
    final int _inputSize = threadUuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (UUID _item : threadUuids) {
      final String _tmp;
      _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The blocking counterpart of getThreadsWithSpecialAddresses, with the same IS comparison. A set
  // the converter formats to null therefore selects non-emergency threads of the unit whose
  // specialAddresses column is NULL.
  @Override
  public List<ThreadEntity> getUnitThreadsWithAddresses(final UnitId unitId,
      final EnumSet<SpecialAddress> special) {
    final String _sql = "SELECT * FROM thread WHERE deviceUnitId = ? AND isEmergency = 0 AND specialAddresses is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.INSTANCE.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = SpecialAddressConverter.INSTANCE.formatSpecialAddresses(special);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // The guard runs after both parameters are bound and before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "addresses");
      final int _cursorIndexOfIsEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmergency");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfSpecialAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "specialAddresses");
      final int _cursorIndexOfUnresolvedAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "unresolvedAddresses");
      final List<ThreadEntity> _result = new ArrayList<ThreadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ThreadEntity _item;
        final UUID _tmp_2;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmp_2 = UuidConversions.INSTANCE.stringToUuid(_tmp_3);
        final UnitId _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmp_4 = UnitIdConversions.INSTANCE.longToUnitId(_tmp_5);
        final Addresses _tmp_6;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfAddresses);
        }
        _tmp_6 = AddressesConverter.INSTANCE.parseAddresses(_tmp_7);
        final boolean _tmp_8;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsEmergency);
        _tmp_8 = _tmp_9 != 0;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfPresetId);
        }
        final EnumSet<SpecialAddress> _tmp_11;
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfSpecialAddresses)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfSpecialAddresses);
        }
        _tmp_11 = SpecialAddressConverter.INSTANCE.parseSpecialAddresses(_tmp_12);
        final UnresolvedAddresses _tmp_13;
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfUnresolvedAddresses)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfUnresolvedAddresses);
        }
        _tmp_13 = UnresolvedAddressConverter.INSTANCE.parseUnresolvedAddresses(_tmp_14);
        _item = new ThreadEntity(_tmp_2,_tmp_4,_tmp_6,_tmp_8,_tmp_10,_tmp_11,_tmp_13);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
