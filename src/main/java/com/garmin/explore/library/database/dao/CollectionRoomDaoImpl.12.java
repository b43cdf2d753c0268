package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import kotlinx.coroutines.flow.Flow;
import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Room DAO for collections and lines. Each part history is stored as three flat columns (edit
 * date, transaction id, derived flag) and rebuilt into a PartHistory when a row is read.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity;

    public final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity_1;

    public final EntityInsertionAdapter<LineEntity> __insertionAdapterOfLineEntity;

    public final EntityDeletionOrUpdateAdapter<LineEntity> __updateAdapterOfLineEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAllCollections;

    /**
     * Returns the collections whose uuid is in the list. Each collection appears at most once and
     * in no guaranteed order, even if a UUID repeats. UUIDs with no stored row are simply absent.
     */
    @Override
    public List<CollectionEntity> getCollectionsByUuids(List<UUID> input) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM collection WHERE uuid IN (");
        final int _inputSize = input.size();
        // One placeholder is added per UUID. For example, three UUIDs give "uuid IN (?,?,?)" with
        // three bindings. An empty list gives "IN ()", which SQLite accepts and which matches no
        // row, so the result is empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        final String _sql = _stringBuilder.append(")").toString();
        final int _argCount = _inputSize + 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind indexes start at 1, not 0.
        int _argIndex = 1;
        for (final UUID _item : input) {
            final String _tmp = UuidConversions.uuidToString(_item);
            // A UUID that converts to null is bound as NULL. IN never matches NULL, so that entry
            // adds no row.
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // The same check runs before this blocking read.
        __db.assertNotSuspendingTransaction();
        // The cursor is read directly rather than copied, so it stays tied to the statement until
        // the finally closes both.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A missing column throws here. A renamed column therefore fails at the first query
            // instead of filling the wrong field.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
            final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
            final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
            final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UUID _tmpUuid;
                final String _tmp_1;
                _tmp_1 = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
                _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // The metadata is absent when all of its columns are null.
                final PartHistory _tmpMetadata;
                // The group is null only when all three columns are null. A row with only a
                // transaction id set still yields a PartHistory, with a null edit date and derived
                // read as false.
                if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
                    _tmpMetadata = null;
                } else {
                    final Date _tmpEditDate;
                    _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfMetadataEditDate) ? null : _cursor.getLong(_cursorIndexOfMetadataEditDate));
                    final int _tmpTransactionId;
                    // No null check: once the group exists, a null transaction id comes back from
                    // SQLite as 0.
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
                    // The flag is stored as an integer, and any non-zero value counts as true. So
                    // 1 gives true, while 0 or a null column gives false.
                    _tmpDerived = _tmp_2 != 0;
                    _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                }
                _result.add(new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata));
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the statement to Room's shared pool. It must not be used after this, and it
            // is released only after the cursor is closed.
            _statement.release();
        }
    }

    @Override
    public void upsertLines(List<LineEntity> input) {
        // Room fails fast here when this blocking transaction is started on a thread that is
        // inside a coroutine-based transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update statement once per line, matching on its primary key.
            // All lines are applied inside one transaction, so either every update lands or none
            // does.
            __updateAdapterOfLineEntity.handleMultiple(input);
            __db.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls the transaction back. That is what
            // happens when an update throws.
            __db.endTransaction();
        }
    }

    @Override
    public Flow<List<LineEntity>> getLinesByUuids2(List<UUID> input) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM line WHERE uuid in (");
        final int _inputSize = input.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        final String _sql = _stringBuilder.append(")").toString();
        final int _argCount = _inputSize + 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (final UUID _item : input) {
            // A UUID that converts to null is bound as NULL and never matched by IN.
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // Room runs call() again and emits a new list each time a write invalidates the line
        // table. The second argument keeps the query outside a transaction. The UUIDs are bound
        // above, before the flow exists, so later changes to the input list do not change what the
        // flow queries.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"line"}, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // Every column is looked up by name and throws if absent, so the read does not
                    // depend on the column order of "SELECT *".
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
                    final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfPointsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
                    // The list is sized to the row count, so it does not grow while rows are
                    // added.
                    final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        _tmp_1 = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final Date _tmpCreationDate;
                        // Dates are stored as long values; a null column is passed on as null to
                        // the conversion.
                        _tmpCreationDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getLong(_cursorIndexOfCreationDate));
                        // Nullable numeric columns are read into boxed types so that a null column
                        // stays null.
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
                        final Integer _result_1;
                        if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                            _result_1 = null;
                        } else {
                            _result_1 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                        }
                        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_result_1);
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
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_2);
                        final UnitId _tmpUnitId;
                        final Long _result_2;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _result_2 = null;
                        } else {
                            _result_2 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_result_2);
                        final int _tmpSport;
                        // Sport and sub sport have no null check, so a null column becomes 0
                        // instead of null.
                        _tmpSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpSubSport;
                        _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpStartDate;
                        _tmpStartDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate));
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
                        // Each part history is absent when all of its columns are null.
                        final PartHistory _tmpSummaryPartHistory;
                        if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived)) {
                            _tmpSummaryPartHistory = null;
                        } else {
                            final Date _tmpEditDate;
                            _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) ? null : _cursor.getLong(_cursorIndexOfSummaryPartEditDate));
                            final int _tmpTransactionId;
                            // Once a group is present, a null transaction id reads as 0 and a null
                            // derived column as false. The same holds for every part history
                            // below.
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            _tmpDerived = _tmp_3 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived)) {
                            _tmpDisplayPartHistory = null;
                        } else {
                            final Date _tmpEditDate_1;
                            _tmpEditDate_1 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) ? null : _cursor.getLong(_cursorIndexOfDisplayPartEditDate));
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_4 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived)) {
                            _tmpPointsPartHistory = null;
                        } else {
                            final Date _tmpEditDate_2;
                            _tmpEditDate_2 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPointsPartEditDate) ? null : _cursor.getLong(_cursorIndexOfPointsPartEditDate));
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_5 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived)) {
                            _tmpSportPartHistory = null;
                        } else {
                            final Date _tmpEditDate_3;
                            _tmpEditDate_3 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfSportPartEditDate) ? null : _cursor.getLong(_cursorIndexOfSportPartEditDate));
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_6;
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_6 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived)) {
                            _tmpStatsPartHistory = null;
                        } else {
                            final Date _tmpEditDate_4;
                            _tmpEditDate_4 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfStatsPartEditDate) ? null : _cursor.getLong(_cursorIndexOfStatsPartEditDate));
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_7 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived)) {
                            _tmpLanviMexPartHistory = null;
                        } else {
                            final Date _tmpEditDate_5;
                            _tmpEditDate_5 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) ? null : _cursor.getLong(_cursorIndexOfLanviMexPartEditDate));
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_8 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        }
                        // LineEntity is built by position, and its parameter order differs from
                        // the order the columns are read above. Any change to the constructor's
                        // parameters must be matched here argument by argument.
                        _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays bound for the next
                    // emission and is released in finalize().
                    _cursor.close();
                }
            }

            // Releases the query once the callable is garbage collected.
            @Override
            public void finalize() {
                // call() runs again on every emission and reuses this one statement with its
                // bindings. So it cannot be released in the finally after each query. Releasing it
                // earlier would return it to Room's shared pool while the flow may still query
                // with it.
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<LineEntity>> getLinesForCollection(UUID collection) {
        // The inner join yields one row per matching tag. A line tagged more than once in the same
        // collection therefore appears more than once in the list. Only tags whose
        // isRemovedFromCollection is 0 count.
        final String _sql = "\n"
                + "                SELECT line.* FROM line\n"
                + "                INNER JOIN tag ON tag.taggedItem = line.uuid\n"
                + "                WHERE tag.collection = ? AND tag.isRemovedFromCollection = 0\n"
                + "            ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        String _tmp = UuidConversions.uuidToString(collection);
        if (_tmp == null) {
            // When the conversion gives null, NULL is bound, and "tag.collection = NULL" is never
            // true in SQL. The flow then always emits an empty list.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // Watching both line and tag makes the flow emit again when a tag is added, removed or
        // flagged, not only when a line itself changes.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"line", "tag"}, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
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
                    final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfPointsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
                    final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        _tmp_1 = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final Date _tmpCreationDate;
                        _tmpCreationDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getLong(_cursorIndexOfCreationDate));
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
                        final Integer _result_1;
                        if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
                            _result_1 = null;
                        } else {
                            _result_1 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
                        }
                        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_result_1);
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
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_2);
                        final UnitId _tmpUnitId;
                        final Long _result_2;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _result_2 = null;
                        } else {
                            _result_2 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_result_2);
                        final int _tmpSport;
                        // As above, a null sport or sub sport column reads as 0.
                        _tmpSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpSubSport;
                        _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpStartDate;
                        _tmpStartDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate));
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
                        // Each part history is absent when all of its columns are null.
                        final PartHistory _tmpSummaryPartHistory;
                        if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived)) {
                            _tmpSummaryPartHistory = null;
                        } else {
                            final Date _tmpEditDate;
                            _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) ? null : _cursor.getLong(_cursorIndexOfSummaryPartEditDate));
                            final int _tmpTransactionId;
                            // A null transaction id reads as 0 and a null derived column as false
                            // once the group is present, here and in the groups below.
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            _tmpDerived = _tmp_3 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived)) {
                            _tmpDisplayPartHistory = null;
                        } else {
                            final Date _tmpEditDate_1;
                            _tmpEditDate_1 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) ? null : _cursor.getLong(_cursorIndexOfDisplayPartEditDate));
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_4 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived)) {
                            _tmpPointsPartHistory = null;
                        } else {
                            final Date _tmpEditDate_2;
                            _tmpEditDate_2 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfPointsPartEditDate) ? null : _cursor.getLong(_cursorIndexOfPointsPartEditDate));
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_5 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived)) {
                            _tmpSportPartHistory = null;
                        } else {
                            final Date _tmpEditDate_3;
                            _tmpEditDate_3 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfSportPartEditDate) ? null : _cursor.getLong(_cursorIndexOfSportPartEditDate));
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_6;
                            _tmp_6 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_6 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived)) {
                            _tmpStatsPartHistory = null;
                        } else {
                            final Date _tmpEditDate_4;
                            _tmpEditDate_4 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfStatsPartEditDate) ? null : _cursor.getLong(_cursorIndexOfStatsPartEditDate));
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_7 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived)) {
                            _tmpLanviMexPartHistory = null;
                        } else {
                            final Date _tmpEditDate_5;
                            _tmpEditDate_5 = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) ? null : _cursor.getLong(_cursorIndexOfLanviMexPartEditDate));
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_8 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        }
                        // Built by position, like the matching call in getLinesByUuids2. Keep this
                        // argument order in step with the constructor.
                        _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the query once the callable is garbage collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
