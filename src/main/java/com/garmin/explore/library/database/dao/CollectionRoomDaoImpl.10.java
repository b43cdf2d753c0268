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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import device.unit.UnitId;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for collections, their tags and lines. A tag row flattens an optional TagInfo and its
 * optional PartHistory into nullable columns, and each read rebuilds those objects from the
 * columns.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
    public final LineTypeConverter lineTypeConverter = new LineTypeConverter();
    public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<CollectionEntity> insertionAdapterOfCollection;
    public final EntityInsertionAdapter<CollectionEntity> insertionAdapterOfCollection_1;
    public final EntityInsertionAdapter<LineEntity> insertionAdapterOfLine;
    public final EntityDeletionOrUpdateAdapter<LineEntity> deletionOrUpdateAdapterOfLine;
    public final SharedSQLiteStatement sharedStatement;

    /**
     * Fills each list in _map with the tags whose collection column equals its key. A key with no
     * tags keeps its list unchanged, and an empty map runs no query.
     */
    public final void _fetchRelationshiptagAscollectionsAscollectionlineAslineAstagAstag(final HashMap<String, ArrayList<TagEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        if(__mapKeySet.isEmpty()) {
            return;
        }
        // Split large key sets into chunks that fit SQLite's bind parameter limit
        if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // With Room's limit of 999, a map of 2,100 keys is queried in batches of 999, 999 and
            // 102. The last partial batch is sent after the loop, and each batch fits the limit
            // without splitting again.
            final HashMap<String, ArrayList<TagEntity>> _tmpInnerMap = new HashMap<String, ArrayList<TagEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            Iterator<String> _mapKeyIterator = __mapKeySet.iterator();
            while(_mapKeyIterator.hasNext()) {
                final String _tmpKey = _mapKeyIterator.next();
                // The inner map holds the caller's own ArrayList values. Rows found by each
                // recursive call therefore land in the caller's lists. Clearing the inner map
                // afterwards drops only the keys, not the tags already collected.
                _tmpInnerMap.put(_tmpKey, _map.get(_tmpKey));
                _tmpIndex++;
                if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    _fetchRelationshiptagAscollectionsAscollectionlineAslineAstagAstag(_tmpInnerMap);
                    _tmpInnerMap.clear();
                    _tmpIndex = 0;
                }
            }
            if(_tmpIndex > 0) {
                _fetchRelationshiptagAscollectionsAscollectionlineAslineAstagAstag(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `collection`,`taggedItem`,`isRemovedFromCollection`,`objectType`,`partEditDate`,`partTransactionId`,`partDerived` FROM `tag` WHERE `collection` IN (");
        final int _tmpInputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _tmpInputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _tmpInputSize + 0);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The finally block closes the cursor on the early return below as well as on normal exit.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "collection");
            // If the result has no collection column, no row can be matched to a key, so every
            // list is left as it was.
            if(_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the column order of the SELECT above. Reordering or
            // adding columns there must shift them too.
            final int _cursorIndexOfCollection = 0;
            final int _cursorIndexOfTaggedItem = 1;
            final int _cursorIndexOfIsRemovedFromCollection = 2;
            final int _cursorIndexOfObjectType = 3;
            final int _cursorIndexOfPartEditDate = 4;
            final int _cursorIndexOfPartTransactionId = 5;
            final int _cursorIndexOfPartDerived = 6;
            while(_cursor.moveToNext()) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_itemKeyIndex);
                // Rows whose key is not in the map are skipped. A null key was bound as NULL, and
                // IN never matches NULL, so that key collects no tags.
                final ArrayList<TagEntity> _tmpRelation = _map.get(_tmpKey_1);
                if(_tmpRelation != null) {
                    final TagEntity _item_1;
                    final java.util.UUID _tmp;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfCollection)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfCollection);
                    }
                    _tmp = UuidConversions.stringToUuid(_tmp_1);
                    final java.util.UUID _tmp_2;
                    final String _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfTaggedItem);
                    }
                    _tmp_2 = UuidConversions.stringToUuid(_tmp_3);
                    final TagInfo _tmpRelation_1;
                    // TagInfo is null only when all five of its columns are null. Any one non-null
                    // column builds it, and the other columns are then read with getInt even if
                    // they are null.
                    if(!(_cursor.isNull(_cursorIndexOfIsRemovedFromCollection) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived))) {
                        final boolean _tmp_4;
                        // Any non-zero stored value counts as removed.
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection) != 0;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfObjectType)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfObjectType);
                        }
                        final CollectionObjectReference.Type _tmp_6;
                        _tmp_6 = collectionObjectReferenceTypeConverter.toType(_tmp_5);
                        final PartHistory _tmpHistory;
                        // PartHistory is null only when its three columns are all null. For
                        // example, a non-null edit date with a null transaction id and derived
                        // flag still yields a PartHistory, with those two read through getInt.
                        if (_cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived)) {
                            _tmpHistory = null;
                        } else {
                            final Date _tmp_7;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfPartEditDate);
                            }
                            _tmp_7 = DateConversions.longToDate(_tmp_8);
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfPartTransactionId);
                            final boolean _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfPartDerived) != 0;
                            _tmpHistory = new PartHistory(_tmp_7, _tmp_9, _tmp_10);
                        }
                        _tmpRelation_1 = new TagInfo(_tmpHistory, _tmp_4, _tmp_6);
                    }  else  {
                        _tmpRelation_1 = null;
                    }
                    _item_1 = new TagEntity(_tmp, _tmp_2, _tmpRelation_1);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Flow<java.util.List<LineEntity>> getUnorganizedCollectionLines(final List<? extends LineType> lineTypes, final java.util.UUID id) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // This keeps lines that have no active tag in another collection. That covers lines tagged
        // only in this collection and lines in no collection at all. A removed tag
        // (isRemovedFromCollection = 1) does not hide a line.
        _stringBuilder.append("SELECT * from line WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ");
        // If any tag row had a null taggedItem, NOT IN would be unknown for every line and no line
        // would be returned.
        _stringBuilder.append("?");
        _stringBuilder.append(") AND lineType in (");
        // An empty lineTypes list gives an empty IN group, which SQLite treats as false, so the
        // flow emits empty lists.
        final int _inputSize = lineTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // If id converts to null, collection != NULL is never true. The subquery is then empty and
        // every line of the given types is returned.
        final String _tmp = UuidConversions.uuidToString(id);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        for (LineType _item : lineTypes) {
            final Integer _tmp_1 = lineTypeConverter.fromLineType(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // Arguments are bound once, when the flow is built. The same statement is run again each
        // time the line or tag table changes, so later changes to lineTypes do not reach this
        // flow.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"line", "tag"}, new Callable<java.util.List<LineEntity>>() {
            @Override
            public java.util.List<LineEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.accessDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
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
                    // The list is sized to the row count, and a new list is emitted on each table
                    // change.
                    final java.util.List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final LineEntity _item_1;
                        final java.util.UUID _tmpUuid;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final Date _tmpCreationDate;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpCreationDate = DateConversions.longToDate(_tmp_2);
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
                        final Integer _tmpColorIndex;
                        if (_cursor.isNull(_cursorIndexOfColorIndex)) {
                            _tmpColorIndex = null;
                        } else {
                            _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                        }
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        final LineType _tmpLineType;
                        _tmpLineType = CollectionRoomDaoImpl.accessLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
                        // sport and subSport are plain ints, so a null column here is read through
                        // getInt rather than kept as null.
                        final int _tmpSport;
                        _tmpSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpSubSport;
                        _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpStartDate;
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStartDate = DateConversions.longToDate(_tmp_6);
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
                        final PartHistory _tmpSummaryPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived)) {
                            _tmpSummaryPart = null;
                        } else {
                            final Date _tmp_7;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfEditDate)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfEditDate);
                            }
                            _tmp_7 = DateConversions.longToDate(_tmp_8);
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfTransactionId);
                            final boolean _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDerived) != 0;
                            _tmpSummaryPart = new PartHistory(_tmp_7, _tmp_9, _tmp_10);
                        }
                        final PartHistory _tmpDisplayPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1)) {
                            _tmpDisplayPart = null;
                        } else {
                            final Date _tmp_11;
                            final Long _tmp_12;
                            if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                                _tmp_12 = null;
                            } else {
                                _tmp_12 = _cursor.getLong(_cursorIndexOfEditDate_1);
                            }
                            _tmp_11 = DateConversions.longToDate(_tmp_12);
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfTransactionId_1);
                            final boolean _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfDerived_1) != 0;
                            _tmpDisplayPart = new PartHistory(_tmp_11, _tmp_13, _tmp_14);
                        }
                        final PartHistory _tmpPointsPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate_2) && _cursor.isNull(_cursorIndexOfTransactionId_2) && _cursor.isNull(_cursorIndexOfDerived_2)) {
                            _tmpPointsPart = null;
                        } else {
                            final Date _tmp_15;
                            final Long _tmp_16;
                            if (_cursor.isNull(_cursorIndexOfEditDate_2)) {
                                _tmp_16 = null;
                            } else {
                                _tmp_16 = _cursor.getLong(_cursorIndexOfEditDate_2);
                            }
                            _tmp_15 = DateConversions.longToDate(_tmp_16);
                            final int _tmp_17;
                            _tmp_17 = _cursor.getInt(_cursorIndexOfTransactionId_2);
                            final boolean _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfDerived_2) != 0;
                            _tmpPointsPart = new PartHistory(_tmp_15, _tmp_17, _tmp_18);
                        }
                        final PartHistory _tmpSportPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate_3) && _cursor.isNull(_cursorIndexOfTransactionId_3) && _cursor.isNull(_cursorIndexOfDerived_3)) {
                            _tmpSportPart = null;
                        } else {
                            final Date _tmp_19;
                            final Long _tmp_20;
                            if (_cursor.isNull(_cursorIndexOfEditDate_3)) {
                                _tmp_20 = null;
                            } else {
                                _tmp_20 = _cursor.getLong(_cursorIndexOfEditDate_3);
                            }
                            _tmp_19 = DateConversions.longToDate(_tmp_20);
                            final int _tmp_21;
                            _tmp_21 = _cursor.getInt(_cursorIndexOfTransactionId_3);
                            final boolean _tmp_22;
                            _tmp_22 = _cursor.getInt(_cursorIndexOfDerived_3) != 0;
                            _tmpSportPart = new PartHistory(_tmp_19, _tmp_21, _tmp_22);
                        }
                        final PartHistory _tmpStatsPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate_4) && _cursor.isNull(_cursorIndexOfTransactionId_4) && _cursor.isNull(_cursorIndexOfDerived_4)) {
                            _tmpStatsPart = null;
                        } else {
                            final Date _tmp_23;
                            final Long _tmp_24;
                            if (_cursor.isNull(_cursorIndexOfEditDate_4)) {
                                _tmp_24 = null;
                            } else {
                                _tmp_24 = _cursor.getLong(_cursorIndexOfEditDate_4);
                            }
                            _tmp_23 = DateConversions.longToDate(_tmp_24);
                            final int _tmp_25;
                            _tmp_25 = _cursor.getInt(_cursorIndexOfTransactionId_4);
                            final boolean _tmp_26;
                            _tmp_26 = _cursor.getInt(_cursorIndexOfDerived_4) != 0;
                            _tmpStatsPart = new PartHistory(_tmp_23, _tmp_25, _tmp_26);
                        }
                        final PartHistory _tmpLanviMexPart;
                        if (_cursor.isNull(_cursorIndexOfEditDate_5) && _cursor.isNull(_cursorIndexOfTransactionId_5) && _cursor.isNull(_cursorIndexOfDerived_5)) {
                            _tmpLanviMexPart = null;
                        } else {
                            final Date _tmp_27;
                            final Long _tmp_28;
                            if (_cursor.isNull(_cursorIndexOfEditDate_5)) {
                                _tmp_28 = null;
                            } else {
                                _tmp_28 = _cursor.getLong(_cursorIndexOfEditDate_5);
                            }
                            _tmp_27 = DateConversions.longToDate(_tmp_28);
                            final int _tmp_29;
                            _tmp_29 = _cursor.getInt(_cursorIndexOfTransactionId_5);
                            final boolean _tmp_30;
                            _tmp_30 = _cursor.getInt(_cursorIndexOfDerived_5) != 0;
                            _tmpLanviMexPart = new PartHistory(_tmp_27, _tmp_29, _tmp_30);
                        }
                        _item_1 = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPart,_tmpDisplayPart,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPart,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPart,_tmpSport,_tmpSubSport,_tmpStatsPart,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPart);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Every emission shares this statement, so it is released only when the callable
                // is finalized, not after each query.
                _statement.release();
            }
        });
    }

    /**
     * Returns one tag of the given collection and object types within the transaction range, or
     * null when none matches.
     */
    @Override
    public TagEntity getFirstTagInRange(final UUID collection,
                                        final long lowerTransactionBound,
                                        final long upperTransactionBound,
                                        final CollectionObjectReference.Type[] types) {
        // The range is half-open: partTransactionId from lowerTransactionBound up to, but not
        // including, upperTransactionBound. For example, bounds 5 and 10 match ids 5 to 9.
        final String _sql = "\n"
                + "            SELECT * \n"
                + "            FROM tag \n"
                + "            WHERE collection = ? AND (partTransactionId >= ? AND partTransactionId < ?) AND objectType in (";
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(_sql);
        final int _inputSize = types.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        // With no ORDER BY, SQLite decides which matching row comes back; it is not chosen by
        // transaction id.
        _stringBuilder.append("            LIMIT 1");
        final String _sql_1 = _stringBuilder.toString();
        // The three fixed arguments take positions 1, 2 and 3 and the types follow from 4. These
        // positions must stay in step with the SQL text.
        final int _argCount = 3 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql_1, _argCount);

        int _argIndex = 1;
        // A null collection binds NULL, and collection = NULL matches nothing, so the method then
        // returns null.
        final String _tmpCollectionId = UuidConversions.uuidToString(collection);
        if (_tmpCollectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmpCollectionId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, lowerTransactionBound);
        _argIndex = 3;
        _statement.bindLong(_argIndex, upperTransactionBound);

        _argIndex = 4;
        for (CollectionObjectReference.Type _item : types) {
            final Integer _tmp_1 = collectionObjectReferenceTypeConverter.fromType(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // This is a blocking query; Room throws if it is called from inside a suspending
        // transaction's context.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        TagEntity _result = null;
        try {
            final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
            final int _cursorIndexOfTaggedItem = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedItem");
            final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemovedFromCollection");
            final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
            final int _cursorIndexOfPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "partEditDate");
            final int _cursorIndexOfPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "partTransactionId");
            final int _cursorIndexOfPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "partDerived");
            final TagEntity _tmpEntity;
            // When no row matches, _result stays null.
            if (_cursor.moveToFirst()) {
                final java.util.UUID _tmpCollection;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCollection)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCollection);
                }
                _tmpCollection = UuidConversions.stringToUuid(_tmp_2);
                final java.util.UUID _tmpTaggedItem;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfTaggedItem);
                }
                _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_3);
                final TagInfo _tmpRelation;
                if(!(_cursor.isNull(_cursorIndexOfIsRemovedFromCollection) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived))) {
                    final boolean _tmp_4;
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection) != 0;
                    final Integer _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfObjectType)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getInt(_cursorIndexOfObjectType);
                    }
                    final CollectionObjectReference.Type _tmp_6;
                    _tmp_6 = collectionObjectReferenceTypeConverter.toType(_tmp_5);
                    final PartHistory _tmpHistory;
                    if (_cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived)) {
                        _tmpHistory = null;
                    } else {
                        final Date _tmp_7;
                        final Long _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getLong(_cursorIndexOfPartEditDate);
                        }
                        _tmp_7 = DateConversions.longToDate(_tmp_8);
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPartTransactionId);
                        final boolean _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfPartDerived) != 0;
                        _tmpHistory = new PartHistory(_tmp_7, _tmp_9, _tmp_10);
                    }
                    _tmpRelation = new TagInfo(_tmpHistory, _tmp_4, _tmp_6);
                }  else  {
                    _tmpRelation = null;
                }
                _tmpEntity = new TagEntity(_tmpCollection, _tmpTaggedItem, _tmpRelation);
                _result = _tmpEntity;
            }
        } finally {
            _cursor.close();
            // Unlike the flow query, this statement is used once and is released along with the
            // cursor.
            _statement.release();
        }
        return _result;
    }

    /**
     * Looks up the active tags of the given tagged items across all collections.
     */
    @Override
    public List<TagEntity> getCollectionTagsByUuids(final Set<UUID> uuids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // A uuid tagged in several collections yields one entry per collection.
        _stringBuilder.append("SELECT * FROM tag WHERE tag.taggedItem in (");
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // Only active tags are returned. An empty set gives an empty IN group and so an empty
        // list.
        _stringBuilder.append(" AND tag.isRemovedFromCollection = 0");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind order follows the set's iteration order, which does not matter for IN.
        for (UUID _item : uuids) {
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
            final int _cursorIndexOfTaggedItem = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedItem");
            final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemovedFromCollection");
            final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
            final int _cursorIndexOfPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "partEditDate");
            final int _cursorIndexOfPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "partTransactionId");
            final int _cursorIndexOfPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "partDerived");
            final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TagEntity _item_1;
                final java.util.UUID _tmpCollection;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCollection)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfCollection);
                }
                _tmpCollection = UuidConversions.stringToUuid(_tmp_1);
                final java.util.UUID _tmpTaggedItem;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfTaggedItem);
                }
                _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_2);
                final TagInfo _tmpRelation;
                if(!(_cursor.isNull(_cursorIndexOfIsRemovedFromCollection) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived))) {
                    final boolean _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection) != 0;
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfObjectType)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfObjectType);
                    }
                    final CollectionObjectReference.Type _tmp_5;
                    _tmp_5 = collectionObjectReferenceTypeConverter.toType(_tmp_4);
                    final PartHistory _tmpHistory;
                    if (_cursor.isNull(_cursorIndexOfPartEditDate) && _cursor.isNull(_cursorIndexOfPartTransactionId) && _cursor.isNull(_cursorIndexOfPartDerived)) {
                        _tmpHistory = null;
                    } else {
                        final Date _tmp_6;
                        final Long _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getLong(_cursorIndexOfPartEditDate);
                        }
                        _tmp_6 = DateConversions.longToDate(_tmp_7);
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPartTransactionId);
                        final boolean _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPartDerived) != 0;
                        _tmpHistory = new PartHistory(_tmp_6, _tmp_8, _tmp_9);
                    }
                    _tmpRelation = new TagInfo(_tmpHistory, _tmp_3, _tmp_5);
                }  else  {
                    _tmpRelation = null;
                }
                _item_1 = new TagEntity(_tmpCollection, _tmpTaggedItem, _tmpRelation);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the ids of collections holding a tag of the given types whose transaction id lies in
     * the range.
     */
    @Override
    public List<UUID> getCollectionsInTransactionRange(final long lowerTransactionBound,
                                                       final long upperTransactionBound,
                                                       final CollectionObjectReference.Type[] types) {
        // BETWEEN includes both bounds, unlike the half-open range in getFirstTagInRange: bounds 5
        // and 10 match ids 5 to 10 here. Removed tags are not filtered out, so a collection whose
        // only matching tag is removed is still listed.
        final String _sql = "SELECT collection FROM tag WHERE partTransactionId BETWEEN ? AND ? AND objectType in (";
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(_sql);
        final int _inputSize = types.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // GROUP BY yields each collection once, however many of its tags match.
        _stringBuilder.append(" GROUP BY collection");
        final String _sql_1 = _stringBuilder.toString();
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql_1, _argCount);

        int _argIndex = 1;
        _statement.bindLong(_argIndex, lowerTransactionBound);
        _argIndex = 2;
        _statement.bindLong(_argIndex, upperTransactionBound);

        // The bounds take positions 1 and 2, so the types start at 3.
        _argIndex = 3;
        for (CollectionObjectReference.Type _item : types) {
            final Integer _tmp = collectionObjectReferenceTypeConverter.fromType(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UUID _tmpItem;
                final String _tmp_1;
                // Collection is the only selected column, so it is always at index 0.
                if (_cursor.isNull(0)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(0);
                }
                _tmpItem = UuidConversions.stringToUuid(_tmp_1);
                _result.add(_tmpItem);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Marks the active tags of the given items as removed, stamping them with date and
     * newTransactionId. Returns the number of rows changed.
     */
    @Override
    public int markTagsRemoved(final List<UUID> taggedItems,
                               final Date date,
                               final int newTransactionId) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        // Placeholder 1 is the edit date and 2 the transaction id; the tagged items start at 3. A
        // new placeholder before the IN list must shift every _argIndex below.
        _stringBuilder.append("            UPDATE tag SET isRemovedFromCollection = 1, partEditDate = ");
        _stringBuilder.append("?");
        _stringBuilder.append(", partTransactionId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE taggedItem IN (");
        final int _inputSize = taggedItems.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // Tags already removed are skipped, so they keep their earlier edit date and transaction
        // id. The returned count covers only rows removed by this call, and a uuid listed twice
        // still changes its row once.
        _stringBuilder.append(" AND isRemovedFromCollection = 0");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A date that converts to null stores NULL as the edit date.
        final Long _tmp = DateConversions.dateToLong(date);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        // The new transaction id is bound the same way whether or not any row matches.
        _stmt.bindLong(_argIndex, newTransactionId);
        _argIndex = 3;
        for (UUID _item : taggedItems) {
            final String _tmp_1 = UuidConversions.uuidToString(_item);
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // The update runs in its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
