package com.garmin.explore.library.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.CollectionEntity;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.library.entity.PartHistory;
import app.library.entity.TagEntity;
import app.library.entity.TagInfo;
import app.library.entity.WaypointEntity;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.database.LineTypeConverter;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;
import app.library.entity.CollectionUuidAndName;
import device.unit.UnitId;
import kotlin.coroutines.Continuation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import kotlinx.coroutines.flow.Flow;
import app.coordinates.repo.ObjectOrdAndName;
import app.library.entity.CollectionListEntity;
import app.library.entity.CollectionOverview;
import io.reactivex.Flowable;
import app.library.entity.WaypointDataEntityWithCollectionName;
import app.library.entity.CollectionSummary;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import androidx.room.RxRoom;
import app.library.entity.CollectionOverviewWithEditDate;
import app.library.entity.ObjectUuidAndCoordinateSystem;
import app.library.entity.CollectionWithTags;
import androidx.room.RoomDatabaseKt;
import app.library.entity.LibraryLineCopy;
import app.library.entity.LineWithDerivedData;
import app.library.entity.LineDataEntityWithCollectionName;
import java.util.Collections;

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
    public final EntityInsertionAdapter<CollectionEntity> collectionInsertionAdapter;
    public final EntityInsertionAdapter<CollectionEntity> collectionInsertIgnoreAdapter;
    public final EntityInsertionAdapter<WaypointEntity> pointInsertionAdapter;
    public final EntityInsertionAdapter<LineEntity> lineInsertionAdapter;
    /**
     * This REPLACE adapter overwrites a clashing tag; the IGNORE adapter below leaves the stored
     * tag as it is.
     */
    public final EntityInsertionAdapter<TagEntity> tagInsertionAdapter;
    public final EntityInsertionAdapter<TagEntity> tagInsertIgnoreAdapter;
    public final EntityDeletionOrUpdateAdapter<CollectionEntity> collectionUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<WaypointEntity> pointUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<LineEntity> lineDeleteOrUpdateAdapter;
    public final EntityDeletionOrUpdateAdapter<TagEntity> tagUpdateAdapter;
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
        this.collectionInsertionAdapter = new EntityInsertionAdapter<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // In SQLite, INSERT OR REPLACE removes any existing row that clashes on a unique
                // key and then writes a new one. This is not an in-place update: columns outside
                // this list return to their defaults.
                return "INSERT OR REPLACE INTO `collection` (`uuid`,`name`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CollectionEntity value) {
                // The UUID conversion can yield null, and position 1 then takes the absent branch.
                // Whether the table accepts such a row depends on its schema.
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // When the metadata part is absent, positions 3 to 5 take the absent branch
                // together. When it is present, only the edit date can be missing on its own; the
                // transaction id and derived flag are still bound.
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindLong(3, _tmp_1);
                    }
                    stmt.bindLong(4, _tmpMetadataPart.getTransactionId());
                    // The derived flag is stored as 1 or 0, never as a boolean.
                    final int _tmp_2 = _tmpMetadataPart.getDerived() ? 1 : 0;
                    stmt.bindLong(5, _tmp_2);
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                }
            }
        };
        this.collectionInsertIgnoreAdapter = new EntityInsertionAdapter<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE keeps an existing row with the same key unchanged and raises no
                // error, so the values bound here are dropped on a clash. Use the replace adapter
                // above when the new values must win.
                return "INSERT OR IGNORE INTO `collection` (`uuid`,`name`,`metadataEditDate`,`metadataTransactionId`,`metadataDerived`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CollectionEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindLong(3, _tmp_1);
                    }
                    stmt.bindLong(4, _tmpMetadataPart.getTransactionId());
                    final int _tmp_2 = _tmpMetadataPart.getDerived() ? 1 : 0;
                    stmt.bindLong(5, _tmp_2);
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                }
            }
        };
        this.pointInsertionAdapter = new EntityInsertionAdapter<WaypointEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 15 positions: uuid and noteText, seven from the data part (3–9), then
                // the data history (10–12) and the note history (13–15).
                return "INSERT OR REPLACE INTO `point` (`uuid`,`noteText`,`creationDate`,`elevationMeters`,`latitude`,`longitude`,`coordinateSystem`,`name`,`rawSymbol`,`dataPartEditDate`,`dataPartTransactionId`,`dataPartDerived`,`notePartEditDate`,`notePartTransactionId`,`notePartDerived`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getNoteText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNoteText());
                }
                // When the data part is absent, positions 3 to 9 all take the absent branch
                // together. creationDate belongs to the data part here, not to a history.
                final WaypointEntity.DataPart _tmpDataPart = value.getDataPart();
                if (_tmpDataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpDataPart.getCreationDate());
                    if (_tmp_1 == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindLong(3, _tmp_1);
                    }
                    if (_tmpDataPart.getElevationMeters() == null) {
                        stmt.bindNull(4);
                    } else {
                        // doubleValue is called only after the null check, so a missing elevation
                        // or coordinate cannot throw.
                        stmt.bindDouble(4, _tmpDataPart.getElevationMeters().doubleValue());
                    }
                    if (_tmpDataPart.getLatitude() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindDouble(5, _tmpDataPart.getLatitude().doubleValue());
                    }
                    if (_tmpDataPart.getLongitude() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindDouble(6, _tmpDataPart.getLongitude().doubleValue());
                    }
                    // The coordinate system goes through CoordinateSystemMapper, and a null id
                    // leaves position 7 on the absent branch.
                    final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(_tmpDataPart.getCoordinateSystem());
                    if (_tmp_2 == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindLong(7, _tmp_2);
                    }
                    if (_tmpDataPart.getName() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpDataPart.getName());
                    }
                    // rawSymbol is bound without a null check whenever the data part is present.
                    stmt.bindLong(9, _tmpDataPart.getRawSymbol());
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                }
                // The data history fills positions 10 to 12. It is read separately from the data
                // part, so either can be absent without the other.
                final PartHistory _tmpDataPartHistory = value.getDataPartHistory();
                if (_tmpDataPartHistory != null) {
                    final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(_tmpDataPartHistory.getEditDate());
                    if (_tmp_3 == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindLong(10, _tmp_3);
                    }
                    stmt.bindLong(11, _tmpDataPartHistory.getTransactionId());
                    final int _tmp_4 = _tmpDataPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(12, _tmp_4);
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
                // The note history fills positions 13 to 15 and is independent of noteText at
                // position 2.
                final PartHistory _tmpNotePartHistory = value.getNotePartHistory();
                if (_tmpNotePartHistory != null) {
                    final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(_tmpNotePartHistory.getEditDate());
                    if (_tmp_5 == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindLong(13, _tmp_5);
                    }
                    stmt.bindLong(14, _tmpNotePartHistory.getTransactionId());
                    final int _tmp_6 = _tmpNotePartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(15, _tmp_6);
                } else {
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                }
            }
        };
        this.lineInsertionAdapter = new EntityInsertionAdapter<LineEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 32 positions: 14 plain columns, then six part histories of three
                // columns each (14 + 6 × 3 = 32).
                return "INSERT OR REPLACE INTO `line` (`uuid`,`creationDate`,`latitude`,`longitude`,`coordinateSystem`,`name`,`colorIndex`,`lineType`,`unitId`,`sport`,`subSport`,`startDate`,`lanviMexType`,`assetType`,`summaryPartEditDate`,`summaryPartTransactionId`,`summaryPartDerived`,`displayPartEditDate`,`displayPartTransactionId`,`displayPartDerived`,`pointsPartEditDate`,`pointsPartTransactionId`,`pointsPartDerived`,`sportPartEditDate`,`sportPartTransactionId`,`sportPartDerived`,`statsPartEditDate`,`statsPartTransactionId`,`statsPartDerived`,`lanviMexPartEditDate`,`lanviMexPartTransactionId`,`lanviMexPartDerived`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LineEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getLatitude().doubleValue());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.getLongitude().doubleValue());
                }
                final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(value.getCoordinateSystem());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_2);
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getColorIndex() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getColorIndex());
                }
                // The line type converter can return null, and position 8 then takes the absent
                // branch.
                final Integer _tmp_3 = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(value.getLineType());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_3);
                }
                // The unit id is converted to a Long, and a null result leaves position 9 on the
                // absent branch.
                final Long _tmp_4 = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp_4 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_4);
                }
                // sport and subSport are bound with no null branch, unlike the other plain
                // columns.
                stmt.bindLong(10, value.getSport());
                stmt.bindLong(11, value.getSubSport());
                final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getStartDate());
                if (_tmp_5 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_5);
                }
                if (value.getLanviMexType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getLanviMexType());
                }
                if (value.getAssetType() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getAssetType());
                }
                // Each history fills three positions: edit date, transaction id, derived flag.
                // They start at 15 and step by 3: summary 15, display 18, points 21, sport 24,
                // stats 27, asset tracking 30. An absent history addresses all three of its
                // positions in the else branch, so no position is skipped.
                final PartHistory _tmpSummaryPartHistory = value.getSummaryPartHistory();
                if (_tmpSummaryPartHistory != null) {
                    final Long _tmp_6 = DateConversions.INSTANCE.dateToLong(_tmpSummaryPartHistory.getEditDate());
                    if (_tmp_6 == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindLong(15, _tmp_6);
                    }
                    stmt.bindLong(16, _tmpSummaryPartHistory.getTransactionId());
                    final int _tmp_7 = _tmpSummaryPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(17, _tmp_7);
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                }
                final PartHistory _tmpDisplayPartHistory = value.getDisplayPartHistory();
                if (_tmpDisplayPartHistory != null) {
                    final Long _tmp_8 = DateConversions.INSTANCE.dateToLong(_tmpDisplayPartHistory.getEditDate());
                    if (_tmp_8 == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindLong(18, _tmp_8);
                    }
                    stmt.bindLong(19, _tmpDisplayPartHistory.getTransactionId());
                    final int _tmp_9 = _tmpDisplayPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(20, _tmp_9);
                } else {
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                }
                final PartHistory _tmpPointsPartHistory = value.getPointsPartHistory();
                if (_tmpPointsPartHistory != null) {
                    final Long _tmp_10 = DateConversions.INSTANCE.dateToLong(_tmpPointsPartHistory.getEditDate());
                    if (_tmp_10 == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindLong(21, _tmp_10);
                    }
                    stmt.bindLong(22, _tmpPointsPartHistory.getTransactionId());
                    final int _tmp_11 = _tmpPointsPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(23, _tmp_11);
                } else {
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                }
                final PartHistory _tmpSportPartHistory = value.getSportPartHistory();
                if (_tmpSportPartHistory != null) {
                    final Long _tmp_12 = DateConversions.INSTANCE.dateToLong(_tmpSportPartHistory.getEditDate());
                    if (_tmp_12 == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmp_12);
                    }
                    stmt.bindLong(25, _tmpSportPartHistory.getTransactionId());
                    final int _tmp_13 = _tmpSportPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(26, _tmp_13);
                } else {
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                }
                final PartHistory _tmpStatsPartHistory = value.getStatsPartHistory();
                if (_tmpStatsPartHistory != null) {
                    final Long _tmp_14 = DateConversions.INSTANCE.dateToLong(_tmpStatsPartHistory.getEditDate());
                    if (_tmp_14 == null) {
                        stmt.bindNull(27);
                    } else {
                        stmt.bindLong(27, _tmp_14);
                    }
                    stmt.bindLong(28, _tmpStatsPartHistory.getTransactionId());
                    final int _tmp_15 = _tmpStatsPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(29, _tmp_15);
                } else {
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                }
                final PartHistory _tmpLanviMexPartHistory = value.getLanviMexPartHistory();
                if (_tmpLanviMexPartHistory != null) {
                    final Long _tmp_16 = DateConversions.INSTANCE.dateToLong(_tmpLanviMexPartHistory.getEditDate());
                    if (_tmp_16 == null) {
                        stmt.bindNull(30);
                    } else {
                        stmt.bindLong(30, _tmp_16);
                    }
                    stmt.bindLong(31, _tmpLanviMexPartHistory.getTransactionId());
                    final int _tmp_17 = _tmpLanviMexPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(32, _tmp_17);
                } else {
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                    stmt.bindNull(32);
                }
            }
        };
        this.tagInsertionAdapter = new EntityInsertionAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 7 positions: the two UUIDs, then the flag and object type from the
                // info, then the part history at 5–7.
                return "INSERT OR REPLACE INTO `tag` (`collection`,`taggedItem`,`isRemovedFromCollection`,`objectType`,`partEditDate`,`partTransactionId`,`partDerived`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp_1);
                }
                // Absence is nested. With no info, positions 3 to 7 take the absent branch. With
                // info but no part, only 5 to 7 do, and the flag and object type are still
                // written.
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    // The removed flag is stored as 1 or 0. deleteRemovedTagsStatement purges only
                    // rows holding 1.
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.bindLong(3, _tmp_2);
                    // The converter can return null. Position 4 then takes the absent branch while
                    // the rest of the info is still bound.
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindLong(5, _tmp_4);
                        }
                        stmt.bindLong(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.getDerived() ? 1 : 0;
                        stmt.bindLong(7, _tmp_5);
                    } else {
                        stmt.bindNull(5);
                        stmt.bindNull(6);
                        stmt.bindNull(7);
                    }
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }
            }
        };
        this.tagInsertIgnoreAdapter = new EntityInsertionAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tag` (`collection`,`taggedItem`,`isRemovedFromCollection`,`objectType`,`partEditDate`,`partTransactionId`,`partDerived`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp_1);
                }
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.bindLong(3, _tmp_2);
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindLong(5, _tmp_4);
                        }
                        stmt.bindLong(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.getDerived() ? 1 : 0;
                        stmt.bindLong(7, _tmp_5);
                    } else {
                        stmt.bindNull(5);
                        stmt.bindNull(6);
                        stmt.bindNull(7);
                    }
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }
            }
        };
        // Positions 1 to 5 are bound exactly as in the collection insert adapters. Position 6
        // repeats the uuid as the WHERE key.
        this.collectionUpdateAdapter = new EntityDeletionOrUpdateAdapter<CollectionEntity>(__db) {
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
            public void bind(final SupportSQLiteStatement stmt, final CollectionEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final PartHistory _tmpMetadataPart = value.getMetadataPart();
                if (_tmpMetadataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpMetadataPart.getEditDate());
                    if (_tmp_1 == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindLong(3, _tmp_1);
                    }
                    stmt.bindLong(4, _tmpMetadataPart.getTransactionId());
                    final int _tmp_2 = _tmpMetadataPart.getDerived() ? 1 : 0;
                    stmt.bindLong(5, _tmp_2);
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                }
                // key for the WHERE clause
                final String _tmp_3 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
            }
        };
        this.pointUpdateAdapter = new EntityDeletionOrUpdateAdapter<WaypointEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 16 positions: the same 15 as the point insert, plus the uuid again for
                // the WHERE clause.
                return "UPDATE OR ABORT `point` SET `uuid` = ?,`noteText` = ?,`creationDate` = ?,`elevationMeters` = ?,`latitude` = ?,`longitude` = ?,`coordinateSystem` = ?,`name` = ?,`rawSymbol` = ?,`dataPartEditDate` = ?,`dataPartTransactionId` = ?,`dataPartDerived` = ?,`notePartEditDate` = ?,`notePartTransactionId` = ?,`notePartDerived` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WaypointEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getNoteText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNoteText());
                }
                final WaypointEntity.DataPart _tmpDataPart = value.getDataPart();
                if (_tmpDataPart != null) {
                    final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(_tmpDataPart.getCreationDate());
                    if (_tmp_1 == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindLong(3, _tmp_1);
                    }
                    if (_tmpDataPart.getElevationMeters() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindDouble(4, _tmpDataPart.getElevationMeters().doubleValue());
                    }
                    if (_tmpDataPart.getLatitude() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindDouble(5, _tmpDataPart.getLatitude().doubleValue());
                    }
                    if (_tmpDataPart.getLongitude() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindDouble(6, _tmpDataPart.getLongitude().doubleValue());
                    }
                    final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(_tmpDataPart.getCoordinateSystem());
                    if (_tmp_2 == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindLong(7, _tmp_2);
                    }
                    if (_tmpDataPart.getName() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpDataPart.getName());
                    }
                    stmt.bindLong(9, _tmpDataPart.getRawSymbol());
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                }
                final PartHistory _tmpDataPartHistory = value.getDataPartHistory();
                if (_tmpDataPartHistory != null) {
                    final Long _tmp_3 = DateConversions.INSTANCE.dateToLong(_tmpDataPartHistory.getEditDate());
                    if (_tmp_3 == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindLong(10, _tmp_3);
                    }
                    stmt.bindLong(11, _tmpDataPartHistory.getTransactionId());
                    final int _tmp_4 = _tmpDataPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(12, _tmp_4);
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
                final PartHistory _tmpNotePartHistory = value.getNotePartHistory();
                if (_tmpNotePartHistory != null) {
                    final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(_tmpNotePartHistory.getEditDate());
                    if (_tmp_5 == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindLong(13, _tmp_5);
                    }
                    stmt.bindLong(14, _tmpNotePartHistory.getTransactionId());
                    final int _tmp_6 = _tmpNotePartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(15, _tmp_6);
                } else {
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                }
                // key for the WHERE clause
                final String _tmp_7 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_7 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_7);
                }
            }
        };
        this.lineDeleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<LineEntity>(__db) {
            @Override
            public String createQuery() {
                // There are 33 positions: the same 32 as the line insert, plus the uuid again for
                // the WHERE clause.
                return "UPDATE OR ABORT `line` SET `uuid` = ?,`creationDate` = ?,`latitude` = ?,`longitude` = ?,`coordinateSystem` = ?,`name` = ?,`colorIndex` = ?,`lineType` = ?,`unitId` = ?,`sport` = ?,`subSport` = ?,`startDate` = ?,`lanviMexType` = ?,`assetType` = ?,`summaryPartEditDate` = ?,`summaryPartTransactionId` = ?,`summaryPartDerived` = ?,`displayPartEditDate` = ?,`displayPartTransactionId` = ?,`displayPartDerived` = ?,`pointsPartEditDate` = ?,`pointsPartTransactionId` = ?,`pointsPartDerived` = ?,`sportPartEditDate` = ?,`sportPartTransactionId` = ?,`sportPartDerived` = ?,`statsPartEditDate` = ?,`statsPartTransactionId` = ?,`statsPartDerived` = ?,`lanviMexPartEditDate` = ?,`lanviMexPartTransactionId` = ?,`lanviMexPartDerived` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LineEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(value.getCreationDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getLatitude().doubleValue());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.getLongitude().doubleValue());
                }
                final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(value.getCoordinateSystem());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_2);
                }
                if (value.getName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getName());
                }
                if (value.getColorIndex() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getColorIndex());
                }
                final Integer _tmp_3 = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(value.getLineType());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_3);
                }
                final Long _tmp_4 = UnitIdConversions.INSTANCE.unitIdToLong(value.getUnitId());
                if (_tmp_4 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_4);
                }
                stmt.bindLong(10, value.getSport());
                stmt.bindLong(11, value.getSubSport());
                final Long _tmp_5 = DateConversions.INSTANCE.dateToLong(value.getStartDate());
                if (_tmp_5 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_5);
                }
                if (value.getLanviMexType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getLanviMexType());
                }
                if (value.getAssetType() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getAssetType());
                }
                final PartHistory _tmpSummaryPartHistory = value.getSummaryPartHistory();
                if (_tmpSummaryPartHistory != null) {
                    final Long _tmp_6 = DateConversions.INSTANCE.dateToLong(_tmpSummaryPartHistory.getEditDate());
                    if (_tmp_6 == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindLong(15, _tmp_6);
                    }
                    stmt.bindLong(16, _tmpSummaryPartHistory.getTransactionId());
                    final int _tmp_7 = _tmpSummaryPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(17, _tmp_7);
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                }
                final PartHistory _tmpDisplayPartHistory = value.getDisplayPartHistory();
                if (_tmpDisplayPartHistory != null) {
                    final Long _tmp_8 = DateConversions.INSTANCE.dateToLong(_tmpDisplayPartHistory.getEditDate());
                    if (_tmp_8 == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindLong(18, _tmp_8);
                    }
                    stmt.bindLong(19, _tmpDisplayPartHistory.getTransactionId());
                    final int _tmp_9 = _tmpDisplayPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(20, _tmp_9);
                } else {
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                }
                final PartHistory _tmpPointsPartHistory = value.getPointsPartHistory();
                if (_tmpPointsPartHistory != null) {
                    final Long _tmp_10 = DateConversions.INSTANCE.dateToLong(_tmpPointsPartHistory.getEditDate());
                    if (_tmp_10 == null) {
                        stmt.bindNull(21);
                    } else {
                        stmt.bindLong(21, _tmp_10);
                    }
                    stmt.bindLong(22, _tmpPointsPartHistory.getTransactionId());
                    final int _tmp_11 = _tmpPointsPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(23, _tmp_11);
                } else {
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                    stmt.bindNull(23);
                }
                final PartHistory _tmpSportPartHistory = value.getSportPartHistory();
                if (_tmpSportPartHistory != null) {
                    final Long _tmp_12 = DateConversions.INSTANCE.dateToLong(_tmpSportPartHistory.getEditDate());
                    if (_tmp_12 == null) {
                        stmt.bindNull(24);
                    } else {
                        stmt.bindLong(24, _tmp_12);
                    }
                    stmt.bindLong(25, _tmpSportPartHistory.getTransactionId());
                    final int _tmp_13 = _tmpSportPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(26, _tmp_13);
                } else {
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                }
                final PartHistory _tmpStatsPartHistory = value.getStatsPartHistory();
                if (_tmpStatsPartHistory != null) {
                    final Long _tmp_14 = DateConversions.INSTANCE.dateToLong(_tmpStatsPartHistory.getEditDate());
                    if (_tmp_14 == null) {
                        stmt.bindNull(27);
                    } else {
                        stmt.bindLong(27, _tmp_14);
                    }
                    stmt.bindLong(28, _tmpStatsPartHistory.getTransactionId());
                    final int _tmp_15 = _tmpStatsPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(29, _tmp_15);
                } else {
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                }
                final PartHistory _tmpLanviMexPartHistory = value.getLanviMexPartHistory();
                if (_tmpLanviMexPartHistory != null) {
                    final Long _tmp_16 = DateConversions.INSTANCE.dateToLong(_tmpLanviMexPartHistory.getEditDate());
                    if (_tmp_16 == null) {
                        stmt.bindNull(30);
                    } else {
                        stmt.bindLong(30, _tmp_16);
                    }
                    stmt.bindLong(31, _tmpLanviMexPartHistory.getTransactionId());
                    final int _tmp_17 = _tmpLanviMexPartHistory.getDerived() ? 1 : 0;
                    stmt.bindLong(32, _tmp_17);
                } else {
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                    stmt.bindNull(32);
                }
                // key for the WHERE clause
                final String _tmp_18 = UuidConversions.INSTANCE.uuidToString(value.getUuid());
                if (_tmp_18 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_18);
                }
            }
        };
        this.tagUpdateAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // The row is matched by the pair at positions 8 and 9, which repeat positions 1
                // and 2. Changing either UUID on the entity therefore targets a different row
                // rather than moving the tag to a new collection or item.
                return "UPDATE OR ABORT `tag` SET `collection` = ?,`taggedItem` = ?,`isRemovedFromCollection` = ?,`objectType` = ?,`partEditDate` = ?,`partTransactionId` = ?,`partDerived` = ? WHERE `collection` = ? AND `taggedItem` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, final TagEntity value) {
                final String _tmp = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final String _tmp_1 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp_1);
                }
                final TagInfo _tmpInfo = value.getInfo();
                if (_tmpInfo != null) {
                    int _tmp_2 = _tmpInfo.isRemovedFromCollection() ? 1 : 0;
                    stmt.bindLong(3, _tmp_2);
                    final Integer _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).toNumValueOrNull(_tmpInfo.getObjectType());
                    if (_tmp_3 == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, _tmp_3);
                    }
                    final PartHistory _tmpPart = _tmpInfo.getPart();
                    if (_tmpPart != null) {
                        final Long _tmp_4 = DateConversions.INSTANCE.dateToLong(_tmpPart.getEditDate());
                        if (_tmp_4 == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindLong(5, _tmp_4);
                        }
                        stmt.bindLong(6, _tmpPart.getTransactionId());
                        final int _tmp_5 = _tmpPart.getDerived() ? 1 : 0;
                        stmt.bindLong(7, _tmp_5);
                    } else {
                        stmt.bindNull(5);
                        stmt.bindNull(6);
                        stmt.bindNull(7);
                    }
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }
                // keys for the WHERE clause
                final String _tmp_6 = UuidConversions.INSTANCE.uuidToString(value.getCollection());
                if (_tmp_6 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_6);
                }
                final String _tmp_7 = UuidConversions.INSTANCE.uuidToString(value.getTaggedItem());
                if (_tmp_7 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_7);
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

    /**
     * Returns the waypoints that have an active tag in collectionId. The statement is bound once
     * here and reused by every run of the callable.
     */
    @Override
    public io.reactivex.Flowable<List<WaypointEntity>> getCollectionWaypoints(final UUID collectionId) {
        // Only point's columns are selected, so every name looked up below comes from point. There
        // is no DISTINCT, so a point with several active tag rows for this collection appears once
        // per row. A null collectionId binds NULL, and `tag.collection = NULL` is never true, so
        // the list is empty.
        final String _sql = "SELECT point.* FROM tag join point on tag.taggedItem = point.uuid where tag.collection = ? AND tag.isRemovedFromCollection = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // The table array must name every table the SQL reads; keep it in step with the FROM and
        // JOIN whenever the query changes.
        return RxRoom.createFlowable(database, false, new String[] {"tag", "point"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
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
                    final int _cursorIndexOfDataPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNotePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNotePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNotePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WaypointEntity _item;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        // DataPart is null only when all seven of its columns are NULL. A single
                        // non-null column is enough to build it, and the other NULL columns become
                        // null fields, except rawSymbol (see below).
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpOuterAltitude;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpOuterAltitude = null;
                            } else {
                                _tmpOuterAltitude = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpOuterLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpOuterLatitude = null;
                            } else {
                                _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpOuterLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpOuterLongitude = null;
                            } else {
                                _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            // The column is nullable, and NULL reaches fromId as null rather than
                            // as 0.
                            final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            // This is read with getInt and no isNull check, even though rawSymbol
                            // is one of the seven columns that decide whether DataPart exists.
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpOuterAltitude, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        // The history is null only when its edit date, transaction id and derived
                        // flag are all NULL. Once it is built, only the edit date can stay null,
                        // because transactionId and derived are read as primitives without isNull
                        // checks.
                        if (!(_cursor.isNull(_cursorIndexOfDataPartEditDate) && _cursor.isNull(_cursorIndexOfDataPartTransactionId) && _cursor.isNull(_cursorIndexOfDataPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfDataPartEditDate)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfDataPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_2);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfDataPartDerived);
                            // The flag is stored as an integer, and any non-zero value counts as
                            // true, e.g. 0 gives false, 1 gives true and 2 gives true.
                            _tmpDerived = _tmp_3 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfNotePartEditDate) && _cursor.isNull(_cursorIndexOfNotePartTransactionId) && _cursor.isNull(_cursorIndexOfNotePartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfNotePartEditDate)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfNotePartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_4);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNotePartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfNotePartDerived);
                            _tmpDerived_1 = _tmp_5 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        // The data and note histories are both PartHistory, so swapping them still
                        // compiles.
                        _item = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is released even if mapping a row
                    // throws. The statement is left for finalize.
                    _cursor.close();
                }
            }

            // call() never touches _statement after closing the cursor, so call() can run any
            // number of times with the same bound arguments. The statement reaches o() only when
            // this callable is finalized. Moving o() into call() would leave every later run with
            // a statement already handed to it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the lines of the given types that are not actively tagged in any collection other
     * than collectionToExclude.
     */
    @Override
    public Object getUnorganizedCollectionLinesSuspend(final List<? extends LineType> lineTypes,
            final UUID collectionToExclude, Continuation<? super List<LineEntity>> $completion) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The subquery drops every line that has an active tag in any collection other than
        // collectionToExclude. What comes back is lines with no tags, lines whose tags all have
        // isRemovedFromCollection set, and lines tagged only in collectionToExclude. If
        // collectionToExclude is null, NULL is bound, and in SQL `collection != NULL` is never
        // true. The subquery is then empty, so every line of the requested types is returned. If
        // the subquery yields a NULL taggedItem, SQL's NOT IN matches no line at all.
        _stringBuilder.append("SELECT * from line WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append(" AND lineType in (");
        // An empty lineTypes list produces `lineType in ()`, which SQLite accepts and which
        // matches no row, so the result is an empty list.
        final int _inputSize = lineTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one slot for the excluded collection plus one per line type. For example, 3
        // line types give "?,?,?" and 4 arguments, bound at indexes 1 to 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionToExclude);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // index 1 holds the excluded collection, line types follow
        _argIndex = 2;
        for (LineType _item : lineTypes) {
            // A type the converter maps to null is bound as NULL. In SQL, `lineType in (NULL)`
            // never matches, so that type contributes no rows.
            final Integer _tmp_1 = lineTypeConverter.toNumValueOrNull(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The query runs outside a transaction (false). As a suspend-style method, it hands its
        // result back through $completion, and the returned Object follows the coroutine calling
        // convention rather than always being the list.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfColourIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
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
                        final LineEntity _item_1;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final Date _tmpOuterCreationDate;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpOuterCreationDate = DateConversions.longToDate(_tmp_2);
                        final Double _tmpOuterLatitude;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmpOuterLatitude = null;
                        } else {
                            _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        final Double _tmpOuterLongitude;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmpOuterLongitude = null;
                        } else {
                            _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                        final String _tmpOuterName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpOuterName = null;
                        } else {
                            _tmpOuterName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Integer _tmpOuterColourIndex;
                        if (_cursor.isNull(_cursorIndexOfColourIndex)) {
                            _tmpOuterColourIndex = null;
                        } else {
                            _tmpOuterColourIndex = _cursor.getInt(_cursorIndexOfColourIndex);
                        }
                        final LineType _tmpOuterLineType;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        // Decoding goes through getLineTypeConverter, while binding used
                        // lineTypeConverter.toNumValueOrNull. Both must give the same number for
                        // each type, or a line selected under one number would decode as a
                        // different type.
                        _tmpOuterLineType = getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_3);
                        final UnitId _tmpOuterUnitId;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpOuterUnitId = UnitIdConversions.longToUnitId(_tmp_4);
                        final int _tmpOuterSport;
                        // sport and subSport go into primitive ints with no isNull check, unlike
                        // the other nullable line columns.
                        _tmpOuterSport = _cursor.getInt(_cursorIndexOfSport);
                        final int _tmpOuterSubSport;
                        _tmpOuterSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                        final Date _tmpOuterStartDate;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpOuterStartDate = DateConversions.longToDate(_tmp_5);
                        final Integer _tmpOuterLanviMexType;
                        if (_cursor.isNull(_cursorIndexOfLanviMexType)) {
                            _tmpOuterLanviMexType = null;
                        } else {
                            _tmpOuterLanviMexType = _cursor.getInt(_cursorIndexOfLanviMexType);
                        }
                        final Integer _tmpOuterAssetType;
                        if (_cursor.isNull(_cursorIndexOfAssetType)) {
                            _tmpOuterAssetType = null;
                        } else {
                            _tmpOuterAssetType = _cursor.getInt(_cursorIndexOfAssetType);
                        }
                        final PartHistory _tmpSummaryPartHistory;
                        // Each of the six part histories follows the same rule: null only when all
                        // three of its columns are NULL, and otherwise only the edit date can stay
                        // null.
                        if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_6);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_7;
                            _tmp_7 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            _tmpDerived = _tmp_7 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_8);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_9 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                            final Date _tmpOuterEditDate_2;
                            final Long _tmp_10;
                            if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                                _tmp_10 = null;
                            } else {
                                _tmp_10 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                            }
                            _tmpOuterEditDate_2 = DateConversions.longToDate(_tmp_10);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_11 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpOuterEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                            final Date _tmpOuterEditDate_3;
                            final Long _tmp_12;
                            if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                                _tmp_12 = null;
                            } else {
                                _tmp_12 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                            }
                            _tmpOuterEditDate_3 = DateConversions.longToDate(_tmp_12);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_13 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpOuterEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                            final Date _tmpOuterEditDate_4;
                            final Long _tmp_14;
                            if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                                _tmp_14 = null;
                            } else {
                                _tmp_14 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                            }
                            _tmpOuterEditDate_4 = DateConversions.longToDate(_tmp_14);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_15;
                            _tmp_15 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_15 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpOuterEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                            final Date _tmpOuterEditDate_5;
                            final Long _tmp_16;
                            if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                                _tmp_16 = null;
                            } else {
                                _tmp_16 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                            }
                            _tmpOuterEditDate_5 = DateConversions.longToDate(_tmp_16);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_17;
                            _tmp_17 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_17 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpOuterEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        // Every argument here is positional, and several share a type: two Dates,
                        // several Integers, two ints and six PartHistory values. Swapping any two
                        // of the same type still compiles and silently stores a value in the wrong
                        // field.
                        _item_1 = new LineEntity(_tmpUuid, _tmpOuterCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpOuterName, _tmpPointsPartHistory, _tmpOuterColourIndex, _tmpOuterLineType, _tmpOuterUnitId, _tmpSportPartHistory, _tmpOuterSport, _tmpOuterSubSport, _tmpStatsPartHistory, _tmpOuterStartDate, _tmpOuterLanviMexType, _tmpOuterAssetType, _tmpLanviMexPartHistory);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike the queries that return Flowable, the statement goes to release() in the same
                    // finally that closes the cursor. This callable therefore handles its
                    // statement exactly once, and a second run would use a statement already
                    // passed to release().
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Inserts all given tags as a single unit.
     */
    @Override
    public void insertTags(final List<TagEntity> tags) {
        // This is a blocking method, and the check rejects a call made from inside a Room
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        // All tags are inserted inside one transaction. If insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row from this call. An empty list commits
        // a transaction with no rows.
        database.beginTransaction();
        try {
            tagInsertionAdapter.insert(tags);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the uuid and name of each collection that actively tags taggedObjectId, leaving out
     * excludeCollectionId.
     */
    @Override
    public io.reactivex.Flowable<List<CollectionUuidAndName>> getCollectionsForObject(
            final UUID taggedObjectId, final UUID excludeCollectionId) {
        // The filters sit in the ON clause of an inner join, where they act the same as a WHERE. A
        // null taggedObjectId or excludeCollectionId binds NULL, and neither `= NULL` nor `!=
        // NULL` is ever true, so either null gives an empty list.
        final String _sql = "\n            SELECT collection.name AS name, collection.uuid AS uuid \n            FROM tag \n            JOIN collection ON collection.uuid = tag.collection AND tag.taggedItem = ? AND (tag.isRemovedFromCollection = 0 \n            AND tag.collection != ?) ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(taggedObjectId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // The second placeholder holds the collection to leave out.
        _argIndex = 2;
        final String _tmp_1 = UuidConversions.uuidToString(excludeCollectionId);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }
        // These are the two tables read by the join above; keep them in step with the SQL.
        return RxRoom.createFlowable(database, false, new String[] {"tag", "collection"}, new Callable<List<CollectionUuidAndName>>() {
            @Override
            public List<CollectionUuidAndName> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final List<CollectionUuidAndName> _result = new ArrayList<CollectionUuidAndName>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CollectionUuidAndName _item;
                        final String _tmpName;
                        // Columns are read by position, which relies on the SELECT order: name at
                        // 0, uuid at 1. Reordering the SELECT without changing these indexes would
                        // swap the two fields.
                        if (_cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(0);
                        }
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(1)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(1);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        // The constructor takes uuid first, the reverse of the column order.
                        _item = new CollectionUuidAndName(_tmpUuid, _tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, while the statement stays alive for
                    // later runs of call().
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes the given collections as a single unit.
     */
    @Override
    public void updateCollections(final List<CollectionEntity> collections) {
        // This is the same blocking-call check as in insertTags.
        database.assertNotSuspendingTransaction();
        // All deletions share one transaction. An exception from handleMultiple skips
        // setTransactionSuccessful, so endTransaction rolls back every delete in the batch.
        database.beginTransaction();
        try {
            collectionUpdateAdapter.handleMultiple(collections);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the waypoints actively tagged in any of collectionIds, with one row per matching
     * tag.
     */
    @Override
    public io.reactivex.Flowable<List<WaypointEntity>> observeWaypointsByUuid(
            final List<UUID> collectionIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One row comes back per matching active tag, so a point tagged into two of the listed
        // collections appears twice.
        _stringBuilder.append("SELECT point.* FROM tag join point on tag.taggedItem = point.uuid where tag.collection in (");
        final int _inputSize = collectionIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND tag.isRemovedFromCollection = 0");
        final String _sql = _stringBuilder.toString();
        // There are no fixed arguments, only the ids; e.g. 2 ids give "?,?" bound at indexes 1 and
        // 2. An empty list produces `in ()`, which matches nothing, so the result is an empty
        // list. A null element binds NULL and matches no tag.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in list order, starting at index 1, because no other argument comes before
        // them.
        for (UUID _item : collectionIds) {
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // As in getPointsForCollection, the tables listed must match the FROM and JOIN.
        return RxRoom.createFlowable(database, false, new String[] {"tag", "point"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() {
                final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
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
                    final int _cursorIndexOfDataPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNotePartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNotePartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNotePartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    // This mapping is identical to the one in getPointsForCollection, so a change
                    // to the point columns must be made in both.
                    while (_cursor.moveToNext()) {
                        final WaypointEntity _item;
                        final UUID _tmpUuid;
                        final String _tmpUuid_1;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid_1 = null;
                        } else {
                            _tmpUuid_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        _tmpUuid = UuidConversions.stringToUuid(_tmpUuid_1);
                        final String _tmpNoteText;
                        if (_cursor.isNull(_cursorIndexOfNoteText)) {
                            _tmpNoteText = null;
                        } else {
                            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                        }
                        final WaypointEntity.DataPart _tmpDataPart;
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpOuterAltitude;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpOuterAltitude = null;
                            } else {
                                _tmpOuterAltitude = _cursor.getDouble(_cursorIndexOfElevationMeters);
                            }
                            final Double _tmpOuterLatitude;
                            if (_cursor.isNull(_cursorIndexOfLatitude)) {
                                _tmpOuterLatitude = null;
                            } else {
                                _tmpOuterLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                            }
                            final Double _tmpOuterLongitude;
                            if (_cursor.isNull(_cursorIndexOfLongitude)) {
                                _tmpOuterLongitude = null;
                            } else {
                                _tmpOuterLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                            }
                            final DbCoordinateSystem _tmpOuterCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(_cursorIndexOfCoordinateSystem) ? null : _cursor.getInt(_cursorIndexOfCoordinateSystem));
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            final int _tmpRawSymbol;
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpOuterAltitude, _tmpOuterLatitude, _tmpOuterLongitude, _tmpOuterCoordinateSystem, _tmpName, _tmpRawSymbol);
                        } else {
                            _tmpDataPart = null;
                        }
                        final PartHistory _tmpDataPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDataPartEditDate) && _cursor.isNull(_cursorIndexOfDataPartTransactionId) && _cursor.isNull(_cursorIndexOfDataPartDerived))) {
                            final Date _tmpOuterEditDate;
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfDataPartEditDate)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfDataPartEditDate);
                            }
                            _tmpOuterEditDate = DateConversions.longToDate(_tmp_2);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfDataPartDerived);
                            _tmpDerived = _tmp_3 != 0;
                            _tmpDataPartHistory = new PartHistory(_tmpOuterEditDate, _tmpTransactionId, _tmpDerived);
                        } else {
                            _tmpDataPartHistory = null;
                        }
                        final PartHistory _tmpNotePartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfNotePartEditDate) && _cursor.isNull(_cursorIndexOfNotePartTransactionId) && _cursor.isNull(_cursorIndexOfNotePartDerived))) {
                            final Date _tmpOuterEditDate_1;
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfNotePartEditDate)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfNotePartEditDate);
                            }
                            _tmpOuterEditDate_1 = DateConversions.longToDate(_tmp_4);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNotePartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_5;
                            _tmp_5 = _cursor.getInt(_cursorIndexOfNotePartDerived);
                            _tmpDerived_1 = _tmp_5 != 0;
                            _tmpNotePartHistory = new PartHistory(_tmpOuterEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                        } else {
                            _tmpNotePartHistory = null;
                        }
                        _item = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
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
        });
    }

  /**
   * Returns points whose data part or note part falls in the half-open transaction range. For
   * example, from=10 and to=20 matches ids 10 through 19 but not 20. Runs synchronously on the
   * calling thread.
   */
  @Override
  public List<WaypointEntity> getWaypointsInRange(final long fromTransactionId, final long toTransactionId) {
    // The bounds appear twice because placeholders are positional. Binding 1 and 3 must stay equal
    // to fromTransactionId, and 2 and 4 to toTransactionId.
    final String sql = "\n        SELECT * FROM point WHERE\n        (dataPartTransactionId >= ? AND dataPartTransactionId < ?) OR\n        (notePartTransactionId >= ? AND notePartTransactionId < ?)\n    ";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
    statement.bindLong(1, fromTransactionId);
    statement.bindLong(2, toTransactionId);
    statement.bindLong(3, fromTransactionId);
    statement.bindLong(4, toTransactionId);
    // Room throws here if the calling thread is inside a suspending transaction. This method must
    // therefore not be called from within a coroutine transaction block.
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(this.database, statement, false, null);
    try {
      final int columnUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
      final int columnNoteText = CursorUtil.getColumnIndexOrThrow(cursor, "noteText");
      final int columnCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
      final int columnElevationMeters = CursorUtil.getColumnIndexOrThrow(cursor, "elevationMeters");
      final int columnLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
      final int columnLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
      final int columnCoordinateSystem = CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
      final int columnName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int columnRawSymbol = CursorUtil.getColumnIndexOrThrow(cursor, "rawSymbol");
      final int columnDataPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "dataPartEditDate");
      final int columnDataPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "dataPartTransactionId");
      final int columnDataPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "dataPartDerived");
      final int columnNotePartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "notePartEditDate");
      final int columnNotePartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "notePartTransactionId");
      final int columnNotePartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "notePartDerived");
      final List<WaypointEntity> result = new ArrayList<WaypointEntity>(cursor.getCount());
      while (cursor.moveToNext()) {
        final UUID uuid = UuidConversions.stringToUuid(cursor.isNull(columnUuid) ? null : cursor.getString(columnUuid));
        final String noteText = cursor.isNull(columnNoteText) ? null : cursor.getString(columnNoteText);
        final WaypointEntity.DataPart pointData;
        // PointData is null only when all seven of its columns are NULL. A row with some of them
        // set still gets a PointData, with the NULL ones mapped to null.
        if (cursor.isNull(columnCreationDate) && cursor.isNull(columnElevationMeters) && cursor.isNull(columnLatitude) && cursor.isNull(columnLongitude)
            && cursor.isNull(columnCoordinateSystem) && cursor.isNull(columnName) && cursor.isNull(columnRawSymbol)) {
          pointData = null;
        } else {
          final Date creationDate = DateConversions.longToDate(cursor.isNull(columnCreationDate) ? null : Long.valueOf(cursor.getLong(columnCreationDate)));
          final Double elevationMeters = cursor.isNull(columnElevationMeters) ? null : Double.valueOf(cursor.getDouble(columnElevationMeters));
          final Double latitude = cursor.isNull(columnLatitude) ? null : Double.valueOf(cursor.getDouble(columnLatitude));
          final Double longitude = cursor.isNull(columnLongitude) ? null : Double.valueOf(cursor.getDouble(columnLongitude));
          final DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(cursor.isNull(columnCoordinateSystem) ? null : Integer.valueOf(cursor.getInt(columnCoordinateSystem)));
          final String name = cursor.isNull(columnName) ? null : cursor.getString(columnName);
          // rawSymbol is read without a null check, so unlike the other point columns it is never
          // mapped to null.
          final int rawSymbol = cursor.getInt(columnRawSymbol);
          pointData = new WaypointEntity.DataPart(creationDate, elevationMeters, latitude, longitude, coordinateSystem, name, rawSymbol);
        }
        final PartHistory dataPartHistory;
        // A part history is built as soon as any one of its three columns is non-NULL. The same
        // rule holds for the note part below.
        if (cursor.isNull(columnDataPartEditDate) && cursor.isNull(columnDataPartTransactionId) && cursor.isNull(columnDataPartDerived)) {
          dataPartHistory = null;
        } else {
          final Date editDate = DateConversions.longToDate(cursor.isNull(columnDataPartEditDate) ? null : Long.valueOf(cursor.getLong(columnDataPartEditDate)));
          final int transactionId = cursor.getInt(columnDataPartTransactionId);
          // derived is stored as an integer; any non-zero value reads as true.
          final int derivedInt = cursor.getInt(columnDataPartDerived);
          dataPartHistory = new PartHistory(editDate, transactionId, derivedInt != 0);
        }
        final PartHistory notePartHistory;
        if (cursor.isNull(columnNotePartEditDate) && cursor.isNull(columnNotePartTransactionId) && cursor.isNull(columnNotePartDerived)) {
          notePartHistory = null;
        } else {
          final Date editDate = DateConversions.longToDate(cursor.isNull(columnNotePartEditDate) ? null : Long.valueOf(cursor.getLong(columnNotePartEditDate)));
          final int transactionId = cursor.getInt(columnNotePartTransactionId);
          final int derivedInt = cursor.getInt(columnNotePartDerived);
          notePartHistory = new PartHistory(editDate, transactionId, derivedInt != 0);
        }
        result.add(new WaypointEntity(uuid, pointData, dataPartHistory, notePartHistory, noteText));
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public void insertCollection(final CollectionEntity collection) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.collectionInsertionAdapter.insert(collection);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Counts points plus lines that carry no live tag, meaning isRemovedFromCollection = 0, in any
   * collection other than collectionUuid. Items tagged only in collectionUuid still count. For
   * example, 5 points and 3 lines where 2 points are tagged elsewhere gives 6. If collectionUuid
   * is null, "collection != NULL" is never true, so every point and line is counted.
   */
  @Override
  public io.reactivex.Flowable<Integer> getUnorganizedItemsCount(final UUID collectionUuid) {
    // The same collection id is bound twice, once for the point subquery and once for the line
    // subquery.
    final String sql = "SELECT (SELECT COUNT(*) FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)) + (SELECT COUNT(*) from line WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)) AS UnorganizedItemsCount";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(collectionUuid);
    if (_tmp == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = UuidConversions.uuidToString(collectionUuid);
    if (_tmp_1 == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, _tmp_1);
    }
    // The statement is bound once, outside call, and is not released in call's finally. Every run
    // of call reuses the same bindings.
    return RxRoom.createFlowable(this.database, false, new String[] {"point",
        "tag", "line"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          final Integer _result;
          // The query is an aggregate over scalar subqueries. Null is returned only if there is no
          // row or the sum column is NULL.
          if (_cursor.moveToFirst()) {
            final Integer result;
            if (_cursor.isNull(0)) {
              result = null;
            } else {
              result = _cursor.getInt(0);
            }
            _result = result;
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
        statement.release();
      }
    });
  }

  /**
   * Streams the tags of one collection whose objectType is one of objectTypes. A null
   * collectionUuid binds NULL, which "collection = ?" never matches, so the list is empty.
   */
  @Override
  public Flow<List<TagEntity>> getTagsFlow(final UUID collectionUuid,
      final CollectionObjectReference.Type[] objectTypes) {
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("SELECT * FROM tag where collection = ");
    _sb.append("?");
    _sb.append(" and objectType in (");
    final int _inputSize = objectTypes.length;
    // One placeholder per requested type. For example, three types give "(?,?,?)" and four
    // arguments in all, with the types bound at indexes 2 to 4. An empty array gives "in ()",
    // which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(collectionUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (final CollectionObjectReference.Type _item : objectTypes) {
      // A type the converter maps to null is bound as NULL, and an IN list never matches NULL.
      final Integer _tmp_1 = this.collectionObjectReferenceTypeConverter.toNumValueOrNull(_item);
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // The flow re-runs call whenever the tag table changes. The statement is therefore released in
    // finalize and not after each run.
    return CoroutinesRoom.createFlow(this.database, false, new String[] {"tag"}, new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _stmt, false, null);
        try {
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          final int _cursorIndexOfTaggedItem = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedItem");
          final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemovedFromCollection");
          final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
          final int _cursorIndexOfPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "partEditDate");
          final int _cursorIndexOfPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "partTransactionId");
          final int _cursorIndexOfPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "partDerived");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpCollection;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCollection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCollection);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp);
            final UUID _tmpTaggedItem;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTaggedItem);
            }
            _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_1);
            final TagInfo _tmpInfo;
            // TagInfo is null only when all five of its columns are NULL. Otherwise it is built
            // even if some of them are NULL.
            if (!_cursor.isNull(_cursorIndexOfIsRemovedFromCollection) || !_cursor.isNull(_cursorIndexOfObjectType) || !_cursor.isNull(_cursorIndexOfPartEditDate) || !_cursor.isNull(_cursorIndexOfPartTransactionId) || !_cursor.isNull(_cursorIndexOfPartDerived)) {
              final boolean _tmpIsRemovedFromCollection;
              final int _tmp_2;
              // isRemovedFromCollection is read without a null check, so it is never mapped to
              // null.
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection);
              _tmpIsRemovedFromCollection = _tmp_2 != 0;
              final Integer _tmpObjectType;
              if (_cursor.isNull(_cursorIndexOfObjectType)) {
                _tmpObjectType = null;
              } else {
                _tmpObjectType = _cursor.getInt(_cursorIndexOfObjectType);
              }
              final CollectionObjectReference.Type _tmp_3;
              _tmp_3 = CollectionRoomDaoImpl.getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmpObjectType);
              final PartHistory _tmpPartHistory;
              // The nested PartHistory is null only when all three part columns are NULL,
              // independently of whether TagInfo exists.
              if (!_cursor.isNull(_cursorIndexOfPartEditDate) || !_cursor.isNull(_cursorIndexOfPartTransactionId) || !_cursor.isNull(_cursorIndexOfPartDerived)) {
                final Date _tmpEditDate;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPartEditDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfPartEditDate);
                }
                _tmpEditDate = DateConversions.longToDate(_tmp_4);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfPartTransactionId);
                final boolean _tmpDerived;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPartDerived);
                _tmpDerived = _tmp_5 != 0;
                _tmpPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
              } else {
                _tmpPartHistory = null;
              }
              _tmpInfo = new TagInfo(_tmpPartHistory, _tmpIsRemovedFromCollection, _tmp_3);
            } else {
              _tmpInfo = null;
            }
            _result.add(new TagEntity(_tmpCollection, _tmpTaggedItem, _tmpInfo));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _stmt.release();
      }
    });
  }

  /**
   * Returns one pair per collection_list row with isRemoved = 0. Removed rows are left out.
   */
  @Override
  public io.reactivex.Flowable<List<CollectionDaoImpl.CollectionUnitId>> getCollectionUnitIds() {
    final String _sql = "SELECT collection, unitId FROM collection_list where isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(this.database, false, new String[] {"collection_list"}, new Callable<List<CollectionDaoImpl.CollectionUnitId>>() {
      @Override
      public List<CollectionDaoImpl.CollectionUnitId> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<CollectionDaoImpl.CollectionUnitId> _result = new ArrayList<CollectionDaoImpl.CollectionUnitId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpCollection;
            final String _tmp;
            // Columns are read by position because the select list is fixed as (collection,
            // unitId).
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp);
            final UnitId _tmpUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(1);
            }
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_1);
            _result.add(new CollectionDaoImpl.CollectionUnitId(_tmpCollection, _tmpUnitId));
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

  /**
   * Finds collections named exactly collectionBaseName or collectionBaseName followed by "-" and a
   * suffix. Each result carries the numeric suffix as ord, sorted ascending.
   */
  @Override
  public Object getNameOrdinalsSuspend(final String collectionBaseName,
      Continuation<? super List<ObjectOrdAndName>> continuation) {
    // substr skips the base name and the hyphen, and +0 coerces the rest to a number. For base
    // "Trip", "Trip-12" gives substr from 6 = "12", so ord 12. The bare "Trip" gives an empty
    // string, so ord 0. A non-numeric suffix such as "Trip-abc" also gives 0, and GROUP BY then
    // keeps one row per ord. Which name a group returns is not fixed by the query. LIKE is
    // case-insensitive for ASCII letters in SQLite, and any % or _ in the base name act as
    // wildcards.
    final String _sql = "SELECT  substr(name, length(?)+2)+0 as ord, name FROM collection WHERE name LIKE ? || '-%' OR name LIKE ? GROUP BY ord ORDER BY ord ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The base name is bound three times because its three uses are separate positional
    // placeholders: length(?), the "-%" pattern and the exact pattern.
    int _argIndex = 1;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    _argIndex = 2;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    _argIndex = 3;
    if (collectionBaseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionBaseName);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<ObjectOrdAndName>>() {
      @Override
      public List<ObjectOrdAndName> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<ObjectOrdAndName> _result = new ArrayList<ObjectOrdAndName>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ObjectOrdAndName _item;
            final int _tmpOrd;
            // ord is read as an int without a null check.
            _tmpOrd = _cursor.getInt(0);
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            _item = new ObjectOrdAndName(_tmpOrd, _tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot query: the statement is released right after its single run, which is why no
          // finalize is needed.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every collection uuid, including any rows a status column marks as removed. Unlike
   * getAllCollectionUnitIds, no isRemoved filter is applied.
   */
  @Override
  public io.reactivex.Flowable<List<UUID>> getCollectionUuids() {
    final String _sql = "SELECT uuid FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(this.database, false, new String[] {"collection"}, new Callable<List<UUID>>() {
      @Override
      public List<UUID> call() {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _item;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _item = UuidConversions.stringToUuid(_tmp);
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
    });
  }

  /**
   * Returns the lines joined to live tags, isRemovedFromCollection = 0, of the given collection.
   * Lines with no such tag are left out. Each matching tag row yields one entry, so a line tagged
   * twice in the collection appears twice. A null collectionUuid matches nothing.
   */
  @Override
  public Object getCollectionLinesSuspend(final UUID collectionUuid, Continuation<? super List<LineEntity>> continuation) {
    final String sql = "\n                SELECT line.* FROM line\n                INNER JOIN tag ON tag.taggedItem = line.uuid\n                WHERE tag.collection = ? AND tag.isRemovedFromCollection = 0\n            ";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    final String uuidString = UuidConversions.uuidToString(collectionUuid);
    if (uuidString == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, uuidString);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() {
        final Cursor cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          // Indices are looked up by name because "line.*" fixes neither column order nor count.
          final int columnUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
          final int columnCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
          final int columnLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
          final int columnLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
          final int columnCoordinateSystem = CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
          final int columnName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
          final int columnColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "colorIndex");
          final int columnLineType = CursorUtil.getColumnIndexOrThrow(cursor, "lineType");
          final int columnUnitId = CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
          final int columnSport = CursorUtil.getColumnIndexOrThrow(cursor, "sport");
          final int columnSubSport = CursorUtil.getColumnIndexOrThrow(cursor, "subSport");
          final int columnStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
          final int columnLanviMexType = CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexType");
          final int columnAssetType = CursorUtil.getColumnIndexOrThrow(cursor, "assetType");
          final int columnSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartEditDate");
          final int columnSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartTransactionId");
          final int columnSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartDerived");
          final int columnDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "displayPartEditDate");
          final int columnDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "displayPartTransactionId");
          final int columnDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "displayPartDerived");
          final int columnPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartEditDate");
          final int columnPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartTransactionId");
          final int columnPointsPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartDerived");
          final int columnSportPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "sportPartEditDate");
          final int columnSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "sportPartTransactionId");
          final int columnSportPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "sportPartDerived");
          final int columnStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "statsPartEditDate");
          final int columnStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "statsPartTransactionId");
          final int columnStatsPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "statsPartDerived");
          final int columnLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartEditDate");
          final int columnLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartTransactionId");
          final int columnLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartDerived");
          final List<LineEntity> result = new ArrayList<LineEntity>(cursor.getCount());
          while (cursor.moveToNext()) {
            final UUID uuid;
            final String uuidStr;
            if (cursor.isNull(columnUuid)) {
              uuidStr = null;
            } else {
              uuidStr = cursor.getString(columnUuid);
            }
            uuid = UuidConversions.stringToUuid(uuidStr);
            final Date creationDate;
            final Long creationDateLong;
            if (cursor.isNull(columnCreationDate)) {
              creationDateLong = null;
            } else {
              creationDateLong = cursor.getLong(columnCreationDate);
            }
            creationDate = DateConversions.longToDate(creationDateLong);
            final Double latitude;
            if (cursor.isNull(columnLatitude)) {
              latitude = null;
            } else {
              latitude = cursor.getDouble(columnLatitude);
            }
            final Double longitude;
            if (cursor.isNull(columnLongitude)) {
              longitude = null;
            } else {
              longitude = cursor.getDouble(columnLongitude);
            }
            final DbCoordinateSystem coordinateSystem;
            final Integer coordinateSystemId;
            if (cursor.isNull(columnCoordinateSystem)) {
              coordinateSystemId = null;
            } else {
              coordinateSystemId = cursor.getInt(columnCoordinateSystem);
            }
            coordinateSystem = CoordinateSystemMapper.fromId(coordinateSystemId);
            final String name;
            if (cursor.isNull(columnName)) {
              name = null;
            } else {
              name = cursor.getString(columnName);
            }
            final Integer colorIndex;
            if (cursor.isNull(columnColorIndex)) {
              colorIndex = null;
            } else {
              colorIndex = cursor.getInt(columnColorIndex);
            }
            final LineType lineType;
            final Integer value;
            if (cursor.isNull(columnLineType)) {
              value = null;
            } else {
              value = cursor.getInt(columnLineType);
            }
            lineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(value);
            final UnitId unitId;
            final Long unitIdLong;
            if (cursor.isNull(columnUnitId)) {
              unitIdLong = null;
            } else {
              unitIdLong = cursor.getLong(columnUnitId);
            }
            unitId = UnitIdConversions.longToUnitId(unitIdLong);
            final int sport;
            // sport and subSport are read without a null check, so they are never mapped to null.
            sport = cursor.getInt(columnSport);
            final int subSport;
            subSport = cursor.getInt(columnSubSport);
            final Date startDate;
            final Long startDateLong;
            if (cursor.isNull(columnStartDate)) {
              startDateLong = null;
            } else {
              startDateLong = cursor.getLong(columnStartDate);
            }
            startDate = DateConversions.longToDate(startDateLong);
            final Integer lanviMexTypeInteger;
            if (cursor.isNull(columnLanviMexType)) {
              lanviMexTypeInteger = null;
            } else {
              lanviMexTypeInteger = cursor.getInt(columnLanviMexType);
            }
            final Integer assetTypeInteger;
            if (cursor.isNull(columnAssetType)) {
              assetTypeInteger = null;
            } else {
              assetTypeInteger = cursor.getInt(columnAssetType);
            }
            final PartHistory summaryPartHistory;
            // Each of the six part histories below is null only when all three of its columns are
            // NULL. Otherwise it is built, with a NULL edit date mapped through DateConversions.
            if (cursor.isNull(columnSummaryPartEditDate) && cursor.isNull(columnSummaryPartTransactionId) && cursor.isNull(columnSummaryPartDerived)) {
              summaryPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnSummaryPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnSummaryPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnSummaryPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnSummaryPartDerived);
              derived = derivedInt != 0;
              summaryPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory displayPartHistory;
            if (cursor.isNull(columnDisplayPartEditDate) && cursor.isNull(columnDisplayPartTransactionId) && cursor.isNull(columnDisplayPartDerived)) {
              displayPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnDisplayPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnDisplayPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnDisplayPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnDisplayPartDerived);
              derived = derivedInt != 0;
              displayPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory pointsPartHistory;
            if (cursor.isNull(columnPointsPartEditDate) && cursor.isNull(columnPointsPartTransactionId) && cursor.isNull(columnPointsPartDerived)) {
              pointsPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnPointsPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnPointsPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnPointsPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnPointsPartDerived);
              derived = derivedInt != 0;
              pointsPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory sportPartHistory;
            if (cursor.isNull(columnSportPartEditDate) && cursor.isNull(columnSportPartTransactionId) && cursor.isNull(columnSportPartDerived)) {
              sportPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnSportPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnSportPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnSportPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnSportPartDerived);
              derived = derivedInt != 0;
              sportPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory statsPartHistory;
            if (cursor.isNull(columnStatsPartEditDate) && cursor.isNull(columnStatsPartTransactionId) && cursor.isNull(columnStatsPartDerived)) {
              statsPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnStatsPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnStatsPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnStatsPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnStatsPartDerived);
              derived = derivedInt != 0;
              statsPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            final PartHistory lanviMexPartHistory;
            if (cursor.isNull(columnLanviMexPartEditDate) && cursor.isNull(columnLanviMexPartTransactionId) && cursor.isNull(columnLanviMexPartDerived)) {
              lanviMexPartHistory = null;
            } else {
              final Date editDate;
              final Long editDateLong;
              if (cursor.isNull(columnLanviMexPartEditDate)) {
                editDateLong = null;
              } else {
                editDateLong = cursor.getLong(columnLanviMexPartEditDate);
              }
              editDate = DateConversions.longToDate(editDateLong);
              final int transactionId;
              transactionId = cursor.getInt(columnLanviMexPartTransactionId);
              final boolean derived;
              final int derivedInt;
              derivedInt = cursor.getInt(columnLanviMexPartDerived);
              derived = derivedInt != 0;
              lanviMexPartHistory = new PartHistory(editDate, transactionId, derived);
            }
            // The argument order must match the LineEntity constructor. Several arguments share a
            // type, such as PartHistory, Double and Integer, so a swap would still compile.
            result.add(new LineEntity(uuid, creationDate, summaryPartHistory, displayPartHistory, latitude, longitude, coordinateSystem, name, pointsPartHistory, colorIndex, lineType, unitId, sportPartHistory, sport, subSport, statsPartHistory, startDate, lanviMexTypeInteger, assetTypeInteger, lanviMexPartHistory));
          }
          return result;
        } finally {
          cursor.close();
          statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the collection recorded for unitId in active_collection, or null when no row matches.
   * A null unitId binds NULL, which "unitId = ?" never matches.
   */
  @Override
  public Object getPrimaryCollectionUuid(final UnitId unitId, Continuation<? super UUID> continuation) {
    // With no ORDER BY, if several rows share the unitId, the query does not fix which one LIMIT 1
    // returns.
    final String sql = "SELECT collection FROM active_collection WHERE unitId = ? LIMIT 1";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
    final Long unitIdLong = UnitIdConversions.unitIdToLong(unitId);
    if (unitIdLong == null) {
      statement.bindNull(1);
    } else {
      statement.bindLong(1, unitIdLong);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<UUID>() {
      @Override
      public UUID call() {
        final UUID _result;
        final Cursor cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), statement, false, null);
        try {
          if (cursor.moveToFirst()) {
            final String collectionUuidStr;
            if (cursor.isNull(0)) {
              collectionUuidStr = null;
            } else {
              collectionUuidStr = cursor.getString(0);
            }
            final UUID collectionUuid = UuidConversions.stringToUuid(collectionUuidStr);
            _result = collectionUuid;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          cursor.close();
          // One-shot query: the statement is released together with the cursor after the single
          // run.
          statement.release();
        }
      }
    }, continuation);
  }

    /**
     * Applies the tag adapter to every element of tags inside one transaction, so either all
     * changes commit or none do.
     */
    @Override
    public void deleteTags(final List<TagEntity> tags) {
        // This is a blocking method; Room throws here rather than let it mix with a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            tagUpdateAdapter.handleMultiple(tags);
            // Reached only when the adapter returns normally. If it throws, endTransaction below
            // rolls back the whole batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the first row whose name matches, or null when none does. There is no ORDER BY, so
     * when several collections share a name, the query does not fix which one comes back.
     */
    @Override
    public CollectionEntity getCollectionByName(final String name) {
        final String _sql = "SELECT * FROM collection WHERE name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
            final int _cursorIndexOfIsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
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
            _statement.release();
        }
    }

    /**
     * Loads every collection_list row for the unit that is not flagged removed.
     * CoroutinesRoom.execute runs the query and completes $completion with the list.
     */
    @Override
    public Object getUnitItemsSuspend(final UnitId unitId,
            final Continuation<? super List<CollectionListEntity>> $completion) {
        // Rows whose unitId is NULL never match, because SQL equality with NULL is never true.
        final String _sql = "SELECT * FROM collection_list WHERE unitId = ? AND isRemoved = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp = UnitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: the query is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CollectionListEntity>>() {
            @Override
            public List<CollectionListEntity> call() throws Exception {
                final RoomDatabase database = CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this);
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
                    final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
                    final int _cursorIndexOfIsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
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
                    _statement.release();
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
    public int updateObjectsCollection(final List<UUID> tags,
            final UUID collectionUuid, final Date partHistory,
            final int transactionId) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND collection = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // Placeholder numbering: 1 is the edit date, 2 the transaction id, 3 to 2+n the tag uuids,
        // 3+n the collection. With 4 tags, the tags take 3..6 and the collection takes 7.
        int _argIndex = 1;
        final Long _tmp = DateConversions.dateToLong(partHistory);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, transactionId);
        _argIndex = 3;
        for (UUID _item : tags) {
            final String _tmp_1 = UuidConversions.uuidToString(_item);
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // Equals the loop's final index. Setting it explicitly keeps the collection slot right
        // when tags is empty, where it is 3.
        _argIndex = 3 + _inputSize;
        final String _tmp_2 = UuidConversions.uuidToString(collectionUuid);
        if (_tmp_2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_2);
        }
        // The statement is compiled and bound before the transaction opens; only execution runs
        // inside it.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertWaypoints(final List<WaypointEntity> points,
            final long collectionTransactionId) {
        database.beginTransaction();
        try {
            // Runs the interface's default implementation inside one transaction
            CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertWaypoints(CollectionRoomDaoImpl.this, points, collectionTransactionId);
            // Commit is flagged only if every insert done by the default implementation returned
            // normally. Otherwise endTransaction rolls all of them back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Observable list of every line. Each run of call() re-reads the whole table. The table array
     * names the one table this query reads.
     */
    @Override
    public Flowable<List<LineEntity>> getAllLines() {
        final String _sql = "SELECT * FROM line";
        // Created once and shared by every run of call(). For that reason call() closes only its
        // own cursor, and the statement is handled in finalize().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createFlowable(database, false, new String[] {"line"}, new Callable<List<LineEntity>>() {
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
                    final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfIsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfEditDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfTransactionId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfIsDerived_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfEditDate_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfTransactionId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfIsDerived_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfEditDate_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfTransactionId_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfIsDerived_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfEditDate_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfTransactionId_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfIsDerived_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfEditDate_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfTransactionId_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfIsDerived_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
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
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_3);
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
                _statement.release();
            }
        });
    }

    /**
     * Same mapping as getCollectionByName, but keyed by uuid. Returns null when no row matches.
     */
    @Override
    public CollectionEntity getCollection(final UUID collectionUuid) {
        final String _sql = "SELECT * FROM collection WHERE uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The uuid column holds the string form, so the UUID is converted before binding.
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
            final int _cursorIndexOfIsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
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
            _statement.release();
        }
    }

    /**
     * For every collection except the given one, returns its name, its uuid and counts of
     * waypoints, tracks, routes, courses and activities.
     */
    @Override
    public Flowable<List<CollectionOverview>> collectionOverview(
            final UUID collectionUuid) {
        // Going by the aliases, objectType 0 counts waypoints (joined to point); 1 counts tracks,
        // 2 routes, 6 courses and 3 activities (all joined to line). The inner joins drop tags
        // whose item has no row in point or line, and tags flagged isRemovedFromCollection are
        // skipped.
        final String _sql = "SELECT collection.name as name, collection.uuid as uuid,\n            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n            FROM collection WHERE collection.uuid != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // All four tables the query reads are listed, including tag and point, which appear only
        // in the subqueries.
        return RxRoom.createFlowable(database, false, new String[] {"tag","point","line","collection"}, new Callable<List<CollectionOverview>>() {
            @Override
            public List<CollectionOverview> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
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
                _statement.release();
            }
        });
    }

    /**
     * Reads one point by UUID without blocking the caller. It returns null when no row matches.
     */
    @Override
    public Object getWaypointSuspend(UUID uuid, Continuation<? super WaypointEntity> continuation) {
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
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<WaypointEntity>() {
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
    public io.reactivex.Flowable<List<WaypointDataEntityWithCollectionName>> getWaypointsWithCollectionName() {
        // Only tag rows with isRemovedFromCollection = 0 count. A point tagged into several
        // collections yields one row per collection. A point with no live tag does not appear at
        // all.
        final String _sql = "\n            SELECT point.uuid, point.name, point.creationDate, point.latitude, point.longitude, point.coordinateSystem, collection.name as collectionName, collection.uuid as collectionUuid, point.rawSymbol\n            FROM point JOIN tag ON point.uuid = tag.taggedItem\n            JOIN collection ON tag.collection = collection.uuid\n            WHERE tag.isRemovedFromCollection = 0\n            ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names here must match every table the SQL reads: point, tag and collection.
        // Keep them in step if the joins change.
        return RxRoom.createFlowable(database, false, new String[]{"point","tag","collection"}, new Callable<List<WaypointDataEntityWithCollectionName>>() {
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
    public List<CollectionListEntity> getUnitItems(UnitId unitId) {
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
        database.assertNotSuspendingTransaction();
        // This read has no cancellation signal. The call returns only after every row has been
        // read.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
    public Object getAllLinesSuspend(Continuation<? super List<LineEntity>> continuation) {
        final String _sql = "SELECT * FROM line";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LineEntity>>() {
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
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_3);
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
    public io.reactivex.Flowable<List<WaypointEntity>> getAllWaypoints() {
        final String _sql = "SELECT * FROM point";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only point is listed, matching the single table this query reads.
        return RxRoom.createFlowable(database, false, new String[]{"point"}, new Callable<List<WaypointEntity>>() {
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

    /**
     * Returns one summary row per collection, including collections the given units have no list
     * entry for, together with their enablement and per-type item counts. The unit ids are bound
     * now; the query itself runs inside the callable.
     */
    @Override
    public io.reactivex.Flowable<List<CollectionSummary>> getCollectionSummaries(
            final UnitId... unitIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT A.uuid as collectionUuid,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            A.name as collectionName,");
        _stringBuilder.append("\n");
        // A collection with a matching list row is enabled exactly when that row is not removed:
        // isRemoved 0 gives 1 and isRemoved 1 gives 0. A collection with no matching row falls to
        // the ELSE branch and reads as 0.
        _stringBuilder.append("            CASE WHEN B.collection IS NOT NULL THEN NOT B.isRemoved ELSE 0 END AS isCollectionEnabled,");
        _stringBuilder.append("\n");
        // Each count joins the tag to point or line, so a tag whose item has no row there is not
        // counted. Tags flagged isRemovedFromCollection are skipped. The objectType literal ties
        // each count to its alias: 0 waypoints, 1 tracks, 2 routes, 6 courses and 3 activities.
        // Changing a literal moves items from one count to another.
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = A.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,");
        _stringBuilder.append("\n");
        _stringBuilder.append("            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = A.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities");
        _stringBuilder.append("\n");
        // The unit ids fill the placeholders after "d.unitId = ". A single id yields "WHERE
        // d.unitId = ?", which narrows collection_list to that unit's rows before the join.
        _stringBuilder.append("            FROM collection A LEFT JOIN (SELECT * FROM collection_list d WHERE d.unitId = ");
        final int _inputSize = unitIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") B ON B.collection = A.uuid");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite numbers bound parameters from 1.
        int _argIndex = 1;
        for (UnitId _item: unitIds) {
            // A unit id that converts to null is bound as NULL. Because "unitId = NULL" is never
            // true in SQL, no collection_list row joins, and every collection then reports
            // isCollectionEnabled as 0.
            final Long _tmp = UnitIdConversions.unitIdToLong(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // The callable never releases the statement, so the same bound statement stays valid for
        // every run of call. It is released only when the callable is finalized.
        return RxRoom.createFlowable(database, false, new String[] {"tag","point","line","collection","collection_list"}, new Callable<List<CollectionSummary>>() {
            @Override
            public List<CollectionSummary> call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    // These indexes are positional and must follow the order of the SELECT list.
                    // Reordering or inserting a column in the query without updating them would
                    // read values from the wrong columns.
                    final int _cursorIndexOfCollectionUuid = 0;
                    final int _cursorIndexOfCollectionName = 1;
                    final int _cursorIndexOfIsCollectionEnabled = 2;
                    final int _cursorIndexOfNumWaypoints = 3;
                    final int _cursorIndexOfNumTracks = 4;
                    final int _cursorIndexOfNumRoutes = 5;
                    final int _cursorIndexOfNumCourses = 6;
                    final int _cursorIndexOfNumActivities = 7;
                    // The list is sized to the cursor's row count, so adding every row never grows
                    // it.
                    final List<CollectionSummary> _result = new ArrayList<CollectionSummary>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final UUID _tmpCollectionUuid;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCollectionUuid)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCollectionUuid);
                        }
                        _tmpCollectionUuid = UuidConversions.stringToUuid(_tmp);
                        final String _tmpCollectionName;
                        if (_cursor.isNull(_cursorIndexOfCollectionName)) {
                            _tmpCollectionName = null;
                        } else {
                            _tmpCollectionName = _cursor.getString(_cursorIndexOfCollectionName);
                        }
                        final boolean _tmpIsCollectionEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCollectionEnabled);
                        // Any nonzero value counts as enabled, matching the 0 or 1 the CASE
                        // expression produces.
                        _tmpIsCollectionEnabled = _tmp_1 != 0;
                        final int _tmpNumWaypoints;
                        // The counts come from COUNT, which is never NULL, so they are read
                        // straight as ints. A collection with no matching tags reads 0.
                        _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
                        final int _tmpNumTracks;
                        _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
                        final int _tmpNumRoutes;
                        _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
                        final int _tmpNumCourses;
                        _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
                        final int _tmpNumActivities;
                        _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
                        _result.add(new CollectionSummary(_tmpCollectionUuid,_tmpCollectionName,_tmpIsCollectionEnabled,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released here, not in call, so every run of call before this point
            // can reuse it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Yields the line with the given uuid, or null when there is none. A null uuid binds NULL and
     * so always yields null.
     */
    @Override
    public io.reactivex.Flowable<LineEntity> observeLine(final UUID lineUuid) {
        final String _sql = "SELECT * FROM line WHERE uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(lineUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // As in getCollectionSummaries, the bound statement is kept across runs of call and
        // released only in finalize.
        return RxRoom.createFlowable(database, false, new String[] {"line"}, new Callable<LineEntity>() {
            @Override
            public LineEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
                    // The first point's fields are stored in plain latitude, longitude and
                    // coordinateSystem columns, and sportId is read from "sport".
                    // getColumnIndexOrThrow throws when a name is missing from the result, so a
                    // renamed column must be renamed here as well.
                    final int _cursorIndexOfFirstPointLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfFirstPointLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfFirstPointCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
                    final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
                    final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
                    final int _cursorIndexOfSubSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
                    final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
                    // Each part's history is stored as three prefixed columns: edit date,
                    // transaction id and derived flag.
                    final int _cursorIndexOfSummaryEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
                    final int _cursorIndexOfSummaryTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
                    final int _cursorIndexOfSummaryDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
                    final int _cursorIndexOfDisplayEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
                    final int _cursorIndexOfDisplayTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
                    final int _cursorIndexOfDisplayDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
                    final int _cursorIndexOfPointsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
                    final int _cursorIndexOfPointsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
                    final int _cursorIndexOfPointsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
                    final int _cursorIndexOfSportEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
                    final int _cursorIndexOfSportTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
                    final int _cursorIndexOfSportDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
                    final int _cursorIndexOfStatsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
                    final int _cursorIndexOfStatsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
                    final int _cursorIndexOfStatsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
                    final int _cursorIndexOfLanviMexEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
                    final int _cursorIndexOfLanviMexTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
                    final int _cursorIndexOfLanviMexDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
                    final LineEntity _result;
                    // Only the first row is mapped, because uuid is expected to identify a single
                    // line.
                    if(_cursor.moveToFirst()) {
                        final UUID _tmpUuid;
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
                        final Double _tmpFirstPointLatitude;
                        if (_cursor.isNull(_cursorIndexOfFirstPointLatitude)) {
                            _tmpFirstPointLatitude = null;
                        } else {
                            _tmpFirstPointLatitude = _cursor.getDouble(_cursorIndexOfFirstPointLatitude);
                        }
                        final Double _tmpFirstPointLongitude;
                        if (_cursor.isNull(_cursorIndexOfFirstPointLongitude)) {
                            _tmpFirstPointLongitude = null;
                        } else {
                            _tmpFirstPointLongitude = _cursor.getDouble(_cursorIndexOfFirstPointLongitude);
                        }
                        final DbCoordinateSystem _tmpFirstPointCoordinateSystem;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfFirstPointCoordinateSystem)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfFirstPointCoordinateSystem);
                        }
                        _tmpFirstPointCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_3);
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
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfLineType)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfLineType);
                        }
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
                        final int _tmpSportId;
                        // Sport and sub-sport are read without a null check, so a NULL stored
                        // value comes back as 0.
                        _tmpSportId = _cursor.getInt(_cursorIndexOfSportId);
                        final int _tmpSubSportId;
                        _tmpSubSportId = _cursor.getInt(_cursorIndexOfSubSportId);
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
                        final PartHistory _tmpSummary;
                        // A part history is built when at least one of its three columns is
                        // non-null, and becomes null only when all three are null. Transaction id
                        // and derived flag are read with getInt without a null check, and an
                        // Android SQLite cursor returns 0 for NULL. So a row with only an edit
                        // date gives transaction id 0 and derived false.
                        if (!(_cursor.isNull(_cursorIndexOfSummaryEditDate) && _cursor.isNull(_cursorIndexOfSummaryTransactionId) && _cursor.isNull(_cursorIndexOfSummaryDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfSummaryEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryDerived);
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummary = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }  else  {
                            _tmpSummary = null;
                        }
                        final PartHistory _tmpDisplay;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayEditDate) && _cursor.isNull(_cursorIndexOfDisplayTransactionId) && _cursor.isNull(_cursorIndexOfDisplayDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfDisplayEditDate)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayDerived);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpDisplay = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }  else  {
                            _tmpDisplay = null;
                        }
                        final PartHistory _tmpPoint;
                        if (!(_cursor.isNull(_cursorIndexOfPointsEditDate) && _cursor.isNull(_cursorIndexOfPointsTransactionId) && _cursor.isNull(_cursorIndexOfPointsDerived))) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_11;
                            if (_cursor.isNull(_cursorIndexOfPointsEditDate)) {
                                _tmp_11 = null;
                            } else {
                                _tmp_11 = _cursor.getLong(_cursorIndexOfPointsEditDate);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfPointsDerived);
                            _tmpDerived_2 = _tmp_12 != 0;
                            _tmpPoint = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        }  else  {
                            _tmpPoint = null;
                        }
                        final PartHistory _tmpSport;
                        if (!(_cursor.isNull(_cursorIndexOfSportEditDate) && _cursor.isNull(_cursorIndexOfSportTransactionId) && _cursor.isNull(_cursorIndexOfSportDerived))) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfSportEditDate)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfSportEditDate);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfSportDerived);
                            _tmpDerived_3 = _tmp_14 != 0;
                            _tmpSport = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        }  else  {
                            _tmpSport = null;
                        }
                        final PartHistory _tmpStats;
                        if (!(_cursor.isNull(_cursorIndexOfStatsEditDate) && _cursor.isNull(_cursorIndexOfStatsTransactionId) && _cursor.isNull(_cursorIndexOfStatsDerived))) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfStatsEditDate)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfStatsEditDate);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_16;
                            _tmp_16 = _cursor.getInt(_cursorIndexOfStatsDerived);
                            _tmpDerived_4 = _tmp_16 != 0;
                            _tmpStats = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        }  else  {
                            _tmpStats = null;
                        }
                        final PartHistory _tmpLanviMex;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexEditDate) && _cursor.isNull(_cursorIndexOfLanviMexTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexDerived))) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_17;
                            if (_cursor.isNull(_cursorIndexOfLanviMexEditDate)) {
                                _tmp_17 = null;
                            } else {
                                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexEditDate);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexDerived);
                            _tmpDerived_5 = _tmp_18 != 0;
                            _tmpLanviMex = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        }  else  {
                            _tmpLanviMex = null;
                        }
                        // The constructor is positional, and its order differs from the read order
                        // above; for example, the summary and display histories follow right after
                        // the creation date. Match this call to the LineEntity constructor when
                        // adding a column.
                        _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpFirstPointLatitude,_tmpFirstPointLongitude,_tmpFirstPointCoordinateSystem,_tmpName,_tmpPoint,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport,_tmpSportId,_tmpSubSportId,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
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
        });
    }

    /**
     * Blocking count of every tag row for the collection. Unlike the per-type counts in
     * getCollectionSummaries, it includes tags flagged as removed from the collection. A null uuid
     * binds NULL and yields 0.
     */
    @Override
    public int countCollectionObjects(final UUID collectionUuid) {
        final String _sql = "SELECT COUNT(*) FROM tag WHERE collection = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = UuidConversions.uuidToString(collectionUuid);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        // Room throws here when called inside a suspending transaction, so this blocking method
        // must be called outside one.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always returns one row, so the 0 fallback is reached only if the cursor is
            // empty.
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
     * Suspending read of every point row, with no filter, so the list grows with the table. The
     * returned Object is either the list or the coroutine suspension marker, and the list itself
     * reaches the caller through the continuation.
     */
    @Override
    public Object getAllWaypointsSuspend(final Continuation<? super List<WaypointEntity>> $completion) {
        final String _sql = "SELECT * FROM point";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cancellation signal lets the running query be aborted when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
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
                    final int _cursorIndexOfDataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
                    final int _cursorIndexOfDataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
                    final int _cursorIndexOfDataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
                    final int _cursorIndexOfNoteEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
                    final int _cursorIndexOfNoteTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
                    final int _cursorIndexOfNoteDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
                    final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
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
                        final WaypointEntity.DataPart _tmpData;
                        // The data part is null only when all seven of its columns are null. A
                        // single non-null column, even just the name, builds a DataPart with the
                        // other fields null, and with rawSymbol 0 when its column is NULL.
                        if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                            final Date _tmpCreationDate;
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfCreationDate);
                            }
                            _tmpCreationDate = DateConversions.longToDate(_tmp_1);
                            final Double _tmpElevationMeters;
                            if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                                _tmpElevationMeters = null;
                            } else {
                                _tmpElevationMeters = _cursor.getDouble(_cursorIndexOfElevationMeters);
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
                            final int _tmpRawSymbol;
                            // A NULL rawSymbol reads as 0, because getInt returns 0 for NULL.
                            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
                            _tmpData = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
                        }  else  {
                            _tmpData = null;
                        }
                        final PartHistory _tmpData_1;
                        if (!(_cursor.isNull(_cursorIndexOfDataEditDate) && _cursor.isNull(_cursorIndexOfDataTransactionId) && _cursor.isNull(_cursorIndexOfDataDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfDataEditDate)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getLong(_cursorIndexOfDataEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_3);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfDataDerived);
                            _tmpDerived = _tmp_4 != 0;
                            _tmpData_1 = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        }  else  {
                            _tmpData_1 = null;
                        }
                        final PartHistory _tmpNote;
                        if (!(_cursor.isNull(_cursorIndexOfNoteEditDate) && _cursor.isNull(_cursorIndexOfNoteTransactionId) && _cursor.isNull(_cursorIndexOfNoteDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfNoteEditDate)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfNoteEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_5);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNoteTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_6;
                            _tmp_6 = _cursor.getInt(_cursorIndexOfNoteDerived);
                            _tmpDerived_1 = _tmp_6 != 0;
                            _tmpNote = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        }  else  {
                            _tmpNote = null;
                        }
                        // _tmpData holds the point's own data columns and _tmpData_1 holds the
                        // edit history of that data. Both have nullable types, so swapping them in
                        // this positional call would not stand out at a glance.
                        _result.add(new WaypointEntity(_tmpUuid,_tmpData,_tmpData_1,_tmpNote,_tmpNoteText));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike getLine and getCollectionSummaries, this statement serves one run and
                    // is released right after its cursor.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking lookup of points by uuid. Rows come back in database order, not in the order of
     * pointUuids. A uuid listed twice still yields one row, and a uuid with no matching row is
     * simply absent.
     */
    @Override
    public List<WaypointEntity> getWaypointsByUuidImmediately(final List<UUID> pointUuids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM point WHERE uuid IN (");
        final int _inputSize = pointUuids.size();
        // One placeholder per uuid, so three uuids give "uuid IN (?,?,?)". An empty list gives "IN
        // ()", which SQLite accepts and which matches nothing, so the result is empty. Every
        // placeholder counts toward SQLite's limit on bound parameters.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (UUID _item : pointUuids) {
            final String _tmp = UuidConversions.uuidToString(_item);
            // A uuid that converts to null binds NULL, which never matches inside IN.
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            final int _cursorIndexOfDataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartEditDate");
            final int _cursorIndexOfDataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartTransactionId");
            final int _cursorIndexOfDataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "dataPartDerived");
            final int _cursorIndexOfNoteEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartEditDate");
            final int _cursorIndexOfNoteTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartTransactionId");
            final int _cursorIndexOfNoteDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "notePartDerived");
            final List<WaypointEntity> _result = new ArrayList<WaypointEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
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
                final WaypointEntity.DataPart _tmpData;
                // Same rule as in getAllPoints: the DataPart is null only when all seven data
                // columns are null.
                if (!(_cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol))) {
                    final Date _tmpCreationDate;
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                    }
                    _tmpCreationDate = DateConversions.longToDate(_tmp_2);
                    final Double _tmpElevationMeters;
                    if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                        _tmpElevationMeters = null;
                    } else {
                        _tmpElevationMeters = _cursor.getDouble(_cursorIndexOfElevationMeters);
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
                    _tmpData = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
                }  else  {
                    _tmpData = null;
                }
                final PartHistory _tmpData_1;
                // Same three-column rule as the part histories in getLine: the history is null
                // only when edit date, transaction id and derived flag are all NULL.
                if (!(_cursor.isNull(_cursorIndexOfDataEditDate) && _cursor.isNull(_cursorIndexOfDataTransactionId) && _cursor.isNull(_cursorIndexOfDataDerived))) {
                    final Date _tmpEditDate;
                    final Long _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfDataEditDate)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getLong(_cursorIndexOfDataEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_4);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfDataTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_5;
                    _tmp_5 = _cursor.getInt(_cursorIndexOfDataDerived);
                    _tmpDerived = _tmp_5 != 0;
                    _tmpData_1 = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                }  else  {
                    _tmpData_1 = null;
                }
                final PartHistory _tmpNote;
                if (!(_cursor.isNull(_cursorIndexOfNoteEditDate) && _cursor.isNull(_cursorIndexOfNoteTransactionId) && _cursor.isNull(_cursorIndexOfNoteDerived))) {
                    final Date _tmpEditDate_1;
                    final Long _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfNoteEditDate)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(_cursorIndexOfNoteEditDate);
                    }
                    _tmpEditDate_1 = DateConversions.longToDate(_tmp_6);
                    final int _tmpTransactionId_1;
                    _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfNoteTransactionId);
                    final boolean _tmpDerived_1;
                    final int _tmp_7;
                    _tmp_7 = _cursor.getInt(_cursorIndexOfNoteDerived);
                    _tmpDerived_1 = _tmp_7 != 0;
                    _tmpNote = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                }  else  {
                    _tmpNote = null;
                }
                _result.add(new WaypointEntity(_tmpUuid,_tmpData,_tmpData_1,_tmpNote,_tmpNoteText));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

  @Override
  public List<CollectionEntity> getAllCollections() {
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
      final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
      final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectionEntity _item;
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
        final PartHistory _tmpMetadata;
        // The embedded PartHistory is null only when all three metadata columns are NULL. If any
        // one of them holds a value, an object is built from all three.
        if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
          _tmpMetadata = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_1);
          final int _tmpTransactionId;
          // The transaction id and the derived flag are read with no null check, unlike the edit
          // date, which stays nullable.
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
          final boolean _tmpIsDerived;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
          // Any nonzero stored value counts as derived, so 1 and 2 both give true.
          _tmpIsDerived = _tmp_2 != 0;
          _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
        }
        _item = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns lines whose uuid is in the given list, in whatever order SQLite yields them, since
   * there is no ORDER BY. Duplicate uuids in the input do not duplicate rows.
   */
  @Override
  public List<LineEntity> getLinesByUuidImmediately(final List<UUID> uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM line WHERE uuid IN (");
    final int _inputSize = uuids.size();
    // One placeholder is added per input uuid. For three uuids the SQL becomes "SELECT * FROM line
    // WHERE uuid IN (?,?,?)" with arguments bound at indexes 1 to 3. An empty list gives "IN ()",
    // which SQLite accepts and which matches no rows. A very long list can exceed SQLite's limit
    // on bound parameters, and the query then fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes are 1-based and must advance in step with the placeholders appended above.
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final String _tmp = UuidConversions.uuidToString(_item);
      // A uuid that converts to null is bound as NULL. In SQL, "IN" never matches NULL, so that
      // entry selects nothing.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // This is a blocking query, so calling it from inside a suspending Room transaction fails here
    // instead of running the query.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final int _cursorIndexOfSummaryEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
      final int _cursorIndexOfSummaryTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
      final int _cursorIndexOfSummaryDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
      final int _cursorIndexOfDisplayEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
      final int _cursorIndexOfDisplayTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
      final int _cursorIndexOfDisplayDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
      final int _cursorIndexOfPointsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
      final int _cursorIndexOfPointsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
      final int _cursorIndexOfPointsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
      final int _cursorIndexOfSportEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
      final int _cursorIndexOfSportTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
      final int _cursorIndexOfSportDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
      final int _cursorIndexOfStatsEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
      final int _cursorIndexOfStatsTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
      final int _cursorIndexOfStatsDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
      final int _cursorIndexOfAtEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
      final int _cursorIndexOfAtTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
      final int _cursorIndexOfAtDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
      // Sized from the row count so the list does not grow while rows are added.
      final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LineEntity _item_1;
        final UUID _tmpUuid;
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
        final LineType _tmpLineType;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLineType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfLineType);
        }
        _tmpLineType = lineTypeConverter.fromNumValue(_tmp_4);
        final UnitId _tmpUnitId;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
        // Sport and subSport are plain ints read without a null check. Keep this in mind if those
        // columns become nullable.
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
        final PartHistory _tmpSummary;
        // Each PartHistory group follows the same rule as the collection metadata: it is null only
        // when its edit date, transaction id and derived columns are all NULL.
        if (_cursor.isNull(_cursorIndexOfSummaryEditDate) && _cursor.isNull(_cursorIndexOfSummaryTransactionId) && _cursor.isNull(_cursorIndexOfSummaryDerived)) {
          _tmpSummary = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_7;
          if (_cursor.isNull(_cursorIndexOfSummaryEditDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_7);
          final int _tmpTransactionId;
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryTransactionId);
          final boolean _tmpIsDerived;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryDerived);
          _tmpIsDerived = _tmp_8 != 0;
          _tmpSummary = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
        }
        final PartHistory _tmpDisplay;
        if (_cursor.isNull(_cursorIndexOfDisplayEditDate) && _cursor.isNull(_cursorIndexOfDisplayTransactionId) && _cursor.isNull(_cursorIndexOfDisplayDerived)) {
          _tmpDisplay = null;
        } else {
          final Date _tmpEditDate_1;
          final Long _tmp_9;
          if (_cursor.isNull(_cursorIndexOfDisplayEditDate)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayEditDate);
          }
          _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
          final int _tmpTransactionId_1;
          _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayTransactionId);
          final boolean _tmpIsDerived_1;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayDerived);
          _tmpIsDerived_1 = _tmp_10 != 0;
          _tmpDisplay = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpIsDerived_1);
        }
        final PartHistory _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPointsEditDate) && _cursor.isNull(_cursorIndexOfPointsTransactionId) && _cursor.isNull(_cursorIndexOfPointsDerived)) {
          _tmpPoints = null;
        } else {
          final Date _tmpEditDate_2;
          final Long _tmp_11;
          if (_cursor.isNull(_cursorIndexOfPointsEditDate)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getLong(_cursorIndexOfPointsEditDate);
          }
          _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
          final int _tmpTransactionId_2;
          _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsTransactionId);
          final boolean _tmpIsDerived_2;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfPointsDerived);
          _tmpIsDerived_2 = _tmp_12 != 0;
          _tmpPoints = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpIsDerived_2);
        }
        // This PartHistory comes from the "sportPart..." columns. It is distinct from the int
        // sport value read from the "sport" column above.
        final PartHistory _tmpSport_1;
        if (_cursor.isNull(_cursorIndexOfSportEditDate) && _cursor.isNull(_cursorIndexOfSportTransactionId) && _cursor.isNull(_cursorIndexOfSportDerived)) {
          _tmpSport_1 = null;
        } else {
          final Date _tmpEditDate_3;
          final Long _tmp_13;
          if (_cursor.isNull(_cursorIndexOfSportEditDate)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _cursor.getLong(_cursorIndexOfSportEditDate);
          }
          _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
          final int _tmpTransactionId_3;
          _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportTransactionId);
          final boolean _tmpIsDerived_3;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfSportDerived);
          _tmpIsDerived_3 = _tmp_14 != 0;
          _tmpSport_1 = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpIsDerived_3);
        }
        final PartHistory _tmpStats;
        if (_cursor.isNull(_cursorIndexOfStatsEditDate) && _cursor.isNull(_cursorIndexOfStatsTransactionId) && _cursor.isNull(_cursorIndexOfStatsDerived)) {
          _tmpStats = null;
        } else {
          final Date _tmpEditDate_4;
          final Long _tmp_15;
          if (_cursor.isNull(_cursorIndexOfStatsEditDate)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _cursor.getLong(_cursorIndexOfStatsEditDate);
          }
          _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
          final int _tmpTransactionId_4;
          _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsTransactionId);
          final boolean _tmpIsDerived_4;
          final int _tmp_16;
          _tmp_16 = _cursor.getInt(_cursorIndexOfStatsDerived);
          _tmpIsDerived_4 = _tmp_16 != 0;
          _tmpStats = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpIsDerived_4);
        }
        final PartHistory _tmpLanviMex;
        if (_cursor.isNull(_cursorIndexOfAtEditDate) && _cursor.isNull(_cursorIndexOfAtTransactionId) && _cursor.isNull(_cursorIndexOfAtDerived)) {
          _tmpLanviMex = null;
        } else {
          final Date _tmpEditDate_5;
          final Long _tmp_17;
          if (_cursor.isNull(_cursorIndexOfAtEditDate)) {
            _tmp_17 = null;
          } else {
            _tmp_17 = _cursor.getLong(_cursorIndexOfAtEditDate);
          }
          _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
          final int _tmpTransactionId_5;
          _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfAtTransactionId);
          final boolean _tmpIsDerived_5;
          final int _tmp_18;
          _tmp_18 = _cursor.getInt(_cursorIndexOfAtDerived);
          _tmpIsDerived_5 = _tmp_18 != 0;
          _tmpLanviMex = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpIsDerived_5);
        }
        // Constructor arguments are positional and do not follow the column order. For example,
        // the summary and display histories come before latitude, and the sport history comes
        // before the int sport and subSport. Several arguments share a type, so reordering them
        // still compiles but stores values in the wrong fields.
        _item_1 = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPoints,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport_1,_tmpSport,_tmpSubSport,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the collection with this uuid, or null when no row matches. It re-queries whenever Room
   * reports a change to the "collection" table.
   */
  @Override
  public io.reactivex.Flowable<CollectionEntity> observeCollection(UUID uuid) {
    final String _sql = "SELECT * FROM collection WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    // If the uuid converts to null, NULL is bound. "uuid = NULL" is never true in SQL, so the flow
    // then emits only null.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The table list passed here decides which writes trigger a fresh emission. Changes to other
    // tables do not re-run this query.
    return RxRoom.createFlowable(database, false, new String[]{"collection"}, new Callable<CollectionEntity>() {
      @Override
      public CollectionEntity call() {
        final RoomDatabase _db = CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this);
        // The same bound statement is reused on every re-run, so only the cursor is closed per
        // call.
        final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
          final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
          final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
          final CollectionEntity _result;
          // Only the first matching row is read, and an empty result yields null.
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
            final PartHistory _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadataEditDate) && _cursor.isNull(_cursorIndexOfMetadataTransactionId) && _cursor.isNull(_cursorIndexOfMetadataDerived)) {
              _tmpMetadata = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_1);
              final int _tmpTransactionId;
              _tmpTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpIsDerived;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpIsDerived = _tmp_2 != 0;
              _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpIsDerived);
            }
            _result = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released when the callable is finalized rather than in the finally block,
      // because the flow may call call() again after each table change. Releasing it earlier would
      // hand a pooled statement back while later queries still use it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

    @Override
    public Object getLinesByUuid(List<UUID> uuids, kotlin.coroutines.Continuation<? super List<LineEntity>> continuation) {
        StringBuilder sb = androidx.room.util.StringUtil.newStringBuilder();
        sb.append("SELECT * FROM line WHERE uuid IN (");
        final int size = uuids.size();
        androidx.room.util.StringUtil.appendPlaceholders(sb, size);
        sb.append(")");
        // The argument count must equal the number of placeholders in the finished statement; only
        // the list adds any here, so it is the list size plus no fixed ones.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), size + 0);
        // SQLite placeholder positions start at 1, so the first uuid fills position 1 and the n-th
        // fills position n.
        int argIndex = 1;
        for (UUID uuid : uuids) {
            String uuidString = UuidConversions.uuidToString(uuid);
            // Both branches fill the position, and argIndex advances either way, so a uuid that
            // converts to null does not shift the uuids after it.
            if (uuidString == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, uuidString);
            }
            argIndex++;
        }
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    // Columns are found by name once per query rather than per row, so the column
                    // order of SELECT * does not matter to the loop below.
                    int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
                    int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
                    int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "colorIndex");
                    int columnIndexOrThrow8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lineType");
                    int columnIndexOrThrow9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "unitId");
                    int columnIndexOrThrow10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sport");
                    int columnIndexOrThrow11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "subSport");
                    int columnIndexOrThrow12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "startDate");
                    int columnIndexOrThrow13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexType");
                    int columnIndexOrThrow14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "assetType");
                    int columnIndexOrThrow15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartEditDate");
                    int columnIndexOrThrow16 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartTransactionId");
                    int columnIndexOrThrow17 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "summaryPartDerived");
                    int columnIndexOrThrow18 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayPartEditDate");
                    int columnIndexOrThrow19 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayPartTransactionId");
                    int columnIndexOrThrow20 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "displayPartDerived");
                    int columnIndexOrThrow21 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartEditDate");
                    int columnIndexOrThrow22 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartTransactionId");
                    int columnIndexOrThrow23 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pointsPartDerived");
                    int columnIndexOrThrow24 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sportPartEditDate");
                    int columnIndexOrThrow25 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sportPartTransactionId");
                    int columnIndexOrThrow26 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sportPartDerived");
                    int columnIndexOrThrow27 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "statsPartEditDate");
                    int columnIndexOrThrow28 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "statsPartTransactionId");
                    int columnIndexOrThrow29 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "statsPartDerived");
                    int columnIndexOrThrow30 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartEditDate");
                    int columnIndexOrThrow31 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartTransactionId");
                    int columnIndexOrThrow32 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lanviMexPartDerived");
                    // Sized to the row count so the list does not grow while rows are added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID lineUuid = UuidConversions.stringToUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        Date creationDate = DateConversions.longToDate(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                        Double latitude = cursor.isNull(columnIndexOrThrow3) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow3));
                        Double longitude = cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4));
                        DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.fromId(cursor.isNull(columnIndexOrThrow5) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow5)));
                        String name = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                        Integer colorIndex = cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7));
                        LineType lineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(cursor.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow8)));
                        UnitId unitId = UnitIdConversions.longToUnitId(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9)));
                        // sport and subSport are the only line columns read without a null check,
                        // because the entity takes them as primitive ints.
                        int sport = cursor.getInt(columnIndexOrThrow10);
                        int subSport = cursor.getInt(columnIndexOrThrow11);
                        Date startDate = DateConversions.longToDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        Integer lanviMexType = cursor.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow13));
                        Integer assetType = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                        // A part history is null only when all three of its columns are null. If
                        // any one is set, the other two are read as primitives, and the derived
                        // flag is true for any nonzero value.
                        PartHistory summaryPart = (cursor.isNull(columnIndexOrThrow15) && cursor.isNull(columnIndexOrThrow16) && cursor.isNull(columnIndexOrThrow17)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow15) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow15))), cursor.getInt(columnIndexOrThrow16), cursor.getInt(columnIndexOrThrow17) != 0);
                        PartHistory displayPart = (cursor.isNull(columnIndexOrThrow18) && cursor.isNull(columnIndexOrThrow19) && cursor.isNull(columnIndexOrThrow20)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))), cursor.getInt(columnIndexOrThrow19), cursor.getInt(columnIndexOrThrow20) != 0);
                        PartHistory pointsPart = (cursor.isNull(columnIndexOrThrow21) && cursor.isNull(columnIndexOrThrow22) && cursor.isNull(columnIndexOrThrow23)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow21) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow21))), cursor.getInt(columnIndexOrThrow22), cursor.getInt(columnIndexOrThrow23) != 0);
                        PartHistory sportPart = (cursor.isNull(columnIndexOrThrow24) && cursor.isNull(columnIndexOrThrow25) && cursor.isNull(columnIndexOrThrow26)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow24) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow24))), cursor.getInt(columnIndexOrThrow25), cursor.getInt(columnIndexOrThrow26) != 0);
                        PartHistory statsPart = (cursor.isNull(columnIndexOrThrow27) && cursor.isNull(columnIndexOrThrow28) && cursor.isNull(columnIndexOrThrow29)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow27) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow27))), cursor.getInt(columnIndexOrThrow28), cursor.getInt(columnIndexOrThrow29) != 0);
                        PartHistory lanviMexPart = (cursor.isNull(columnIndexOrThrow30) && cursor.isNull(columnIndexOrThrow31) && cursor.isNull(columnIndexOrThrow32)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow30) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow30))), cursor.getInt(columnIndexOrThrow31), cursor.getInt(columnIndexOrThrow32) != 0);
                        // The constructor's argument order differs from the column order, with
                        // part histories interleaved among plain fields. Match it against
                        // LineEntity, not against the lookups above.
                        arrayList.add(new LineEntity(lineUuid, creationDate, summaryPart, displayPart, latitude, longitude, coordinateSystem, name, pointsPart, colorIndex, lineType, unitId, sportPart, sport, subSport, statsPart, startDate, lanviMexType, assetType, lanviMexPart));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Runs after the cursor is closed and inside finally, so it also runs when
                    // reading a row throws.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUnorganizedWaypointsSuspend(UUID uuid, kotlin.coroutines.Continuation<? super List<WaypointEntity>> continuation) {
        // Returns every point not tagged into some other collection by a tag still in force
        // (isRemovedFromCollection = 0). Points tagged only into the given collection, or into
        // none, are included.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)", 1);
        String uuidString = UuidConversions.uuidToString(uuid);
        if (uuidString == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuidString);
        }
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "noteText");
                    int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
                    int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elevationMeters");
                    int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int columnIndexOrThrow7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
                    int columnIndexOrThrow8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rawSymbol");
                    int columnIndexOrThrow10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartEditDate");
                    int columnIndexOrThrow11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartTransactionId");
                    int columnIndexOrThrow12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartDerived");
                    int columnIndexOrThrow13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartEditDate");
                    int columnIndexOrThrow14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartTransactionId");
                    int columnIndexOrThrow15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartDerived");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID pointUuid = UuidConversions.stringToUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        String noteText = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        // DataPart is null only when all seven of its columns are null. rawSymbol
                        // is read as a primitive int, so it has no null check of its own.
                        WaypointEntity.DataPart dataPart = (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9)) ? null : new WaypointEntity.DataPart(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3))), cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4)), cursor.isNull(columnIndexOrThrow5) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow5)), cursor.isNull(columnIndexOrThrow6) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow6)), CoordinateSystemMapper.fromId(cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7))), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9));
                        PartHistory dataPartHistory = (cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow10) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow10))), cursor.getInt(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12) != 0);
                        PartHistory notePartHistory = (cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14) && cursor.isNull(columnIndexOrThrow15)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow13) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow13))), cursor.getInt(columnIndexOrThrow14), cursor.getInt(columnIndexOrThrow15) != 0);
                        // The note text is passed last, after both part histories, although its
                        // column is read second.
                        arrayList.add(new WaypointEntity(pointUuid, dataPart, dataPartHistory, notePartHistory, noteText));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public List<TagEntity> getTagsInRange(UUID uuid, final long minTransactionId, final long maxTransactionId, CollectionObjectReference.Type[] typeArr) {
        StringBuilder sb = androidx.room.util.StringUtil.newStringBuilder();
        sb.append("SELECT * FROM tag where collection = ");
        sb.append("?");
        sb.append(" AND (partTransactionId >= ");
        sb.append("?");
        sb.append(" AND partTransactionId < ");
        sb.append("?");
        sb.append(" AND objectType in (");
        int length = typeArr.length;
        androidx.room.util.StringUtil.appendPlaceholders(sb, length);
        sb.append("))");
        // Three fixed placeholders (collection, min, max) come before the type list, so a
        // two-entry typeArr needs 5 arguments.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb.toString(), length + 3);
        String uuidString = UuidConversions.uuidToString(uuid);
        if (uuidString == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuidString);
        }
        query.bindLong(2, minTransactionId);
        query.bindLong(3, maxTransactionId);
        // Type values start at position 4, right after the three fixed placeholders. Reordering
        // the WHERE clause means renumbering these.
        int argIndex = 4;
        for (CollectionObjectReference.Type type : typeArr) {
            // The same converter turns objectType back into a type when rows are read, so binding
            // and reading use one mapping.
            Integer typeValue = collectionObjectReferenceTypeConverter.toNumValueOrNull(type);
            if (typeValue == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, typeValue.intValue());
            }
            argIndex++;
        }
        // This method blocks on the calling thread, so it must not be called from inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
        try {
            int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "collection");
            int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "taggedItem");
            int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isRemovedFromCollection");
            int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "objectType");
            int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "partEditDate");
            int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "partTransactionId");
            int columnIndexOrThrow7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "partDerived");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UUID collectionUuid = UuidConversions.stringToUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                UUID taggedItemUuid = UuidConversions.stringToUuid(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                // TagInfo is null only when all five of its columns are null, and its inner
                // PartHistory is null only when its own three are. A nonzero
                // isRemovedFromCollection or partDerived reads as true.
                arrayList.add(new TagEntity(collectionUuid, taggedItemUuid, (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) ? null : new TagInfo((cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))), cursor.getInt(columnIndexOrThrow6), cursor.getInt(columnIndexOrThrow7) != 0), cursor.getInt(columnIndexOrThrow3) != 0, collectionObjectReferenceTypeConverter.fromNumValue(cursor.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow4))))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public io.reactivex.Flowable<List<WaypointEntity>> getUnorganizedWaypoints(UUID uuid) {
        // Same query and mapping as getUnorganizedWaypointsSuspend. A change to the SQL or the row
        // mapping belongs in both.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)", 1);
        String uuidString = UuidConversions.uuidToString(uuid);
        if (uuidString == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuidString);
        }
        // Lists both tables the SQL reads: point directly and tag through the subquery.
        return RxRoom.createFlowable(this.database, false, new String[]{"point", "tag"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    int columnIndexOrThrow = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int columnIndexOrThrow2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "noteText");
                    int columnIndexOrThrow3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "creationDate");
                    int columnIndexOrThrow4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elevationMeters");
                    int columnIndexOrThrow5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int columnIndexOrThrow6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int columnIndexOrThrow7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "coordinateSystem");
                    int columnIndexOrThrow8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rawSymbol");
                    int columnIndexOrThrow10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartEditDate");
                    int columnIndexOrThrow11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartTransactionId");
                    int columnIndexOrThrow12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dataPartDerived");
                    int columnIndexOrThrow13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartEditDate");
                    int columnIndexOrThrow14 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartTransactionId");
                    int columnIndexOrThrow15 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "notePartDerived");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID pointUuid = UuidConversions.stringToUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        String noteText = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        WaypointEntity.DataPart dataPart = (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9)) ? null : new WaypointEntity.DataPart(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3))), cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4)), cursor.isNull(columnIndexOrThrow5) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow5)), cursor.isNull(columnIndexOrThrow6) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow6)), CoordinateSystemMapper.fromId(cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7))), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9));
                        PartHistory dataPartHistory = (cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow10) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow10))), cursor.getInt(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12) != 0);
                        PartHistory notePartHistory = (cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14) && cursor.isNull(columnIndexOrThrow15)) ? null : new PartHistory(DateConversions.longToDate(cursor.isNull(columnIndexOrThrow13) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow13))), cursor.getInt(columnIndexOrThrow14), cursor.getInt(columnIndexOrThrow15) != 0);
                        arrayList.add(new WaypointEntity(pointUuid, dataPart, dataPartHistory, notePartHistory, noteText));
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed per call; the query stays open for the next call.
                    cursor.close();
                }
            }

            // The query is reused by every emission of the flow, so it is released only here.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getCollectionUuidsSuspend(kotlin.coroutines.Continuation<? super List<UUID>> continuation) {
        // The statement has no placeholders, so the argument count is 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT uuid FROM collection", 0);
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<UUID>>() {
            @Override
            public List<UUID> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Column 0 is uuid, since the statement selects only that column. A null
                        // uuid column is handed to the converter as null.
                        arrayList.add(UuidConversions.stringToUuid(cursor.isNull(0) ? null : cursor.getString(0)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

  /**
   * Reads the single value stored under key 0 in collection_transaction and completes with null
   * when that row does not exist. The query runs on Room's executor outside a transaction and can
   * be cancelled through the cancellation signal.
   */
  @Override
  public Object getLatestTransactionId(final Continuation<? super Integer> $completion) {
    // The column name is backquoted because KEY is an SQLite keyword.
    final String _sql = "SELECT value FROM collection_transaction WHERE `key` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        RoomDatabase _db = CollectionRoomDaoImpl.this.database;
        RoomSQLiteQuery _internalStm = _statement;
        Cursor _result = DBUtil.query(_db, _internalStm, false, null);
        try {
          final Integer _result_1;

          // Only the first row is read, and a missing row yields null rather than 0.
          if (_result.moveToFirst()) {
            _result_1 = _result.getInt(0);
          } else {
            _result_1 = null;
          }

          return _result_1;
        } finally {
          // The pooled statement is released only after the cursor is closed, so it is not handed
          // to another query while this one is still being read.
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns points tagged into any of the given collections, with a coordinate system in the given
   * set, whose tag, data part or note part changed within the transaction window. This runs
   * synchronously on the calling thread. A point tagged into two listed collections appears once
   * per matching tag, because the join is not made DISTINCT.
   */
  @Override
  public List<WaypointEntity> getWaypointsForSync(final List<UUID> collectionUUIDs,
      final long startTransaction, final long endTransaction,
      final DbCoordinateSystem[] coordinateSystems) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT point.* FROM point");
    _stringBuilder.append("\n");
    _stringBuilder.append("        INNER JOIN tag as tag ON tag.taggedItem = point.uuid");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE");
    _stringBuilder.append("\n");
    // An empty UUID list produces "IN ()", which SQLite accepts as always false, so the query
    // returns an empty list.
    _stringBuilder.append("        tag.collection IN (");
    final int _inputSize = collectionUUIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    _stringBuilder.append("        tag.isRemovedFromCollection = 0 AND");
    _stringBuilder.append("\n");
    // An empty coordinateSystems array likewise yields an empty result.
    _stringBuilder.append("        coordinateSystem IN (");
    final int _inputSize_1 = coordinateSystems.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    // Each range includes startTransaction and excludes endTransaction, so consecutive windows
    // such as [10, 20) and [20, 30) never report the same change twice.
    _stringBuilder.append("        ((tag.partTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND tag.partTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR");
    _stringBuilder.append("\n");
    _stringBuilder.append("        (point.dataPartTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND point.dataPartTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR");
    _stringBuilder.append("\n");
    _stringBuilder.append("        (point.notePartTransactionId >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND point.notePartTransactionId < ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Arguments: collection UUIDs, coordinate systems, then three transaction ranges.
    final int _argCount = 4 + _inputSize_1 + _inputSize + 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : collectionUUIDs) {
      final String _tmp = UuidConversions.uuidToString(_item);
      // A null UUID string is bound as NULL, which never matches in an IN list.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // This restates where the coordinate systems start, which is just after the last UUID, since
    // SQLite arguments are 1-based.
    _argIndex = 1 + _inputSize;
    for (DbCoordinateSystem _item_1 : coordinateSystems) {
      final Integer _tmp_1 = CoordinateSystemMapper.toId(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // The bounds are bound in the same order as the OR clauses: tag range, then data part range,
    // then note part range. Start always precedes end within each pair.
    _argIndex = 1 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, endTransaction);
    _argIndex = 3 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 4 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, endTransaction);
    // 4 + n + m + 1 is the fifth range slot, the note part start. Its end follows at 4 + n + m +
    // 2, the last of the _argCount slots.
    _argIndex = 4 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, startTransaction);
    _argIndex = 4 + _inputSize + _inputSize_1 + 2;
    _statement.bindLong(_argIndex, endTransaction);
    // Room throws here if the caller is inside a suspending transaction, because this blocking
    // query would run on a different connection than that transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _result = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_result, "uuid");
      final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_result, "noteText");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_result, "creationDate");
      final int _cursorIndexOfElevationMeters = CursorUtil.getColumnIndexOrThrow(_result, "elevationMeters");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_result, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_result, "longitude");
      final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_result, "coordinateSystem");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
      final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_result, "rawSymbol");
      final int _cursorIndexOfDataPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "dataPartEditDate");
      final int _cursorIndexOfDataPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "dataPartTransactionId");
      final int _cursorIndexOfDataPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "dataPartDerived");
      final int _cursorIndexOfNotePartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "notePartEditDate");
      final int _cursorIndexOfNotePartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "notePartTransactionId");
      final int _cursorIndexOfNotePartDerived = CursorUtil.getColumnIndexOrThrow(_result, "notePartDerived");
      // The list is presized to the row count, so one point is added per joined row.
      final List<WaypointEntity> _result_1 = new ArrayList<WaypointEntity>(_result.getCount());
      while (_result.moveToNext()) {
        final WaypointEntity _item_2;
        final UUID _tmpUuid;
        final String _tmp_2;
        if (_result.isNull(_cursorIndexOfUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _result.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.stringToUuid(_tmp_2);
        final String _tmpNoteText;
        if (_result.isNull(_cursorIndexOfNoteText)) {
          _tmpNoteText = null;
        } else {
          _tmpNoteText = _result.getString(_cursorIndexOfNoteText);
        }
        final WaypointEntity.DataPart _tmpDataPart;
        final boolean _tmp_3_1;
        if (_result.isNull(_cursorIndexOfCreationDate)) {
          _tmp_3_1 = true;
        } else {
          _tmp_3_1 = false;
        }
        final boolean _tmp_4;
        if (_result.isNull(_cursorIndexOfElevationMeters)) {
          _tmp_4 = true;
        } else {
          _tmp_4 = false;
        }
        final boolean _tmp_5;
        if (_result.isNull(_cursorIndexOfLatitude)) {
          _tmp_5 = true;
        } else {
          _tmp_5 = false;
        }
        final boolean _tmp_6;
        if (_result.isNull(_cursorIndexOfLongitude)) {
          _tmp_6 = true;
        } else {
          _tmp_6 = false;
        }
        final boolean _tmp_7;
        if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
          _tmp_7 = true;
        } else {
          _tmp_7 = false;
        }
        final boolean _tmp_8;
        if (_result.isNull(_cursorIndexOfName)) {
          _tmp_8 = true;
        } else {
          _tmp_8 = false;
        }
        final boolean _tmp_9;
        if (_result.isNull(_cursorIndexOfRawSymbol)) {
          _tmp_9 = true;
        } else {
          _tmp_9 = false;
        }
        // The embedded DataPart is null only when all seven of its columns are null. A single
        // non-null column creates the object and leaves the other fields null.
        if (_tmp_3_1 && _tmp_4 && _tmp_5 && _tmp_6 && _tmp_7 && _tmp_8 && _tmp_9) {
          _tmpDataPart = null;
        } else {
          final Date _tmpCreationDate;
          final Long _tmp_10;
          if (_result.isNull(_cursorIndexOfCreationDate)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _result.getLong(_cursorIndexOfCreationDate);
          }
          _tmpCreationDate = DateConversions.longToDate(_tmp_10);
          final Double _tmpElevationMeters;
          if (_result.isNull(_cursorIndexOfElevationMeters)) {
            _tmpElevationMeters = null;
          } else {
            _tmpElevationMeters = _result.getDouble(_cursorIndexOfElevationMeters);
          }
          final Double _tmpLatitude;
          if (_result.isNull(_cursorIndexOfLatitude)) {
            _tmpLatitude = null;
          } else {
            _tmpLatitude = _result.getDouble(_cursorIndexOfLatitude);
          }
          final Double _tmpLongitude;
          if (_result.isNull(_cursorIndexOfLongitude)) {
            _tmpLongitude = null;
          } else {
            _tmpLongitude = _result.getDouble(_cursorIndexOfLongitude);
          }
          final DbCoordinateSystem _tmpCoordinateSystem;
          final Integer _tmp_11;
          if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _result.getInt(_cursorIndexOfCoordinateSystem);
          }
          _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_11);
          final String _tmpName;
          if (_result.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _result.getString(_cursorIndexOfName);
          }
          final int _tmpRawSymbol;
          // rawSymbol is read as a primitive without a null check, unlike the other DataPart
          // columns.
          _tmpRawSymbol = _result.getInt(_cursorIndexOfRawSymbol);
          _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate, _tmpElevationMeters, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpRawSymbol);
        }
        final PartHistory _tmpDataPartHistory;
        final boolean _tmp_12;
        if (_result.isNull(_cursorIndexOfDataPartEditDate)) {
          _tmp_12 = true;
        } else {
          _tmp_12 = false;
        }
        final boolean _tmp_13;
        if (_result.isNull(_cursorIndexOfDataPartTransactionId)) {
          _tmp_13 = true;
        } else {
          _tmp_13 = false;
        }
        final boolean _tmp_14;
        if (_result.isNull(_cursorIndexOfDataPartDerived)) {
          _tmp_14 = true;
        } else {
          _tmp_14 = false;
        }
        // PartHistory follows the same rule. It is null only when edit date, transaction id and
        // derived flag are all null.
        if (_tmp_12 && _tmp_13 && _tmp_14) {
          _tmpDataPartHistory = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_15;
          if (_result.isNull(_cursorIndexOfDataPartEditDate)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _result.getLong(_cursorIndexOfDataPartEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_15);
          final int _tmpTransactionId;
          _tmpTransactionId = _result.getInt(_cursorIndexOfDataPartTransactionId);
          final boolean _tmpDerived;
          final int _tmp_16;
          _tmp_16 = _result.getInt(_cursorIndexOfDataPartDerived);
          // The derived flag is stored as an integer, and any non-zero value reads as true.
          _tmpDerived = _tmp_16 != 0;
          _tmpDataPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
        }
        final PartHistory _tmpNotePartHistory;
        final boolean _tmp_17;
        if (_result.isNull(_cursorIndexOfNotePartEditDate)) {
          _tmp_17 = true;
        } else {
          _tmp_17 = false;
        }
        final boolean _tmp_18;
        if (_result.isNull(_cursorIndexOfNotePartTransactionId)) {
          _tmp_18 = true;
        } else {
          _tmp_18 = false;
        }
        final boolean _tmp_19;
        if (_result.isNull(_cursorIndexOfNotePartDerived)) {
          _tmp_19 = true;
        } else {
          _tmp_19 = false;
        }
        if (_tmp_17 && _tmp_18 && _tmp_19) {
          _tmpNotePartHistory = null;
        } else {
          final Date _tmpEditDate_1;
          final Long _tmp_20;
          if (_result.isNull(_cursorIndexOfNotePartEditDate)) {
            _tmp_20 = null;
          } else {
            _tmp_20 = _result.getLong(_cursorIndexOfNotePartEditDate);
          }
          _tmpEditDate_1 = DateConversions.longToDate(_tmp_20);
          final int _tmpTransactionId_1;
          _tmpTransactionId_1 = _result.getInt(_cursorIndexOfNotePartTransactionId);
          final boolean _tmpDerived_1;
          final int _tmp_21;
          _tmp_21 = _result.getInt(_cursorIndexOfNotePartDerived);
          _tmpDerived_1 = _tmp_21 != 0;
          _tmpNotePartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
        }
        _item_2 = new WaypointEntity(_tmpUuid, _tmpDataPart, _tmpDataPartHistory, _tmpNotePartHistory, _tmpNoteText);
        _result_1.add(_item_2);
      }
      return _result_1;
    } finally {
      _result.close();
      _statement.release();
    }
  }

  /**
   * Completes with the lines tagged into any of the given collections whose lineType is in the
   * given list. Empty lists give an empty result, since SQLite treats "IN ()" as false. A line
   * tagged into several listed collections appears once per tag.
   */
  @Override
  public Object fetchUnremovedLines(final List<UUID> collectionUUIDs,
      final List<? extends LineType> lineTypes, final Continuation<? super List<LineEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT line.* ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM tag ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            JOIN line ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ON tag.taggedItem = line.uuid ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE tag.collection IN (");
    final int _inputSize = collectionUUIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND line.lineType IN (");
    final int _inputSize_1 = lineTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND tag.isRemovedFromCollection = 0");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments are used. For example, 3 collections and 2 line types give 5 arguments,
    // with UUIDs at 1–3 and line types at 4–5.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : collectionUUIDs) {
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    for (LineType _item_1 : lineTypes) {
      // A line type that the converter maps to null is bound as NULL and matches no row.
      final Integer _tmp_1 = lineTypeConverter.toNumValueOrNull(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // Arguments are bound before the coroutine starts. The callable owns the statement from here
    // and releases it in its finally block.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() throws Exception {
        // This runs on Room's query executor, not on the caller's thread, so no
        // assertNotSuspendingTransaction check is made here.
        final Cursor _result = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_result, "uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_result, "creationDate");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_result, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_result, "longitude");
          final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_result, "coordinateSystem");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_result, "colorIndex");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_result, "lineType");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_result, "unitId");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_result, "sport");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_result, "subSport");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_result, "startDate");
          final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexType");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_result, "assetType");
          final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartEditDate");
          final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartTransactionId");
          final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartDerived");
          final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "displayPartEditDate");
          final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "displayPartTransactionId");
          final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "displayPartDerived");
          final int _cursorIndexOfPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartEditDate");
          final int _cursorIndexOfPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartTransactionId");
          final int _cursorIndexOfPointsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartDerived");
          final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "sportPartEditDate");
          final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "sportPartTransactionId");
          final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "sportPartDerived");
          final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "statsPartEditDate");
          final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "statsPartTransactionId");
          final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "statsPartDerived");
          final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartEditDate");
          final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartTransactionId");
          final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartDerived");
          final List<LineEntity> _result_1 = new ArrayList<LineEntity>(_result.getCount());
          while (_result.moveToNext()) {
            final LineEntity _item_2;
            final UUID _tmpUuid;
            final String _tmp_2;
            if (_result.isNull(_cursorIndexOfUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _result.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_2);
            final Date _tmpCreationDate;
            final Long _tmp_3;
            if (_result.isNull(_cursorIndexOfCreationDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _result.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConversions.longToDate(_tmp_3);
            final Double _tmpLatitude;
            if (_result.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _result.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_result.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _result.getDouble(_cursorIndexOfLongitude);
            }
            final DbCoordinateSystem _tmpCoordinateSystem;
            final Integer _tmp_4;
            if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _result.getInt(_cursorIndexOfCoordinateSystem);
            }
            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_4);
            final String _tmpName;
            if (_result.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _result.getString(_cursorIndexOfName);
            }
            final Integer _tmpColorIndex;
            if (_result.isNull(_cursorIndexOfColorIndex)) {
              _tmpColorIndex = null;
            } else {
              _tmpColorIndex = _result.getInt(_cursorIndexOfColorIndex);
            }
            final LineType _tmpLineType;
            final Integer _tmp_5;
            if (_result.isNull(_cursorIndexOfLineType)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _result.getInt(_cursorIndexOfLineType);
            }
            _tmpLineType = lineTypeConverter.fromNumValue(_tmp_5);
            final UnitId _tmpUnitId;
            final Long _tmp_6;
            if (_result.isNull(_cursorIndexOfUnitId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _result.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_6);
            final int _tmpSport;
            // sport and subSport are read as primitive ints without null checks.
            _tmpSport = _result.getInt(_cursorIndexOfSport);
            final int _tmpSubSport;
            _tmpSubSport = _result.getInt(_cursorIndexOfSubSport);
            final Date _tmpStartDate;
            final Long _tmp_7;
            if (_result.isNull(_cursorIndexOfStartDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _result.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = DateConversions.longToDate(_tmp_7);
            final Integer _tmpLanviMexType;
            if (_result.isNull(_cursorIndexOfLanviMexType)) {
              _tmpLanviMexType = null;
            } else {
              _tmpLanviMexType = _result.getInt(_cursorIndexOfLanviMexType);
            }
            final Integer _tmpAssetType;
            if (_result.isNull(_cursorIndexOfAssetType)) {
              _tmpAssetType = null;
            } else {
              _tmpAssetType = _result.getInt(_cursorIndexOfAssetType);
            }
            final PartHistory _tmpSummaryPartHistory;
            final boolean _tmp_8;
            if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
              _tmp_8 = true;
            } else {
              _tmp_8 = false;
            }
            final boolean _tmp_9;
            if (_result.isNull(_cursorIndexOfSummaryPartTransactionId)) {
              _tmp_9 = true;
            } else {
              _tmp_9 = false;
            }
            final boolean _tmp_10;
            if (_result.isNull(_cursorIndexOfSummaryPartDerived)) {
              _tmp_10 = true;
            } else {
              _tmp_10 = false;
            }
            // Each of the six part histories is null only when all three of its columns are null,
            // and otherwise is built with its transaction id read as an int.
            if (_tmp_8 && _tmp_9 && _tmp_10) {
              _tmpSummaryPartHistory = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_11;
              if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _result.getLong(_cursorIndexOfSummaryPartEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_11);
              final int _tmpTransactionId;
              _tmpTransactionId = _result.getInt(_cursorIndexOfSummaryPartTransactionId);
              final boolean _tmpDerived;
              final int _tmp_12;
              _tmp_12 = _result.getInt(_cursorIndexOfSummaryPartDerived);
              _tmpDerived = _tmp_12 != 0;
              _tmpSummaryPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
            }
            final PartHistory _tmpDisplayPartHistory;
            final boolean _tmp_13;
            if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
              _tmp_13 = true;
            } else {
              _tmp_13 = false;
            }
            final boolean _tmp_14;
            if (_result.isNull(_cursorIndexOfDisplayPartTransactionId)) {
              _tmp_14 = true;
            } else {
              _tmp_14 = false;
            }
            final boolean _tmp_15;
            if (_result.isNull(_cursorIndexOfDisplayPartDerived)) {
              _tmp_15 = true;
            } else {
              _tmp_15 = false;
            }
            if (_tmp_13 && _tmp_14 && _tmp_15) {
              _tmpDisplayPartHistory = null;
            } else {
              final Date _tmpEditDate_1;
              final Long _tmp_16;
              if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _result.getLong(_cursorIndexOfDisplayPartEditDate);
              }
              _tmpEditDate_1 = DateConversions.longToDate(_tmp_16);
              final int _tmpTransactionId_1;
              _tmpTransactionId_1 = _result.getInt(_cursorIndexOfDisplayPartTransactionId);
              final boolean _tmpDerived_1;
              final int _tmp_17;
              _tmp_17 = _result.getInt(_cursorIndexOfDisplayPartDerived);
              _tmpDerived_1 = _tmp_17 != 0;
              _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
            }
            final PartHistory _tmpPointsPartHistory;
            final boolean _tmp_18;
            if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
              _tmp_18 = true;
            } else {
              _tmp_18 = false;
            }
            final boolean _tmp_19;
            if (_result.isNull(_cursorIndexOfPointsPartTransactionId)) {
              _tmp_19 = true;
            } else {
              _tmp_19 = false;
            }
            final boolean _tmp_20;
            if (_result.isNull(_cursorIndexOfPointsPartDerived)) {
              _tmp_20 = true;
            } else {
              _tmp_20 = false;
            }
            if (_tmp_18 && _tmp_19 && _tmp_20) {
              _tmpPointsPartHistory = null;
            } else {
              final Date _tmpEditDate_2;
              final Long _tmp_21;
              if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
                _tmp_21 = null;
              } else {
                _tmp_21 = _result.getLong(_cursorIndexOfPointsPartEditDate);
              }
              _tmpEditDate_2 = DateConversions.longToDate(_tmp_21);
              final int _tmpTransactionId_2;
              _tmpTransactionId_2 = _result.getInt(_cursorIndexOfPointsPartTransactionId);
              final boolean _tmpDerived_2;
              final int _tmp_22;
              _tmp_22 = _result.getInt(_cursorIndexOfPointsPartDerived);
              _tmpDerived_2 = _tmp_22 != 0;
              _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
            }
            final PartHistory _tmpSportPartHistory;
            final boolean _tmp_23;
            if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
              _tmp_23 = true;
            } else {
              _tmp_23 = false;
            }
            final boolean _tmp_24;
            if (_result.isNull(_cursorIndexOfSportPartTransactionId)) {
              _tmp_24 = true;
            } else {
              _tmp_24 = false;
            }
            final boolean _tmp_25;
            if (_result.isNull(_cursorIndexOfSportPartDerived)) {
              _tmp_25 = true;
            } else {
              _tmp_25 = false;
            }
            if (_tmp_23 && _tmp_24 && _tmp_25) {
              _tmpSportPartHistory = null;
            } else {
              final Date _tmpEditDate_3;
              final Long _tmp_26;
              if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
                _tmp_26 = null;
              } else {
                _tmp_26 = _result.getLong(_cursorIndexOfSportPartEditDate);
              }
              _tmpEditDate_3 = DateConversions.longToDate(_tmp_26);
              final int _tmpTransactionId_3;
              _tmpTransactionId_3 = _result.getInt(_cursorIndexOfSportPartTransactionId);
              final boolean _tmpDerived_3;
              final int _tmp_27;
              _tmp_27 = _result.getInt(_cursorIndexOfSportPartDerived);
              _tmpDerived_3 = _tmp_27 != 0;
              _tmpSportPartHistory = new PartHistory(_tmpEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
            }
            final PartHistory _tmpStatsPartHistory;
            final boolean _tmp_28;
            if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
              _tmp_28 = true;
            } else {
              _tmp_28 = false;
            }
            final boolean _tmp_29;
            if (_result.isNull(_cursorIndexOfStatsPartTransactionId)) {
              _tmp_29 = true;
            } else {
              _tmp_29 = false;
            }
            final boolean _tmp_30;
            if (_result.isNull(_cursorIndexOfStatsPartDerived)) {
              _tmp_30 = true;
            } else {
              _tmp_30 = false;
            }
            if (_tmp_28 && _tmp_29 && _tmp_30) {
              _tmpStatsPartHistory = null;
            } else {
              final Date _tmpEditDate_4;
              final Long _tmp_31;
              if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
                _tmp_31 = null;
              } else {
                _tmp_31 = _result.getLong(_cursorIndexOfStatsPartEditDate);
              }
              _tmpEditDate_4 = DateConversions.longToDate(_tmp_31);
              final int _tmpTransactionId_4;
              _tmpTransactionId_4 = _result.getInt(_cursorIndexOfStatsPartTransactionId);
              final boolean _tmpDerived_4;
              final int _tmp_32;
              _tmp_32 = _result.getInt(_cursorIndexOfStatsPartDerived);
              _tmpDerived_4 = _tmp_32 != 0;
              _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
            }
            final PartHistory _tmpLanviMexPartHistory;
            final boolean _tmp_33;
            if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
              _tmp_33 = true;
            } else {
              _tmp_33 = false;
            }
            final boolean _tmp_34;
            if (_result.isNull(_cursorIndexOfLanviMexPartTransactionId)) {
              _tmp_34 = true;
            } else {
              _tmp_34 = false;
            }
            final boolean _tmp_35;
            if (_result.isNull(_cursorIndexOfLanviMexPartDerived)) {
              _tmp_35 = true;
            } else {
              _tmp_35 = false;
            }
            if (_tmp_33 && _tmp_34 && _tmp_35) {
              _tmpLanviMexPartHistory = null;
            } else {
              final Date _tmpEditDate_5;
              final Long _tmp_36;
              if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                _tmp_36 = null;
              } else {
                _tmp_36 = _result.getLong(_cursorIndexOfLanviMexPartEditDate);
              }
              _tmpEditDate_5 = DateConversions.longToDate(_tmp_36);
              final int _tmpTransactionId_5;
              _tmpTransactionId_5 = _result.getInt(_cursorIndexOfLanviMexPartTransactionId);
              final boolean _tmpDerived_5;
              final int _tmp_37;
              _tmp_37 = _result.getInt(_cursorIndexOfLanviMexPartDerived);
              _tmpDerived_5 = _tmp_37 != 0;
              _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
            }
            // The argument order follows the LineEntity constructor rather than the cursor order,
            // so a change to either side must keep them aligned.
            _item_2 = new LineEntity(_tmpUuid, _tmpCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpPointsPartHistory, _tmpColorIndex, _tmpLineType, _tmpUnitId, _tmpSportPartHistory, _tmpSport, _tmpSubSport, _tmpStatsPartHistory, _tmpStartDate, _tmpLanviMexType, _tmpAssetType, _tmpLanviMexPartHistory);
            _result_1.add(_item_2);
          }
          return _result_1;
        } finally {
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Completes with the name and UUID of every collection that currently holds the given item,
   * through tags that are not marked removed. A null uuid is bound as NULL, which never equals
   * taggedItem, so the result is empty.
   */
  @Override
  public Object getCollectionsForObjectSuspend(final UUID uuid,
      final Continuation<? super List<CollectionUuidAndName>> $completion) {
    // The item filter sits in the ON clause of an inner join, which has the same effect as a WHERE
    // clause. An item tagged twice into one collection yields that collection twice.
    final String _sql = "\n"
            + "            SELECT collection.name AS name, collection.uuid AS uuid \n"
            + "            FROM tag \n"
            + "            JOIN collection ON collection.uuid = tag.collection AND tag.taggedItem = ? AND tag.isRemovedFromCollection = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CollectionUuidAndName>>() {
      @Override
      public List<CollectionUuidAndName> call() throws Exception {
        final Cursor _result = DBUtil.query(database, _statement, false, null);
        try {
          final List<CollectionUuidAndName> _result_1 = new ArrayList<CollectionUuidAndName>(_result.getCount());
          while (_result.moveToNext()) {
            final CollectionUuidAndName _item;
            final String _tmpName;
            // Columns are read by position, so name must stay first and uuid second in the SELECT
            // list.
            if (_result.isNull(0)) {
              _tmpName = null;
            } else {
              _tmpName = _result.getString(0);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_result.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _result.getString(1);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            // The constructor takes the UUID first and the name second, the reverse of the column
            // order.
            _item = new CollectionUuidAndName(_tmpUuid, _tmpName);
            _result_1.add(_item);
          }
          return _result_1;
        } finally {
          _result.close();
          _statement.release();
        }
      }
    }, $completion);
  }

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
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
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
                        _tmp_6 = collectionObjectReferenceTypeConverter.fromNumValue(_tmp_5);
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
    public io.reactivex.Flowable<java.util.List<LineEntity>> getUnorganizedCollectionLines(final List<? extends LineType> lineTypes, final java.util.UUID id) {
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
            final Integer _tmp_1 = lineTypeConverter.toNumValueOrNull(_item);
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
        return RxRoom.createFlowable(database, false, new String[]{"line", "tag"}, new Callable<java.util.List<LineEntity>>() {
            @Override
            public java.util.List<LineEntity> call() throws Exception {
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
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_4);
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
    public TagEntity getTagInRange(final UUID collection,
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
            final Integer _tmp_1 = collectionObjectReferenceTypeConverter.toNumValueOrNull(_item);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // This is a blocking query; Room throws if it is called from inside a suspending
        // transaction's context.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    _tmp_6 = collectionObjectReferenceTypeConverter.fromNumValue(_tmp_5);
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
    public List<TagEntity> getTagsForObjects(final Set<UUID> uuids) {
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    _tmp_5 = collectionObjectReferenceTypeConverter.fromNumValue(_tmp_4);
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
    public List<UUID> getObjectUuidsInRange(final long lowerTransactionBound,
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
            final Integer _tmp = collectionObjectReferenceTypeConverter.toNumValueOrNull(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
    public int updateObjectsEditDate(final List<UUID> taggedItems,
                               final Date date,
                               final int newTransactionId) {
        database.assertNotSuspendingTransaction();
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
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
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
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

  @Override
  public io.reactivex.Flowable<List<CollectionEntity>> observeCollections() {
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the collection table is observed, since this query reads no other table.
    return RxRoom.createFlowable(database, false, new String[] {"collection"}, new Callable<List<CollectionEntity>>() {
      @Override
      public List<CollectionEntity> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
          final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
          final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
          // The list is sized to the row count up front, so an empty table gives an empty list,
          // not null.
          final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollectionEntity _item;
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            // A NULL uuid column is passed to the converter as a null string.
            _tmpUuid = UuidConversions.stringToUuid(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpMetadata;
            final boolean _tmp_1;
            // The embedded history is null only when all three of its columns are NULL. If any one
            // is set, an object is built and transactionId and derived are read as primitive ints,
            // with no null check. Only the edit date stays nullable.
            _tmp_1 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_1) {
              _tmpMetadata = null;
            } else {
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
              final boolean _tmpDerived;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfDerived);
              // derived is stored as an integer. Any non-zero value reads as true, so 1 and 2 both
              // give true and only 0 gives false.
              _tmpDerived = _tmp_3 != 0;
              _tmpMetadata = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
            }
            _item = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is not released after each call, because the observable re-runs this same
      // callable whenever the collection table changes. It is released only when the callable
      // itself is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> getCollectionOverviewWithMetadataForObject(
      final UUID objectUuid, final UUID excludeCollectionUuid) {
    // Each collection that holds a live tag for objectUuid comes back once, with one count per
    // object type. The inner subquery keeps tags for objectUuid not flagged as removed, grouped by
    // collection, so the join yields at most one row per collection. Each count only covers the
    // objectType code named by its alias, and only tags whose item still exists in point or line,
    // because of the inner join.
    final String _sql = "\n"
        + "            SELECT collection.name as name, collection.uuid as uuid, tagEditDate as editDate,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n"
        + "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n"
        + "            FROM collection JOIN (SELECT collection, partEditDate as tagEditDate from tag WHERE taggedItem = ? AND isRemovedFromCollection = 0 group by collection) ON collection.uuid = collection\n"
        + "            WHERE collection.uuid != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(objectUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = UuidConversions.uuidToString(excludeCollectionUuid);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // The flow re-runs the query when any of these four tables changes. point and line are listed
    // because the counts join against them, so deleting a point or line changes the numbers even
    // if no tag row changes.
    return CoroutinesRoom.createFlow(database, false, new String[] {"tag",
        "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          // One overview per result row. A collection without a live tag for objectUuid never
          // appears, because of the inner join.
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollectionOverviewWithEditDate _item;
            final String _tmpName_tag;
            // Columns are read by position 0 to 7, in the order of the SELECT list: name, uuid,
            // editDate, then the five counts. Reordering or adding select expressions breaks this
            // mapping.
            if (_cursor.isNull(0)) {
              _tmpName_tag = null;
            } else {
              _tmpName_tag = _cursor.getString(0);
            }
            final UUID _tmpUuidCollection;
            final String _tmp_1;
            if (_cursor.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(1);
            }
            _tmpUuidCollection = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(2)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(2);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(3);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(4);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(5);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(6);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(7);
            _item = new CollectionOverviewWithEditDate(_tmpName_tag,_tmpUuidCollection,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization rather than after call(), since the flow re-runs the same bound
      // statement on every change to the observed tables.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LineEntity getLine(final UUID uuid) {
    final String _sql = "SELECT * FROM line WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // This query blocks the calling thread, so it must not run inside a transaction opened from a
    // coroutine.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final LineEntity _result;
      // Only the first matching row is mapped. The method returns null when no line has this uuid.
      if (_cursor.moveToFirst()) {
        final UUID _tmpUuid;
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
        // A NULL column is passed to fromId as a null Integer rather than skipped, so the mapper
        // decides what a missing system becomes.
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
        final LineType _tmpLineType;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLineType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfLineType);
        }
        // The line type goes through the per-DAO converter, and a NULL column reaches it as a null
        // Integer.
        _tmpLineType = lineTypeConverter.fromNumValue(_tmp_4);
        final UnitId _tmpUnitId;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        // unitId is read as a long and handed to the conversion, with NULL passed through as null.
        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
        final int _tmpSport;
        // sport and subSport are primitive ints, so they are read without a null check, unlike the
        // nullable columns around them.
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
        final boolean _tmp_7;
        _tmp_7 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
        if (_tmp_7) {
          _tmpSummaryPart = null;
        } else {
          final Date _tmpEditDate;
          final Long _tmp_8;
          if (_cursor.isNull(_cursorIndexOfEditDate)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getLong(_cursorIndexOfEditDate);
          }
          _tmpEditDate = DateConversions.longToDate(_tmp_8);
          final int _tmpTransactionId;
          _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
          final boolean _tmpDerived;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfDerived);
          _tmpDerived = _tmp_9 != 0;
          _tmpSummaryPart = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
        }
        final PartHistory _tmpDisplayPart;
        final boolean _tmp_10;
        _tmp_10 = _cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1);
        if (_tmp_10) {
          _tmpDisplayPart = null;
        } else {
          final Date _tmpEditDate_1;
          final Long _tmp_11;
          if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getLong(_cursorIndexOfEditDate_1);
          }
          _tmpEditDate_1 = DateConversions.longToDate(_tmp_11);
          final int _tmpTransactionId_1;
          _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
          final boolean _tmpDerived_1;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfDerived_1);
          _tmpDerived_1 = _tmp_12 != 0;
          _tmpDisplayPart = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
        }
        final PartHistory _tmpPointsPart;
        final boolean _tmp_13;
        _tmp_13 = _cursor.isNull(_cursorIndexOfEditDate_2) && _cursor.isNull(_cursorIndexOfTransactionId_2) && _cursor.isNull(_cursorIndexOfDerived_2);
        if (_tmp_13) {
          _tmpPointsPart = null;
        } else {
          final Date _tmpEditDate_2;
          final Long _tmp_14;
          if (_cursor.isNull(_cursorIndexOfEditDate_2)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getLong(_cursorIndexOfEditDate_2);
          }
          _tmpEditDate_2 = DateConversions.longToDate(_tmp_14);
          final int _tmpTransactionId_2;
          _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfTransactionId_2);
          final boolean _tmpDerived_2;
          final int _tmp_15;
          _tmp_15 = _cursor.getInt(_cursorIndexOfDerived_2);
          _tmpDerived_2 = _tmp_15 != 0;
          _tmpPointsPart = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
        }
        final PartHistory _tmpSportPart;
        final boolean _tmp_16;
        _tmp_16 = _cursor.isNull(_cursorIndexOfEditDate_3) && _cursor.isNull(_cursorIndexOfTransactionId_3) && _cursor.isNull(_cursorIndexOfDerived_3);
        if (_tmp_16) {
          _tmpSportPart = null;
        } else {
          final Date _tmpEditDate_3;
          final Long _tmp_17;
          if (_cursor.isNull(_cursorIndexOfEditDate_3)) {
            _tmp_17 = null;
          } else {
            _tmp_17 = _cursor.getLong(_cursorIndexOfEditDate_3);
          }
          _tmpEditDate_3 = DateConversions.longToDate(_tmp_17);
          final int _tmpTransactionId_3;
          _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfTransactionId_3);
          final boolean _tmpDerived_3;
          final int _tmp_18;
          _tmp_18 = _cursor.getInt(_cursorIndexOfDerived_3);
          _tmpDerived_3 = _tmp_18 != 0;
          _tmpSportPart = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
        }
        final PartHistory _tmpStatsPart;
        final boolean _tmp_19;
        _tmp_19 = _cursor.isNull(_cursorIndexOfEditDate_4) && _cursor.isNull(_cursorIndexOfTransactionId_4) && _cursor.isNull(_cursorIndexOfDerived_4);
        if (_tmp_19) {
          _tmpStatsPart = null;
        } else {
          final Date _tmpEditDate_4;
          final Long _tmp_20;
          if (_cursor.isNull(_cursorIndexOfEditDate_4)) {
            _tmp_20 = null;
          } else {
            _tmp_20 = _cursor.getLong(_cursorIndexOfEditDate_4);
          }
          _tmpEditDate_4 = DateConversions.longToDate(_tmp_20);
          final int _tmpTransactionId_4;
          _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfTransactionId_4);
          final boolean _tmpDerived_4;
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfDerived_4);
          _tmpDerived_4 = _tmp_21 != 0;
          _tmpStatsPart = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
        }
        final PartHistory _tmpLanviMexPart;
        final boolean _tmp_22;
        _tmp_22 = _cursor.isNull(_cursorIndexOfEditDate_5) && _cursor.isNull(_cursorIndexOfTransactionId_5) && _cursor.isNull(_cursorIndexOfDerived_5);
        if (_tmp_22) {
          _tmpLanviMexPart = null;
        } else {
          final Date _tmpEditDate_5;
          final Long _tmp_23;
          if (_cursor.isNull(_cursorIndexOfEditDate_5)) {
            _tmp_23 = null;
          } else {
            _tmp_23 = _cursor.getLong(_cursorIndexOfEditDate_5);
          }
          _tmpEditDate_5 = DateConversions.longToDate(_tmp_23);
          final int _tmpTransactionId_5;
          _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfTransactionId_5);
          final boolean _tmpDerived_5;
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfDerived_5);
          _tmpDerived_5 = _tmp_24 != 0;
          _tmpLanviMexPart = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
        }
        // The constructor order differs from the column order: the part histories are placed
        // between the plain fields. Match each argument by name when changing LineEntity.
        _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPart,_tmpDisplayPart,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPart,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPart,_tmpSport,_tmpSubSport,_tmpStatsPart,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPart);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released right after the cursor closes, because this blocking query runs
      // exactly once.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ObjectUuidAndCoordinateSystem> getObjectCoordinateSystems() {
    // UNION, not UNION ALL, drops rows that are the same (uuid, coordinateSystem) pair in both
    // tables. A uuid present in both tables with different systems still appears twice.
    final String _sql = "SELECT uuid, coordinateSystem FROM point UNION SELECT uuid, coordinateSystem FROM line";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The list keeps the UNION's row order, and an empty database gives an empty list.
      final List<ObjectUuidAndCoordinateSystem> _result = new ArrayList<ObjectUuidAndCoordinateSystem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ObjectUuidAndCoordinateSystem _item;
        final UUID _tmpUuid;
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _tmpUuid = UuidConversions.stringToUuid(_tmp);
        final DbCoordinateSystem _tmpCoordinateSystem;
        final Integer _tmp_1;
        if (_cursor.isNull(1)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(1);
        }
        _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_1);
        _item = new ObjectUuidAndCoordinateSystem(_tmpUuid,_tmpCoordinateSystem);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateWaypoints(final List<WaypointEntity> points) {
    database.assertNotSuspendingTransaction();
    // All points are written or none are. setTransactionSuccessful is reached only if
    // handleMultiple returns, so an exception skips it and endTransaction rolls the batch back.
    database.beginTransaction();
    try {
      // Each point is written through the adapter inside the open transaction, so any rows written
      // before a failure are rolled back with the rest.
      pointUpdateAdapter.handleMultiple(points);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<List<TagEntity>> getTagsByTypeFlow(
      final CollectionObjectReference.Type[] objectTypes) {
    // The IN list is built at call time, so the SQL text and argument count depend on
    // objectTypes.length. For example, three types give "in (?,?,?)" and three bound arguments. An
    // empty array gives "in ()", which SQLite treats as matching nothing.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tag where objectType in (");
    final int _inputSize = objectTypes.length;
    // One placeholder per requested object type
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument per array element. Binding starts at index 1, as SQLite placeholders do.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (CollectionObjectReference.Type _item : objectTypes) {
      // If a type converts to null, NULL is bound in its slot. IN never matches NULL, so that
      // entry selects no rows.
      final Integer _tmp = collectionObjectReferenceTypeConverter.toNumValueOrNull(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp.intValue());
      }
      _argIndex++;
    }
    // Only the tag table is observed, because the query reads nothing else.
    return CoroutinesRoom.createFlow(database, false, new String[] {"tag"}, new Callable<List<TagEntity>>() {
      @Override
      public List<TagEntity> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          final int _cursorIndexOfTaggedItem = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedItem");
          final int _cursorIndexOfIsRemovedFromCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemovedFromCollection");
          final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
          final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "partEditDate");
          final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "partTransactionId");
          final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "partDerived");
          final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TagEntity _item_1;
            final UUID _tmpCollection;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCollection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCollection);
            }
            _tmpCollection = UuidConversions.stringToUuid(_tmp_1);
            final UUID _tmpTaggedItem;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTaggedItem);
            }
            _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_2);
            final TagInfo _tmpTagInfo;
            final boolean _tmp_3;
            // TagInfo is null only when all five of its columns are NULL. If any is set,
            // isRemovedFromCollection is read as a primitive int, and the nested PartHistory still
            // gets its own all-three-null check below.
            _tmp_3 = _cursor.isNull(_cursorIndexOfIsRemovedFromCollection) && _cursor.isNull(_cursorIndexOfObjectType) && _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_3) {
              _tmpTagInfo = null;
            } else {
              final boolean _tmpIsRemovedFromCollection;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemovedFromCollection);
              _tmpIsRemovedFromCollection = _tmp_4 != 0;
              final CollectionObjectReference.Type _tmpObjectType;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfObjectType)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfObjectType);
              }
              _tmpObjectType = getCollectionObjectReferenceConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_5);
              final PartHistory _tmpPartHistory;
              final boolean _tmp_6;
              _tmp_6 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
              if (_tmp_6) {
                _tmpPartHistory = null;
              } else {
                final Date _tmpEditDate;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfEditDate)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getLong(_cursorIndexOfEditDate);
                }
                _tmpEditDate = DateConversions.longToDate(_tmp_7);
                final int _tmpTransactionId;
                _tmpTransactionId = _cursor.getInt(_cursorIndexOfTransactionId);
                final boolean _tmpDerived;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfDerived);
                _tmpDerived = _tmp_8 != 0;
                _tmpPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
              }
              _tmpTagInfo = new TagInfo(_tmpPartHistory,_tmpIsRemovedFromCollection,_tmpObjectType);
            }
            _item_1 = new TagEntity(_tmpCollection,_tmpTaggedItem,_tmpTagInfo);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound IN-list statement is reused for every re-query of the flow, so it is released
      // only when the callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.Flowable<WaypointEntity> observeWaypoint(final UUID uuid) {
    final String _sql = "SELECT * FROM point WHERE uuid =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Re-emits whenever the point table changes, including changes to rows other than this uuid.
    return RxRoom.createFlowable(database, false, new String[] {"point"}, new Callable<WaypointEntity>() {
      @Override
      public WaypointEntity call() {
        final Cursor _cursor = DBUtil.query(getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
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
          final WaypointEntity _result;
          // Only the first matching row is mapped. When no point has this uuid, call() returns
          // null.
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            // noteText is a plain field of the entity, not part of DataPart, so its NULL check
            // stands on its own.
            final String _tmpNoteText;
            if (_cursor.isNull(_cursorIndexOfNoteText)) {
              _tmpNoteText = null;
            } else {
              _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
            }
            final WaypointEntity.DataPart _tmpDataPart;
            final boolean _tmp_2;
            // DataPart is null only when all seven of its columns are NULL. Once any is set,
            // rawSymbol is read as a primitive int while the other fields stay nullable.
            _tmp_2 = _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfElevationMeters) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfCoordinateSystem) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRawSymbol);
            if (_tmp_2) {
              _tmpDataPart = null;
            } else {
              final Date _tmpCreationDate;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfCreationDate);
              }
              _tmpCreationDate = DateConversions.longToDate(_tmp_3);
              final Double _tmpElevationMeters;
              if (_cursor.isNull(_cursorIndexOfElevationMeters)) {
                _tmpElevationMeters = null;
              } else {
                _tmpElevationMeters = _cursor.getDouble(_cursorIndexOfElevationMeters);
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
              _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
              _tmpDataPart = new WaypointEntity.DataPart(_tmpCreationDate,_tmpElevationMeters,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpRawSymbol);
            }
            // The data part history and the note part history are separate column groups. Each one
            // is null only when its own three columns are all NULL.
            final PartHistory _tmpDataPartHistory;
            final boolean _tmp_5;
            _tmp_5 = _cursor.isNull(_cursorIndexOfEditDate) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfDerived);
            if (_tmp_5) {
              _tmpDataPartHistory = null;
            } else {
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
              final boolean _tmpDerived;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDerived);
              _tmpDerived = _tmp_7 != 0;
              _tmpDataPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
            }
            final PartHistory _tmpNotePartHistory;
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfEditDate_1) && _cursor.isNull(_cursorIndexOfTransactionId_1) && _cursor.isNull(_cursorIndexOfDerived_1);
            if (_tmp_8) {
              _tmpNotePartHistory = null;
            } else {
              final Date _tmpEditDate_1;
              final Long _tmp_9;
              if (_cursor.isNull(_cursorIndexOfEditDate_1)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getLong(_cursorIndexOfEditDate_1);
              }
              _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
              final int _tmpTransactionId_1;
              _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfTransactionId_1);
              final boolean _tmpDerived_1;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfDerived_1);
              _tmpDerived_1 = _tmp_10 != 0;
              _tmpNotePartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
            }
            _result = new WaypointEntity(_tmpUuid,_tmpDataPart,_tmpDataPartHistory,_tmpNotePartHistory,_tmpNoteText);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound statement serves every re-query triggered by changes to point, so it is
      // released on finalization, not after each call.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertLineRecords(final List<LineEntity> lines) {
    database.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. A failure on any line skips
    // setTransactionSuccessful, and endTransaction then discards every line from this call.
    database.beginTransaction();
    try {
      lineInsertionAdapter.insert(lines);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

    /**
     * Returns the collections whose uuid is in the list. Each collection appears at most once and
     * in no guaranteed order, even if a UUID repeats. UUIDs with no stored row are simply absent.
     */
    @Override
    public List<CollectionEntity> getCollectionsForUuids(List<UUID> input) {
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
        database.assertNotSuspendingTransaction();
        // The cursor is read directly rather than copied, so it stays tied to the statement until
        // the finally closes both.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
    public void updateLines(List<LineEntity> input) {
        // Room fails fast here when this blocking transaction is started on a thread that is
        // inside a coroutine-based transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the update statement once per line, matching on its primary key.
            // All lines are applied inside one transaction, so either every update lands or none
            // does.
            lineDeleteOrUpdateAdapter.handleMultiple(input);
            database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls the transaction back. That is what
            // happens when an update throws.
            database.endTransaction();
        }
    }

    @Override
    public io.reactivex.Flowable<List<LineEntity>> observeLinesByUuid(List<UUID> input) {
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
        return RxRoom.createFlowable(database, false, new String[]{"line"}, new Callable<List<LineEntity>>() {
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
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_2);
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
    public io.reactivex.Flowable<List<LineEntity>> getCollectionLines(UUID collection) {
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
        return RxRoom.createFlowable(database, false, new String[]{"line", "tag"}, new Callable<List<LineEntity>>() {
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
                        _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_2);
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

  @Override
  public Object getLineSuspend(final UUID uuid, final Continuation<? super LineEntity> $completion) {
    final String _sql = "SELECT * FROM line WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Cancelling the calling coroutine signals the query, which stops the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read runs outside a transaction. It is a single SELECT.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<LineEntity>() {
      @Override
      public LineEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartEditDate");
          final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartTransactionId");
          final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryPartDerived");
          final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartEditDate");
          final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartTransactionId");
          final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPartDerived");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinateSystem");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The locations part of the entity is stored in the pointsPart columns. The names differ
          // between entity and table.
          final int _cursorIndexOfLocationsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartEditDate");
          final int _cursorIndexOfLocationsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartTransactionId");
          final int _cursorIndexOfLocationsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsPartDerived");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "lineType");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartEditDate");
          final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartTransactionId");
          final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "sportPartDerived");
          // The entity's sport id is stored in the column named "sport", and the sub-sport id in
          // "subSport".
          final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfSubSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "subSport");
          final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartEditDate");
          final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartTransactionId");
          final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "statsPartDerived");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexType");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "assetType");
          final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartEditDate");
          final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartTransactionId");
          final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "lanviMexPartDerived");
          final LineEntity _result;
          // Only the first matching row is read. With no match, the result is null, not an
          // exception.
          if (_cursor.moveToFirst()) {
            final UUID _tmpUuid;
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
            final PartHistory _tmpSummary;
            // The summary part is built whenever any one of its three columns holds a value, and
            // is null only when all three are null. Once built, the transaction id and derived
            // flag are read with getInt and no null check, so a row with an edit date but no
            // transaction id still yields a part history. The other part-history blocks in this
            // method follow the same rule.
            if (!_cursor.isNull(_cursorIndexOfSummaryPartEditDate) || !_cursor.isNull(_cursorIndexOfSummaryPartTransactionId) || !_cursor.isNull(_cursorIndexOfSummaryPartDerived)) {
              final Date _tmpSummaryPartEditDate;
              final Long _tmp_3;
              if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
              }
              _tmpSummaryPartEditDate = DateConversions.longToDate(_tmp_3);
              final int _tmpSummaryPartTransactionId;
              _tmpSummaryPartTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
              final boolean _tmpSummaryPartDerived;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
              // Booleans are stored as integers. Any nonzero value reads as true.
              _tmpSummaryPartDerived = (_tmp_4 != 0);
              _tmpSummary = new PartHistory(_tmpSummaryPartEditDate, _tmpSummaryPartTransactionId, _tmpSummaryPartDerived);
            } else {
              _tmpSummary = null;
            }
            final PartHistory _tmpDisplay;
            if (!_cursor.isNull(_cursorIndexOfDisplayPartEditDate) || !_cursor.isNull(_cursorIndexOfDisplayPartTransactionId) || !_cursor.isNull(_cursorIndexOfDisplayPartDerived)) {
              final Date _tmpDisplayPartEditDate;
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
              }
              _tmpDisplayPartEditDate = DateConversions.longToDate(_tmp_5);
              final int _tmpDisplayPartTransactionId;
              _tmpDisplayPartTransactionId = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
              final boolean _tmpDisplayPartDerived;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
              _tmpDisplayPartDerived = (_tmp_6 != 0);
              _tmpDisplay = new PartHistory(_tmpDisplayPartEditDate, _tmpDisplayPartTransactionId, _tmpDisplayPartDerived);
            } else {
              _tmpDisplay = null;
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
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
            }
            // A null coordinate system column is passed to fromId as null, and that mapper decides
            // the result.
            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_7);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpLocations;
            if (!_cursor.isNull(_cursorIndexOfLocationsPartEditDate) || !_cursor.isNull(_cursorIndexOfLocationsPartTransactionId) || !_cursor.isNull(_cursorIndexOfLocationsPartDerived)) {
              final Date _tmpLocationsPartEditDate;
              final Long _tmp_8;
              if (_cursor.isNull(_cursorIndexOfLocationsPartEditDate)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(_cursorIndexOfLocationsPartEditDate);
              }
              _tmpLocationsPartEditDate = DateConversions.longToDate(_tmp_8);
              final int _tmpLocationsPartTransactionId;
              _tmpLocationsPartTransactionId = _cursor.getInt(_cursorIndexOfLocationsPartTransactionId);
              final boolean _tmpLocationsPartDerived;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationsPartDerived);
              _tmpLocationsPartDerived = (_tmp_9 != 0);
              _tmpLocations = new PartHistory(_tmpLocationsPartEditDate, _tmpLocationsPartTransactionId, _tmpLocationsPartDerived);
            } else {
              _tmpLocations = null;
            }
            final Integer _tmpColorIndex;
            if (_cursor.isNull(_cursorIndexOfColorIndex)) {
              _tmpColorIndex = null;
            } else {
              _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
            }
            final LineType _tmpLineType;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLineType)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfLineType);
            }
            // The line type goes through a converter instance from the enclosing DAO, not a static
            // conversion like the other columns.
            _tmpLineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).fromNumValue(_tmp_10);
            final UnitId _tmpUnitId;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            // The unit id is stored as a long and may be null.
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_11);
            final PartHistory _tmpSport;
            if (!_cursor.isNull(_cursorIndexOfSportPartEditDate) || !_cursor.isNull(_cursorIndexOfSportPartTransactionId) || !_cursor.isNull(_cursorIndexOfSportPartDerived)) {
              final Date _tmpSportPartEditDate;
              final Long _tmp_12;
              if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
              }
              _tmpSportPartEditDate = DateConversions.longToDate(_tmp_12);
              final int _tmpSportPartTransactionId;
              _tmpSportPartTransactionId = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
              final boolean _tmpSportPartDerived;
              final int _tmp_13;
              _tmp_13 = _cursor.getInt(_cursorIndexOfSportPartDerived);
              _tmpSportPartDerived = (_tmp_13 != 0);
              _tmpSport = new PartHistory(_tmpSportPartEditDate, _tmpSportPartTransactionId, _tmpSportPartDerived);
            } else {
              _tmpSport = null;
            }
            final int _tmpSportId;
            // Sport and sub-sport are read as plain ints. A null in either column is not kept as
            // null.
            _tmpSportId = _cursor.getInt(_cursorIndexOfSportId);
            final int _tmpSubSportId;
            _tmpSubSportId = _cursor.getInt(_cursorIndexOfSubSportId);
            final PartHistory _tmpStats;
            if (!_cursor.isNull(_cursorIndexOfStatsPartEditDate) || !_cursor.isNull(_cursorIndexOfStatsPartTransactionId) || !_cursor.isNull(_cursorIndexOfStatsPartDerived)) {
              final Date _tmpStatsPartEditDate;
              final Long _tmp_14;
              if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
              }
              _tmpStatsPartEditDate = DateConversions.longToDate(_tmp_14);
              final int _tmpStatsPartTransactionId;
              _tmpStatsPartTransactionId = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
              final boolean _tmpStatsPartDerived;
              final int _tmp_15;
              _tmp_15 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
              _tmpStatsPartDerived = (_tmp_15 != 0);
              _tmpStats = new PartHistory(_tmpStatsPartEditDate, _tmpStatsPartTransactionId, _tmpStatsPartDerived);
            } else {
              _tmpStats = null;
            }
            final Date _tmpStartDate;
            final Long _tmp_16;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = DateConversions.longToDate(_tmp_16);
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
            final PartHistory _tmpLanviMex;
            if (!_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) || !_cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) || !_cursor.isNull(_cursorIndexOfLanviMexPartDerived)) {
              final Date _tmpLanviMexPartEditDate;
              final Long _tmp_17;
              if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                _tmp_17 = null;
              } else {
                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
              }
              _tmpLanviMexPartEditDate = DateConversions.longToDate(_tmp_17);
              final int _tmpLanviMexPartTransactionId;
              _tmpLanviMexPartTransactionId = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
              final boolean _tmpLanviMexPartDerived;
              final int _tmp_18;
              _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
              _tmpLanviMexPartDerived = (_tmp_18 != 0);
              _tmpLanviMex = new PartHistory(_tmpLanviMexPartEditDate, _tmpLanviMexPartTransactionId, _tmpLanviMexPartDerived);
            } else {
              _tmpLanviMex = null;
            }
            // The argument order must match the LineEntity constructor. Several neighbours share a
            // type, such as Double, Integer and PartHistory, so a swap would still compile.
            _result = new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummary,_tmpDisplay,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpLocations,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSport,_tmpSportId,_tmpSubSportId,_tmpStats,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMex);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the statement are both freed after one execution, since this query runs
          // once.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> collectionOverviewWithMetadata(
      final UUID ignored) {
    // With two arguments, SQLite's MAX is the larger value within the row, not an aggregate. For
    // example, metadataEditDate 1000 and newest tag partEditDate 1500 give editDate 1500. A
    // collection with no tags gets NULL from the LEFT JOIN, which IFNULL turns into 0, so editDate
    // stays 1000. The newest-tag date counts every tag of the collection, removed ones included,
    // while the five counts skip tags flagged isRemovedFromCollection.
    final String _sql = "SELECT collection.name as name, collection.uuid as uuid, MAX(collection.metadataEditDate, IFNULL(tagMaxEditDate, 0)) as editDate,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n" +
                        "            FROM collection LEFT JOIN (SELECT collection, max(partEditDate) as tagMaxEditDate from tag group by collection) ON collection.uuid = collection \n" +
                        "            WHERE collection.uuid != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = UuidConversions.uuidToString(ignored);
    // If the conversion gives null, NULL is bound. In SQL, "uuid != NULL" is never true, so the
    // flow then emits an empty list instead of every collection.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The flow queries again whenever tag, point, line or collection changes. A table added to the
    // query must also be added here, or edits to it will not refresh the overview.
    return CoroutinesRoom.createFlow(database, false, new String[]{"tag", "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          // These indexes are fixed positions in the SELECT list, not lookups by name. Reordering
          // or inserting a column in the query shifts every value read below.
          final int _cursorIndexOfName = 0;
          final int _cursorIndexOfUuid = 1;
          final int _cursorIndexOfEditDate = 2;
          final int _cursorIndexOfNumWaypoints = 3;
          final int _cursorIndexOfNumTracks = 4;
          final int _cursorIndexOfNumRoutes = 5;
          final int _cursorIndexOfNumCourses = 6;
          final int _cursorIndexOfNumActivities = 7;
          // The list is sized to the row count up front.
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEditDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
            // The five counts come from COUNT in sub-selects and are never NULL, so they are read
            // as plain ints.
            _result.add(new CollectionOverviewWithEditDate(_tmpName,_tmpUuid,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement lives as long as the flow, because call runs again on each table change. It
      // is released here, not after each query as in the one-shot methods.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllCollectionsSuspend(final Continuation<? super List<CollectionEntity>> $completion) {
    // This takes no arguments and returns every collection, in whatever order SQLite yields.
    final String _sql = "SELECT * FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CollectionEntity>>() {
      @Override
      public List<CollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
          final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
          final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
          final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final PartHistory _tmpMetadata;
            // The metadata part is null only when all three of its columns are null.
            if (!_cursor.isNull(_cursorIndexOfMetadataEditDate) || !_cursor.isNull(_cursorIndexOfMetadataTransactionId) || !_cursor.isNull(_cursorIndexOfMetadataDerived)) {
              final Date _tmpMetadataEditDate;
              final Long _tmp_1;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpMetadataEditDate = DateConversions.longToDate(_tmp_1);
              final int _tmpMetadataTransactionId;
              _tmpMetadataTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpMetadataDerived;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpMetadataDerived = (_tmp_2 != 0);
              _tmpMetadata = new PartHistory(_tmpMetadataEditDate, _tmpMetadataTransactionId, _tmpMetadataDerived);
            } else {
              _tmpMetadata = null;
            }
            // CollectionEntity takes uuid, name and metadata, in that order.
            _result.add(new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<CollectionOverviewWithEditDate>> collectionOverviewWithMetadataLimit(
      final UUID ignored, final int limit) {
    // This is the same overview as above, sorted newest editDate first and cut to the given count.
    // In SQLite a negative LIMIT means no limit, and 0 gives an empty list.
    final String _sql = "SELECT collection.name as name, collection.uuid as uuid, MAX(collection.metadataEditDate, IFNULL(tagMaxEditDate, 0)) as editDate,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join point on tag.taggedItem = point.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 0 AND tag.isRemovedFromCollection = 0) as numWaypoints,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 1 AND tag.isRemovedFromCollection = 0) as numTracks,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 2) AND tag.isRemovedFromCollection = 0) as numRoutes,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND (tag.objectType = 6) AND tag.isRemovedFromCollection = 0) as numCourses,\n" +
                        "            (SELECT COUNT(tag.taggedItem) FROM tag join line on tag.taggedItem = line.uuid WHERE tag.collection = collection.uuid AND tag.objectType = 3 AND tag.isRemovedFromCollection = 0) as numActivities\n" +
                        "            FROM collection LEFT JOIN (SELECT collection, max(partEditDate) as tagMaxEditDate from tag group by collection) ON collection.uuid = collection \n" +
                        "            WHERE collection.uuid != ?\n" +
                        "            ORDER BY editDate DESC\n" +
                        "            LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The uuid to exclude is bound first and the limit second, matching the order of the two
    // placeholders.
    final String _tmp = UuidConversions.uuidToString(ignored);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The limit is bound as a long, so every int value fits.
    _statement.bindLong(_argIndex, limit);
    return CoroutinesRoom.createFlow(database, false, new String[]{"tag", "point", "line", "collection"}, new Callable<List<CollectionOverviewWithEditDate>>() {
      @Override
      public List<CollectionOverviewWithEditDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), _statement, false, null);
        try {
          final int _cursorIndexOfName = 0;
          final int _cursorIndexOfUuid = 1;
          final int _cursorIndexOfEditDate = 2;
          final int _cursorIndexOfNumWaypoints = 3;
          final int _cursorIndexOfNumTracks = 4;
          final int _cursorIndexOfNumRoutes = 5;
          final int _cursorIndexOfNumCourses = 6;
          final int _cursorIndexOfNumActivities = 7;
          final List<CollectionOverviewWithEditDate> _result = new ArrayList<CollectionOverviewWithEditDate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
            final Date _tmpEditDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEditDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
            }
            _tmpEditDate = DateConversions.longToDate(_tmp_2);
            final int _tmpNumWaypoints;
            _tmpNumWaypoints = _cursor.getInt(_cursorIndexOfNumWaypoints);
            final int _tmpNumTracks;
            _tmpNumTracks = _cursor.getInt(_cursorIndexOfNumTracks);
            final int _tmpNumRoutes;
            _tmpNumRoutes = _cursor.getInt(_cursorIndexOfNumRoutes);
            final int _tmpNumCourses;
            _tmpNumCourses = _cursor.getInt(_cursorIndexOfNumCourses);
            final int _tmpNumActivities;
            _tmpNumActivities = _cursor.getInt(_cursorIndexOfNumActivities);
            _result.add(new CollectionOverviewWithEditDate(_tmpName,_tmpUuid,_tmpEditDate,_tmpNumWaypoints,_tmpNumTracks,_tmpNumRoutes,_tmpNumCourses,_tmpNumActivities));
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

  @Override
  public void insertCollections(final List<CollectionEntity> entities) {
    // This blocking method may not run inside a suspending transaction. The check fails fast
    // instead of risking a stall.
    database.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls everything back.
    database.beginTransaction();
    try {
      // Conflict handling for an existing uuid is whatever this adapter was built with.
      collectionInsertionAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<CollectionWithTags> getCollectionsByUuid(final List<UUID> uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The query gets one placeholder per uuid, in list order. A uuid repeated in the list still
    // matches its row only once, because IN tests membership.
    _stringBuilder.append("SELECT * FROM collection WHERE uuid IN (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, or binding would go
    // past the acquired slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : uuids) {
      // Each uuid is bound as its string form, matching how uuid columns are read back through
      // stringToUuid.
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The collection read and the tag load run in one transaction, so both see the same database
      // state.
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfMetadataEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
        final int _cursorIndexOfMetadataTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
        final int _cursorIndexOfMetadataDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
        final HashMap<String, ArrayList<TagEntity>> _collectionMap = new HashMap<String, ArrayList<TagEntity>>();
        while (_cursor.moveToNext()) {
          // The key is read without a null check. A row with a null uuid maps under the null key,
          // which HashMap allows.
          final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
          ArrayList<TagEntity> _tmpRelation = _collectionMap.get(_tmpKey);
          if (_tmpRelation == null) {
            _tmpRelation = new ArrayList<TagEntity>();
            _collectionMap.put(_tmpKey, _tmpRelation);
          }
        }
        // The first pass only collected the collection keys. This rewinds to before the first row
        // so the second pass starts again at row 0.
        _cursor.moveToPosition(-1);
        // Every key must be in the map before tags are loaded, which is why the cursor is walked
        // twice. Rows that share a uuid share one list.
        _fetchRelationshiptagAscollectionsAscollectionlineAslineAstagAstag(_collectionMap);
        final List<CollectionWithTags> _result = new ArrayList<CollectionWithTags>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final CollectionEntity _tmpCollection;
          final boolean _tmp;
          _tmp = _cursor.isNull(_cursorIndexOfUuid);
          final boolean _tmp_1;
          _tmp_1 = _cursor.isNull(_cursorIndexOfName);
          final boolean _tmp_2;
          _tmp_2 = _cursor.isNull(_cursorIndexOfMetadataEditDate);
          final boolean _tmp_3;
          _tmp_3 = _cursor.isNull(_cursorIndexOfMetadataTransactionId);
          final boolean _tmp_4;
          _tmp_4 = _cursor.isNull(_cursorIndexOfMetadataDerived);
          // The collection is null only when all five of its columns are null. Any single value is
          // enough to build the entity.
          if (_tmp && _tmp_1 && _tmp_2 && _tmp_3 && _tmp_4) {
            _tmpCollection = null;
          } else {
            final UUID _tmpUuid;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_5);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartHistory _tmpMetadata;
            final boolean _tmp_6;
            _tmp_6 = _cursor.isNull(_cursorIndexOfMetadataEditDate);
            final boolean _tmp_7;
            _tmp_7 = _cursor.isNull(_cursorIndexOfMetadataTransactionId);
            final boolean _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfMetadataDerived);
            // The metadata is null only when all three of its columns are null. As elsewhere, the
            // transaction id and derived flag then use getInt without a null check.
            if (_tmp_6 && _tmp_7 && _tmp_8) {
              _tmpMetadata = null;
            } else {
              final Date _tmpMetadataEditDate;
              final Long _tmp_9;
              if (_cursor.isNull(_cursorIndexOfMetadataEditDate)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getLong(_cursorIndexOfMetadataEditDate);
              }
              _tmpMetadataEditDate = DateConversions.longToDate(_tmp_9);
              final int _tmpMetadataTransactionId;
              _tmpMetadataTransactionId = _cursor.getInt(_cursorIndexOfMetadataTransactionId);
              final boolean _tmpMetadataDerived;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfMetadataDerived);
              _tmpMetadataDerived = (_tmp_10 != 0);
              _tmpMetadata = new PartHistory(_tmpMetadataEditDate, _tmpMetadataTransactionId, _tmpMetadataDerived);
            }
            _tmpCollection = new CollectionEntity(_tmpUuid,_tmpName,_tmpMetadata);
          }
          final ArrayList<TagEntity> _tmpTagsRelation = _collectionMap.get(_cursor.getString(_cursorIndexOfUuid));
          final ArrayList<TagEntity> _tmpTags;
          // A collection with no entry in the map gets a fresh empty list, so setTags never
          // receives null.
          if (_tmpTagsRelation == null) {
            _tmpTags = new ArrayList<TagEntity>();
          } else {
            _tmpTags = _tmpTagsRelation;
          }
          final CollectionWithTags _item_1;
          _item_1 = new CollectionWithTags(_tmpCollection);
          _item_1.setTags(_tmpTags);
          _result.add(_item_1);
        }
        // Only reads happen here, but the transaction is still marked successful so that
        // endTransaction commits rather than rolls back.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<TagEntity> getTags(UUID collectionId, CollectionObjectReference.Type[] types) {
    // The SQL is built per call because the number of placeholders in the IN list depends on
    // types.length.
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tag where collection = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and objectType in (");
    // The statement expects 1 + types.length arguments: the collection id at index 1, then one
    // type per index from 2. For example, three types occupy indices 2, 3 and 4.
    final int _inputSize = types.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This must equal the placeholder count in _sql, or the binding loop below writes to indices
    // the statement does not have.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    String _tmp = UuidConversions.uuidToString(collectionId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Index 1 holds the collection, so type arguments start at 2, in array order.
    _argIndex = 2;
    for (CollectionObjectReference.Type _item : types) {
      final Integer _tmp_1 = collectionObjectReferenceTypeConverter.toNumValueOrNull(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // Room throws here when a blocking query runs from the wrong context while a suspending
    // transaction is open, instead of letting it wait on the transaction's connection.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCollection = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
      final int _cursorIndexOfTaggedItem = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taggedItem");
      final int _cursorIndexOfIsRemoved = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRemovedFromCollection");
      final int _cursorIndexOfObjectType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfPartEditDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partEditDate");
      final int _cursorIndexOfPartTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partTransactionId");
      final int _cursorIndexOfPartDerived = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partDerived");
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
        _tmpCollection = UuidConversions.stringToUuid(_tmp_2);
        final UUID _tmpTaggedItem;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTaggedItem)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTaggedItem);
        }
        _tmpTaggedItem = UuidConversions.stringToUuid(_tmp_3);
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
          _tmpType = collectionObjectReferenceTypeConverter.fromNumValue(_tmpObjectType);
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
            _tmpPartEditDate = DateConversions.longToDate(_tmp_5);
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
      _statement.release();
    }
  }

  @Override
  public List<UUID> getCollectionUuidsForObjects(List<UUID> itemIds) {
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // There is no DISTINCT, so a collection appears once for every matching tag row. Tags flagged
    // as removed are excluded.
    _stringBuilder.append("SELECT collection FROM tag WHERE taggedItem IN (");
    final int _inputSize = itemIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND isRemovedFromCollection = 0");
    final String _sql = _stringBuilder.toString();
    // There is no fixed argument, so the item ids start at index 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : itemIds) {
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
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
        _item_1 = UuidConversions.stringToUuid(_tmp_1);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertLineCopies(List<LibraryLineCopy> tags, PartHistory partHistory,
      int transactionId) {
    // The default implementation's steps commit together. endTransaction in finally rolls
    // everything back unless setTransactionSuccessful was reached.
    database.beginTransaction();
    try {
      CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertLineCopies(CollectionRoomDaoImpl.this, tags, partHistory, transactionId);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<CollectionListEntity> findUnitItems(UnitId unitId) {
    // Only rows with isRemoved = 0 match, so _tmpIsRemoved below is false for every returned
    // entity.
    final String _sql = "SELECT * FROM collection_list WHERE unitId = ? AND isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp = UnitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCollection = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
      final int _cursorIndexOfUnitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfIsRemoved = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMetadataEditDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
      final int _cursorIndexOfMetadataTransactionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
      final int _cursorIndexOfMetadataDerived = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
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
        _tmpCollection = UuidConversions.stringToUuid(_tmp_1);
        final UnitId _tmpUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_2);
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
          _tmpMetadataEditDate = DateConversions.longToDate(_tmp_4);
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
      _statement.release();
    }
  }

  @Override
  public List<ObjectOrdAndName> getNameOrdinals(String name) {
    // ord is the numeric suffix after "<name>-", grouped and sorted ascending
    final String _sql = "SELECT  substr(name, length(?)+2)+0 as ord, name FROM line WHERE name LIKE ? || '-%' OR name LIKE ? GROUP BY ord ORDER BY ord ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<ObjectOrdAndName> _result = new ArrayList<ObjectOrdAndName>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ObjectOrdAndName _item;
        final int _tmpOrd;
        // ord is read as a primitive int, in column 0 as aliased in the SELECT.
        _tmpOrd = _cursor.getInt(0);
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        _item = new ObjectOrdAndName(_tmpOrd,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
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
  public static androidx.room.EntityInsertionAdapter getItemInsertionAdapter(CollectionRoomDaoImpl __db) {
    return __db.collectionInsertionAdapter;
  }

  /**
   * Returns lineInsertionAdapter, the adapter insertObjectReferences uses.
   */
  public static androidx.room.EntityInsertionAdapter getObjectReferenceInsertionAdapter(
      CollectionRoomDaoImpl __db) {
    return __db.lineInsertionAdapter;
  }

  public static LineTypeConverter getLineTypeConverter(CollectionRoomDaoImpl __db) {
    return __db.lineTypeConverter;
  }

  /**
   * Returns lineDeleteOrUpdateAdapter, the adapter deleteObjectReferenceBatch uses.
   */
  public static androidx.room.EntityDeletionOrUpdateAdapter getObjectReferenceDeletionAdapter(
      CollectionRoomDaoImpl __db) {
    return __db.lineDeleteOrUpdateAdapter;
  }

  /**
   * Returns updateCollectionStatement, the statement updateCollectionMetadata binds name, creation
   * date, revision and uuid into.
   */
  public static SharedSQLiteStatement getUpdateMetadataStatement(CollectionRoomDaoImpl __db) {
    return __db.updateCollectionStatement;
  }

  /**
   * Returns deleteRemovedTagsStatement, the statement deleteByIdCompletable binds an id into.
   */
  public static SharedSQLiteStatement getDeleteByIdStatement(CollectionRoomDaoImpl __db) {
    return __db.deleteRemovedTagsStatement;
  }

  /**
   * Returns deleteDeletedStatement, the statement deleteTagsById and deleteTagsByIdCompletable
   * bind an id into.
   */
  public static SharedSQLiteStatement getDeleteTagsStatement(CollectionRoomDaoImpl __db) {
    return __db.deleteDeletedStatement;
  }

  public static androidx.room.EntityInsertionAdapter getTagInsertionAdapter(CollectionRoomDaoImpl __db) {
    return __db.tagInsertionAdapter;
  }

  @Override
  public io.reactivex.Flowable<List<LineEntity>> getUnremovedLines(final List<UUID> collectionUUIDs,
      final List<? extends LineType> lineTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT line.* ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM tag ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            JOIN line ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ON tag.taggedItem = line.uuid ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE tag.collection IN (");
    final int _inputSize = collectionUUIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND line.lineType IN (");
    final int _inputSize_1 = lineTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND tag.isRemovedFromCollection = 0");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments are used. For example, 3 collections and 2 line types give 5 arguments,
    // with UUIDs at 1–3 and line types at 4–5.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : collectionUUIDs) {
      final String _tmp = UuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    for (LineType _item_1 : lineTypes) {
      // A line type that the converter maps to null is bound as NULL and matches no row.
      final Integer _tmp_1 = lineTypeConverter.toNumValueOrNull(_item_1);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // Arguments are bound before the coroutine starts. The callable owns the statement from here
    // and releases it in its finally block.
    return RxRoom.createFlowable(database, false, new String[]{"tag", "line"}, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() throws Exception {
        // This runs on Room's query executor, not on the caller's thread, so no
        // assertNotSuspendingTransaction check is made here.
        final Cursor _result = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_result, "uuid");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_result, "creationDate");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_result, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_result, "longitude");
          final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_result, "coordinateSystem");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_result, "name");
          final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_result, "colorIndex");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_result, "lineType");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_result, "unitId");
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_result, "sport");
          final int _cursorIndexOfSubSport = CursorUtil.getColumnIndexOrThrow(_result, "subSport");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_result, "startDate");
          final int _cursorIndexOfLanviMexType = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexType");
          final int _cursorIndexOfAssetType = CursorUtil.getColumnIndexOrThrow(_result, "assetType");
          final int _cursorIndexOfSummaryPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartEditDate");
          final int _cursorIndexOfSummaryPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartTransactionId");
          final int _cursorIndexOfSummaryPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "summaryPartDerived");
          final int _cursorIndexOfDisplayPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "displayPartEditDate");
          final int _cursorIndexOfDisplayPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "displayPartTransactionId");
          final int _cursorIndexOfDisplayPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "displayPartDerived");
          final int _cursorIndexOfPointsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartEditDate");
          final int _cursorIndexOfPointsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartTransactionId");
          final int _cursorIndexOfPointsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "pointsPartDerived");
          final int _cursorIndexOfSportPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "sportPartEditDate");
          final int _cursorIndexOfSportPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "sportPartTransactionId");
          final int _cursorIndexOfSportPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "sportPartDerived");
          final int _cursorIndexOfStatsPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "statsPartEditDate");
          final int _cursorIndexOfStatsPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "statsPartTransactionId");
          final int _cursorIndexOfStatsPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "statsPartDerived");
          final int _cursorIndexOfLanviMexPartEditDate = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartEditDate");
          final int _cursorIndexOfLanviMexPartTransactionId = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartTransactionId");
          final int _cursorIndexOfLanviMexPartDerived = CursorUtil.getColumnIndexOrThrow(_result, "lanviMexPartDerived");
          final List<LineEntity> _result_1 = new ArrayList<LineEntity>(_result.getCount());
          while (_result.moveToNext()) {
            final LineEntity _item_2;
            final UUID _tmpUuid;
            final String _tmp_2;
            if (_result.isNull(_cursorIndexOfUuid)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _result.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = UuidConversions.stringToUuid(_tmp_2);
            final Date _tmpCreationDate;
            final Long _tmp_3;
            if (_result.isNull(_cursorIndexOfCreationDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _result.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = DateConversions.longToDate(_tmp_3);
            final Double _tmpLatitude;
            if (_result.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _result.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_result.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _result.getDouble(_cursorIndexOfLongitude);
            }
            final DbCoordinateSystem _tmpCoordinateSystem;
            final Integer _tmp_4;
            if (_result.isNull(_cursorIndexOfCoordinateSystem)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _result.getInt(_cursorIndexOfCoordinateSystem);
            }
            _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_tmp_4);
            final String _tmpName;
            if (_result.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _result.getString(_cursorIndexOfName);
            }
            final Integer _tmpColorIndex;
            if (_result.isNull(_cursorIndexOfColorIndex)) {
              _tmpColorIndex = null;
            } else {
              _tmpColorIndex = _result.getInt(_cursorIndexOfColorIndex);
            }
            final LineType _tmpLineType;
            final Integer _tmp_5;
            if (_result.isNull(_cursorIndexOfLineType)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _result.getInt(_cursorIndexOfLineType);
            }
            _tmpLineType = lineTypeConverter.fromNumValue(_tmp_5);
            final UnitId _tmpUnitId;
            final Long _tmp_6;
            if (_result.isNull(_cursorIndexOfUnitId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _result.getLong(_cursorIndexOfUnitId);
            }
            _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_6);
            final int _tmpSport;
            // sport and subSport are read as primitive ints without null checks.
            _tmpSport = _result.getInt(_cursorIndexOfSport);
            final int _tmpSubSport;
            _tmpSubSport = _result.getInt(_cursorIndexOfSubSport);
            final Date _tmpStartDate;
            final Long _tmp_7;
            if (_result.isNull(_cursorIndexOfStartDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _result.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = DateConversions.longToDate(_tmp_7);
            final Integer _tmpLanviMexType;
            if (_result.isNull(_cursorIndexOfLanviMexType)) {
              _tmpLanviMexType = null;
            } else {
              _tmpLanviMexType = _result.getInt(_cursorIndexOfLanviMexType);
            }
            final Integer _tmpAssetType;
            if (_result.isNull(_cursorIndexOfAssetType)) {
              _tmpAssetType = null;
            } else {
              _tmpAssetType = _result.getInt(_cursorIndexOfAssetType);
            }
            final PartHistory _tmpSummaryPartHistory;
            final boolean _tmp_8;
            if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
              _tmp_8 = true;
            } else {
              _tmp_8 = false;
            }
            final boolean _tmp_9;
            if (_result.isNull(_cursorIndexOfSummaryPartTransactionId)) {
              _tmp_9 = true;
            } else {
              _tmp_9 = false;
            }
            final boolean _tmp_10;
            if (_result.isNull(_cursorIndexOfSummaryPartDerived)) {
              _tmp_10 = true;
            } else {
              _tmp_10 = false;
            }
            // Each of the six part histories is null only when all three of its columns are null,
            // and otherwise is built with its transaction id read as an int.
            if (_tmp_8 && _tmp_9 && _tmp_10) {
              _tmpSummaryPartHistory = null;
            } else {
              final Date _tmpEditDate;
              final Long _tmp_11;
              if (_result.isNull(_cursorIndexOfSummaryPartEditDate)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _result.getLong(_cursorIndexOfSummaryPartEditDate);
              }
              _tmpEditDate = DateConversions.longToDate(_tmp_11);
              final int _tmpTransactionId;
              _tmpTransactionId = _result.getInt(_cursorIndexOfSummaryPartTransactionId);
              final boolean _tmpDerived;
              final int _tmp_12;
              _tmp_12 = _result.getInt(_cursorIndexOfSummaryPartDerived);
              _tmpDerived = _tmp_12 != 0;
              _tmpSummaryPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
            }
            final PartHistory _tmpDisplayPartHistory;
            final boolean _tmp_13;
            if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
              _tmp_13 = true;
            } else {
              _tmp_13 = false;
            }
            final boolean _tmp_14;
            if (_result.isNull(_cursorIndexOfDisplayPartTransactionId)) {
              _tmp_14 = true;
            } else {
              _tmp_14 = false;
            }
            final boolean _tmp_15;
            if (_result.isNull(_cursorIndexOfDisplayPartDerived)) {
              _tmp_15 = true;
            } else {
              _tmp_15 = false;
            }
            if (_tmp_13 && _tmp_14 && _tmp_15) {
              _tmpDisplayPartHistory = null;
            } else {
              final Date _tmpEditDate_1;
              final Long _tmp_16;
              if (_result.isNull(_cursorIndexOfDisplayPartEditDate)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _result.getLong(_cursorIndexOfDisplayPartEditDate);
              }
              _tmpEditDate_1 = DateConversions.longToDate(_tmp_16);
              final int _tmpTransactionId_1;
              _tmpTransactionId_1 = _result.getInt(_cursorIndexOfDisplayPartTransactionId);
              final boolean _tmpDerived_1;
              final int _tmp_17;
              _tmp_17 = _result.getInt(_cursorIndexOfDisplayPartDerived);
              _tmpDerived_1 = _tmp_17 != 0;
              _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
            }
            final PartHistory _tmpPointsPartHistory;
            final boolean _tmp_18;
            if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
              _tmp_18 = true;
            } else {
              _tmp_18 = false;
            }
            final boolean _tmp_19;
            if (_result.isNull(_cursorIndexOfPointsPartTransactionId)) {
              _tmp_19 = true;
            } else {
              _tmp_19 = false;
            }
            final boolean _tmp_20;
            if (_result.isNull(_cursorIndexOfPointsPartDerived)) {
              _tmp_20 = true;
            } else {
              _tmp_20 = false;
            }
            if (_tmp_18 && _tmp_19 && _tmp_20) {
              _tmpPointsPartHistory = null;
            } else {
              final Date _tmpEditDate_2;
              final Long _tmp_21;
              if (_result.isNull(_cursorIndexOfPointsPartEditDate)) {
                _tmp_21 = null;
              } else {
                _tmp_21 = _result.getLong(_cursorIndexOfPointsPartEditDate);
              }
              _tmpEditDate_2 = DateConversions.longToDate(_tmp_21);
              final int _tmpTransactionId_2;
              _tmpTransactionId_2 = _result.getInt(_cursorIndexOfPointsPartTransactionId);
              final boolean _tmpDerived_2;
              final int _tmp_22;
              _tmp_22 = _result.getInt(_cursorIndexOfPointsPartDerived);
              _tmpDerived_2 = _tmp_22 != 0;
              _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
            }
            final PartHistory _tmpSportPartHistory;
            final boolean _tmp_23;
            if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
              _tmp_23 = true;
            } else {
              _tmp_23 = false;
            }
            final boolean _tmp_24;
            if (_result.isNull(_cursorIndexOfSportPartTransactionId)) {
              _tmp_24 = true;
            } else {
              _tmp_24 = false;
            }
            final boolean _tmp_25;
            if (_result.isNull(_cursorIndexOfSportPartDerived)) {
              _tmp_25 = true;
            } else {
              _tmp_25 = false;
            }
            if (_tmp_23 && _tmp_24 && _tmp_25) {
              _tmpSportPartHistory = null;
            } else {
              final Date _tmpEditDate_3;
              final Long _tmp_26;
              if (_result.isNull(_cursorIndexOfSportPartEditDate)) {
                _tmp_26 = null;
              } else {
                _tmp_26 = _result.getLong(_cursorIndexOfSportPartEditDate);
              }
              _tmpEditDate_3 = DateConversions.longToDate(_tmp_26);
              final int _tmpTransactionId_3;
              _tmpTransactionId_3 = _result.getInt(_cursorIndexOfSportPartTransactionId);
              final boolean _tmpDerived_3;
              final int _tmp_27;
              _tmp_27 = _result.getInt(_cursorIndexOfSportPartDerived);
              _tmpDerived_3 = _tmp_27 != 0;
              _tmpSportPartHistory = new PartHistory(_tmpEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
            }
            final PartHistory _tmpStatsPartHistory;
            final boolean _tmp_28;
            if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
              _tmp_28 = true;
            } else {
              _tmp_28 = false;
            }
            final boolean _tmp_29;
            if (_result.isNull(_cursorIndexOfStatsPartTransactionId)) {
              _tmp_29 = true;
            } else {
              _tmp_29 = false;
            }
            final boolean _tmp_30;
            if (_result.isNull(_cursorIndexOfStatsPartDerived)) {
              _tmp_30 = true;
            } else {
              _tmp_30 = false;
            }
            if (_tmp_28 && _tmp_29 && _tmp_30) {
              _tmpStatsPartHistory = null;
            } else {
              final Date _tmpEditDate_4;
              final Long _tmp_31;
              if (_result.isNull(_cursorIndexOfStatsPartEditDate)) {
                _tmp_31 = null;
              } else {
                _tmp_31 = _result.getLong(_cursorIndexOfStatsPartEditDate);
              }
              _tmpEditDate_4 = DateConversions.longToDate(_tmp_31);
              final int _tmpTransactionId_4;
              _tmpTransactionId_4 = _result.getInt(_cursorIndexOfStatsPartTransactionId);
              final boolean _tmpDerived_4;
              final int _tmp_32;
              _tmp_32 = _result.getInt(_cursorIndexOfStatsPartDerived);
              _tmpDerived_4 = _tmp_32 != 0;
              _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
            }
            final PartHistory _tmpLanviMexPartHistory;
            final boolean _tmp_33;
            if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
              _tmp_33 = true;
            } else {
              _tmp_33 = false;
            }
            final boolean _tmp_34;
            if (_result.isNull(_cursorIndexOfLanviMexPartTransactionId)) {
              _tmp_34 = true;
            } else {
              _tmp_34 = false;
            }
            final boolean _tmp_35;
            if (_result.isNull(_cursorIndexOfLanviMexPartDerived)) {
              _tmp_35 = true;
            } else {
              _tmp_35 = false;
            }
            if (_tmp_33 && _tmp_34 && _tmp_35) {
              _tmpLanviMexPartHistory = null;
            } else {
              final Date _tmpEditDate_5;
              final Long _tmp_36;
              if (_result.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                _tmp_36 = null;
              } else {
                _tmp_36 = _result.getLong(_cursorIndexOfLanviMexPartEditDate);
              }
              _tmpEditDate_5 = DateConversions.longToDate(_tmp_36);
              final int _tmpTransactionId_5;
              _tmpTransactionId_5 = _result.getInt(_cursorIndexOfLanviMexPartTransactionId);
              final boolean _tmpDerived_5;
              final int _tmp_37;
              _tmp_37 = _result.getInt(_cursorIndexOfLanviMexPartDerived);
              _tmpDerived_5 = _tmp_37 != 0;
              _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
            }
            // The argument order follows the LineEntity constructor rather than the cursor order,
            // so a change to either side must keep them aligned.
            _item_2 = new LineEntity(_tmpUuid, _tmpCreationDate, _tmpSummaryPartHistory, _tmpDisplayPartHistory, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpName, _tmpPointsPartHistory, _tmpColorIndex, _tmpLineType, _tmpUnitId, _tmpSportPartHistory, _tmpSport, _tmpSubSport, _tmpStatsPartHistory, _tmpStartDate, _tmpLanviMexType, _tmpAssetType, _tmpLanviMexPartHistory);
            _result_1.add(_item_2);
          }
          return _result_1;
        } finally {
          _result.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getWaypointsByUuidSuspend(final List<UUID> uuids,
      final Continuation<? super List<WaypointEntity>> $completion) {
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<List<WaypointEntity>>() {
      @Override
      public List<WaypointEntity> call() throws Exception {
        return getWaypointsByUuidImmediately(uuids);
      }
    }, $completion);
  }

  @Override
  public void insertWaypointRecords(final List<WaypointEntity> waypoints) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      pointInsertionAdapter.insert(waypoints);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public io.reactivex.Flowable<List<LineDataEntityWithCollectionName>> getLinesWithCollectionName() {
    final String _sql = "SELECT line.uuid, line.name, line.creationDate, line.latitude, line.longitude, line.coordinateSystem, collection.name as collectionName, collection.uuid as collectionUuid, line.lineType, line.colorIndex FROM line JOIN tag ON line.uuid = tag.taggedItem JOIN collection ON tag.collection = collection.uuid WHERE tag.isRemovedFromCollection = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(database, false, new String[]{"line", "tag", "collection"}, new Callable<List<LineDataEntityWithCollectionName>>() {
      @Override
      public List<LineDataEntityWithCollectionName> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<LineDataEntityWithCollectionName> _result = new ArrayList<LineDataEntityWithCollectionName>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(0) ? null : _cursor.getString(0));
            final String _tmpName = _cursor.isNull(1) ? null : _cursor.getString(1);
            final Date _tmpCreationDate = DateConversions.longToDate(_cursor.isNull(2) ? null : _cursor.getLong(2));
            final Double _tmpLatitude = _cursor.isNull(3) ? null : _cursor.getDouble(3);
            final Double _tmpLongitude = _cursor.isNull(4) ? null : _cursor.getDouble(4);
            final DbCoordinateSystem _tmpCoordinateSystem = CoordinateSystemMapper.fromId(_cursor.isNull(5) ? null : _cursor.getInt(5));
            final String _tmpCollectionName = _cursor.isNull(6) ? null : _cursor.getString(6);
            final UUID _tmpCollectionUuid = UuidConversions.stringToUuid(_cursor.isNull(7) ? null : _cursor.getString(7));
            final LineType _tmpLineType = lineTypeConverter.fromNumValue(_cursor.isNull(8) ? null : _cursor.getInt(8));
            final Integer _tmpColorIndex = _cursor.isNull(9) ? null : _cursor.getInt(9);
            _result.add(new LineDataEntityWithCollectionName(_tmpUuid, _tmpName, _tmpCreationDate, _tmpLatitude, _tmpLongitude, _tmpCoordinateSystem, _tmpCollectionName, _tmpCollectionUuid, _tmpLineType, _tmpColorIndex));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CollectionEntity> getCollectionsInTransactionRange(final long minTransactionId, final long maxTransactionId) {
    final String _sql = "SELECT * FROM collection WHERE metadataTransactionId BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, minTransactionId);
    _statement.bindLong(2, maxTransactionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataEditDate");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataTransactionId");
      final int _cursorIndexOfDerived = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataDerived");
      final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UUID _tmpUuid = UuidConversions.stringToUuid(_cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid));
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        final Date _tmpEditDate = DateConversions.longToDate(_cursor.isNull(_cursorIndexOfEditDate) ? null : _cursor.getLong(_cursorIndexOfEditDate));
        final PartHistory _tmpMetadataPart = new PartHistory(_tmpEditDate, _cursor.getInt(_cursorIndexOfTransactionId), _cursor.getInt(_cursorIndexOfDerived) != 0);
        _result.add(new CollectionEntity(_tmpUuid, _tmpName, _tmpMetadataPart));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CollectionEntity getCollectionRecord(final UUID uuid) {
    return getCollection(uuid);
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
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.addItemToPrimaryCollection(this, collectionUuid, unitId, continuation);
  }

  private Object removeObjectReferencesImpl(List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertLinesSuspend(this, tags, continuation);
  }

  private Object updateObjectReferencesRevisionImpl(List<LineEntity> tags, long revision,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertLinesSuspend(this, tags, revision, continuation);
  }

  private Object replaceObjectReferenceUnitsImpl(List<LineWithDerivedData> collectionList,
      UnitId unitId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.insertOrUpdateLinesForDevice(this, collectionList, unitId, continuation);
  }

  private Object deleteLinesByNameImpl(String name, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.updateLibraryNameSuspended(this, name, continuation);
  }

  private Object deleteObjectReferencesImpl(List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CollectionDaoImpl.CollectionRoomDao.DefaultImpls.updateLinesSuspend(this, tags, continuation);
  }

  @Override
  public Object updateLinesSuspend(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.deleteObjectReferencesImpl(tags, __cont), continuation);
  }

  @Override
  public Object updateLineRecordsSuspend(final List<LineEntity> items,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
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
  public Object insertLinesSuspend(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.removeObjectReferencesImpl(tags, __cont), continuation);
  }

  @Override
  public io.reactivex.Completable purgeExpiredDeletedCollections(final long id) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        // The shared statement is bound before the transaction opens. Its only argument is the id
        // at index 1.
        final SupportSQLiteStatement _stmt = deleteDeletedStatement.acquire();
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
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
  public Object updateLibraryNameSuspended(String name, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.deleteLinesByNameImpl(name, __cont), continuation);
  }

  @Override
  public Object renameCollection(final UUID uuid, final String name, final Date creationDate,
      final int revision, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // Argument order for this statement: 1 name, 2 creation date as a Long, 3 revision, 4
        // collection uuid.
        final SupportSQLiteStatement _stmt = updateCollectionStatement.acquire();
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        final Long _tmp = DateConversions.dateToLong(creationDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, revision);
        _argIndex = 4;
        final String _tmp_1 = UuidConversions.uuidToString(uuid);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // The statement is released only after endTransaction, on both the success and failure
          // paths.
          updateCollectionStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertTagsSuspend(final List<TagEntity> tags, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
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
  public Object updateCollectionsSuspend(final List<CollectionEntity> items,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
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
  public Object insertLineRecordsSuspend(final List<LineEntity> tags,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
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
  public Object insertOrUpdateLinesForDevice(final List<LineWithDerivedData> collectionList,
      final UnitId unitId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.replaceObjectReferenceUnitsImpl(collectionList, unitId, __cont), continuation);
  }

  @Override
  public Object insertLinesSuspend(final List<LineEntity> tags, final long revision,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.updateObjectReferencesRevisionImpl(tags, revision, __cont), continuation);
  }

  @Override
  public Object deleteExpiredTransactions(final long id, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // Same statement and binding as deleteTagsByIdCompletable, run as a coroutine call instead
        // of a Completable.
        final SupportSQLiteStatement _stmt = deleteDeletedStatement.acquire();
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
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
  public Object markObjectAsRemovedFromCollections(final List<UUID> taggedItemUuids, final List<UUID> uuids,
      final Date editDate, final int transactionId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // The SQL is compiled per call rather than held as a shared statement, because the
        // placeholder count depends on both list sizes.
        final StringBuilder _sb = androidx.room.util.StringUtil.newStringBuilder();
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
        androidx.room.util.StringUtil.appendPlaceholders(_sb, _inputSize);
        // Every tagged item in the first list is marked in every collection of the second list, as
        // a cross product, not as pairs.
        _sb.append(") AND collection IN (");
        final int _inputSize_1 = uuids.size();
        androidx.room.util.StringUtil.appendPlaceholders(_sb, _inputSize_1);
        _sb.append(")");
        final String _sql = _sb.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        final Long _tmp = DateConversions.dateToLong(editDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, transactionId);
        int _argIndex_1 = 3;
        for (UUID _item : taggedItemUuids) {
          final String _tmp_1 = UuidConversions.uuidToString(_item);
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex_1);
          } else {
            _stmt.bindString(_argIndex_1, _tmp_1);
          }
          _argIndex_1++;
        }
        // After the loop the index already equals 3 + n. Setting it explicitly pins the start of
        // the collection arguments to the first list's size.
        _argIndex_1 = 3 + _inputSize;
        for (UUID _item_1 : uuids) {
          final String _tmp_2 = UuidConversions.uuidToString(_item_1);
          if (_tmp_2 == null) {
            _stmt.bindNull(_argIndex_1);
          } else {
            _stmt.bindString(_argIndex_1, _tmp_2);
          }
          _argIndex_1++;
        }
        // Binding happens outside the transaction; only the UPDATE runs inside it.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object addItemToPrimaryCollection(final UUID collectionUuid, final UnitId unitId,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (__cont) -> CollectionRoomDaoImpl.this.replaceMetadataImpl(collectionUuid, unitId, __cont), continuation);
  }

  @Override
  public Object markObjectAsRemovedFromCollection(final List<UUID> taggedItemUuids,
      final UUID collectionUuid, final Date editDate, final int transactionId,
      kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // This is the single-collection form of markTagsRemoved, and it uses the same first three
        // index positions.
        final StringBuilder _sb = androidx.room.util.StringUtil.newStringBuilder();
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
        androidx.room.util.StringUtil.appendPlaceholders(_sb, _inputSize);
        // The collection is bound after all item ids, at index 3 + n. For example, with 4 items it
        // sits at index 7.
        _sb.append(") AND collection = ");
        _sb.append("?");
        final String _sql = _sb.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        final Long _tmp = DateConversions.dateToLong(editDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, transactionId);
        int _argIndex_1 = 3;
        for (UUID _item : taggedItemUuids) {
          final String _tmp_1 = UuidConversions.uuidToString(_item);
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex_1);
          } else {
            _stmt.bindString(_argIndex_1, _tmp_1);
          }
          _argIndex_1++;
        }
        _argIndex_1 = 3 + _inputSize;
        final String _tmp_2 = UuidConversions.uuidToString(collectionUuid);
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex_1);
        } else {
          _stmt.bindString(_argIndex_1, _tmp_2);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public io.reactivex.Completable purgeExpiredDeletedTags(final long id) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        // Only the id at index 1 is bound. The statement is released after the transaction ends,
        // even on failure.
        final SupportSQLiteStatement _stmt = deleteRemovedTagsStatement.acquire();
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
          deleteRemovedTagsStatement.release(_stmt);
        }
      }
    });
  }
}
