package com.garmin.explore.library.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.db.inreach.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import app.library.entity.WaypointEntity;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;

import r4.h_2;
import r4.i_2;

import w4.m_2;

/**
 * Room DAO over the collection, point, line and tag tables, plus the deleted table. Each adapter
 * pairs an SQL string with a bind method, and the bind must fill the placeholders in the same
 * 1-based order as the column list. Adding or reordering a column means editing the SQL and every
 * bind for that table, including the trailing key positions of the update adapters.
 */
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {
    /**
     * These converters are per-instance. The line and tag bind methods reach them through the
     * enclosing instance.
     */
    public final LineTypeConverter lineTypeConverter = new LineTypeConverter();
    public final CollectionObjectReferenceTypeConverter collectionObjectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();
    public final RoomDatabase database;
    /**
     * This REPLACE adapter overwrites a clashing collection row; the IGNORE adapter below keeps
     * it.
     */
    public final i_2<CollectionEntity> collectionInsertionAdapter;
    public final i_2<CollectionEntity> collectionInsertIgnoreAdapter;
    public final i_2<WaypointEntity> pointInsertionAdapter;
    public final i_2<LineEntity> lineInsertionAdapter;
    /**
     * This REPLACE adapter overwrites a clashing tag; the IGNORE adapter below leaves the stored
     * tag as it is.
     */
    public final i_2<TagEntity> tagInsertionAdapter;
    public final i_2<TagEntity> tagInsertIgnoreAdapter;
    public final h_2<CollectionEntity> collectionUpdateAdapter;
    public final h_2<WaypointEntity> pointUpdateAdapter;
    public final h_2<LineEntity> lineDeleteOrUpdateAdapter;
    public final h_2<TagEntity> tagUpdateAdapter;
    /**
     * Shared statements are compiled from their SQL and reused across calls. Callers bind the
     * placeholders in the order the query text lists them.
     */
    public final SharedSQLiteStatement updateCollectionStatement;
    public final SharedSQLiteStatement deleteRemovedTagsStatement;
    public final SharedSQLiteStatement deleteDeletedStatement;

    /**
     * Builds every adapter and shared statement against the given database. Each adapter keeps its
     * SQL fixed in createQuery.
     */
    public CollectionRoomDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        // Its bind body is identical to the insert-ignore adapter below, so a column change must
        // be made in both.
        this.collectionInsertionAdapter = new i_2<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // In SQLite, INSERT OR REPLACE removes any existing row that clashes on a unique
                // key and then writes a new one. This is not an in-place update: columns outside
                // this list return to their defaults.
                return "INSERT OR REPLACE INTO `collection` (`uuid`,`name`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final CollectionEntity value) {
                // The UUID conversion can yield null, and position 1 then takes the absent branch.
                // Whether the table accepts such a row depends on its schema.
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                // When the metadata part is absent, positions 3 to 5 take the absent branch
                // together. When it is present, only the edit date can be missing on its own; the
                // transaction id and derived flag are still bound.
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.i1(3);
                    } else {
                        stmt.P0(3, _tmp_1);
                    }
                    stmt.P0(4, _tmpMetadataPart.getTransactionId());
                    // The derived flag is stored as 1 or 0, never as a boolean.
                    final int _tmp_2 = _tmpMetadataPart.isDerived() ? 1 : 0;
                    stmt.P0(5, _tmp_2);
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                }
            }
        };
        this.collectionInsertIgnoreAdapter = new i_2<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE keeps an existing row with the same key unchanged and raises no
                // error, so the values bound here are dropped on a clash. Use the replace adapter
                // above when the new values must win.
                return "INSERT OR IGNORE INTO `collection` (`uuid`,`name`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final CollectionEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.i1(3);
                    } else {
                        stmt.P0(3, _tmp_1);
                    }
                    stmt.P0(4, _tmpMetadataPart.getTransactionId());
                    final int _tmp_2 = _tmpMetadataPart.isDerived() ? 1 : 0;
                    stmt.P0(5, _tmp_2);
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                }
            }
        };
        this.pointInsertionAdapter = new i_2<WaypointEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 15 positions: uuid and noteText, seven from the data part (3–9), then
                // the data history (10–12) and the note history (13–15).
                return "INSERT OR REPLACE INTO `point` (`uuid`,`noteText`,`creationDate`,`elevationMeters`,`latitude`,`longitude`,`coordinateSystem`,`name`,`rawSymbol`,`dataPartEditDate`,`dataPartTransactionId`,`dataPartDerived`,`notePartEditDate`,`notePartTransactionId`,`notePartDerived`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final WaypointEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                if (value.getNoteText() == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, value.getNoteText());
                }
                // When the data part is absent, positions 3 to 9 all take the absent branch
                // together. creationDate belongs to the data part here, not to a history.
                final WaypointEntity.DataPart _tmpDataPart = value.getDataPart();
                if (_tmpDataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpDataPart.getCreationDate());
                    if (_tmp_1 == null) {
                        stmt.i1(3);
                    } else {
                        stmt.P0(3, _tmp_1);
                    }
                    if (_tmpDataPart.getElevationMeters() == null) {
                        stmt.i1(4);
                    } else {
                        // doubleValue is called only after the null check, so a missing elevation
                        // or coordinate cannot throw.
                        stmt.I1(4, _tmpDataPart.getElevationMeters().doubleValue());
                    }
                    if (_tmpDataPart.getLatitude() == null) {
                        stmt.i1(5);
                    } else {
                        stmt.I1(5, _tmpDataPart.getLatitude().doubleValue());
                    }
                    if (_tmpDataPart.getLongitude() == null) {
                        stmt.i1(6);
                    } else {
                        stmt.I1(6, _tmpDataPart.getLongitude().doubleValue());
                    }
                    // The coordinate system goes through CoordinateSystemMapper, and a null id
                    // leaves position 7 on the absent branch.
                    final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(_tmpDataPart.getCoordinateSystem());
                    if (_tmp_2 == null) {
                        stmt.i1(7);
                    } else {
                        stmt.P0(7, _tmp_2);
                    }
                    if (_tmpDataPart.getName() == null) {
                        stmt.i1(8);
                    } else {
                        stmt.H0(8, _tmpDataPart.getName());
                    }
                    // rawSymbol is bound without a null check whenever the data part is present.
                    stmt.P0(9, _tmpDataPart.getRawSymbol());
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                    stmt.i1(6);
                    stmt.i1(7);
                    stmt.i1(8);
                    stmt.i1(9);
                }
                // The data history fills positions 10 to 12. It is read separately from the data
                // part, so either can be absent without the other.
                final PartHistory _tmpDataPartHistory = value.getDataPartHistory();
                if (_tmpDataPartHistory != null) {
                    final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(_tmpDataPartHistory.getEditDate());
                    if (_tmp_3 == null) {
                        stmt.i1(10);
                    } else {
                        stmt.P0(10, _tmp_3);
                    }
                    stmt.P0(11, _tmpDataPartHistory.getTransactionId());
                    final int _tmp_4 = _tmpDataPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(12, _tmp_4);
                } else {
                    stmt.i1(10);
                    stmt.i1(11);
                    stmt.i1(12);
                }
                // The note history fills positions 13 to 15 and is independent of noteText at
                // position 2.
                final PartHistory _tmpNotePartHistory = value.getNotePartHistory();
                if (_tmpNotePartHistory != null) {
                    final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(_tmpNotePartHistory.getEditDate());
                    if (_tmp_5 == null) {
                        stmt.i1(13);
                    } else {
                        stmt.P0(13, _tmp_5);
                    }
                    stmt.P0(14, _tmpNotePartHistory.getTransactionId());
                    final int _tmp_6 = _tmpNotePartHistory.isDerived() ? 1 : 0;
                    stmt.P0(15, _tmp_6);
                } else {
                    stmt.i1(13);
                    stmt.i1(14);
                    stmt.i1(15);
                }
            }
        };
        this.lineInsertionAdapter = new i_2<LineEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 32 positions: 14 plain columns, then six part histories of three
                // columns each (14 + 6 × 3 = 32).
                return "INSERT OR REPLACE INTO `line` (`uuid`,`creationDate`,`latitude`,`longitude`,`coordinateSystem`,`name`,`colorIndex`,`lineType`,`unitId`,`sport`,`subSport`,`startDate`,`lanviMexType`,`assetType`,`summaryPartEditDate`,`summaryPartTransactionId`,`summaryPartDerived`,`displayPartEditDate`,`displayPartTransactionId`,`displayPartDerived`,`pointsPartEditDate`,`pointsPartTransactionId`,`pointsPartDerived`,`sportPartEditDate`,`sportPartTransactionId`,`sportPartDerived`,`statsPartEditDate`,`statsPartTransactionId`,`statsPartDerived`,`lanviMexPartEditDate`,`lanviMexPartTransactionId`,`lanviMexPartDerived`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final LineEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
                if (_tmp_1 == null) {
                    stmt.i1(2);
                } else {
                    stmt.P0(2, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.i1(3);
                } else {
                    stmt.I1(3, value.getLatitude().doubleValue());
                }
                if (value.getLongitude() == null) {
                    stmt.i1(4);
                } else {
                    stmt.I1(4, value.getLongitude().doubleValue());
                }
                final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(value.getCoordinateSystem());
                if (_tmp_2 == null) {
                    stmt.i1(5);
                } else {
                    stmt.P0(5, _tmp_2);
                }
                if (value.getName() == null) {
                    stmt.i1(6);
                } else {
                    stmt.H0(6, value.getName());
                }
                if (value.getColorIndex() == null) {
                    stmt.i1(7);
                } else {
                    stmt.P0(7, value.getColorIndex());
                }
                // The line type converter can return null, and position 8 then takes the absent
                // branch.
                final Integer _tmp_3 = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(value.getLineType());
                if (_tmp_3 == null) {
                    stmt.i1(8);
                } else {
                    stmt.P0(8, _tmp_3);
                }
                // The unit id is converted to a Long, and a null result leaves position 9 on the
                // absent branch.
                final Long _tmp_4 = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp_4 == null) {
                    stmt.i1(9);
                } else {
                    stmt.P0(9, _tmp_4);
                }
                // sport and subSport are bound with no null branch, unlike the other plain
                // columns.
                stmt.P0(10, value.getSport());
                stmt.P0(11, value.getSubSport());
                final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getStartDate());
                if (_tmp_5 == null) {
                    stmt.i1(12);
                } else {
                    stmt.P0(12, _tmp_5);
                }
                if (value.getLanviMexType() == null) {
                    stmt.i1(13);
                } else {
                    stmt.P0(13, value.getLanviMexType());
                }
                if (value.getAssetType() == null) {
                    stmt.i1(14);
                } else {
                    stmt.P0(14, value.getAssetType());
                }
                // Each history fills three positions: edit date, transaction id, derived flag.
                // They start at 15 and step by 3: summary 15, display 18, points 21, sport 24,
                // stats 27, asset tracking 30. An absent history addresses all three of its
                // positions in the else branch, so no position is skipped.
                final PartHistory _tmpSummaryPartHistory = value.getSummaryPartHistory();
                if (_tmpSummaryPartHistory != null) {
                    final Long _tmp_6 = DateConversions.INSTANCE.dateToLong(_tmpSummaryPartHistory.getEditDate());
                    if (_tmp_6 == null) {
                        stmt.i1(15);
                    } else {
                        stmt.P0(15, _tmp_6);
                    }
                    stmt.P0(16, _tmpSummaryPartHistory.getTransactionId());
                    final int _tmp_7 = _tmpSummaryPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(17, _tmp_7);
                } else {
                    stmt.i1(15);
                    stmt.i1(16);
                    stmt.i1(17);
                }
                final PartHistory _tmpDisplayPartHistory = value.getDisplayPartHistory();
                if (_tmpDisplayPartHistory != null) {
                    final Long _tmp_8 = DateConversions.INSTANCE.dateToLong(_tmpDisplayPartHistory.getEditDate());
                    if (_tmp_8 == null) {
                        stmt.i1(18);
                    } else {
                        stmt.P0(18, _tmp_8);
                    }
                    stmt.P0(19, _tmpDisplayPartHistory.getTransactionId());
                    final int _tmp_9 = _tmpDisplayPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(20, _tmp_9);
                } else {
                    stmt.i1(18);
                    stmt.i1(19);
                    stmt.i1(20);
                }
                final PartHistory _tmpPointsPartHistory = value.getPointsPartHistory();
                if (_tmpPointsPartHistory != null) {
                    final Long _tmp_10 = DateConversions.INSTANCE.dateToLong(_tmpPointsPartHistory.getEditDate());
                    if (_tmp_10 == null) {
                        stmt.i1(21);
                    } else {
                        stmt.P0(21, _tmp_10);
                    }
                    stmt.P0(22, _tmpPointsPartHistory.getTransactionId());
                    final int _tmp_11 = _tmpPointsPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(23, _tmp_11);
                } else {
                    stmt.i1(21);
                    stmt.i1(22);
                    stmt.i1(23);
                }
                final PartHistory _tmpSportPartHistory = value.getSportPartHistory();
                if (_tmpSportPartHistory != null) {
                    final Long _tmp_12 = DateConversions.INSTANCE.dateToLong(_tmpSportPartHistory.getEditDate());
                    if (_tmp_12 == null) {
                        stmt.i1(24);
                    } else {
                        stmt.P0(24, _tmp_12);
                    }
                    stmt.P0(25, _tmpSportPartHistory.getTransactionId());
                    final int _tmp_13 = _tmpSportPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(26, _tmp_13);
                } else {
                    stmt.i1(24);
                    stmt.i1(25);
                    stmt.i1(26);
                }
                final PartHistory _tmpStatsPartHistory = value.getStatsPartHistory();
                if (_tmpStatsPartHistory != null) {
                    final Long _tmp_14 = DateConversions.INSTANCE.dateToLong(_tmpStatsPartHistory.getEditDate());
                    if (_tmp_14 == null) {
                        stmt.i1(27);
                    } else {
                        stmt.P0(27, _tmp_14);
                    }
                    stmt.P0(28, _tmpStatsPartHistory.getTransactionId());
                    final int _tmp_15 = _tmpStatsPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(29, _tmp_15);
                } else {
                    stmt.i1(27);
                    stmt.i1(28);
                    stmt.i1(29);
                }
                final PartHistory _tmpLanviMexPartHistory = value.getLanviMexPartHistory();
                if (_tmpLanviMexPartHistory != null) {
                    final Long _tmp_16 = DateConversions.INSTANCE.dateToLong(_tmpLanviMexPartHistory.getEditDate());
                    if (_tmp_16 == null) {
                        stmt.i1(30);
                    } else {
                        stmt.P0(30, _tmp_16);
                    }
                    stmt.P0(31, _tmpLanviMexPartHistory.getTransactionId());
                    final int _tmp_17 = _tmpLanviMexPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(32, _tmp_17);
                } else {
                    stmt.i1(30);
                    stmt.i1(31);
                    stmt.i1(32);
                }
            }
        };
        this.tagInsertionAdapter = new i_2<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 7 positions: the two UUIDs, then the flag and object type from the
                // info, then the part history at 5–7.
                return "INSERT OR REPLACE INTO `tag` (`collection`,`taggedItem`,`isRemovedFromCollection`,`objectType`,`partEditDate`,`partTransactionId`,`partDerived`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, _tmp_1);
                }
                // Absence is nested. With no info, positions 3 to 7 take the absent branch. With
                // info but no part, only 5 to 7 do, and the flag and object type are still
                // written.
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    // The removed flag is stored as 1 or 0. deleteRemovedTagsStatement purges only
                    // rows holding 1.
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.P0(3, _tmp_2);
                    // The converter can return null. Position 4 then takes the absent branch while
                    // the rest of the info is still bound.
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.i1(4);
                    } else {
                        stmt.P0(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.i1(5);
                        } else {
                            stmt.P0(5, _tmp_4);
                        }
                        stmt.P0(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.isDerived() ? 1 : 0;
                        stmt.P0(7, _tmp_5);
                    } else {
                        stmt.i1(5);
                        stmt.i1(6);
                        stmt.i1(7);
                    }
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                    stmt.i1(6);
                    stmt.i1(7);
                }
            }
        };
        this.tagInsertIgnoreAdapter = new i_2<TagEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tag` (`collection`,`taggedItem`,`isRemovedFromCollection`,`objectType`,`partEditDate`,`partTransactionId`,`partDerived`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final m_2 stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, _tmp_1);
                }
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.P0(3, _tmp_2);
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.i1(4);
                    } else {
                        stmt.P0(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.i1(5);
                        } else {
                            stmt.P0(5, _tmp_4);
                        }
                        stmt.P0(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.isDerived() ? 1 : 0;
                        stmt.P0(7, _tmp_5);
                    } else {
                        stmt.i1(5);
                        stmt.i1(6);
                        stmt.i1(7);
                    }
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                    stmt.i1(6);
                    stmt.i1(7);
                }
            }
        };
        // Positions 1 to 5 are bound exactly as in the collection insert adapters. Position 6
        // repeats the uuid as the WHERE key.
        this.collectionUpdateAdapter = new h_2<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT undoes only this statement's changes on a constraint violation
                // and raises an error; earlier statements in the same transaction stay. The uuid
                // for SET and for WHERE comes from the same getter, so this adapter can never
                // change a row's key. If no row has that uuid, nothing changes and no error is
                // raised.
                return "UPDATE OR ABORT `collection` SET `uuid` = ?,`name` = ?,`metadataEditDate` = ?,`metadataTransactionId` = ?,`metadataDerived` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(final m_2 stmt, final CollectionEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, value.getName());
                }
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.i1(3);
                    } else {
                        stmt.P0(3, _tmp_1);
                    }
                    stmt.P0(4, _tmpMetadataPart.getTransactionId());
                    final int _tmp_2 = _tmpMetadataPart.isDerived() ? 1 : 0;
                    stmt.P0(5, _tmp_2);
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                }
                // key for the WHERE clause
                final String _tmp_3 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_3 == null) {
                    stmt.i1(6);
                } else {
                    stmt.H0(6, _tmp_3);
                }
            }
        };
        this.pointUpdateAdapter = new h_2<WaypointEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 16 positions: the same 15 as the point insert, plus the uuid again for
                // the WHERE clause.
                return "UPDATE OR ABORT `point` SET `uuid` = ?,`noteText` = ?,`creationDate` = ?,`elevationMeters` = ?,`latitude` = ?,`longitude` = ?,`coordinateSystem` = ?,`name` = ?,`rawSymbol` = ?,`dataPartEditDate` = ?,`dataPartTransactionId` = ?,`dataPartDerived` = ?,`notePartEditDate` = ?,`notePartTransactionId` = ?,`notePartDerived` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(final m_2 stmt, final WaypointEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                if (value.getNoteText() == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, value.getNoteText());
                }
                final WaypointEntity.DataPart _tmpDataPart = value.getDataPart();
                if (_tmpDataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpDataPart.getCreationDate());
                    if (_tmp_1 == null) {
                        stmt.i1(3);
                    } else {
                        stmt.P0(3, _tmp_1);
                    }
                    if (_tmpDataPart.getElevationMeters() == null) {
                        stmt.i1(4);
                    } else {
                        stmt.I1(4, _tmpDataPart.getElevationMeters().doubleValue());
                    }
                    if (_tmpDataPart.getLatitude() == null) {
                        stmt.i1(5);
                    } else {
                        stmt.I1(5, _tmpDataPart.getLatitude().doubleValue());
                    }
                    if (_tmpDataPart.getLongitude() == null) {
                        stmt.i1(6);
                    } else {
                        stmt.I1(6, _tmpDataPart.getLongitude().doubleValue());
                    }
                    final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(_tmpDataPart.getCoordinateSystem());
                    if (_tmp_2 == null) {
                        stmt.i1(7);
                    } else {
                        stmt.P0(7, _tmp_2);
                    }
                    if (_tmpDataPart.getName() == null) {
                        stmt.i1(8);
                    } else {
                        stmt.H0(8, _tmpDataPart.getName());
                    }
                    stmt.P0(9, _tmpDataPart.getRawSymbol());
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                    stmt.i1(6);
                    stmt.i1(7);
                    stmt.i1(8);
                    stmt.i1(9);
                }
                final PartHistory _tmpDataPartHistory = value.getDataPartHistory();
                if (_tmpDataPartHistory != null) {
                    final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(_tmpDataPartHistory.getEditDate());
                    if (_tmp_3 == null) {
                        stmt.i1(10);
                    } else {
                        stmt.P0(10, _tmp_3);
                    }
                    stmt.P0(11, _tmpDataPartHistory.getTransactionId());
                    final int _tmp_4 = _tmpDataPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(12, _tmp_4);
                } else {
                    stmt.i1(10);
                    stmt.i1(11);
                    stmt.i1(12);
                }
                final PartHistory _tmpNotePartHistory = value.getNotePartHistory();
                if (_tmpNotePartHistory != null) {
                    final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(_tmpNotePartHistory.getEditDate());
                    if (_tmp_5 == null) {
                        stmt.i1(13);
                    } else {
                        stmt.P0(13, _tmp_5);
                    }
                    stmt.P0(14, _tmpNotePartHistory.getTransactionId());
                    final int _tmp_6 = _tmpNotePartHistory.isDerived() ? 1 : 0;
                    stmt.P0(15, _tmp_6);
                } else {
                    stmt.i1(13);
                    stmt.i1(14);
                    stmt.i1(15);
                }
                // key for the WHERE clause
                final String _tmp_7 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_7 == null) {
                    stmt.i1(16);
                } else {
                    stmt.H0(16, _tmp_7);
                }
            }
        };
        this.lineDeleteOrUpdateAdapter = new h_2<LineEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 33 positions: the same 32 as the line insert, plus the uuid again for
                // the WHERE clause.
                return "UPDATE OR ABORT `line` SET `uuid` = ?,`creationDate` = ?,`latitude` = ?,`longitude` = ?,`coordinateSystem` = ?,`name` = ?,`colorIndex` = ?,`lineType` = ?,`unitId` = ?,`sport` = ?,`subSport` = ?,`startDate` = ?,`lanviMexType` = ?,`assetType` = ?,`summaryPartEditDate` = ?,`summaryPartTransactionId` = ?,`summaryPartDerived` = ?,`displayPartEditDate` = ?,`displayPartTransactionId` = ?,`displayPartDerived` = ?,`pointsPartEditDate` = ?,`pointsPartTransactionId` = ?,`pointsPartDerived` = ?,`sportPartEditDate` = ?,`sportPartTransactionId` = ?,`sportPartDerived` = ?,`statsPartEditDate` = ?,`statsPartTransactionId` = ?,`statsPartDerived` = ?,`lanviMexPartEditDate` = ?,`lanviMexPartTransactionId` = ?,`lanviMexPartDerived` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(final m_2 stmt, final LineEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
                if (_tmp_1 == null) {
                    stmt.i1(2);
                } else {
                    stmt.P0(2, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.i1(3);
                } else {
                    stmt.I1(3, value.getLatitude().doubleValue());
                }
                if (value.getLongitude() == null) {
                    stmt.i1(4);
                } else {
                    stmt.I1(4, value.getLongitude().doubleValue());
                }
                final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(value.getCoordinateSystem());
                if (_tmp_2 == null) {
                    stmt.i1(5);
                } else {
                    stmt.P0(5, _tmp_2);
                }
                if (value.getName() == null) {
                    stmt.i1(6);
                } else {
                    stmt.H0(6, value.getName());
                }
                if (value.getColorIndex() == null) {
                    stmt.i1(7);
                } else {
                    stmt.P0(7, value.getColorIndex());
                }
                final Integer _tmp_3 = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(value.getLineType());
                if (_tmp_3 == null) {
                    stmt.i1(8);
                } else {
                    stmt.P0(8, _tmp_3);
                }
                final Long _tmp_4 = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp_4 == null) {
                    stmt.i1(9);
                } else {
                    stmt.P0(9, _tmp_4);
                }
                stmt.P0(10, value.getSport());
                stmt.P0(11, value.getSubSport());
                final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getStartDate());
                if (_tmp_5 == null) {
                    stmt.i1(12);
                } else {
                    stmt.P0(12, _tmp_5);
                }
                if (value.getLanviMexType() == null) {
                    stmt.i1(13);
                } else {
                    stmt.P0(13, value.getLanviMexType());
                }
                if (value.getAssetType() == null) {
                    stmt.i1(14);
                } else {
                    stmt.P0(14, value.getAssetType());
                }
                final PartHistory _tmpSummaryPartHistory = value.getSummaryPartHistory();
                if (_tmpSummaryPartHistory != null) {
                    final Long _tmp_6 = DateConversions.INSTANCE.dateToLong(_tmpSummaryPartHistory.getEditDate());
                    if (_tmp_6 == null) {
                        stmt.i1(15);
                    } else {
                        stmt.P0(15, _tmp_6);
                    }
                    stmt.P0(16, _tmpSummaryPartHistory.getTransactionId());
                    final int _tmp_7 = _tmpSummaryPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(17, _tmp_7);
                } else {
                    stmt.i1(15);
                    stmt.i1(16);
                    stmt.i1(17);
                }
                final PartHistory _tmpDisplayPartHistory = value.getDisplayPartHistory();
                if (_tmpDisplayPartHistory != null) {
                    final Long _tmp_8 = DateConversions.INSTANCE.dateToLong(_tmpDisplayPartHistory.getEditDate());
                    if (_tmp_8 == null) {
                        stmt.i1(18);
                    } else {
                        stmt.P0(18, _tmp_8);
                    }
                    stmt.P0(19, _tmpDisplayPartHistory.getTransactionId());
                    final int _tmp_9 = _tmpDisplayPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(20, _tmp_9);
                } else {
                    stmt.i1(18);
                    stmt.i1(19);
                    stmt.i1(20);
                }
                final PartHistory _tmpPointsPartHistory = value.getPointsPartHistory();
                if (_tmpPointsPartHistory != null) {
                    final Long _tmp_10 = DateConversions.INSTANCE.dateToLong(_tmpPointsPartHistory.getEditDate());
                    if (_tmp_10 == null) {
                        stmt.i1(21);
                    } else {
                        stmt.P0(21, _tmp_10);
                    }
                    stmt.P0(22, _tmpPointsPartHistory.getTransactionId());
                    final int _tmp_11 = _tmpPointsPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(23, _tmp_11);
                } else {
                    stmt.i1(21);
                    stmt.i1(22);
                    stmt.i1(23);
                }
                final PartHistory _tmpSportPartHistory = value.getSportPartHistory();
                if (_tmpSportPartHistory != null) {
                    final Long _tmp_12 = DateConversions.INSTANCE.dateToLong(_tmpSportPartHistory.getEditDate());
                    if (_tmp_12 == null) {
                        stmt.i1(24);
                    } else {
                        stmt.P0(24, _tmp_12);
                    }
                    stmt.P0(25, _tmpSportPartHistory.getTransactionId());
                    final int _tmp_13 = _tmpSportPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(26, _tmp_13);
                } else {
                    stmt.i1(24);
                    stmt.i1(25);
                    stmt.i1(26);
                }
                final PartHistory _tmpStatsPartHistory = value.getStatsPartHistory();
                if (_tmpStatsPartHistory != null) {
                    final Long _tmp_14 = DateConversions.INSTANCE.dateToLong(_tmpStatsPartHistory.getEditDate());
                    if (_tmp_14 == null) {
                        stmt.i1(27);
                    } else {
                        stmt.P0(27, _tmp_14);
                    }
                    stmt.P0(28, _tmpStatsPartHistory.getTransactionId());
                    final int _tmp_15 = _tmpStatsPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(29, _tmp_15);
                } else {
                    stmt.i1(27);
                    stmt.i1(28);
                    stmt.i1(29);
                }
                final PartHistory _tmpLanviMexPartHistory = value.getLanviMexPartHistory();
                if (_tmpLanviMexPartHistory != null) {
                    final Long _tmp_16 = DateConversions.INSTANCE.dateToLong(_tmpLanviMexPartHistory.getEditDate());
                    if (_tmp_16 == null) {
                        stmt.i1(30);
                    } else {
                        stmt.P0(30, _tmp_16);
                    }
                    stmt.P0(31, _tmpLanviMexPartHistory.getTransactionId());
                    final int _tmp_17 = _tmpLanviMexPartHistory.isDerived() ? 1 : 0;
                    stmt.P0(32, _tmp_17);
                } else {
                    stmt.i1(30);
                    stmt.i1(31);
                    stmt.i1(32);
                }
                // key for the WHERE clause
                final String _tmp_18 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_18 == null) {
                    stmt.i1(33);
                } else {
                    stmt.H0(33, _tmp_18);
                }
            }
        };
        this.tagUpdateAdapter = new h_2<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // The row is matched by the pair at positions 8 and 9, which repeat positions 1
                // and 2. Changing either UUID on the entity therefore targets a different row
                // rather than moving the tag to a new collection or item.
                return "UPDATE OR ABORT `tag` SET `collection` = ?,`taggedItem` = ?,`isRemovedFromCollection` = ?,`objectType` = ?,`partEditDate` = ?,`partTransactionId` = ?,`partDerived` = ? WHERE `collection` = ? AND `taggedItem` = ?";
            }

            @Override
            public void bind(m_2 stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.i1(1);
                } else {
                    stmt.H0(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.i1(2);
                } else {
                    stmt.H0(2, _tmp_1);
                }
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.P0(3, _tmp_2);
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.i1(4);
                    } else {
                        stmt.P0(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.i1(5);
                        } else {
                            stmt.P0(5, _tmp_4);
                        }
                        stmt.P0(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.isDerived() ? 1 : 0;
                        stmt.P0(7, _tmp_5);
                    } else {
                        stmt.i1(5);
                        stmt.i1(6);
                        stmt.i1(7);
                    }
                } else {
                    stmt.i1(3);
                    stmt.i1(4);
                    stmt.i1(5);
                    stmt.i1(6);
                    stmt.i1(7);
                }
                // keys for the WHERE clause
                final String _tmp_6 = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp_6 == null) {
                    stmt.i1(8);
                } else {
                    stmt.H0(8, _tmp_6);
                }
                final String _tmp_7 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_7 == null) {
                    stmt.i1(9);
                } else {
                    stmt.H0(9, _tmp_7);
                }
            }
        };
        this.updateCollectionStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The four placeholders bind in this order: name, metadataEditDate,
                // metadataTransactionId, uuid. metadataDerived is not in the SET list, so it keeps
                // its stored value. The surrounding newlines and spaces do not affect parsing.
                return "\n"
                        + "            UPDATE collection SET\n"
                        + "            name = ?, \n"
                        + "            metadataEditDate = ?, metadataTransactionId = ? \n"
                        + "            WHERE uuid = ?\n            ";
            }
        };
        this.deleteRemovedTagsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The cutoff is inclusive, and only rows flagged as removed (1) match. With a
                // cutoff of 100, a removed tag edited at 100 is deleted, one at 101 is kept, and
                // one at 100 with the flag 0 is kept. A NULL partEditDate never compares true, so
                // a removed tag without part history is never purged here. The cutoff must be on
                // the same scale that DateConversions.dateToLong writes into partEditDate.
                return "DELETE FROM tag where partEditDate <= ? AND isRemovedFromCollection == 1";
            }
        };
        this.deleteDeletedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The cutoff is inclusive, and rows whose timestamp is NULL never match, so this
                // statement never deletes them.
                return "DELETE FROM deleted WHERE timestamp <= ?";
            }
        };
    }

}
