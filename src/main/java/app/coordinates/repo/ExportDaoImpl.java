/*
 * Runs raw SQL queries for export and returns open Cursors over points, collections, tags and
 * lines. Each column is aliased to an upper-case name such as POINT_UUID or EDIT_DATE, and readers
 * look columns up by those names. Point and line queries also compute one EDIT_DATE from several
 * per-part edit timestamps. The caller owns each returned Cursor and must close it.
 */
package app.coordinates.repo;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.convert.UuidConversions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import androidx.room.RoomSQLiteQuery;

public final class ExportDaoImpl implements RoomCursorQuery.Dao {
  public final RoomDatabase database;

  public ExportDaoImpl(RoomDatabase db) {
    this.database = db;
  }

  /**
   * Returns every point, and EDIT_DATE is the later of the data and note edit dates.
   */
  @Override
  public Cursor queryAll() {
    // Example: dataPartEditDate 100 and notePartEditDate 200 makes the first WHEN false and the
    // second true, so EDIT_DATE is 200. On a tie the first branch wins. If either date is NULL,
    // both comparisons are NULL and the ELSE gives NULL.
    final String _sql = "SELECT uuid AS POINT_UUID, creationDate AS CREATION_DATE, elevationMeters AS ELEVATION_METERS, latitude AS LATITUDE, longitude AS LONGITUDE, name AS NAME, rawSymbol AS RAW_SYMBOL, noteText AS NOTE_TEXT, CASE WHEN dataPartEditDate >= notePartEditDate THEN dataPartEditDate WHEN notePartEditDate >= dataPartEditDate THEN notePartEditDate ELSE NULL END AS EDIT_DATE FROM point";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor queryAllSummaries() {
    // Lists only the uuid and name of each collection.
    final String _sql = "SELECT uuid AS COLLECTION_UUID, name AS NAME FROM collection";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor queryByUuid(UUID uuid) {
    final String _sql = "SELECT uuid AS COLLECTION_UUID, name AS NAME FROM collection WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The UUID is bound as its string form, matching the text stored in the uuid column. A null
    // string binds NULL, which matches no row and gives an empty cursor.
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor queryAllRecent() {
    // Returns every tag row, linking a collection to a tagged item together with its removed flag
    // and object type.
    final String _sql = "SELECT collection AS COLLECTION_UUID, taggedItem AS TAGGED_ITEM_UUID, isRemovedFromCollection AS IS_REMOVED, objectType AS OBJECT_TYPE FROM tag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor queryAllLinesSummary() {
    // EDIT_DATE is the largest of five part edit dates: each WHEN tests whether one date is at
    // least each of the other four, and the first such date wins. Example: summary 5, display 9,
    // points 9, sport 1 and stats 2 fails the summary test, then display passes, giving 9. If any
    // of the five is NULL, every WHEN has a NULL comparison and fails, so the result is NULL.
    final String _sql = "SELECT uuid AS LINE_UUID, creationDate AS CREATION_DATE, latitude AS LATITUDE, longitude AS LONGITUDE, name AS NAME, colorIndex AS COLOR_INDEX, lineType AS LINE_TYPE, unitId AS UNIT_ID, sport AS SPORT, subSport AS SUB_SPORT, startDate AS START_DATE, CASE WHEN summaryPartEditDate >= displayPartEditDate AND summaryPartEditDate >= pointsPartEditDate AND summaryPartEditDate >= sportPartEditDate AND summaryPartEditDate >= statsPartEditDate THEN summaryPartEditDate WHEN displayPartEditDate >= summaryPartEditDate AND displayPartEditDate >= pointsPartEditDate AND displayPartEditDate >= sportPartEditDate AND displayPartEditDate >= statsPartEditDate THEN displayPartEditDate WHEN pointsPartEditDate >= summaryPartEditDate AND pointsPartEditDate >= displayPartEditDate AND pointsPartEditDate >= sportPartEditDate AND pointsPartEditDate >= statsPartEditDate THEN pointsPartEditDate WHEN sportPartEditDate >= summaryPartEditDate AND sportPartEditDate >= displayPartEditDate AND sportPartEditDate >= pointsPartEditDate AND sportPartEditDate >= statsPartEditDate THEN sportPartEditDate WHEN statsPartEditDate >= summaryPartEditDate AND statsPartEditDate >= displayPartEditDate AND statsPartEditDate >= pointsPartEditDate AND statsPartEditDate >= sportPartEditDate THEN statsPartEditDate ELSE NULL END AS EDIT_DATE FROM line";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.query(_statement);
  }

  @Override
  public Cursor queryByUuidFiltered(UUID uuid) {
    // Same columns and EDIT_DATE rule as queryAll, limited to the point whose uuid matches.
    final String _sql = "SELECT uuid AS POINT_UUID, creationDate AS CREATION_DATE, elevationMeters AS ELEVATION_METERS, latitude AS LATITUDE, longitude AS LONGITUDE, name AS NAME, rawSymbol AS RAW_SYMBOL, noteText AS NOTE_TEXT, CASE WHEN dataPartEditDate >= notePartEditDate THEN dataPartEditDate WHEN notePartEditDate >= dataPartEditDate THEN notePartEditDate ELSE NULL END AS EDIT_DATE FROM point WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return database.query(_statement);
  }

  @Override
  public Cursor queryByUuidSecondary(UUID uuid) {
    // Same columns and EDIT_DATE rule as queryAllLinesSummary, limited to the line whose uuid
    // matches.
    final String _sql = "SELECT uuid AS LINE_UUID, creationDate AS CREATION_DATE, latitude AS LATITUDE, longitude AS LONGITUDE, name AS NAME, colorIndex AS COLOR_INDEX, lineType AS LINE_TYPE, unitId AS UNIT_ID, sport AS SPORT, subSport AS SUB_SPORT, startDate AS START_DATE, CASE WHEN summaryPartEditDate >= displayPartEditDate AND summaryPartEditDate >= pointsPartEditDate AND summaryPartEditDate >= sportPartEditDate AND summaryPartEditDate >= statsPartEditDate THEN summaryPartEditDate WHEN displayPartEditDate >= summaryPartEditDate AND displayPartEditDate >= pointsPartEditDate AND displayPartEditDate >= sportPartEditDate AND displayPartEditDate >= statsPartEditDate THEN displayPartEditDate WHEN pointsPartEditDate >= summaryPartEditDate AND pointsPartEditDate >= displayPartEditDate AND pointsPartEditDate >= sportPartEditDate AND pointsPartEditDate >= statsPartEditDate THEN pointsPartEditDate WHEN sportPartEditDate >= summaryPartEditDate AND sportPartEditDate >= displayPartEditDate AND sportPartEditDate >= pointsPartEditDate AND sportPartEditDate >= statsPartEditDate THEN sportPartEditDate WHEN statsPartEditDate >= summaryPartEditDate AND statsPartEditDate >= displayPartEditDate AND statsPartEditDate >= pointsPartEditDate AND statsPartEditDate >= sportPartEditDate THEN statsPartEditDate ELSE NULL END AS EDIT_DATE FROM line WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp = UuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return database.query(_statement);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
