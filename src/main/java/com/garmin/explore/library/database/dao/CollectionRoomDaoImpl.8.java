package com.garmin.explore.library.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.garmin.explore.library.database.CollectionObjectReferenceTypeConverter;
import com.garmin.explore.library.datastore.CollectionObjectReference;
import com.garmin.explore.library.datastore.DbCoordinateSystem;
import com.garmin.explore.library.datastore.LineType;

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

import device.unit.UnitId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import r4.i_2;
import r4.l0_2;
import r4.p0_2;

/**
 * Room-backed reads of lines, points, tags and collection uuids. Each read builds entities
 * straight from cursor rows, and an embedded part becomes null when all of its columns are null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectionRoomDaoImpl implements CollectionDaoImpl.CollectionRoomDao {

    public final CollectionObjectReferenceTypeConverter objectReferenceTypeConverter = new CollectionObjectReferenceTypeConverter();
    public final RoomDatabase database;
    public final i_2<CollectionEntity> collectionInsertionAdapter;
    public final i_2<CollectionEntity> secondCollectionInsertionAdapter;
    public final i_2<WaypointEntity> waypointInsertionAdapter;
    public final i_2<LineEntity> lineInsertionAdapter;
    public final SharedSQLiteStatement sharedStatement;

    @Override
    public Object findLinesByUuids(List<UUID> uuids, kotlin.coroutines.Continuation<? super List<LineEntity>> continuation) {
        StringBuilder sb = t4.d_2.b();
        sb.append("SELECT * FROM line WHERE uuid IN (");
        final int size = uuids.size();
        t4.d_2.a(sb, size);
        sb.append(")");
        // The argument count must equal the number of placeholders in the finished statement; only
        // the list adds any here, so it is the list size plus no fixed ones.
        final l0_2 query = l0_2.e(sb.toString(), size + 0);
        // SQLite placeholder positions start at 1, so the first uuid fills position 1 and the n-th
        // fills position n.
        int argIndex = 1;
        for (UUID uuid : uuids) {
            String uuidString = UuidConversions.fromUuid(uuid);
            // Both branches fill the position, and argIndex advances either way, so a uuid that
            // converts to null does not shift the uuids after it.
            if (uuidString == null) {
                query.i1(argIndex);
            } else {
                query.H0(argIndex, uuidString);
            }
            argIndex++;
        }
        CancellationSignal cancellationSignal = t4.b_2.a();
        return CoroutinesRoom.b(database, false, cancellationSignal, new Callable<List<LineEntity>>() {
            @Override
            public List<LineEntity> call() throws Exception {
                Cursor cursor = t4.b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    // Columns are found by name once per query rather than per row, so the column
                    // order of SELECT * does not matter to the loop below.
                    int columnIndexOrThrow = t4.a_2.e(cursor, "uuid");
                    int columnIndexOrThrow2 = t4.a_2.e(cursor, "creationDate");
                    int columnIndexOrThrow3 = t4.a_2.e(cursor, "latitude");
                    int columnIndexOrThrow4 = t4.a_2.e(cursor, "longitude");
                    int columnIndexOrThrow5 = t4.a_2.e(cursor, "coordinateSystem");
                    int columnIndexOrThrow6 = t4.a_2.e(cursor, "name");
                    int columnIndexOrThrow7 = t4.a_2.e(cursor, "colorIndex");
                    int columnIndexOrThrow8 = t4.a_2.e(cursor, "lineType");
                    int columnIndexOrThrow9 = t4.a_2.e(cursor, "unitId");
                    int columnIndexOrThrow10 = t4.a_2.e(cursor, "sport");
                    int columnIndexOrThrow11 = t4.a_2.e(cursor, "subSport");
                    int columnIndexOrThrow12 = t4.a_2.e(cursor, "startDate");
                    int columnIndexOrThrow13 = t4.a_2.e(cursor, "lanviMexType");
                    int columnIndexOrThrow14 = t4.a_2.e(cursor, "assetType");
                    int columnIndexOrThrow15 = t4.a_2.e(cursor, "summaryPartEditDate");
                    int columnIndexOrThrow16 = t4.a_2.e(cursor, "summaryPartTransactionId");
                    int columnIndexOrThrow17 = t4.a_2.e(cursor, "summaryPartDerived");
                    int columnIndexOrThrow18 = t4.a_2.e(cursor, "displayPartEditDate");
                    int columnIndexOrThrow19 = t4.a_2.e(cursor, "displayPartTransactionId");
                    int columnIndexOrThrow20 = t4.a_2.e(cursor, "displayPartDerived");
                    int columnIndexOrThrow21 = t4.a_2.e(cursor, "pointsPartEditDate");
                    int columnIndexOrThrow22 = t4.a_2.e(cursor, "pointsPartTransactionId");
                    int columnIndexOrThrow23 = t4.a_2.e(cursor, "pointsPartDerived");
                    int columnIndexOrThrow24 = t4.a_2.e(cursor, "sportPartEditDate");
                    int columnIndexOrThrow25 = t4.a_2.e(cursor, "sportPartTransactionId");
                    int columnIndexOrThrow26 = t4.a_2.e(cursor, "sportPartDerived");
                    int columnIndexOrThrow27 = t4.a_2.e(cursor, "statsPartEditDate");
                    int columnIndexOrThrow28 = t4.a_2.e(cursor, "statsPartTransactionId");
                    int columnIndexOrThrow29 = t4.a_2.e(cursor, "statsPartDerived");
                    int columnIndexOrThrow30 = t4.a_2.e(cursor, "lanviMexPartEditDate");
                    int columnIndexOrThrow31 = t4.a_2.e(cursor, "lanviMexPartTransactionId");
                    int columnIndexOrThrow32 = t4.a_2.e(cursor, "lanviMexPartDerived");
                    // Sized to the row count so the list does not grow while rows are added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID lineUuid = UuidConversions.toUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        Date creationDate = DateConversions.toDate(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                        Double latitude = cursor.isNull(columnIndexOrThrow3) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow3));
                        Double longitude = cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4));
                        DbCoordinateSystem coordinateSystem = CoordinateSystemMapper.toCoordinateSystem(cursor.isNull(columnIndexOrThrow5) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow5)));
                        String name = cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6);
                        Integer colorIndex = cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7));
                        LineType lineType = CollectionRoomDaoImpl.getLineTypeConverter(CollectionRoomDaoImpl.this).toLineType(cursor.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow8)));
                        UnitId unitId = UnitIdConversions.toUnitId(cursor.isNull(columnIndexOrThrow9) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow9)));
                        // sport and subSport are the only line columns read without a null check,
                        // because the entity takes them as primitive ints.
                        int sport = cursor.getInt(columnIndexOrThrow10);
                        int subSport = cursor.getInt(columnIndexOrThrow11);
                        Date startDate = DateConversions.toDate(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        Integer lanviMexType = cursor.isNull(columnIndexOrThrow13) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow13));
                        Integer assetType = cursor.isNull(columnIndexOrThrow14) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow14));
                        // A part history is null only when all three of its columns are null. If
                        // any one is set, the other two are read as primitives, and the derived
                        // flag is true for any nonzero value.
                        PartHistory summaryPart = (cursor.isNull(columnIndexOrThrow15) && cursor.isNull(columnIndexOrThrow16) && cursor.isNull(columnIndexOrThrow17)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow15) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow15))), cursor.getInt(columnIndexOrThrow16), cursor.getInt(columnIndexOrThrow17) != 0);
                        PartHistory displayPart = (cursor.isNull(columnIndexOrThrow18) && cursor.isNull(columnIndexOrThrow19) && cursor.isNull(columnIndexOrThrow20)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow18) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow18))), cursor.getInt(columnIndexOrThrow19), cursor.getInt(columnIndexOrThrow20) != 0);
                        PartHistory pointsPart = (cursor.isNull(columnIndexOrThrow21) && cursor.isNull(columnIndexOrThrow22) && cursor.isNull(columnIndexOrThrow23)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow21) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow21))), cursor.getInt(columnIndexOrThrow22), cursor.getInt(columnIndexOrThrow23) != 0);
                        PartHistory sportPart = (cursor.isNull(columnIndexOrThrow24) && cursor.isNull(columnIndexOrThrow25) && cursor.isNull(columnIndexOrThrow26)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow24) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow24))), cursor.getInt(columnIndexOrThrow25), cursor.getInt(columnIndexOrThrow26) != 0);
                        PartHistory statsPart = (cursor.isNull(columnIndexOrThrow27) && cursor.isNull(columnIndexOrThrow28) && cursor.isNull(columnIndexOrThrow29)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow27) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow27))), cursor.getInt(columnIndexOrThrow28), cursor.getInt(columnIndexOrThrow29) != 0);
                        PartHistory lanviMexPart = (cursor.isNull(columnIndexOrThrow30) && cursor.isNull(columnIndexOrThrow31) && cursor.isNull(columnIndexOrThrow32)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow30) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow30))), cursor.getInt(columnIndexOrThrow31), cursor.getInt(columnIndexOrThrow32) != 0);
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
                    query.o();
                }
            }
        }, continuation);
    }

    @Override
    public Object getUnorganizedWaypointsSuspend(UUID uuid, kotlin.coroutines.Continuation<? super List<WaypointEntity>> continuation) {
        // Returns every point not tagged into some other collection by a tag still in force
        // (isRemovedFromCollection = 0). Points tagged only into the given collection, or into
        // none, are included.
        final l0_2 query = l0_2.e("SELECT * FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)", 1);
        String uuidString = UuidConversions.fromUuid(uuid);
        if (uuidString == null) {
            query.i1(1);
        } else {
            query.H0(1, uuidString);
        }
        CancellationSignal cancellationSignal = t4.b_2.a();
        return CoroutinesRoom.b(database, false, cancellationSignal, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
                Cursor cursor = t4.b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    int columnIndexOrThrow = t4.a_2.e(cursor, "uuid");
                    int columnIndexOrThrow2 = t4.a_2.e(cursor, "noteText");
                    int columnIndexOrThrow3 = t4.a_2.e(cursor, "creationDate");
                    int columnIndexOrThrow4 = t4.a_2.e(cursor, "elevationMeters");
                    int columnIndexOrThrow5 = t4.a_2.e(cursor, "latitude");
                    int columnIndexOrThrow6 = t4.a_2.e(cursor, "longitude");
                    int columnIndexOrThrow7 = t4.a_2.e(cursor, "coordinateSystem");
                    int columnIndexOrThrow8 = t4.a_2.e(cursor, "name");
                    int columnIndexOrThrow9 = t4.a_2.e(cursor, "rawSymbol");
                    int columnIndexOrThrow10 = t4.a_2.e(cursor, "dataPartEditDate");
                    int columnIndexOrThrow11 = t4.a_2.e(cursor, "dataPartTransactionId");
                    int columnIndexOrThrow12 = t4.a_2.e(cursor, "dataPartDerived");
                    int columnIndexOrThrow13 = t4.a_2.e(cursor, "notePartEditDate");
                    int columnIndexOrThrow14 = t4.a_2.e(cursor, "notePartTransactionId");
                    int columnIndexOrThrow15 = t4.a_2.e(cursor, "notePartDerived");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID pointUuid = UuidConversions.toUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        String noteText = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        // DataPart is null only when all seven of its columns are null. rawSymbol
                        // is read as a primitive int, so it has no null check of its own.
                        WaypointEntity.DataPart dataPart = (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9)) ? null : new WaypointEntity.DataPart(DateConversions.toDate(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3))), cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4)), cursor.isNull(columnIndexOrThrow5) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow5)), cursor.isNull(columnIndexOrThrow6) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow6)), CoordinateSystemMapper.toCoordinateSystem(cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7))), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9));
                        PartHistory dataPartHistory = (cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow10) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow10))), cursor.getInt(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12) != 0);
                        PartHistory notePartHistory = (cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14) && cursor.isNull(columnIndexOrThrow15)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow13) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow13))), cursor.getInt(columnIndexOrThrow14), cursor.getInt(columnIndexOrThrow15) != 0);
                        // The note text is passed last, after both part histories, although its
                        // column is read second.
                        arrayList.add(new WaypointEntity(pointUuid, dataPart, dataPartHistory, notePartHistory, noteText));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.o();
                }
            }
        }, continuation);
    }

    @Override
    public List<TagEntity> getTagsInRange(UUID uuid, final long minTransactionId, final long maxTransactionId, CollectionObjectReference.Type[] typeArr) {
        StringBuilder sb = t4.d_2.b();
        sb.append("SELECT * FROM tag where collection = ");
        sb.append("?");
        sb.append(" AND (partTransactionId >= ");
        sb.append("?");
        sb.append(" AND partTransactionId < ");
        sb.append("?");
        sb.append(" AND objectType in (");
        int length = typeArr.length;
        t4.d_2.a(sb, length);
        sb.append("))");
        // Three fixed placeholders (collection, min, max) come before the type list, so a
        // two-entry typeArr needs 5 arguments.
        final l0_2 query = l0_2.e(sb.toString(), length + 3);
        String uuidString = UuidConversions.fromUuid(uuid);
        if (uuidString == null) {
            query.i1(1);
        } else {
            query.H0(1, uuidString);
        }
        query.P0(2, minTransactionId);
        query.P0(3, maxTransactionId);
        // Type values start at position 4, right after the three fixed placeholders. Reordering
        // the WHERE clause means renumbering these.
        int argIndex = 4;
        for (CollectionObjectReference.Type type : typeArr) {
            // The same converter turns objectType back into a type when rows are read, so binding
            // and reading use one mapping.
            Integer typeValue = objectReferenceTypeConverter.fromType(type);
            if (typeValue == null) {
                query.i1(argIndex);
            } else {
                query.P0(argIndex, typeValue.intValue());
            }
            argIndex++;
        }
        // This method blocks on the calling thread, so it must not be called from inside a
        // suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = t4.b_2.c(database, query, false, null);
        try {
            int columnIndexOrThrow = t4.a_2.e(cursor, "collection");
            int columnIndexOrThrow2 = t4.a_2.e(cursor, "taggedItem");
            int columnIndexOrThrow3 = t4.a_2.e(cursor, "isRemovedFromCollection");
            int columnIndexOrThrow4 = t4.a_2.e(cursor, "objectType");
            int columnIndexOrThrow5 = t4.a_2.e(cursor, "partEditDate");
            int columnIndexOrThrow6 = t4.a_2.e(cursor, "partTransactionId");
            int columnIndexOrThrow7 = t4.a_2.e(cursor, "partDerived");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UUID collectionUuid = UuidConversions.toUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                UUID taggedItemUuid = UuidConversions.toUuid(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                // TagInfo is null only when all five of its columns are null, and its inner
                // PartHistory is null only when its own three are. A nonzero
                // isRemovedFromCollection or partDerived reads as true.
                arrayList.add(new TagEntity(collectionUuid, taggedItemUuid, (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) ? null : new TagInfo((cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow5) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow5))), cursor.getInt(columnIndexOrThrow6), cursor.getInt(columnIndexOrThrow7) != 0), cursor.getInt(columnIndexOrThrow3) != 0, objectReferenceTypeConverter.toType(cursor.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow4))))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.o();
        }
    }

    @Override
    public rs.g_2<List<WaypointEntity>> getUnorganizedWaypoints(UUID uuid) {
        // Same query and mapping as getUnorganizedWaypointsSuspend. A change to the SQL or the row
        // mapping belongs in both.
        final l0_2 query = l0_2.e("SELECT * FROM point WHERE uuid NOT IN (SELECT taggedItem FROM tag WHERE isRemovedFromCollection = 0 AND collection != ?)", 1);
        String uuidString = UuidConversions.fromUuid(uuid);
        if (uuidString == null) {
            query.i1(1);
        } else {
            query.H0(1, uuidString);
        }
        // Lists both tables the SQL reads: point directly and tag through the subquery.
        return p0_2.a(this.database, false, new String[]{"point", "tag"}, new Callable<List<WaypointEntity>>() {
            @Override
            public List<WaypointEntity> call() throws Exception {
                Cursor cursor = t4.b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    int columnIndexOrThrow = t4.a_2.e(cursor, "uuid");
                    int columnIndexOrThrow2 = t4.a_2.e(cursor, "noteText");
                    int columnIndexOrThrow3 = t4.a_2.e(cursor, "creationDate");
                    int columnIndexOrThrow4 = t4.a_2.e(cursor, "elevationMeters");
                    int columnIndexOrThrow5 = t4.a_2.e(cursor, "latitude");
                    int columnIndexOrThrow6 = t4.a_2.e(cursor, "longitude");
                    int columnIndexOrThrow7 = t4.a_2.e(cursor, "coordinateSystem");
                    int columnIndexOrThrow8 = t4.a_2.e(cursor, "name");
                    int columnIndexOrThrow9 = t4.a_2.e(cursor, "rawSymbol");
                    int columnIndexOrThrow10 = t4.a_2.e(cursor, "dataPartEditDate");
                    int columnIndexOrThrow11 = t4.a_2.e(cursor, "dataPartTransactionId");
                    int columnIndexOrThrow12 = t4.a_2.e(cursor, "dataPartDerived");
                    int columnIndexOrThrow13 = t4.a_2.e(cursor, "notePartEditDate");
                    int columnIndexOrThrow14 = t4.a_2.e(cursor, "notePartTransactionId");
                    int columnIndexOrThrow15 = t4.a_2.e(cursor, "notePartDerived");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UUID pointUuid = UuidConversions.toUuid(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        String noteText = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        WaypointEntity.DataPart dataPart = (cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9)) ? null : new WaypointEntity.DataPart(DateConversions.toDate(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3))), cursor.isNull(columnIndexOrThrow4) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow4)), cursor.isNull(columnIndexOrThrow5) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow5)), cursor.isNull(columnIndexOrThrow6) ? null : Double.valueOf(cursor.getDouble(columnIndexOrThrow6)), CoordinateSystemMapper.toCoordinateSystem(cursor.isNull(columnIndexOrThrow7) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow7))), cursor.isNull(columnIndexOrThrow8) ? null : cursor.getString(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9));
                        PartHistory dataPartHistory = (cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow10) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow10))), cursor.getInt(columnIndexOrThrow11), cursor.getInt(columnIndexOrThrow12) != 0);
                        PartHistory notePartHistory = (cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14) && cursor.isNull(columnIndexOrThrow15)) ? null : new PartHistory(DateConversions.toDate(cursor.isNull(columnIndexOrThrow13) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow13))), cursor.getInt(columnIndexOrThrow14), cursor.getInt(columnIndexOrThrow15) != 0);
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
                query.o();
            }
        });
    }

    @Override
    public Object getAllCollectionUuids(kotlin.coroutines.Continuation<? super List<UUID>> continuation) {
        // The statement has no placeholders, so the argument count is 0.
        final l0_2 query = l0_2.e("SELECT uuid FROM collection", 0);
        CancellationSignal cancellationSignal = t4.b_2.a();
        return CoroutinesRoom.b(database, false, cancellationSignal, new Callable<List<UUID>>() {
            @Override
            public List<UUID> call() throws Exception {
                Cursor cursor = t4.b_2.c(CollectionRoomDaoImpl.getDatabase(CollectionRoomDaoImpl.this), query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Column 0 is uuid, since the statement selects only that column. A null
                        // uuid column is handed to the converter as null.
                        arrayList.add(UuidConversions.toUuid(cursor.isNull(0) ? null : cursor.getString(0)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.o();
                }
            }
        }, continuation);
    }
}
