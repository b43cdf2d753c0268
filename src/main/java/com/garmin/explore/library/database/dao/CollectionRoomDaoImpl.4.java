package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import app.library.entity.CollectionEntity;
import app.library.entity.CollectionListEntity;
import app.library.entity.CollectionOverview;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.WaypointEntity;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import device.unit.UnitId;

import coroutines.c_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import r4.h_2;
import r4.i_2;
import r4.l0_2;
import r4.p0_2;

import rs.g_2;

import t4.a_2;
import t4.b_2;
import t4.d_2;

import w4.m_2;

/**
 * Room data-access object for collections, their tags and lines. Every read maps cursor columns by
 * name except the overview query, which reads them by position.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
    public final RoomDatabase __db;
    public final i_2<CollectionEntity> __buyInsertionAdapterOfCollectionEntity_1;
    public final i_2<CollectionEntity> __buyInsertionAdapterOfCollectionEntity;
    public final i_2<LineEntity> __buyInsertionAdapterOfLineEntity_1;
    public final h_2<TagEntity> __updateAdapterOfTagEntity_1;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Applies the tag adapter to every element of tags inside one transaction, so either all
     * changes commit or none do.
     */
    @Override
    public void deleteTags(final List<TagEntity> tags) {
        // This is a blocking method; Room throws here rather than let it mix with a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfTagEntity_1.handleMultiple(tags);
            // Reached only when the adapter returns normally. If it throws, endTransaction below
            // rolls back the whole batch.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the first row whose name matches, or null when none does. There is no ORDER BY, so
     * when several collections share a name, the query does not fix which one comes back.
     */
    @Override
    public CollectionEntity getCollectionByName(final String name) {
        final String _sql = "SELECT * FROM collection WHERE name = ?";
        final l0_2 _statement = l0_2.e(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.i1(_argIndex);
        } else {
            _statement.H0(_argIndex, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = a_2.e(_cursor, "uuid");
            final int _cursorIndexOfName = a_2.e(_cursor, "name");
            final int _cursorIndexOfEditDate = a_2.e(_cursor, "metadataEditDate");
            final int _cursorIndexOfTransactionId = a_2.e(_cursor, "metadataTransactionId");
            final int _cursorIndexOfIsDerived = a_2.e(_cursor, "metadataDerived");
            final CollectionEntity _result;
            // Only the first row is mapped; any further matches are ignored.
            if (_cursor.moveToFirst()) {
                final UUID _tmpUuid;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.stringToUuid(_tmp);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final PartHistory _tmpMetadataHistory;
                // The metadata history exists if any of its three columns is non-null. If all
                // three are NULL, the history is null rather than a history filled with defaults.
                if (!_cursor.isNull(_cursorIndexOfEditDate) || !_cursor.isNull(_cursorIndexOfTransactionId) || !_cursor.isNull(_cursorIndexOfIsDerived)) {
                    final Date _tmpEditDate;
                    final Long _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfEditDate)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getLong(_cursorIndexOfEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_1);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                    final boolean _tmpIsDerived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsDerived);
                    // Any nonzero stored value counts as derived, so 1 and 5 both give true.
                    _tmpIsDerived = _tmp_2 != 0;
                    _tmpMetadataHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpIsDerived);
                } else {
                    _tmpMetadataHistory = null;
                }
                _result = new CollectionEntity(_tmpUuid, _tmpName, _tmpMetadataHistory);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.o();
        }
    }

    /**
     * Loads every collection_list row for the unit that is not flagged removed.
     * CoroutinesRoom.execute runs the query and completes $completion with the list.
     */
    @Override
    public Object fetchUnitObjects(final UnitId unitId,
            final c_2<? super List<CollectionListEntity>> $completion) {
        // Rows whose unitId is NULL never match, because SQL equality with NULL is never true.
        final String _sql = "SELECT * FROM collection_list WHERE unitId = ? AND isRemoved = 0";
        final l0_2 _statement = l0_2.e(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.i1(_argIndex);
        } else {
            _statement.P0(_argIndex, _tmp);
        }
        final CancellationSignal _cancellationSignal = b_2.a();
        // false: the query is not wrapped in a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CollectionListEntity>>() {
            @Override
            public List<CollectionListEntity> call() throws Exception {
                final RoomDatabase database = CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this);
                final Cursor _cursor = b_2.c(database, _statement, false, null);
                try {
                    final int _cursorIndexOfCollection = a_2.e(_cursor, "collection");
                    final int _cursorIndexOfUnitId = a_2.e(_cursor, "unitId");
                    final int _cursorIndexOfIsRemoved = a_2.e(_cursor, "isRemoved");
                    final int _cursorIndexOfEditDate = a_2.e(_cursor, "metadataEditDate");
                    final int _cursorIndexOfTransactionId = a_2.e(_cursor, "metadataTransactionId");
                    final int _cursorIndexOfIsDerived = a_2.e(_cursor, "metadataDerived");
                    // Presized to the row count. No matching rows gives an empty list, never null.
                    final List<CollectionListEntity> _result = new ArrayList<CollectionListEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CollectionListEntity _item;
                        final UUID _tmpCollection;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCollection)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCollection);
                        }
                        _tmpCollection = UuidConversions.stringToUuid(_tmp);
                        final UnitId _tmpUnitId;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_1);
                        final boolean _tmpIsRemoved;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
                        // The WHERE clause keeps only isRemoved = 0, so this is false for every
                        // row returned.
                        _tmpIsRemoved = _tmp_2 != 0;
                        final PartHistory _tmpMetadataHistory;
                        // Same all-three-NULL rule as the single collection reads: no metadata
                        // columns set means no history object.
                        if (!_cursor.isNull(_cursorIndexOfEditDate) || !_cursor.isNull(_cursorIndexOfTransactionId) || !_cursor.isNull(_cursorIndexOfIsDerived)) {
                            final Date _tmpEditDate;
                            final Long _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_3);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmpIsDerived;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDerived);
                            _tmpIsDerived = _tmp_4 != 0;
                            _tmpMetadataHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpIsDerived);
                        } else {
                            _tmpMetadataHistory = null;
                        }
                        _item = new CollectionListEntity(_tmpCollection, _tmpUnitId, _tmpIsRemoved, _tmpMetadataHistory);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.o();
                }
            }
        }, $completion);
    }

    /**
     * Flags the given tags in one collection as removed and stamps them with the edit date and
     * transaction id. The SQL is rebuilt on every call because the IN list length follows
     * tags.size().
     */
    @Override
    public int markTagsRemovedFromCollection(final List<UUID> tags,
            final UUID collectionUuid, final Date partHistory,
            final int transactionId) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = d_2.b();
        _stringBuilder.append("\n");
        _stringBuilder.append("            UPDATE tag ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            SET isRemovedFromCollection = 1, partEditDate = ");
        _stringBuilder.append("?");
        _stringBuilder.append(", partTransactionId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE taggedItem IN (");
        // An empty list produces IN (), which SQLite accepts and which matches no row.
        final int _inputSize = tags.size();
        // The IN list must get exactly tags.size() placeholders, or the numbering below stops
        // lining up.
        d_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND collection = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final m_2 _stmt = __db.compileStatement(_sql);
        // Placeholder numbering: 1 is the edit date, 2 the transaction id, 3 to 2+n the tag uuids,
        // 3+n the collection. With 4 tags, the tags take 3..6 and the collection takes 7.
        int _argIndex = 1;
        final Long _tmp = DateConversions.dateToLong(partHistory);
        if (_tmp == null) {
            _stmt.i1(_argIndex);
        } else {
            _stmt.P0(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.P0(_argIndex, transactionId);
        _argIndex = 3;
        for (UUID _item : tags) {
            final String _tmp_1 = UuidConversions.uuidToString(_item);
            if (_tmp_1 == null) {
                _stmt.i1(_argIndex);
            } else {
                _stmt.H0(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // Equals the loop's final index. Setting it explicitly keeps the collection slot right
        // when tags is empty, where it is 3.
        _argIndex = 3 + _inputSize;
        final String _tmp_2 = UuidConversions.uuidToString(collectionUuid);
        if (_tmp_2 == null) {
            _stmt.i1(_argIndex);
        } else {
            _stmt.H0(_argIndex, _tmp_2);
        }
        // The statement is compiled and bound before the transaction opens; only execution runs
        // inside it.
        __db.beginTransaction();
        try {
            final int _result = _stmt.U();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertPointsTransaction(final List<WaypointEntity> points,
            final long collectionTransactionId) {
        __db.beginTransaction();
        try {
            // Runs the interface's default implementation inside one transaction
            CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertPointsTransaction(CollectionRoomDaoImpl.this, points, collectionTransactionId);
            // Commit is flagged only if every insert done by the default implementation returned
            // normally. Otherwise endTransaction rolls all of them back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Observable list of every line. Each run of call() re-reads the whole table. The table array
     * names the one table this query reads.
     */
    @Override
    public g_2<List<LineEntity>> observeLines() {
        final String _sql = "SELECT * FROM line";
        // Created once and shared by every run of call(). For that reason call() closes only its
        // own cursor, and the statement is handled in finalize().
        final l0_2 _statement = l0_2.e(_sql, 0);
        return p0_2.a(__db, false, new String[] {"line"}, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() throws Exception {
                final Cursor _cursor = b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = a_2.e(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = a_2.e(_cursor, "creationDate");
                    final int _cursorIndexOfLatitude = a_2.e(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = a_2.e(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = a_2.e(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = a_2.e(_cursor, "name");
                    final int _cursorIndexOfColorIndex = a_2.e(_cursor, "colorIndex");
                    final int _cursorIndexOfLineType = a_2.e(_cursor, "lineType");
                    final int _cursorIndexOfUnitId = a_2.e(_cursor, "unitId");
                    final int _cursorIndexOfSport = a_2.e(_cursor, "sport");
                    final int _cursorIndexOfSubSport = a_2.e(_cursor, "subSport");
                    final int _cursorIndexOfStartDate = a_2.e(_cursor, "startDate");
                    final int _cursorIndexOfLanviMexType = a_2.e(_cursor, "lanviMexType");
                    final int _cursorIndexOfAssetType = a_2.e(_cursor, "assetType");
                    final int _cursorIndexOfEditDate = a_2.e(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfTransactionId = a_2.e(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfIsDerived = a_2.e(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfEditDate_1 = a_2.e(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfTransactionId_1 = a_2.e(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfIsDerived_1 = a_2.e(_cursor, "displayPartDerived");
                    final int _cursorIndexOfEditDate_2 = a_2.e(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfTransactionId_2 = a_2.e(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfIsDerived_2 = a_2.e(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfEditDate_3 = a_2.e(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfTransactionId_3 = a_2.e(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfIsDerived_3 = a_2.e(_cursor, "sportPartDerived");
                    final int _cursorIndexOfEditDate_4 = a_2.e(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfTransactionId_4 = a_2.e(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfIsDerived_4 = a_2.e(_cursor, "statsPartDerived");
                    final int _cursorIndexOfEditDate_5 = a_2.e(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfTransactionId_5 = a_2.e(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfIsDerived_5 = a_2.e(_cursor, "lanviMexPartDerived");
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
                        // Coordinate system, line type and unit id go through converters. A NULL
                        // column hands null to the converter.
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
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        final LineType _tmpLineType;
                        // The line type converter is an instance taken from the DAO, unlike the
                        // static conversions used for the other columns.
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_3);
                        final UnitId _tmpUnitId;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_4);
                        final int _tmpSport;
                        // sport and subSport are read as plain int with no null check, so these
                        // columns are assumed to be set.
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
                        // Six part histories follow: summary, display, points, sport, stats and
                        // asset tracking. Each uses its own column prefix and index suffix (none,
                        // then _1 to _5). Mixing up suffixes would attach one part's columns to
                        // another part.
                        final PartHistory _tmpSummaryPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate) || !_cursor.isNull(_cursorIndexOfTransactionId) || !_cursor.isNull(_cursorIndexOfIsDerived)) {
                            final Date _tmpEditDate;
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_6);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmpIsDerived;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfIsDerived);
                            _tmpIsDerived = _tmp_7 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpIsDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate_1) || !_cursor.isNull(_cursorIndexOfTransactionId_1) || !_cursor.isNull(_cursorIndexOfIsDerived_1)) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfEditDate_1);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_8);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
                            final boolean _tmpIsDerived_1;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfIsDerived_1);
                            _tmpIsDerived_1 = _tmp_9 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpIsDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate_2) || !_cursor.isNull(_cursorIndexOfTransactionId_2) || !_cursor.isNull(_cursorIndexOfIsDerived_2)) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_10;
                            if (_cursor.isNull(_cursorIndexOfEditDate_2)) {
                                _tmp_10 = null;
                            } else {
                                _tmp_10 = _cursor.getLong(_cursorIndexOfEditDate_2);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_10);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfTransactionId_2);
                            final boolean _tmpIsDerived_2;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsDerived_2);
                            _tmpIsDerived_2 = _tmp_11 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2, _tmpTransactionId_2, _tmpIsDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate_3) || !_cursor.isNull(_cursorIndexOfTransactionId_3) || !_cursor.isNull(_cursorIndexOfIsDerived_3)) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_12;
                            if (_cursor.isNull(_cursorIndexOfEditDate_3)) {
                                _tmp_12 = null;
                            } else {
                                _tmp_12 = _cursor.getLong(_cursorIndexOfEditDate_3);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_12);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfTransactionId_3);
                            final boolean _tmpIsDerived_3;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfIsDerived_3);
                            _tmpIsDerived_3 = _tmp_13 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3, _tmpTransactionId_3, _tmpIsDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate_4) || !_cursor.isNull(_cursorIndexOfTransactionId_4) || !_cursor.isNull(_cursorIndexOfIsDerived_4)) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_14;
                            if (_cursor.isNull(_cursorIndexOfEditDate_4)) {
                                _tmp_14 = null;
                            } else {
                                _tmp_14 = _cursor.getLong(_cursorIndexOfEditDate_4);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_14);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfTransactionId_4);
                            final boolean _tmpIsDerived_4;
                            final int _tmp_15;
                            _tmp_15 = _cursor.getInt(_cursorIndexOfIsDerived_4);
                            _tmpIsDerived_4 = _tmp_15 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4, _tmpTransactionId_4, _tmpIsDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!_cursor.isNull(_cursorIndexOfEditDate_5) || !_cursor.isNull(_cursorIndexOfTransactionId_5) || !_cursor.isNull(_cursorIndexOfIsDerived_5)) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_16;
                            if (_cursor.isNull(_cursorIndexOfEditDate_5)) {
                                _tmp_16 = null;
                            } else {
                                _tmp_16 = _cursor.getLong(_cursorIndexOfEditDate_5);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_16);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfTransactionId_5);
                            final boolean _tmpIsDerived_5;
                            final int _tmp_17;
                            _tmp_17 = _cursor.getInt(_cursorIndexOfIsDerived_5);
                            _tmpIsDerived_5 = _tmp_17 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5, _tmpTransactionId_5, _tmpIsDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        // Arguments follow the LineEntity constructor order, not the order the
                        // columns were read. For example, the summary and display histories come
                        // right after the creation date.
                        _item = new LineEntity(_tmpUuid, _tmpCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpPointsPartHistory, _tmpColorIndex, _tmpLineType, _tmpUnitId, _tmpSportPartHistory, _tmpSport, _tmpSubSport, _tmpStatsPartHistory, _tmpStartDate, _tmpLanviMexType, _tmpAssetType, _tmpLanviMexPartHistory);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Ties the statement's cleanup to this callable's finalization, because the statement
            // outlives any single run of call().
            @Override
            public void finalize() {
                _statement.o();
            }
        });
    }

    /**
     * Same mapping as getCollectionByName, but keyed by uuid. Returns null when no row matches.
     */
    @Override
    public CollectionEntity getCollection(final UUID collectionUuid) {
        final String _sql = "SELECT * FROM collection WHERE uuid = ?";
        final l0_2 _statement = l0_2.e(_sql, 1);
        int _argIndex = 1;
        // The uuid column holds the string form, so the UUID is converted before binding.
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.i1(_argIndex);
        } else {
            _statement.H0(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = a_2.e(_cursor, "uuid");
            final int _cursorIndexOfName = a_2.e(_cursor, "name");
            final int _cursorIndexOfEditDate = a_2.e(_cursor, "metadataEditDate");
            final int _cursorIndexOfTransactionId = a_2.e(_cursor, "metadataTransactionId");
            final int _cursorIndexOfIsDerived = a_2.e(_cursor, "metadataDerived");
            final CollectionEntity _result;
            if (_cursor.moveToFirst()) {
                final UUID _tmpUuid;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                }
                _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final PartHistory _tmpMetadataHistory;
                if (!_cursor.isNull(_cursorIndexOfEditDate) || !_cursor.isNull(_cursorIndexOfTransactionId) || !_cursor.isNull(_cursorIndexOfIsDerived)) {
                    final Date _tmpEditDate;
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfEditDate)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_2);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                    final boolean _tmpIsDerived;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsDerived);
                    _tmpIsDerived = _tmp_3 != 0;
                    _tmpMetadataHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpIsDerived);
                } else {
                    _tmpMetadataHistory = null;
                }
                _result = new CollectionEntity(_tmpUuid, _tmpName, _tmpMetadataHistory);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.o();
        }
    }

    /**
     * For every collection except the given one, returns its name, its uuid and counts of
     * waypoints, tracks, routes, courses and activities.
     */
    @Override
    public g_2<List<CollectionOverview>> getCollectionOverview(
            final UUID collectionUuid) {
        // Going by the aliases, objectType 0 counts waypoints (joined to point); 1 counts tracks,
        // 2 routes, 6 courses and 3 activities (all joined to line). The inner joins drop tags
        // whose item has no row in point or line, and tags flagged isRemovedFromCollection are
        // skipped.
        final String _sql = "SELECT collection.name as name, collection.uuid as uuid,\n            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n            FROM collection WHERE collection.uuid != ?";
        final l0_2 _statement = l0_2.e(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.i1(_argIndex);
        } else {
            _statement.H0(_argIndex, _tmp);
        }
        // All four tables the query reads are listed, including tag and point, which appear only
        // in the subqueries.
        return p0_2.a(__db, false, new String[] {"tag","point","line","collection"}, new Callable<List<CollectionOverview>>() {
            @Override
            public List<CollectionOverview> call() throws Exception {
                final Cursor _cursor = b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // Columns are read by position, so indexes 0 to 6 must match the SELECT order:
                    // name, uuid, then the five counts. Reordering the SELECT breaks this mapping.
                    final List<CollectionOverview> _result = new ArrayList<CollectionOverview>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CollectionOverview _item;
                        final String _tmpName;
                        if (_cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(0);
                        }
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        if (_cursor.isNull(1)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(1);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final int _tmpNumWaypoints;
                        // COUNT never yields NULL, so the counts are read without null checks. A
                        // collection with no live tags gets 0 in every count.
                        _tmpNumWaypoints = _cursor.getInt(2);
                        final int _tmpNumTracks;
                        _tmpNumTracks = _cursor.getInt(3);
                        final int _tmpNumRoutes;
                        _tmpNumRoutes = _cursor.getInt(4);
                        final int _tmpNumCourses;
                        _tmpNumCourses = _cursor.getInt(5);
                        final int _tmpNumActivities;
                        _tmpNumActivities = _cursor.getInt(6);
                        _item = new CollectionOverview(_tmpName, _tmpUuid, _tmpNumWaypoints, _tmpNumTracks, _tmpNumRoutes, _tmpNumCourses, _tmpNumActivities);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.o();
            }
        });
    }
}
