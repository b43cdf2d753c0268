/*
 * Reads rows of the line table and turns each into a LineEntity, with blocking, RxJava Flowable,
 * Kotlin Flow and suspend variants; getLineSummaries instead returns per-sport counts, and
 * getLinesInRangeForSystems joins the tag table. Each method builds its SQL first, expanding every
 * IN list to one placeholder per element, then takes a pooled RoomSQLiteQuery and binds arguments
 * in placeholder order, converting LineType, UUID and DbCoordinateSystem values to column values
 * on the way in. Every LineEntity query maps rows the same way: scalar columns are read with null
 * checks and passed through conversion helpers, and six groups of three columns each collapse into
 * a nullable PartHistory. Blocking methods release the statement right after their one query,
 * observable methods keep it for re-runs on every change to line and release it only when the
 * callable is finalized, and the suspend method releases it after its single run. All methods
 * share the database handle and one LineTypeConverter.
 */
package app.coordinates.repo;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;
import app.library.entity.ActivityTypeData;
import app.library.entity.CoordinateSystemMapper;
import app.library.entity.LineEntity;
import app.library.entity.PartHistory;

import com.garmin.explore.library.database.LineTypeConverter;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

import kotlin.coroutines.Continuation;

import device.unit.UnitId;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import io.reactivex.Flowable;

/**
 * Implements RoomLineRepository.Dao. Each query method builds, binds, runs and maps its own
 * statement, and nothing read from a cursor is cached between calls, so every result reflects the
 * table at the moment that query ran. The only state the methods share is the two final fields set
 * in the constructor.
 */
public final class LineDao implements RoomLineRepository.Dao {

    /**
     * The database every statement runs against. The observable methods also pass it to RxRoom or
     * CoroutinesRoom, which watch it for writes to the line table and re-run the query when one
     * happens. It is assigned once in the constructor and never replaced.
     */
    public final androidx.room.RoomDatabase database;
    /**
     * One converter serves both directions. toNumValueOrNull turns a LineType argument into the
     * integer bound for the lineType column, and fromNumValue turns a stored integer back into a
     * LineType on every mapped row. Using the same instance for both keeps binding and reading
     * consistent, so a type passed to a query comes back as the same type on the entities it
     * returns.
     */
    public final LineTypeConverter converter;

    /**
     * The converter is built here instead of being passed in, so callers cannot change how
     * LineType values map to stored integers. Neither assignment reads the other field, so their
     * order makes no difference.
     */
    public LineDao(RoomDatabase database) {
        this.converter =  new LineTypeConverter();
        this.database = database;
    }

    /**
     * Emits the list of lines whose lineType is any of the given types, and emits it again after
     * each write to line. For example, two types give "SELECT * FROM line WHERE lineType IN (?,?)"
     * with the two converted values bound at indexes 1 and 2. An empty array gives "IN ()", which
     * SQLite accepts and treats as false, so every emission is an empty list.
     */
    @Override
    public Flowable<List<LineEntity>> getLinesFlow(LineType[] lineTypes) {
        // The SQL is built at call time because the number of IN placeholders depends on the array
        // length and cannot be fixed in a constant string.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM line WHERE lineType IN (");
        final int _inputSize = lineTypes.length;
        // appendPlaceholders writes the given number of comma-separated "?" marks, for example
        // "?,?,?" for three. Because of this, placeholder count and argument count stay equal by
        // construction.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is drawn from Room's shared query pool and sized to exactly the number of
        // IN placeholders. The "+ 0" records that this query has no other parameters. The
        // statement must be given back with release, which happens in finalize further down, not
        // in this method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        // SQLite parameter indexes start at 1. The loop below fills them in the order of the
        // array, which is also the order of the "?" marks it produced.
        int _argIndex = 1;
        // Duplicate types in the array only add repeated placeholders. IN still matches each row
        // at most once, so duplicates never produce duplicate entities.
        for (LineType _item : lineTypes) {
            final Integer _tmp = converter.toNumValueOrNull(_item);
            // When the converter gives no number for an element, NULL is bound in its place. In
            // SQL, NULL inside an IN list never equals a column value, so that element matches no
            // row while the other elements still match as usual.
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex ++;
        }
        // createFlowable runs the callable when a subscriber arrives and again each time Room's
        // invalidation tracker reports a change to the line table. Writes to other tables do not
        // trigger a re-run. The false argument means the query is not wrapped in a transaction.
        // The same bound statement is captured and reused for every run, which is why call() must
        // not release it.
        return RxRoom.createFlowable(database, false, new String[]{"line"}, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                // Each run opens a new cursor on the shared statement. No copy of the result is
                // requested (false) and no cancellation signal is passed (null), so a run that has
                // started goes on until the last row is read.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run, so nothing depends on
                    // the order in which SELECT * returns columns. getColumnIndexOrThrow throws
                    // when a name is absent, so a table lacking any of these 32 columns makes the
                    // whole run fail rather than produce entities with fields left out.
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
                    // The last 18 lookups are six groups of three, one group per part: summary,
                    // display, points, sport, stats and lanviMex. Each group has an edit date, a
                    // transaction id and a derived flag, and further down each group becomes one
                    // PartHistory or null.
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
                    // The list is sized to the cursor's row count, so adding rows never makes it
                    // grow. This query has no ORDER BY, so the list follows whatever order SQLite
                    // returns.
                    final List<LineEntity> _result = new ArrayList<LineEntity>((_cursor.getCount()));
                    // Each row produces exactly one LineEntity. Rows are not filtered or merged at
                    // this stage; all filtering happened in the WHERE clause.
                    while (_cursor.moveToNext()) {
                        final UUID _tmpUuid;
                        final String _tmp_1;
                        // Cursor getters cannot return null, so isNull is tested first and a null
                        // String is passed on explicitly. Whether the entity then gets a null UUID
                        // depends on what stringToUuid does with null.
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                        }
                        // Stored text becomes a UUID through UuidConversions, the same helper
                        // family whose uuidToString produces the text bound in getLines2 and
                        // getLinesInRangeForSystems. Keeping both directions in one place is what
                        // lets uuid lookups find rows written with that form.
                        _tmpUuid = UuidConversions.stringToUuid(_tmp_1);
                        final Date _tmpCreationDate;
                        // The date is read as a boxed Long so that NULL survives until longToDate,
                        // which decides what a missing creation date becomes on the entity.
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfCreationDate);
                        }
                        _tmpCreationDate = DateConversions.longToDate(_tmp_2);
                        final Double _tmpLatitude;
                        // Latitude and longitude are checked separately and kept as boxed Double.
                        // A missing coordinate reaches the entity as null rather than 0.0, and a
                        // row can carry one coordinate without the other.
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
                        // The stored integer is turned back into a DbCoordinateSystem by
                        // CoordinateSystemMapper.fromId. Its counterpart toId produces the values
                        // bound for the coordinateSystem filter in getLinesInRangeForSystems, so
                        // the two must stay consistent.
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
                        // The shared converter maps the stored integer back to a LineType. Since
                        // every row here passed the "lineType IN (...)" filter, each one carries
                        // one of the requested types.
                        _tmpLineType = converter.fromNumValue(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        // unitId is stored as a long and comes back through UnitIdConversions,
                        // with null passed on unchanged for that helper to handle.
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
                        final int _tmpSport;
                        // sport and subSport are read as primitive ints with no isNull test, so
                        // the entity always receives a number for them and never null.
                        // getLineSummaries groups on these same two columns.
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
                        // lanviMexType and assetType stay boxed Integer, so a NULL column reaches
                        // the entity as null instead of a number.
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
                        // A PartHistory is built when at least one of its three columns is
                        // non-null, and the field is null only when all three are NULL. For
                        // example, with summaryPartEditDate set and the other two NULL, a
                        // PartHistory is still made, and its id and flag come from the primitive
                        // reads below.
                        if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            // The check above only guarantees that one of the three columns has a
                            // value, so transactionId is read as a primitive int whatever its own
                            // null state. The entity never sees a null transaction id inside a
                            // PartHistory that exists.
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            // The flag is stored as an integer, and any non-zero value counts as
                            // true. For example, 1 gives true, 0 gives false, and 2 would also
                            // give true.
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        // The display part follows the same three-column rule as summary. Each
                        // part is decided independently, so one row can have a display history
                        // while its summary history is null.
                        if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        // The points part is decided on its own, like the others.
                        // pointsPartTransactionId is one of the columns compared in the
                        // transaction-range queries further down.
                        if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_11;
                            if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                                _tmp_11 = null;
                            } else {
                                _tmp_11 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_12 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_14 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        // The stats part is decided on its own. statsPartTransactionId is the last
                        // column in the OR chains of both range queries.
                        if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_16;
                            _tmp_16 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_16 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        // The lanviMex part is mapped like the other five. Its transaction id is
                        // not among the columns that getLinesByTransactionRange and
                        // getLinesInRangeForSystems compare with the range.
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_17;
                            if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                                _tmp_17 = null;
                            } else {
                                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_18 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        // The argument order follows LineEntity's constructor, not the column
                        // order. For example, the summary and display histories come right after
                        // creationDate, and the points history comes after name. Several
                        // neighbouring arguments share a type (PartHistory, Integer, Date), so
                        // moving one still compiles but silently fills the wrong field.
                        _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
                    }
                    // If no rows match, an empty list is returned and emitted, so subscribers see
                    // an empty result rather than no emission.
                    return _result;
                } finally {
                    // The cursor is closed in finally, even when a column lookup throws. The
                    // statement stays acquired because the next invalidation will bind nothing new
                    // and run it again.
                    _cursor.close();
                }
            }

            // The pooled statement goes back only when this callable is finalized, that is, once
            // the Flowable holding it is unreachable. An earlier release would leave later re-runs
            // using a statement the pool may already have handed to another query.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A blocking one-time query on the calling thread that returns the lines of one type whose
     * uuid is in the list. For example, three uuids give "lineType = ? AND uuid IN (?,?,?)" with
     * four arguments. Rows come back in SQLite's order, not in list order, and uuids that match no
     * row are simply missing from the result.
     */
    @Override
    public List<LineEntity> getLines2(List<UUID> uuids, LineType lineType) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The lineType placeholder comes before the IN list, so it is parameter 1 and the uuids
        // start at 2. Moving this condition in the SQL would shift every index bound below.
        _stringBuilder.append("SELECT * FROM line WHERE lineType = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uuid IN (");
        // An empty uuid list gives "uuid IN ()", which SQLite treats as false, so the result is an
        // empty list whatever the type.
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument for the type plus one per uuid. This must match the total number of "?"
        // marks in the SQL, or binding would go past the statement's parameters.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        // If the converter gives no number, NULL is bound, and "lineType = NULL" is never true in
        // SQL, so no row matches and an empty list is returned.
        final Integer typeId = converter.toNumValueOrNull(lineType);
        if (typeId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, typeId);
        }

        // uuids start at 2 because index 1 holds the type. The loop moves one index per list
        // element in list order.
        int _argIndex = 2;
        for (UUID _item : uuids) {
            // Each UUID becomes the same text form that stringToUuid reads back, since the IN test
            // compares the stored column text directly.
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }

        // Room checks before this blocking query that no suspending transaction is active on this
        // path, so misuse fails at once instead of running outside that transaction's context.
        database.assertNotSuspendingTransaction();
        // The query runs right away on the calling thread. Unlike the Flowable methods, nothing is
        // scheduled and nothing is re-run later.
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

            // The row count sizes the list. The mapping below is the same row-to-entity conversion
            // used by every LineEntity query in this class, so a schema change has to be made in
            // all of them together.
            final List<LineEntity> _result = new ArrayList<>(_cursor.getCount());
            // A uuid passed twice still yields one entity per stored row, because IN does not
            // multiply matches.
            while (_cursor.moveToNext()) {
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
                _tmpLineType = converter.fromNumValue(_tmp_4);

                final UnitId _tmpUnitId;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                // A null unitId column reaches longToUnitId as a null Long, and the entity gets
                // whatever that helper returns for it.
                _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);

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

                // Histories
                final PartHistory _tmpSummaryPartHistory;
                // The condition is the negation of "all three are NULL", which is the same as "at
                // least one is set". Replacing it with a check on edit date alone would drop
                // histories that only have a transaction id or flag.
                if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                    final Date _tmpEditDate;
                    final Long _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_7);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_8;
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                    _tmpDerived = _tmp_8 != 0;
                    _tmpSummaryPartHistory = new PartHistory(_tmpEditDate, _tmpTransactionId, _tmpDerived);
                } else {
                    _tmpSummaryPartHistory = null;
                }
                final PartHistory _tmpDisplayPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                    final Date _tmpEditDate_1;
                    final Long _tmp_9;
                    if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                    }
                    _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                    final int _tmpTransactionId_1;
                    _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                    final boolean _tmpDerived_1;
                    final int _tmp_10;
                    _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                    _tmpDerived_1 = _tmp_10 != 0;
                    _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1, _tmpTransactionId_1, _tmpDerived_1);
                } else {
                    _tmpDisplayPartHistory = null;
                }
                final PartHistory _tmpPointsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfPointsPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                    final Date _tmpEditDate_2;
                    final Long _tmp_11;
                    if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                        _tmp_11 = null;
                    } else {
                        _tmp_11 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                    }
                    _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                    final int _tmpTransactionId_2;
                    _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                    final boolean _tmpDerived_2;
                    final int _tmp_12;
                    _tmp_12 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                    _tmpDerived_2 = _tmp_12 != 0;
                    _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2, _tmpTransactionId_2, _tmpDerived_2);
                } else {
                    _tmpPointsPartHistory = null;
                }
                final PartHistory _tmpSportPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfSportPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                    final Date _tmpEditDate_3;
                    final Long _tmp_13;
                    if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                        _tmp_13 = null;
                    } else {
                        _tmp_13 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                    }
                    _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                    final int _tmpTransactionId_3;
                    _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                    final boolean _tmpDerived_3;
                    final int _tmp_14;
                    _tmp_14 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                    _tmpDerived_3 = _tmp_14 != 0;
                    _tmpSportPartHistory = new PartHistory(_tmpEditDate_3, _tmpTransactionId_3, _tmpDerived_3);
                } else {
                    _tmpSportPartHistory = null;
                }
                final PartHistory _tmpStatsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfStatsPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                    final Date _tmpEditDate_4;
                    final Long _tmp_15;
                    if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                        _tmp_15 = null;
                    } else {
                        _tmp_15 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                    }
                    _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                    final int _tmpTransactionId_4;
                    _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                    final boolean _tmpDerived_4;
                    final int _tmp_16;
                    _tmp_16 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                    _tmpDerived_4 = _tmp_16 != 0;
                    _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4, _tmpTransactionId_4, _tmpDerived_4);
                } else {
                    _tmpStatsPartHistory = null;
                }
                final PartHistory _tmpLanviMexPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) &&
                        _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) &&
                        _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                    final Date _tmpEditDate_5;
                    final Long _tmp_17;
                    if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                        _tmp_17 = null;
                    } else {
                        _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                    }
                    _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                    final int _tmpTransactionId_5;
                    _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                    final boolean _tmpDerived_5;
                    final int _tmp_18;
                    _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                    _tmpDerived_5 = _tmp_18 != 0;
                    _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5, _tmpTransactionId_5, _tmpDerived_5);
                } else {
                    _tmpLanviMexPartHistory = null;
                }

                // The arguments are written one per line here, but the order is the same as in the
                // single-line calls elsewhere. Any change to LineEntity's constructor has to be
                // applied to all five calls.
                _result.add(new LineEntity(
                        _tmpUuid,
                        _tmpCreationDate,
                        _tmpSummaryPartHistory,
                        _tmpDisplayPartHistory,
                        _tmpLatitude,
                        _tmpLongitude,
                        _tmpCoordinateSystem,
                        _tmpName,
                        _tmpPointsPartHistory,
                        _tmpColorIndex,
                        _tmpLineType,
                        _tmpUnitId,
                        _tmpSportPartHistory,
                        _tmpSport,
                        _tmpSubSport,
                        _tmpStatsPartHistory,
                        _tmpStartDate,
                        _tmpLanviMexType,
                        _tmpAssetType,
                        _tmpLanviMexPartHistory
                ));
            }
            // The list is returned before finally runs. Closing the cursor and releasing the
            // statement then happen on the way out, whether the method returns normally or throws.
            return _result;
        } finally {
            _cursor.close();
            // The statement is released right after this single use because nothing will run it
            // again. It is released after the cursor is closed, so the cursor is not still reading
            // from it.
            _statement.release();
        }
    }

    /**
     * Emits the newest lines of one type, at most limit of them, and re-emits after each write to
     * line. For example, with limit 5 and eight matching rows, the five with the largest
     * creationDate come out in descending order. A new line that is newer than the fifth pushes
     * the oldest of those five out on the next emission.
     */
    @Override
    public Flowable<List<LineEntity>> getRecentLinesFlow(LineType lineType, int limit) {
        // The SQL is fixed, so no placeholders are built at run time. SQLite accepts "==" as
        // ordinary equality. A LIMIT of 0 gives an empty list, and SQLite treats a negative LIMIT
        // as having no upper bound, so all matching lines are returned.
        final String _sql = "\n            SELECT * FROM line WHERE lineType == ?\n            ORDER BY creationDate DESC LIMIT ?\n            ";
        // There are exactly two parameters: the type at index 1 and the limit at index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A type the converter cannot map is bound as NULL, "lineType == NULL" matches nothing,
        // and every emission is an empty list.
        final Integer _tmp = converter.toNumValueOrNull(lineType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        // The int limit is widened to long for binding, so no value can overflow on the way in.
        _statement.bindLong(_argIndex, limit);
        // On each run the callable sorts and limits again on the current table, so a deleted line
        // leaves the window and the next-newest line moves in.
        return RxRoom.createFlowable(database, false, new String[]{"line"}, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                // The statement keeps both bound values across runs, so type and limit cannot
                // change for the life of this Flowable; another pair needs another call.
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
                    // Rows are added in cursor order, so the list keeps the ORDER BY creationDate
                    // DESC. Rows with equal creationDate come back in an order SQLite does not
                    // specify.
                    final List<LineEntity> _result = new ArrayList<LineEntity>((_cursor.getCount()));
                    while (_cursor.moveToNext()) {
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
                        // The value read here is the same column the query sorts on, so the stored
                        // values of creationDate do not increase along the list.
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
                        // A coordinate system id the mapper does not know, or a NULL, goes to
                        // fromId unchanged, and the entity gets whatever fromId returns for it.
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
                        _tmpLineType = converter.fromNumValue(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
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
                        final PartHistory _tmpSummaryPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            // The flag treats any non-zero integer as true, the same as the other
                            // parts.
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_11;
                            if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                                _tmp_11 = null;
                            } else {
                                _tmp_11 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_12 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_14 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_16;
                            _tmp_16 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_16 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_17;
                            if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                                _tmp_17 = null;
                            } else {
                                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_18 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
                    }
                    // The result holds at most limit entities and fewer when the table has fewer
                    // lines of the type.
                    return _result;
                } finally {
                    // As in getLinesFlow, only the cursor is closed per run, and the statement is
                    // kept for the next run.
                    _cursor.close();
                }
            }

            // Releasing in finalize ties the statement's return to the pool to the lifetime of
            // this Flowable, not to any single run.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits, as a Kotlin Flow, how many lines with stored lineType 2 exist for each sport and
     * subSport pair, largest count first, and re-emits after each write to line. For example, rows
     * (sport 1, sub 0), (1, 0) and (2, 3) give [(1, 0, 2), (2, 3, 1)].
     */
    @Override
    public Flow<List<ActivityTypeData>> getLineSummaries() {
        // The type is the literal 2 compared with the raw stored value; it is not produced by the
        // converter. COUNT(uuid) counts only rows whose uuid is not NULL. Groups with equal counts
        // come back in an order SQLite does not specify.
        final String _sql = "SELECT sport, subSport, COUNT(uuid) AS numOfActivities FROM line WHERE lineType = 2 GROUP BY sport, subSport ORDER BY numOfActivities DESC";
        // No parameters are bound, so the statement is sized 0 and the same unchanged text runs on
        // every re-run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // CoroutinesRoom.createFlow re-runs the callable after writes to line, like
        // RxRoom.createFlowable does for the Flowable methods, but it delivers results to Flow
        // collectors.
        return CoroutinesRoom.createFlow(database, false, new String[]{"line"}, new Callable<List<ActivityTypeData>>() {
            @Override
            public List<ActivityTypeData> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // No rows means an empty list, so a table with no lines of that type emits an
                    // empty summary.
                    final List<ActivityTypeData> _result = new ArrayList<ActivityTypeData>((_cursor.getCount()));
                    while (_cursor.moveToNext()) {
                        final int _tmpSport;
                        // Columns are read by position because the select list is fixed: 0 is
                        // sport, 1 is subSport and 2 is the count alias. Reordering the SELECT
                        // without changing these indexes would swap the fields of
                        // ActivityTypeData.
                        _tmpSport = _cursor.getInt(0);
                        final int _tmpSubSport;
                        _tmpSubSport = _cursor.getInt(1);
                        final int _tmpSum;
                        // The count is read as an int. It is the number of lines in the group, so
                        // it is at least 1 for any group whose uuids are not all NULL.
                        _tmpSum = _cursor.getInt(2);
                        _result.add(new ActivityTypeData(_tmpSport,_tmpSubSport,_tmpSum));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As with the Flowable methods, the statement goes back to the pool only when this
            // callable is finalized.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * A blocking query for lines of the given types where at least one of five part transaction
     * ids lies in the inclusive range from rangeStart to rangeEnd. For example, start 10 and end
     * 20 match a line whose pointsPartTransactionId is 20. If start is greater than end, no
     * BETWEEN is true and the result is empty. Calling with no types gives "IN ()" and also an
     * empty result.
     */
    @Override
    public List<LineEntity> getLinesByTransactionRange(long rangeStart, long rangeEnd, LineType... lineTypes) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The leading newline and indentation only shape the SQL text and do not affect what the
        // query matches.
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT * FROM line WHERE lineType IN (");
        final int _inputSize = lineTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The parentheses opened here close after the last BETWEEN. Without them, AND would bind
        // tighter than OR and the type filter would apply only to the first range test.
        _stringBuilder.append(") AND (");
        _stringBuilder.append("\n");
        // BETWEEN includes both ends. A NULL transaction id makes that test not true, so a part
        // without an id never satisfies it.
        _stringBuilder.append("            summaryPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            displayPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            pointsPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        // The double space before OR is harmless to SQLite, so the text need not match the other
        // lines exactly.
        _stringBuilder.append("  OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            sportPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("  OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            statsPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Ten range arguments, a start and an end for each of five columns, plus one per type. For
        // example, two types give 12.
        final int _argCount = 10 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The types fill indexes 1 to n in array order, ahead of all range arguments, because
        // their IN list comes first in the SQL.
        for (LineType _item : lineTypes) {
            final Integer _tmp = converter.toNumValueOrNull(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // The index is set explicitly from the type count rather than carried over from the loop,
        // so each range argument lands on its placeholder even if the loop is changed.
        _argIndex = 1 + _inputSize;
        // With two types, rangeStart goes to 3, 5, 7, 9 and 11, and rangeEnd to 4, 6, 8, 10 and
        // 12, pairing each column's lower and upper bound.
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 2 + _inputSize;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 5 + _inputSize;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 6 + _inputSize;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 7 + _inputSize;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 8 + _inputSize;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 9 + _inputSize;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 10 + _inputSize;
        _statement.bindLong(_argIndex, rangeEnd);
        // The same check as in getLines2 applies before running a blocking read.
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
            // A line matches once even when several of its parts fall in the range, because the OR
            // chain is tested per row.
            final List<LineEntity> _result = new ArrayList<LineEntity>((_cursor.getCount()));
            // The mapping below is the same row-to-entity conversion, so an entity here carries
            // all six histories, including the lanviMex one that the WHERE clause does not test.
            while (_cursor.moveToNext()) {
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
                _tmpLineType = converter.fromNumValue(_tmp_4);
                final UnitId _tmpUnitId;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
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
                final PartHistory _tmpSummaryPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                    final Date _tmpEditDate;
                    final Long _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_7);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_8;
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                    _tmpDerived = _tmp_8 != 0;
                    _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                } else {
                    _tmpSummaryPartHistory = null;
                }
                final PartHistory _tmpDisplayPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                    final Date _tmpEditDate_1;
                    final Long _tmp_9;
                    if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                    }
                    _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                    final int _tmpTransactionId_1;
                    _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                    final boolean _tmpDerived_1;
                    final int _tmp_10;
                    _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                    _tmpDerived_1 = _tmp_10 != 0;
                    _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                } else {
                    _tmpDisplayPartHistory = null;
                }
                final PartHistory _tmpPointsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                    final Date _tmpEditDate_2;
                    final Long _tmp_11;
                    if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                        _tmp_11 = null;
                    } else {
                        _tmp_11 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                    }
                    _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                    final int _tmpTransactionId_2;
                    _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                    final boolean _tmpDerived_2;
                    final int _tmp_12;
                    _tmp_12 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                    _tmpDerived_2 = _tmp_12 != 0;
                    _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                } else {
                    _tmpPointsPartHistory = null;
                }
                final PartHistory _tmpSportPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                    final Date _tmpEditDate_3;
                    final Long _tmp_13;
                    if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                        _tmp_13 = null;
                    } else {
                        _tmp_13 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                    }
                    _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                    final int _tmpTransactionId_3;
                    _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                    final boolean _tmpDerived_3;
                    final int _tmp_14;
                    _tmp_14 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                    _tmpDerived_3 = _tmp_14 != 0;
                    _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                } else {
                    _tmpSportPartHistory = null;
                }
                final PartHistory _tmpStatsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                    final Date _tmpEditDate_4;
                    final Long _tmp_15;
                    if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                        _tmp_15 = null;
                    } else {
                        _tmp_15 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                    }
                    _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                    final int _tmpTransactionId_4;
                    _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                    final boolean _tmpDerived_4;
                    final int _tmp_16;
                    _tmp_16 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                    _tmpDerived_4 = _tmp_16 != 0;
                    _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                } else {
                    _tmpStatsPartHistory = null;
                }
                final PartHistory _tmpLanviMexPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                    final Date _tmpEditDate_5;
                    final Long _tmp_17;
                    if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                        _tmp_17 = null;
                    } else {
                        _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                    }
                    _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                    final int _tmpTransactionId_5;
                    _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                    final boolean _tmpDerived_5;
                    final int _tmp_18;
                    _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                    _tmpDerived_5 = _tmp_18 != 0;
                    _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                } else {
                    _tmpLanviMexPartHistory = null;
                }
                _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
            }
            // The list is returned in SQLite's order, since the query has no ORDER BY.
            return _result;
        } finally {
            _cursor.close();
            // The statement is released after the cursor is closed, as in getLines2, because this
            // one-time query will not run again.
            _statement.release();
        }
    }

    /**
     * A blocking query for lines tagged into any of the given collections, where the tag is still
     * present (not marked removed), the line's coordinate system is one of those given, and either
     * the tag or one of five part transaction ids lies in the inclusive range. For example, a tag
     * whose partTransactionId is in range includes the line even if none of the line's own parts
     * changed in that range.
     */
    @Override
    public List<LineEntity> getLinesInRangeForSystems(List<UUID> uuids, long rangeStart, long rangeEnd, DbCoordinateSystem[] coordinateSystems) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        // Selecting only line.* keeps tag columns out of the cursor, so the column lookups below
        // find the line table's columns and nothing else.
        _stringBuilder.append("            SELECT line.* FROM line");
        _stringBuilder.append("\n");
        // The inner join drops lines with no tag row. A line tagged into two of the given
        // collections yields two rows and so two entities, because no DISTINCT is applied.
        _stringBuilder.append("            INNER JOIN tag as tag ON tag.taggedItem = line.uuid");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE");
        _stringBuilder.append("\n");
        // The collection uuids form the first IN list, so they take the lowest parameter indexes.
        // An empty list gives "IN ()", and the whole query returns no rows.
        _stringBuilder.append("            tag.collection IN (");
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND");
        _stringBuilder.append("\n");
        // Only tags not flagged as removed from the collection count. The 0 is a literal, so it
        // needs no parameter.
        _stringBuilder.append("            tag.isRemovedFromCollection = 0 AND");
        _stringBuilder.append("\n");
        // The coordinate systems form the second IN list, bound right after the collection uuids.
        // An empty array also makes the query return nothing.
        _stringBuilder.append("            coordinateSystem IN (");
        final int _inputSize_1 = coordinateSystems.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        // As in getLinesByTransactionRange, the parentheses keep the OR chain from escaping the
        // AND filters. Here the chain has six tests, with the tag's own partTransactionId first.
        _stringBuilder.append(") AND (");
        _stringBuilder.append("\n");
        // This is the only range test on the tag row. The other five test the line's part columns.
        // A NULL in any of them makes that single test not true.
        _stringBuilder.append("            tag.partTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            line.summaryPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            line.displayPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            line.pointsPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("  OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            line.sportPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("  OR");
        _stringBuilder.append("\n");
        _stringBuilder.append("            line.statsPartTransactionId BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Twelve range arguments, a start and an end for each of six tests, plus one per uuid and
        // one per coordinate system, written as 2 + 10. For example, two uuids and one system give
        // 15.
        final int _argCount = 2 + _inputSize_1 + _inputSize + 10;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The collection uuids are bound as text from index 1 in list order. A UUID that converts
        // to null is bound as NULL and matches no tag.
        for (UUID _item : uuids) {
            final String _tmp = UuidConversions.uuidToString(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        // The coordinate systems start right after the last uuid: with two uuids, the first system
        // goes to index 3.
        _argIndex = 1 + _inputSize;
        for (DbCoordinateSystem _item_1 : coordinateSystems) {
            // CoordinateSystemMapper.toId gives the stored integer. A null result binds NULL,
            // which matches no row in the IN list.
            final Integer _tmp_1 = CoordinateSystemMapper.toId(_item_1);
            if (_tmp_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp_1);
            }
            _argIndex++;
        }
        // With two uuids and one system, rangeStart goes to 4, 6, 8, 10, 12 and 14, and rangeEnd
        // to 5 through 15, the upper bound of each test coming one index after its lower bound.
        _argIndex = 1 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 2 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 3 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 4 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 5 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 6 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 7 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 8 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 10 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        _argIndex = 11 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeStart);
        _argIndex = 12 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, rangeEnd);
        // The same check as in the other blocking methods, before reading on the calling thread.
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
            // Because of the join, the row count can be larger than the number of distinct lines,
            // and the list keeps every row.
            final List<LineEntity> _result = new ArrayList<LineEntity>((_cursor.getCount()));
            // Repeated rows for the same line map to separate but equal-valued entities, in
            // SQLite's order.
            while (_cursor.moveToNext()) {
                final UUID _tmpUuid;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
                }
                // The helper locals here are numbered one higher than in the other methods because
                // _tmp and _tmp_1 are already used by the binding loops above. The mapping itself
                // is unchanged.
                _tmpUuid = UuidConversions.stringToUuid(_tmp_2);
                final Date _tmpCreationDate;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCreationDate);
                }
                _tmpCreationDate = DateConversions.longToDate(_tmp_3);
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
                final Integer _tmpColorIndex;
                if (_cursor.isNull(_cursorIndexOfColorIndex)) {
                    _tmpColorIndex = null;
                } else {
                    _tmpColorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
                }
                final LineType _tmpLineType;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLineType)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfLineType);
                }
                _tmpLineType = converter.fromNumValue(_tmp_5);
                final UnitId _tmpUnitId;
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_6);
                final int _tmpSport;
                _tmpSport = _cursor.getInt(_cursorIndexOfSport);
                final int _tmpSubSport;
                _tmpSubSport = _cursor.getInt(_cursorIndexOfSubSport);
                final Date _tmpStartDate;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                _tmpStartDate = DateConversions.longToDate(_tmp_7);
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
                if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                    final Date _tmpEditDate;
                    final Long _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                    }
                    _tmpEditDate = DateConversions.longToDate(_tmp_8);
                    final int _tmpTransactionId;
                    _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                    final boolean _tmpDerived;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                    _tmpDerived = _tmp_9 != 0;
                    _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                } else {
                    _tmpSummaryPartHistory = null;
                }
                final PartHistory _tmpDisplayPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                    final Date _tmpEditDate_1;
                    final Long _tmp_10;
                    if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                        _tmp_10 = null;
                    } else {
                        _tmp_10 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                    }
                    _tmpEditDate_1 = DateConversions.longToDate(_tmp_10);
                    final int _tmpTransactionId_1;
                    _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                    final boolean _tmpDerived_1;
                    final int _tmp_11;
                    _tmp_11 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                    _tmpDerived_1 = _tmp_11 != 0;
                    _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                } else {
                    _tmpDisplayPartHistory = null;
                }
                final PartHistory _tmpPointsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                    final Date _tmpEditDate_2;
                    final Long _tmp_12;
                    if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                        _tmp_12 = null;
                    } else {
                        _tmp_12 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                    }
                    _tmpEditDate_2 = DateConversions.longToDate(_tmp_12);
                    final int _tmpTransactionId_2;
                    _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                    final boolean _tmpDerived_2;
                    final int _tmp_13;
                    _tmp_13 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                    _tmpDerived_2 = _tmp_13 != 0;
                    _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                } else {
                    _tmpPointsPartHistory = null;
                }
                final PartHistory _tmpSportPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                    final Date _tmpEditDate_3;
                    final Long _tmp_14;
                    if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                        _tmp_14 = null;
                    } else {
                        _tmp_14 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                    }
                    _tmpEditDate_3 = DateConversions.longToDate(_tmp_14);
                    final int _tmpTransactionId_3;
                    _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                    final boolean _tmpDerived_3;
                    final int _tmp_15;
                    _tmp_15 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                    _tmpDerived_3 = _tmp_15 != 0;
                    _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                } else {
                    _tmpSportPartHistory = null;
                }
                final PartHistory _tmpStatsPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                    final Date _tmpEditDate_4;
                    final Long _tmp_16;
                    if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                        _tmp_16 = null;
                    } else {
                        _tmp_16 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                    }
                    _tmpEditDate_4 = DateConversions.longToDate(_tmp_16);
                    final int _tmpTransactionId_4;
                    _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                    final boolean _tmpDerived_4;
                    final int _tmp_17;
                    _tmp_17 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                    _tmpDerived_4 = _tmp_17 != 0;
                    _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                } else {
                    _tmpStatsPartHistory = null;
                }
                final PartHistory _tmpLanviMexPartHistory;
                if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                    final Date _tmpEditDate_5;
                    final Long _tmp_18;
                    if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                        _tmp_18 = null;
                    } else {
                        _tmp_18 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                    }
                    _tmpEditDate_5 = DateConversions.longToDate(_tmp_18);
                    final int _tmpTransactionId_5;
                    _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                    final boolean _tmpDerived_5;
                    final int _tmp_19;
                    _tmp_19 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                    _tmpDerived_5 = _tmp_19 != 0;
                    _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                } else {
                    _tmpLanviMexPartHistory = null;
                }
                // Same constructor order as every other mapping in this class, since the join does
                // not add any field to LineEntity.
                _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released after the cursor is closed, once this one-time query is
            // done.
            _statement.release();
        }
    }


    /**
     * The suspend form of the type query. It binds exactly as getLinesFlow does but runs once and
     * hands the list to the coroutine through $completion. The Object return carries either the
     * result or the marker that the coroutine has suspended, as usual for Kotlin suspend functions
     * seen from Java. An empty array gives "IN ()" and an empty list.
     */
    @Override
    public Object getLinesSuspend(LineType[] lineTypes,
                                  Continuation<? super List<LineEntity>> $completion) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM line WHERE lineType IN (");
        final int _inputSize = lineTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is sized to the IN placeholders only, with no other parameters, matching
        // the SQL built above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        for (LineType _item : lineTypes) {
            final Integer _tmp = converter.toNumValueOrNull(_item);
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _tmp);
            }
            _argIndex ++;
        }
        // A cancellation signal is created for this call and handed to CoroutinesRoom.execute, so
        // cancelling the coroutine can be tied to the database work.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // CoroutinesRoom.execute runs the callable off the caller's thread and resumes the
        // continuation with its result. The false means no transaction wraps the read.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() {
                // The cursor is opened without a signal (null), so once the query has started,
                // reading goes on until it ends.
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
                    // The mapping is the same row-to-entity conversion as in getLinesFlow. Only
                    // the way the result is delivered differs.
                    final List<LineEntity> _result = new ArrayList<LineEntity>((_cursor.getCount()));
                    while (_cursor.moveToNext()) {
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
                        _tmpLineType = converter.fromNumValue(_tmp_4);
                        final UnitId _tmpUnitId;
                        final Long _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getLong(_cursorIndexOfUnitId);
                        }
                        _tmpUnitId = UnitIdConversions.longToUnitId(_tmp_5);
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
                        final PartHistory _tmpSummaryPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSummaryPartEditDate) && _cursor.isNull(_cursorIndexOfSummaryPartTransactionId) && _cursor.isNull(_cursorIndexOfSummaryPartDerived))) {
                            final Date _tmpEditDate;
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfSummaryPartEditDate)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfSummaryPartEditDate);
                            }
                            _tmpEditDate = DateConversions.longToDate(_tmp_7);
                            final int _tmpTransactionId;
                            _tmpTransactionId = _cursor.getInt(_cursorIndexOfSummaryPartTransactionId);
                            final boolean _tmpDerived;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfSummaryPartDerived);
                            _tmpDerived = _tmp_8 != 0;
                            _tmpSummaryPartHistory = new PartHistory(_tmpEditDate,_tmpTransactionId,_tmpDerived);
                        } else {
                            _tmpSummaryPartHistory = null;
                        }
                        final PartHistory _tmpDisplayPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfDisplayPartEditDate) && _cursor.isNull(_cursorIndexOfDisplayPartTransactionId) && _cursor.isNull(_cursorIndexOfDisplayPartDerived))) {
                            final Date _tmpEditDate_1;
                            final Long _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfDisplayPartEditDate)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getLong(_cursorIndexOfDisplayPartEditDate);
                            }
                            _tmpEditDate_1 = DateConversions.longToDate(_tmp_9);
                            final int _tmpTransactionId_1;
                            _tmpTransactionId_1 = _cursor.getInt(_cursorIndexOfDisplayPartTransactionId);
                            final boolean _tmpDerived_1;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayPartDerived);
                            _tmpDerived_1 = _tmp_10 != 0;
                            _tmpDisplayPartHistory = new PartHistory(_tmpEditDate_1,_tmpTransactionId_1,_tmpDerived_1);
                        } else {
                            _tmpDisplayPartHistory = null;
                        }
                        final PartHistory _tmpPointsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfPointsPartEditDate) && _cursor.isNull(_cursorIndexOfPointsPartTransactionId) && _cursor.isNull(_cursorIndexOfPointsPartDerived))) {
                            final Date _tmpEditDate_2;
                            final Long _tmp_11;
                            if (_cursor.isNull(_cursorIndexOfPointsPartEditDate)) {
                                _tmp_11 = null;
                            } else {
                                _tmp_11 = _cursor.getLong(_cursorIndexOfPointsPartEditDate);
                            }
                            _tmpEditDate_2 = DateConversions.longToDate(_tmp_11);
                            final int _tmpTransactionId_2;
                            _tmpTransactionId_2 = _cursor.getInt(_cursorIndexOfPointsPartTransactionId);
                            final boolean _tmpDerived_2;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfPointsPartDerived);
                            _tmpDerived_2 = _tmp_12 != 0;
                            _tmpPointsPartHistory = new PartHistory(_tmpEditDate_2,_tmpTransactionId_2,_tmpDerived_2);
                        } else {
                            _tmpPointsPartHistory = null;
                        }
                        final PartHistory _tmpSportPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfSportPartEditDate) && _cursor.isNull(_cursorIndexOfSportPartTransactionId) && _cursor.isNull(_cursorIndexOfSportPartDerived))) {
                            final Date _tmpEditDate_3;
                            final Long _tmp_13;
                            if (_cursor.isNull(_cursorIndexOfSportPartEditDate)) {
                                _tmp_13 = null;
                            } else {
                                _tmp_13 = _cursor.getLong(_cursorIndexOfSportPartEditDate);
                            }
                            _tmpEditDate_3 = DateConversions.longToDate(_tmp_13);
                            final int _tmpTransactionId_3;
                            _tmpTransactionId_3 = _cursor.getInt(_cursorIndexOfSportPartTransactionId);
                            final boolean _tmpDerived_3;
                            final int _tmp_14;
                            _tmp_14 = _cursor.getInt(_cursorIndexOfSportPartDerived);
                            _tmpDerived_3 = _tmp_14 != 0;
                            _tmpSportPartHistory = new PartHistory(_tmpEditDate_3,_tmpTransactionId_3,_tmpDerived_3);
                        } else {
                            _tmpSportPartHistory = null;
                        }
                        final PartHistory _tmpStatsPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfStatsPartEditDate) && _cursor.isNull(_cursorIndexOfStatsPartTransactionId) && _cursor.isNull(_cursorIndexOfStatsPartDerived))) {
                            final Date _tmpEditDate_4;
                            final Long _tmp_15;
                            if (_cursor.isNull(_cursorIndexOfStatsPartEditDate)) {
                                _tmp_15 = null;
                            } else {
                                _tmp_15 = _cursor.getLong(_cursorIndexOfStatsPartEditDate);
                            }
                            _tmpEditDate_4 = DateConversions.longToDate(_tmp_15);
                            final int _tmpTransactionId_4;
                            _tmpTransactionId_4 = _cursor.getInt(_cursorIndexOfStatsPartTransactionId);
                            final boolean _tmpDerived_4;
                            final int _tmp_16;
                            _tmp_16 = _cursor.getInt(_cursorIndexOfStatsPartDerived);
                            _tmpDerived_4 = _tmp_16 != 0;
                            _tmpStatsPartHistory = new PartHistory(_tmpEditDate_4,_tmpTransactionId_4,_tmpDerived_4);
                        } else {
                            _tmpStatsPartHistory = null;
                        }
                        final PartHistory _tmpLanviMexPartHistory;
                        if (!(_cursor.isNull(_cursorIndexOfLanviMexPartEditDate) && _cursor.isNull(_cursorIndexOfLanviMexPartTransactionId) && _cursor.isNull(_cursorIndexOfLanviMexPartDerived))) {
                            final Date _tmpEditDate_5;
                            final Long _tmp_17;
                            if (_cursor.isNull(_cursorIndexOfLanviMexPartEditDate)) {
                                _tmp_17 = null;
                            } else {
                                _tmp_17 = _cursor.getLong(_cursorIndexOfLanviMexPartEditDate);
                            }
                            _tmpEditDate_5 = DateConversions.longToDate(_tmp_17);
                            final int _tmpTransactionId_5;
                            _tmpTransactionId_5 = _cursor.getInt(_cursorIndexOfLanviMexPartTransactionId);
                            final boolean _tmpDerived_5;
                            final int _tmp_18;
                            _tmp_18 = _cursor.getInt(_cursorIndexOfLanviMexPartDerived);
                            _tmpDerived_5 = _tmp_18 != 0;
                            _tmpLanviMexPartHistory = new PartHistory(_tmpEditDate_5,_tmpTransactionId_5,_tmpDerived_5);
                        } else {
                            _tmpLanviMexPartHistory = null;
                        }
                        _result.add(new LineEntity(_tmpUuid,_tmpCreationDate,_tmpSummaryPartHistory,_tmpDisplayPartHistory,_tmpLatitude,_tmpLongitude,_tmpCoordinateSystem,_tmpName,_tmpPointsPartHistory,_tmpColorIndex,_tmpLineType,_tmpUnitId,_tmpSportPartHistory,_tmpSport,_tmpSubSport,_tmpStatsPartHistory,_tmpStartDate,_tmpLanviMexType,_tmpAssetType,_tmpLanviMexPartHistory));
                    }
                    // The list reaches the caller as the resumed value of the suspend call, with
                    // nothing emitted later.
                    return _result;
                } finally {
                    // Unlike getLinesFlow, the statement is released in call()'s finally, because
                    // this callable runs once and nothing will execute it again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns an empty list, telling Room that this class needs no provided type converter
     * instances. The only converter it uses is the one it builds in its own constructor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
