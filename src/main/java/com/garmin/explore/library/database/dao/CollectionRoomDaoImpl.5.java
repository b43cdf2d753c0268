package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CollectionListEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.WaypointDataEntityWithCollectionName;
import app.library.entity.WaypointEntity;
import kotlin.coroutines.Continuation;
import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import r4.p0_2;

/*
 * Room queries for points, lines and per-unit collection statuses.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {

    public final RoomDatabase __db;

    public final r4.i_2<CollectionEntity> __insertionAdapterOfCollectionEntity;

    public final r4.i_2<CollectionEntity> __updateAdapterOfCollectionEntity;

    public final r4.i_2<LineEntity> __insertionAdapterOfLineEntity;

    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reads one point by UUID without blocking the caller. It returns null when no row matches.
     */
    @Override
    public Object getPointByUuid(UUID uuid, Continuation<? super WaypointEntity> continuation) {
        final String sql = "SELECT * FROM point WHERE uuid =?";
        // The argument count of 1 must equal the number of placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(uuid);
        // If the UUID converts to null, NULL is bound. In SQL, uuid = NULL matches no row, so the
        // call then returns null and does not fail.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // If the calling coroutine is cancelled, the running query is cancelled through this
        // signal.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WaypointEntity>() {
            @Override
            public WaypointEntity call() {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // Columns are looked up by name, so the order of SELECT * does not matter. A
                    // column missing from the point table makes this throw.
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationMeters");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
                    final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfEditDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfTransactionId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfDerived_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    final WaypointEntity _result;
                    // Only the first matching row is read. With no match the result is null.
                    if (_cursor.moveToFirst()) {
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        // DataPart is null only when all seven of its columns are NULL. If any one
                        // has a value, the part is built and its NULL columns stay null, except
                        // rawSymbol.
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmp_2;
                            final Long _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmp_2 = DateConversions.longToDate(_tmp_3);
                            final Double _tmpElevation;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpElevation = null;
                            } else {
                                _tmpElevation = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpLatitude = null;
                            } else {
                                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpLongitude = null;
                            } else {
                                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            final DbCoordinateSystem _tmpCoordinateSystem;
                            final Integer _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                            }
                            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_4);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            // rawSymbol is read as a primitive int, so a NULL becomes 0 whenever
                            // the rest of the part is present.
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmp_2, _tmpElevation, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        // A PartHistory is null only when edit date, transaction id and derived
                        // are all NULL. In a partly filled history, a missing transaction id reads
                        // as 0 and a missing derived flag reads as false.
                        if (!(_cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived))) {
                            final Date _tmp_5;
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmp_5 = DateConversions.longToDate(_tmp_6);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfDerived);
                            // Booleans are stored as integers, and any non-zero value is true.
                            _tmpDerived = _tmp_7 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmp_5, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1))) {
                            final Date _tmp_8;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfEditDate_1);
                            }
                            _tmp_8 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDerived_1);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmp_8, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        // The note text and both histories are read independently of DataPart. A
                        // point can therefore come back with a null DataPart but a note and note
                        // history.
                        _result = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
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

    /**
     * Lists points with the collection each one is actively tagged into, one entry per point and
     * collection pair.
     */
    @Override
    public rs.g_2<List<WaypointDataEntityWithCollectionName>> getAllWaypointEntries() {
        // Only tag rows with isRemovedFromCollection = 0 count. A point tagged into several
        // collections yields one row per collection. A point with no live tag does not appear at
        // all.
        final String _sql = "\n            SELECT point.uuid, point.name, point.creationDate, point.latitude, point.longitude, point.coordinateSystem, collection.name as collectionName, collection.uuid as collectionUuid, point.rawSymbol\n            FROM point JOIN tag ON point.uuid = tag.taggedItem\n            JOIN collection ON tag.collection = collection.uuid\n            WHERE tag.isRemovedFromCollection = 0\n            ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names here must match every table the SQL reads: point, tag and collection.
        // Keep them in step if the joins change.
        return p0_2.a(__db, false, new String[]{"point","tag","collection"}, new Callable<List<WaypointDataEntityWithCollectionName>>() {
            @Override
            public List<WaypointDataEntityWithCollectionName> call() {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // Columns are read by position, so indices 0 to 8 must follow the SELECT list
                    // order. Renaming an alias changes nothing here; reordering the list breaks
                    // every read below.
                    final List<WaypointDataEntityWithCollectionName> _result = new ArrayList<WaypointDataEntityWithCollectionName>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WaypointDataEntityWithCollectionName _item;
                        final UUID _tmpPointUuid;
                        final String _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(0);
                        }
                        _tmpPointUuid = UuidConversions.stringToUuid(_tmp);
                        final String _tmpName;
                        if (_cursor.isNull(1)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(1);
                        }
                        final Date _tmpCreationDate;
                        final Long _tmp_1;
                        if (_cursor.isNull(2)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(2);
                        }
                        _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                        final Double _tmpLatitude;
                        if (_cursor.isNull(3)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getDouble(3);
                        }
                        final Double _tmpLongitude;
                        if (_cursor.isNull(4)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getDouble(4);
                        }
                        final DbCoordinateSystem _tmpCoordinateSystem;
                        final Integer _tmp_2;
                        if (_cursor.isNull(5)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(5);
                        }
                        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_2);
                        final String _tmpCollectionName;
                        if (_cursor.isNull(6)) {
                            _tmpCollectionName = null;
                        } else {
                            _tmpCollectionName = _cursor.getString(6);
                        }
                        final UUID _tmpCollectionUuid;
                        final String _tmp_3;
                        if (_cursor.isNull(7)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(7);
                        }
                        _tmpCollectionUuid = UuidConversions.stringToUuid(_tmp_3);
                        final int _tmpRawSymbol;
                        // rawSymbol is a primitive here as well, so a NULL in the point row
                        // becomes 0.
                        _tmpRawSymbol = _cursor.getInt(8);
                        _item = new WaypointDataEntityWithCollectionName(_tmpPointUuid, _tmpName, _tmpCreationDate, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpCollectionName, _tmpCollectionUuid, _tmpRawSymbol);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed. The statement stays acquired for the next run of
                    // this callable.
                    _cursor.close();
                }
            }

            // The query is reused for every emission, so it is released only with the callable.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists every collection with this unit's status for it. The result is built synchronously on
     * the caller's thread.
     */
    @Override
    public List<CollectionListEntity> getCollectionStatuses(UnitId unitId) {
        // Every collection comes back as a row, whether or not the unit has a collection_list row
        // for it. With no such row, B.collection is NULL and the CASE arms give isRemoved 1 and 0
        // for the three metadata columns. Such a collection therefore reads as removed for this
        // unit. The unit id is selected back as a constant, so each row carries it even when
        // collection_list has nothing for that unit.
        final String sql = "SELECT A.uuid as collection, ? as unitId, CASE WHEN B.collection IS NOT NULL THEN B.isRemoved ELSE 1 END AS isRemoved, CASE WHEN B.collection IS NOT NULL THEN B.metadataEditDate ELSE 0 END AS metadataEditDate, CASE WHEN B.collection IS NOT NULL THEN B.metadataDerived ELSE 0 END AS metadataDerived, CASE WHEN B.collection IS NOT NULL THEN B.metadataTransactionId ELSE 0 END AS metadataTransactionId FROM ( collection A LEFT JOIN (SELECT * FROM collection_list d WHERE d.unitId = ?) B ON B.collection = A.uuid)";
        // The argument count of 2 must equal the number of placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
        // The first placeholder fills the selected unitId column and the second filters
        // collection_list inside the subquery. Both must hold the same value, so the conversion is
        // done once per slot. If it gives null, d.unitId = NULL matches no row, every collection
        // falls to the CASE defaults, and the unitId column reads back as NULL.
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = UnitIdConversions.unitIdToLong(unitId);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        // Room throws here if the call comes from inside a suspending transaction. This method
        // reads synchronously on the caller's thread and would not run on that transaction's
        // thread.
        __db.assertNotSuspendingTransaction();
        // This read has no cancellation signal. The call returns only after every row has been
        // read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<CollectionListEntity> _result = new ArrayList<CollectionListEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectionListEntity _item;
                final UUID _tmpCollection;
                final String _tmp_2;
                if (_cursor.isNull(0)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(0);
                }
                _tmpCollection = UuidConversions.stringToUuid(_tmp_2);
                final UnitId _tmpUnitId;
                final Long _tmp_3;
                if (_cursor.isNull(1)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(1);
                }
                _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_3);
                final boolean _tmpIsRemoved;
                final int _tmp_4;
                // A NULL isRemoved in an existing collection_list row reads as 0 here and maps to
                // false. A missing row instead gets 1 from the SQL and maps to true.
                _tmp_4 = _cursor.getInt(2);
                _tmpIsRemoved = _tmp_4 != 0;
                final PartHistory _tmpMetadata;
                // The CASE defaults are 0, not NULL. So a collection with no row for this unit
                // still gets a PartHistory, built from a zero edit time, transaction id 0 and
                // derived false. Metadata is null only when the unit's row exists and all three of
                // its columns are NULL.
                if (!(_cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5))) {
                    final Date _tmp_5;
                    final Long _tmp_6;
                    if (_cursor.isNull(3)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(3);
                    }
                    _tmp_5 = DateConversions.longToDate(_tmp_6);
                    final boolean _tmpDerived;
                    final int _tmp_7;
                    // Column 4 is metadataDerived and column 5 is metadataTransactionId, the
                    // reverse of the constructor's argument order. These positional reads depend
                    // on the SELECT list keeping its current order.
                    _tmp_7 = _cursor.getInt(4);
                    _tmpDerived = _tmp_7 != 0;
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(5);
                    _tmpMetadata = new PartHistory(_tmp_5, _tmpTransactionId, _tmpDerived);
                } else {
                    _tmpMetadata = null;
                }
                // The result holds one entry per collection. An empty collection table gives an
                // empty list.
                _item = new CollectionListEntity(_tmpCollection, _tmpUnitId, _tmpIsRemoved, _tmpMetadata);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every line without blocking the caller. An empty table yields an empty list.
     */
    @Override
    public Object getAllLines(Continuation<? super List<LineEntity>> continuation) {
        final String _sql = "SELECT * FROM line";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // Each of these name lookups throws if the line table lacks that column.
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
                    final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
                    final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
                    final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
                    final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfEditDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfTransactionId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDerived_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfEditDate_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfTransactionId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfDerived_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfEditDate_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfTransactionId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfDerived_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfEditDate_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfTransactionId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfDerived_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfEditDate_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfTransactionId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfDerived_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
                    // getCount only sizes the list. An empty table gives an empty list.
                    final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LineEntity _item;
                        final UUID _tmpUuid;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp);
                        final Date _tmpCreationDate;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                        final Double _tmpLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null;
                        } else {
                            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        final Double _tmpLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null;
                        } else {
                            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        final DbCoordinateSystem _tmpCoordinateSystem;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                        }
                        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_2);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpColorIndex;
                        if (_cursor.isNull(_cursorIndexOfColorIndex)) {
                            _tmpColorIndex = null;
                        } else {
                            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                        }
                        final LineType _tmpLineType;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        // The raw integer, or null when the column is NULL, goes through the
                        // line-type converter held by this DAO.
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_3);
                        final UnitId _tmpUnitId;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_4);
                        // sport and subSport are primitive ints, so a NULL column reads as 0.
                        // colorIndex, lanviMexType and assetType keep null instead.
                        final int _tmpSport;
                        _tmpSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpSubSport;
                        _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpStartDate;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStartDate = DateConversions.longToDate(_tmp_5);
                        final Integer _tmpLanviMexType;
                        if (_cursor.isNull(_cursorIndexOfLanviMexType)) {
                            _tmpLanviMexType = null;
                        } else {
                            _tmpLanviMexType = _cursor.getInt(_cursorIndexOfLanviMexType);
                        }
                        final Integer _tmpAssetType;
                        if (_cursor.isNull(_cursorIndexOfAssetType)) {
                            _tmpAssetType = null;
                        } else {
                            _tmpAssetType = _cursor.getInt(_cursorIndexOfAssetType);
                        }
                        final PartHistory _tmpSummaryPartHistory;
                        // The same all-NULL rule applies to each of the six line part histories.
                        // Each one is null only when its three columns are all NULL.
                        if (!(_cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived))) {
                            final Date _tmp_6;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmp_6 = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfDerived);
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmp_6, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1))) {
                            final Date _tmp_9;
                            final Long _tmp_10;
                            if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                                _tmp_10 = null;
                            } else {
                                _tmp_10 = _cursor.getLong(_cursorIndexOfEditDate_1);
                            }
                            _tmp_9 = DateConversions.longToDate(_tmp_10);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
                            final boolean _tmpDerived_1;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfDerived_1);
                            _tmpDerived_1 = _tmp_11 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmp_9, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_2) && _cursor.isNull(_cursorIndexOfTransactionId_2) && _cursor.isNull(_cursorIndexOfDerived_2))) {
                            final Date _tmp_12;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfEditDate_2)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfEditDate_2);
                            }
                            _tmp_12 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfTransactionId_2);
                            final boolean _tmpDerived_2;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfDerived_2);
                            _tmpDerived_2 = _tmp_14 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmp_12, _tmpTransactionId_2, _tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_3) && _cursor.isNull(_cursorIndexOfTransactionId_3) && _cursor.isNull(_cursorIndexOfDerived_3))) {
                            final Date _tmp_15;
                            final Long _tmp_16;
                            if (_cursor.isNull(_cursorIndexOfEditDate_3)) {
                                _tmp_16 = null;
                            } else {
                                _tmp_16 = _cursor.getLong(_cursorIndexOfEditDate_3);
                            }
                            _tmp_15 = DateConversions.longToDate(_tmp_16);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfTransactionId_3);
                            final boolean _tmpDerived_3;
                            final int _tmp_17;
                            _tmp_17 = _cursor.getInt(_cursorIndexOfDerived_3);
                            _tmpDerived_3 = _tmp_17 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmp_15, _tmpTransactionId_3, _tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_4) && _cursor.isNull(_cursorIndexOfTransactionId_4) && _cursor.isNull(_cursorIndexOfDerived_4))) {
                            final Date _tmp_18;
                            final Long _tmp_19;
                            if (_cursor.isNull(_cursorIndexOfEditDate_4)) {
                                _tmp_19 = null;
                            } else {
                                _tmp_19 = _cursor.getLong(_cursorIndexOfEditDate_4);
                            }
                            _tmp_18 = DateConversions.longToDate(_tmp_19);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfTransactionId_4);
                            final boolean _tmpDerived_4;
                            final int _tmp_20;
                            _tmp_20 = _cursor.getInt(_cursorIndexOfDerived_4);
                            _tmpDerived_4 = _tmp_20 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmp_18, _tmpTransactionId_4, _tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_5) && _cursor.isNull(_cursorIndexOfTransactionId_5) && _cursor.isNull(_cursorIndexOfDerived_5))) {
                            final Date _tmp_21;
                            final Long _tmp_22;
                            if (_cursor.isNull(_cursorIndexOfEditDate_5)) {
                                _tmp_22 = null;
                            } else {
                                _tmp_22 = _cursor.getLong(_cursorIndexOfEditDate_5);
                            }
                            _tmp_21 = DateConversions.longToDate(_tmp_22);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfTransactionId_5);
                            final boolean _tmpDerived_5;
                            final int _tmp_23;
                            _tmp_23 = _cursor.getInt(_cursorIndexOfDerived_5);
                            _tmpDerived_5 = _tmp_23 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmp_21, _tmpTransactionId_5, _tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        // The constructor takes parts and plain columns interleaved, in a
                        // different order from the reads above. When LineEntity changes, each
                        // argument must still land in its own slot.
                        _item = new LineEntity(_tmpUuid, _tmpCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpPointsPartHistory, _tmpColorIndex, _tmpLineType, _tmpUnitId, _tmpSportPartHistory, _tmpSport, _tmpSubSport, _tmpStatsPartHistory, _tmpStartDate, _tmpLanviMexType, _tmpAssetType, _tmpLanviMexPartHistory);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Both cursor and statement are released here because this statement serves a
                    // single call.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every point in the table, with both parts and both histories decoded per row.
     */
    @Override
    public rs.g_2<List<WaypointEntity>> observeAllPoints() {
        final String _sql = "SELECT * FROM point";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only point is listed, matching the single table this query reads.
        return p0_2.a(__db, false, new String[]{"point"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "noteText");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationMeters");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
                    final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfEditDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfTransactionId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfDerived_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    // Every point is listed, whether or not it is tagged into a collection. An
                    // empty table gives an empty list.
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WaypointEntity _item;
                        final UUID _tmpUuid;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmp_1;
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmp_1 = DateConversions.longToDate(_tmp_2);
                            final Double _tmpElevation;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpElevation = null;
                            } else {
                                _tmpElevation = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpLatitude = null;
                            } else {
                                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpLongitude = null;
                            } else {
                                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            final DbCoordinateSystem _tmpCoordinateSystem;
                            final Integer _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                            }
                            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_3);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmp_1, _tmpElevation, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived))) {
                            final Date _tmp_4;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmp_4 = DateConversions.longToDate(_tmp_5);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_6;
                            _tmp_6 = _cursor.getInt(_cursorIndexOfDerived);
                            _tmpDerived = _tmp_6 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmp_4, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1))) {
                            final Date _tmp_7;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfEditDate_1);
                            }
                            _tmp_7 = DateConversions.longToDate(_tmp_8);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
                            final boolean _tmpDerived_1;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfDerived_1);
                            _tmpDerived_1 = _tmp_9 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmp_7, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        _item = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed. The statement is kept for later runs.
                    _cursor.close();
                }
            }

            // The query is reused for every emission, so it is released only with the callable.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
