/*
 * Holds a waypoint change keyed by UUID with a data part and a note part, either of which may be
 * null, stored by reference in final fields and readable directly or through getters. equals,
 * hashCode and toString visit uuid, data and note in that order.
 */
package com.garmin.sync.library.web;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import com.garmin.explore.devicedefs.smart.WaypointChange;

@Metadata
public final class SyncWaypoint {
    public final WaypointChange.DataChange dataPart;
    public final WaypointChange.NoteChange notePart;
    public final UUID uuid;

    /**
     * Two part names, one for each change field, declared in field order, data then note.
     */
    @Metadata
    public enum SupportedPart {
        DATA,
        NOTE
    }

    public SyncWaypoint(UUID uuid, WaypointChange.DataChange dataChange, WaypointChange.NoteChange noteChange) {
        this.uuid = uuid;
        this.dataPart = dataChange;
        this.notePart = noteChange;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncWaypoint) {
                SyncWaypoint syncWaypoint = (SyncWaypoint) obj;
                // Two instances are equal only when all three fields match under
                // Intrinsics.areEqual, where two nulls count as equal.
                if (!Intrinsics.areEqual(this.uuid, syncWaypoint.uuid) || !Intrinsics.areEqual(this.dataPart, syncWaypoint.dataPart) || !Intrinsics.areEqual(this.notePart, syncWaypoint.notePart)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        UUID uuid = this.uuid;
        int i = 0;
        // Computes (uuid*31 + data)*31 + note with null as 0; for hashes 5, 0 and 7 that gives
        // 5*961 + 7 = 4812.
        int afterUuid = (uuid != null ? uuid.hashCode() : 0) * 31;
        WaypointChange.DataChange dataChange = this.dataPart;
        int afterData = (afterUuid + (dataChange != null ? dataChange.hashCode() : 0)) * 31;
        WaypointChange.NoteChange noteChange = this.notePart;
        if (noteChange != null) {
            i = noteChange.hashCode();
        }
        return afterData + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SyncWaypoint(uuid=");
        sb.append(this.uuid);
        sb.append(", dataPart=");
        sb.append(this.dataPart);
        sb.append(", notePart=");
        sb.append(this.notePart);
        sb.append(")");
        return sb.toString();
    }

    public final WaypointChange.DataChange getDataPart() {
        return this.dataPart;
    }

    public final WaypointChange.NoteChange getNotePart() {
        return this.notePart;
    }

    public final UUID getUuid() {
        return this.uuid;
    }
}
