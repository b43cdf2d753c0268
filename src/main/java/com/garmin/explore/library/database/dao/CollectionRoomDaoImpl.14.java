package com.garmin.explore.library.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;

import app.coordinates.repo.OrdAndName;

import app.library.entity.CollectionEntity;
import app.library.entity.LibraryLineCopy;
import app.library.entity.LineEntity;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import app.db.inreach.PartHistory;
import app.library.entity.WaypointEntity;
import app.library.entity.CollectionListEntity;
import entity.SyncCollectionListDigest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import device.unit.UnitId;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import r4.l0_2;

import w4.m_2;

/**
 * Room DAO over the tag, collection_list and line tables. Each instance owns its own type
 * converters, the entity adapters and three reusable SQL statements. The static accessors below
 * hand these to the interface's default implementations.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
  /**
   * Converters are per-instance state, so the default implementations reach them through the
   * static getters rather than constructing their own.
   */
  public final LineTypeConverter lineTypeConverter = new LineTypeConverter();

  public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();

  public final RoomDatabase database;

  public final r4.i_2<CollectionEntity> collectionInsertionAdapter;

  public final r4.i_2<CollectionEntity> collectionUpdateAdapter;

  public final r4.i_2<WaypointEntity> pointInsertionAdapter;

  public final r4.i_2<LineEntity> lineInsertionAdapter;

  public final r4.i_2<TagEntity> tagInsertionAdapter;

  public final r4.i_2<TagEntity> tagInsertIgnoreAdapter;

  public final r4.h_2<CollectionEntity> collectionDeletionAdapter;

  public final r4.h_2<WaypointEntity> collectionDeletionAdapter2;

  public final r4.h_2<LineEntity> lineDeleteOrUpdateAdapter;

  public final SharedSQLiteStatement deletePointStatement;

  public final SharedSQLiteStatement deleteAllStatement;

  public final SharedSQLiteStatement deleteDeletedStatement;

  @Override
  public List<TagEntity> findTags(UUID collectionId, CollectionObjectReference.Type[] types) {
    // The SQL is built per call because the number of placeholders in the IN list depends on
    // types.length.
    StringBuilder _stringBuilder = t4.d_2.b();
    _stringBuilder.append("SELECT * FROM tag where collection = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and objectType in (");
    // The statement expects 1 + types.length arguments: the collection id at index 1, then one
    // type per index from 2. For example, three types occupy indices 2, 3 and 4.
    final int _inputSize = types.length;
    t4.d_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This must equal the placeholder count in _sql, or the binding loop below writes to indices
    // the statement does not have.
    final int _argCount = 1 + _inputSize;
    final l0_2 _statement = l0_2.e(_sql, _argCount);
    int _argIndex = 1;
    String _tmp = UuidConversions.fromUuid(collectionId);
    if (_tmp == null) {
      _statement.i1(_argIndex);
    } else {
      _statement.H0(_argIndex, _tmp);
    }
    // Index 1 holds the collection, so type arguments start at 2, in array order.
    _argIndex = 2;
    for (CollectionObjectReference.Type _item : types) {
      final Integer _tmp_1 = collectionObjectReferenceTypeConverter.fromType(_item);
      if (_tmp_1 == null) {
        _statement.i1(_argIndex);
      } else {
        _statement.P0(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // Room throws here when a blocking query runs from the wrong context while a suspending
    // transaction is open, instead of letting it wait on the transaction's connection.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = t4.b_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfCollection = t4.a_2.e(_cursor, "collection");
      final int _cursorIndexOfTaggedItem = t4.a_2.e(_cursor, "taggedItem");
      final int _cursorIndexOfIsRemoved = t4.a_2.e(_cursor, "isRemovedFromCollection");
      final int _cursorIndexOfObjectType = t4.a_2.e(_cursor, "objectType");
      final int _cursorIndexOfPartEditDate = t4.a_2.e(_cursor, "partEditDate");
      final int _cursorIndexOfPartTransactionId = t4.a_2.e(_cursor, "partTransactionId");
      final int _cursorIndexOfPartDerived = t4.a_2.e(_cursor, "partDerived");
      // The list is presized to the row count, so the result is never resized while filling.
      final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TagEntity _item_1;
        final UUID _tmpCollection;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCollection)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCollection);
        }
        _tmpCollection = UuidConversions.toUuid(_tmp_2);
        final UUID _tmpTaggedItem;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTaggedItem);
        }
        _tmpTaggedItem = UuidConversions.toUuid(_tmp_3);
        final TagInfo _tmpInfo;
        // The embedded TagInfo is null only when all five of its columns are NULL. A row with any
        // of them set gets a TagInfo, even if some fields fall back to defaults.
        if (_cursor.isNull(_cursorIndexOfIsRemoved) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived)) {
          _tmpInfo = null;
        } else {
          final boolean _tmpIsRemovedFromCollection;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemovedFromCollection = _tmp_4 != 0;
          final Integer _tmpObjectType;
          if (_cursor.isNull(_cursorIndexOfObjectType)) {
            _tmpObjectType = null;
          } else {
            _tmpObjectType = _cursor.getInt(_cursorIndexOfObjectType);
          }
          final CollectionObjectReference.Type _tmpType;
          _tmpType = collectionObjectReferenceTypeConverter.toType(_tmpObjectType);
          final PartHistory _tmpPartHistory;
          // The nested PartHistory follows the same rule over its three part columns. The other
          // TagInfo fields are read regardless.
          if (_cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived)) {
            _tmpPartHistory = null;
          } else {
            final Date _tmpPartEditDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfPartEditDate);
            }
            // A NULL edit date is passed through as null, while the transaction id and derived
            // flag are read as primitives.
            _tmpPartEditDate = DateConversions.toDate(_tmp_5);
            final int _tmpTransactionId;
            _tmpTransactionId = _cursor.getInt(_cursorIndexOfPartTransactionId);
            final boolean _tmpIsPartDerived;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfPartDerived);
            _tmpIsPartDerived = _tmp_6 != 0;
            _tmpPartHistory = new PartHistory(_tmpPartEditDate,_tmpTransactionId,_tmpIsPartDerived);
          }
          _tmpInfo = new TagInfo(_tmpPartHistory,_tmpIsRemovedFromCollection,_tmpType);
        }
        _item_1 = new TagEntity(_tmpCollection,_tmpTaggedItem,_tmpInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public List<UUID> getObjectUuidsByCollection(List<UUID> itemIds) {
    StringBuilder _stringBuilder = t4.d_2.b();
    // There is no DISTINCT, so a collection appears once for every matching tag row. Tags flagged
    // as removed are excluded.
    _stringBuilder.append("SELECT collection FROM tag WHERE taggedItem IN (");
    final int _inputSize = itemIds.size();
    t4.d_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND isRemovedFromCollection = 0");
    final String _sql = _stringBuilder.toString();
    // There is no fixed argument, so the item ids start at index 1.
    final int _argCount = 0 + _inputSize;
    final l0_2 _statement = l0_2.e(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : itemIds) {
      final String _tmp = UuidConversions.fromUuid(_item);
      if (_tmp == null) {
        _statement.i1(_argIndex);
      } else {
        _statement.H0(_argIndex, _tmp);
      }
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = t4.b_2.c(database, _statement, false, null);
    try {
      final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UUID _item_1;
        final String _tmp_1;
        if (_cursor.isNull(0)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(0);
        }
        _item_1 = UuidConversions.toUuid(_tmp_1);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public void replaceTags(List<LibraryLineCopy> tags, PartHistory partHistory,
      int transactionId) {
    // The default implementation's steps commit together. endTransaction in finally rolls
    // everything back unless setTransactionSuccessful was reached.
    database.beginTransaction();
    try {
      CollectionDaoImpl.CollectionRoomDao.DefaultImpls.replaceTags(CollectionRoomDaoImpl.this, tags, partHistory, transactionId);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<CollectionListEntity> findCollectionListsByUnit(UnitId unitId) {
    // Only rows with isRemoved = 0 match, so _tmpIsRemoved below is false for every returned
    // entity.
    final String _sql = "SELECT * FROM collection_list WHERE unitId = ? AND isRemoved = 0";
    final l0_2 _statement = l0_2.e(_sql, 1);
    int _argIndex = 1;
    final Long _tmp = UnitIdConversions.fromUnitId(unitId);
    if (_tmp == null) {
      _statement.i1(_argIndex);
    } else {
      _statement.P0(_argIndex, _tmp);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = t4.b_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfCollection = t4.a_2.e(_cursor, "collection");
      final int _cursorIndexOfUnitId = t4.a_2.e(_cursor, "unitId");
      final int _cursorIndexOfIsRemoved = t4.a_2.e(_cursor, "isRemoved");
      final int _cursorIndexOfMetadataEditDate = t4.a_2.e(_cursor, "metadataEditDate");
      final int _cursorIndexOfMetadataTransactionId = t4.a_2.e(_cursor, "metadataTransactionId");
      final int _cursorIndexOfMetadataDerived = t4.a_2.e(_cursor, "metadataDerived");
      final List<CollectionListEntity> _result = new ArrayList<CollectionListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectionListEntity _item;
        final UUID _tmpCollection;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCollection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCollection);
        }
        _tmpCollection = UuidConversions.toUuid(_tmp_1);
        final UnitId _tmpUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _tmpUnitId = UnitIdConversions.toUnitId(_tmp_2);
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        final PartHistory _tmpMetadataHistory;
        // metadataHistory is null only when all three metadata columns are NULL.
        if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
          _tmpMetadataHistory = null;
        } else {
          final Date _tmpMetadataEditDate;
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
          }
          _tmpMetadataEditDate = DateConversions.toDate(_tmp_4);
          final int _tmpTransactionId;
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
          final boolean _tmpIsTransactionDerived;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfMetadataDerived);
          _tmpIsTransactionDerived = _tmp_5 != 0;
          _tmpMetadataHistory = new PartHistory(_tmpMetadataEditDate,_tmpTransactionId,_tmpIsTransactionDerived);
        }
        _item = new CollectionListEntity(_tmpCollection,_tmpUnitId,_tmpIsRemoved,_tmpMetadataHistory);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public List<OrdAndName> getLineTypesByName(String name) {
    // ord is the numeric suffix after "<name>-", grouped and sorted ascending
    final String _sql = "SELECT  substr(name, length(?)+2)+0 as ord, name FROM line WHERE name LIKE ? || '-%' OR name LIKE ? GROUP BY ord ORDER BY ord ASC";
    final l0_2 _statement = l0_2.e(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.i1(_argIndex);
    } else {
      _statement.H0(_argIndex, name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.i1(_argIndex);
    } else {
      _statement.H0(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.i1(_argIndex);
    } else {
      _statement.H0(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = t4.b_2.c(database, _statement, false, null);
    try {
      final List<OrdAndName> _result = new ArrayList<OrdAndName>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrdAndName _item;
        final int _tmpOrd;
        // ord is read as a primitive int, in column 0 as aliased in the SELECT.
        _tmpOrd = _cursor.getInt(0);
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        _item = new OrdAndName(_tmpOrd,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * The static accessors expose instance state to the interface's default implementations, which
   * are called with this DAO as the receiver.
   */
  public static CollectionObjectReferenceTypeConverter getCollectionObjectReferenceConverter(
      CollectionRoomDaoImpl __db) {
    return __db.collectionObjectReferenceTypeConverter;
  }

  public static RoomDatabase getDatabase(CollectionRoomDaoImpl __db) {
    return __db.database;
  }

  /**
   * Returns collectionInsertionAdapter, the adapter insertItems uses.
   */
  public static r4.i_2 getItemInsertionAdapter(CollectionRoomDaoImpl __db) {
    return __db.collectionInsertionAdapter;
  }

  /**
   * Returns lineInsertionAdapter, the adapter insertObjectReferences uses.
   */
  public static r4.i_2 getObjectReferenceInsertionAdapter(
      CollectionRoomDaoImpl __db) {
    return __db.lineInsertionAdapter;
  }

  public static LineTypeConverter getLineTypeConverter(CollectionRoomDaoImpl __db) {
    return __db.lineTypeConverter;
  }

  /**
   * Returns lineDeleteOrUpdateAdapter, the adapter deleteObjectReferenceBatch uses.
   */
  public static r4.h_2 getObjectReferenceDeletionAdapter(
      CollectionRoomDaoImpl __db) {
    return __db.lineDeleteOrUpdateAdapter;
  }

  /**
   * Returns deletePointStatement, the statement updateCollectionMetadata binds name, creation
   * date, revision and uuid into.
   */
  public static SharedSQLiteStatement getUpdateMetadataStatement(CollectionRoomDaoImpl __db) {
    return __db.deletePointStatement;
  }

  /**
   * Returns deleteAllStatement, the statement deleteByIdCompletable binds an id into.
   */
  public static SharedSQLiteStatement getDeleteByIdStatement(CollectionRoomDaoImpl __db) {
    return __db.deleteAllStatement;
  }

  /**
   * Returns deleteDeletedStatement, the statement deleteTagsById and deleteTagsByIdCompletable
   * bind an id into.
   */
  public static SharedSQLiteStatement getDeleteTagsStatement(CollectionRoomDaoImpl __db) {
    return __db.deleteDeletedStatement;
  }

  public static r4.i_2 getTagInsertionAdapter(CollectionRoomDaoImpl __db) {
    return __db.tagInsertionAdapter;
  }

  /**
   * This DAO declares no required type converters. It builds its own converter instances in the
   * field initialisers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * The private *Impl methods pass this DAO to the interface's default bodies. The public
   * overrides run them through RoomDatabaseKt.d on this database.
   */
  private Object replaceMetadataImpl(UUID collectionUuid, UnitId unitId,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.replaceMetadata(this, collectionUuid, unitId, continuation);
  }

  private Object removeObjectReferencesImpl(List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.removeObjectReferences(this, tags, continuation);
  }

  private Object updateObjectReferencesRevisionImpl(List<LineEntity> tags, long revision,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.updateObjectReferencesRevision(this, tags, revision, continuation);
  }

  private Object replaceObjectReferenceUnitsImpl(List<SyncCollectionListDigest> collectionList,
      UnitId unitId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.replaceObjectReferenceUnits(this, collectionList, unitId, continuation);
  }

  private Object deleteLinesByNameImpl(String name, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.deleteLinesByName(this, name, continuation);
  }

  private Object deleteObjectReferencesImpl(List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.deleteObjectReferences(this, tags, continuation);
  }

  @Override
  public Object deleteObjectReferences(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.deleteObjectReferencesImpl(tags, __cont), continuation);
  }

  @Override
  public Object deleteObjectReferenceBatch(final List<LineEntity> items,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // handleMultiple runs once per item inside one transaction, so a failure part way through
        // leaves none of the batch applied.
        database.beginTransaction();
        try {
          lineDeleteOrUpdateAdapter.handleMultiple(items);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object removeObjectReferences(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.removeObjectReferencesImpl(tags, __cont), continuation);
  }

  @Override
  public rs.a_2 deleteTagsByIdCompletable(final long id) {
    return rs.a_2.i(new Callable<Void>() {
      @Override
      public Void call() {
        // The shared statement is bound before the transaction opens. Its only argument is the id
        // at index 1.
        final m_2 _stmt = deleteDeletedStatement.acquire();
        _stmt.P0(1, id);
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          // The release sits in finally so the shared statement is returned for reuse even when
          // execution throws.
          deleteDeletedStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Object deleteLinesByName(String name, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.deleteLinesByNameImpl(name, __cont), continuation);
  }

  @Override
  public Object updateCollectionMetadata(final UUID uuid, final String name, final Date creationDate,
      final int revision, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // Argument order for this statement: 1 name, 2 creation date as a Long, 3 revision, 4
        // collection uuid.
        final m_2 _stmt = deletePointStatement.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.i1(_argIndex);
        } else {
          _stmt.H0(_argIndex, name);
        }
        _argIndex = 2;
        final Long _tmp = DateConversions.fromDate(creationDate);
        if (_tmp == null) {
          _stmt.i1(_argIndex);
        } else {
          _stmt.P0(_argIndex, _tmp);
        }
        _argIndex = 3;
        _stmt.P0(_argIndex, revision);
        _argIndex = 4;
        final String _tmp_1 = UuidConversions.fromUuid(uuid);
        if (_tmp_1 == null) {
          _stmt.i1(_argIndex);
        } else {
          _stmt.H0(_argIndex, _tmp_1);
        }
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement is released only after endTransaction, on both the success and failure
          // paths.
          deletePointStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertTags(final List<TagEntity> tags, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // All tags are inserted in one transaction, so either the whole list is stored or none of
        // it is.
        database.beginTransaction();
        try {
          tagInsertionAdapter.insert(tags);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertItems(final List<CollectionEntity> items,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        database.beginTransaction();
        try {
          collectionInsertionAdapter.insert(items);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertObjectReferences(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        database.beginTransaction();
        try {
          lineInsertionAdapter.insert(tags);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceObjectReferenceUnits(final List<SyncCollectionListDigest> collectionList,
      final UnitId unitId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.replaceObjectReferenceUnitsImpl(collectionList, unitId, __cont), continuation);
  }

  @Override
  public Object updateObjectReferencesRevision(final List<LineEntity> tags, final long revision,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.updateObjectReferencesRevisionImpl(tags, revision, __cont), continuation);
  }

  @Override
  public Object deleteTagsById(final long id, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // Same statement and binding as deleteTagsByIdCompletable, run as a coroutine call instead
        // of a Completable.
        final m_2 _stmt = deleteDeletedStatement.acquire();
        _stmt.P0(1, id);
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteDeletedStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object markTagsRemoved(final List<UUID> taggedItemUuids, final List<UUID> uuids,
      final Date editDate, final int transactionId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // The SQL is compiled per call rather than held as a shared statement, because the
        // placeholder count depends on both list sizes.
        final StringBuilder _sb = t4.d_2.b();
        _sb.append("\n");
        _sb.append("            UPDATE tag ");
        _sb.append("\n");
        _sb.append("            SET isRemovedFromCollection = 1, partEditDate = ");
        _sb.append("?");
        _sb.append(", partTransactionId = ");
        _sb.append("?");
        _sb.append(" ");
        _sb.append("\n");
        _sb.append("            WHERE taggedItem IN (");
        // The layout is 1 edit date, 2 transaction id, 3 .. 2+n tagged items, then collections
        // from 3+n. For example, with 2 items and 3 collections, the items take 3 and 4 and the
        // collections take 5, 6 and 7.
        final int _inputSize = taggedItemUuids.size();
        t4.d_2.a(_sb, _inputSize);
        // Every tagged item in the first list is marked in every collection of the second list, as
        // a cross product, not as pairs.
        _sb.append(") AND collection IN (");
        final int _inputSize_1 = uuids.size();
        t4.d_2.a(_sb, _inputSize_1);
        _sb.append(")");
        final String _sql = _sb.toString();
        final m_2 _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        final Long _tmp = DateConversions.fromDate(editDate);
        if (_tmp == null) {
          _stmt.i1(_argIndex);
        } else {
          _stmt.P0(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.P0(_argIndex, transactionId);
        int _argIndex_1 = 3;
        for (UUID _item : taggedItemUuids) {
          final String _tmp_1 = UuidConversions.fromUuid(_item);
          if (_tmp_1 == null) {
            _stmt.i1(_argIndex_1);
          } else {
            _stmt.H0(_argIndex_1, _tmp_1);
          }
          _argIndex_1++;
        }
        // After the loop the index already equals 3 + n. Setting it explicitly pins the start of
        // the collection arguments to the first list's size.
        _argIndex_1 = 3 + _inputSize;
        for (UUID _item_1 : uuids) {
          final String _tmp_2 = UuidConversions.fromUuid(_item_1);
          if (_tmp_2 == null) {
            _stmt.i1(_argIndex_1);
          } else {
            _stmt.H0(_argIndex_1, _tmp_2);
          }
          _argIndex_1++;
        }
        // Binding happens outside the transaction; only the UPDATE runs inside it.
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceMetadata(final UUID collectionUuid, final UnitId unitId,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.d(database, (__cont) -> CollectionRoomDaoImpl.this.replaceMetadataImpl(collectionUuid, unitId, __cont), continuation);
  }

  @Override
  public Object markTagsRemovedFromCollection(final List<UUID> taggedItemUuids,
      final UUID collectionUuid, final Date editDate, final int transactionId,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.c(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // This is the single-collection form of markTagsRemoved, and it uses the same first three
        // index positions.
        final StringBuilder _sb = t4.d_2.b();
        _sb.append("\n");
        _sb.append("            UPDATE tag ");
        _sb.append("\n");
        _sb.append("            SET isRemovedFromCollection = 1, partEditDate = ");
        _sb.append("?");
        _sb.append(", partTransactionId = ");
        _sb.append("?");
        _sb.append(" ");
        _sb.append("\n");
        _sb.append("            WHERE taggedItem IN (");
        final int _inputSize = taggedItemUuids.size();
        t4.d_2.a(_sb, _inputSize);
        // The collection is bound after all item ids, at index 3 + n. For example, with 4 items it
        // sits at index 7.
        _sb.append(") AND collection = ");
        _sb.append("?");
        final String _sql = _sb.toString();
        final m_2 _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        final Long _tmp = DateConversions.fromDate(editDate);
        if (_tmp == null) {
          _stmt.i1(_argIndex);
        } else {
          _stmt.P0(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.P0(_argIndex, transactionId);
        int _argIndex_1 = 3;
        for (UUID _item : taggedItemUuids) {
          final String _tmp_1 = UuidConversions.fromUuid(_item);
          if (_tmp_1 == null) {
            _stmt.i1(_argIndex_1);
          } else {
            _stmt.H0(_argIndex_1, _tmp_1);
          }
          _argIndex_1++;
        }
        _argIndex_1 = 3 + _inputSize;
        final String _tmp_2 = UuidConversions.fromUuid(collectionUuid);
        if (_tmp_2 == null) {
          _stmt.i1(_argIndex_1);
        } else {
          _stmt.H0(_argIndex_1, _tmp_2);
        }
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public rs.a_2 deleteByIdCompletable(final long id) {
    return rs.a_2.i(new Callable<Void>() {
      @Override
      public Void call() {
        // Only the id at index 1 is bound. The statement is released after the transaction ends,
        // even on failure.
        final m_2 _stmt = deleteAllStatement.acquire();
        _stmt.P0(1, id);
        database.beginTransaction();
        try {
          _stmt.U();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    });
  }
}
