/*
 * Holds a line change identified by a UUID and a unit id, carrying six change parts: points,
 * summary, stats, display, sport and lanviMex. Every part is stored by reference in a final field
 * by the constructor and exposed directly and through matching getters. equals, hashCode and
 * toString all walk the eight fields in constructor order, so equal instances hash alike whenever
 * the parts' own equals and hashCode agree. Any field may be null.
 */
package com.garmin.sync.library.web;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import app.core.sync.changes.LineChange;
import device.unit.UnitId;

@Metadata
public final class SyncLine {
    public final LineChange.LanviMexChange lanviMex;
    public final LineChange.DisplayChange display;
    public final LineChange.PointsChange points;
    public final LineChange.SportChange sport;
    public final LineChange.StatsChange stats;
    public final LineChange.SummaryChange summary;
    /**
     * The unit id takes part in equals and hashCode, so the same UUID paired with two different
     * unit ids gives unequal values.
     */
    public final UnitId unitId;
    public final UUID uuid;

    /**
     * Constant order matches the constructor's change parameters, from points through
     * lanviMex.
     */
    @Metadata
    public enum SupportedPart {
        POINTS,
        SUMMARY,
        STATS,
        DISPLAY,
        SPORT,
        ASSET_TRACKING
    }

    /**
     * Assigns all eight arguments directly, with no null checks.
     */
    public SyncLine(UUID uuid, UnitId unitId, LineChange.PointsChange pointsChange, LineChange.SummaryChange summaryChange, LineChange.StatsChange statsChange, LineChange.DisplayChange displayChange, LineChange.SportChange sportChange, LineChange.LanviMexChange lanviMexChange) {
        this.uuid = uuid;
        this.unitId = unitId;
        this.points = pointsChange;
        this.summary = summaryChange;
        this.stats = statsChange;
        this.display = displayChange;
        this.sport = sportChange;
        this.lanviMex = lanviMexChange;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SyncLine) {
                SyncLine syncLine = (SyncLine) obj;
                // Short-circuits on the first differing field, checked uuid first and lanviMex
                // last; Intrinsics.areEqual treats two nulls as equal.
                if (!Intrinsics.areEqual(this.uuid, syncLine.uuid) || !Intrinsics.areEqual(this.unitId, syncLine.unitId) || !Intrinsics.areEqual(this.points, syncLine.points) || !Intrinsics.areEqual(this.summary, syncLine.summary) || !Intrinsics.areEqual(this.stats, syncLine.stats) || !Intrinsics.areEqual(this.display, syncLine.display) || !Intrinsics.areEqual(this.sport, syncLine.sport) || !Intrinsics.areEqual(this.lanviMex, syncLine.lanviMex)) {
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
        // Hash is uuid*31^7 + unitId*31^6 + points*31^5 + summary*31^4 + stats*31^3 + display*31^2
        // + sport*31 + lanviMex, with each null field counted as 0 and int overflow wrapping; if
        // only sport hashes to 2 and the rest are null, the result is 62.
        int afterUuid = (uuid != null ? uuid.hashCode() : 0) * 31;
        UnitId unitId = this.unitId;
        int afterUnitId = (afterUuid + (unitId != null ? unitId.hashCode() : 0)) * 31;
        LineChange.PointsChange pointsChange = this.points;
        int afterPoints = (afterUnitId + (pointsChange != null ? pointsChange.hashCode() : 0)) * 31;
        LineChange.SummaryChange summaryChange = this.summary;
        int afterSummary = (afterPoints + (summaryChange != null ? summaryChange.hashCode() : 0)) * 31;
        LineChange.StatsChange statsChange = this.stats;
        int afterStats = (afterSummary + (statsChange != null ? statsChange.hashCode() : 0)) * 31;
        LineChange.DisplayChange displayChange = this.display;
        int afterDisplay = (afterStats + (displayChange != null ? displayChange.hashCode() : 0)) * 31;
        LineChange.SportChange sportChange = this.sport;
        int afterSport = (afterDisplay + (sportChange != null ? sportChange.hashCode() : 0)) * 31;
        LineChange.LanviMexChange lanviMexChange = this.lanviMex;
        // The last field is added without a further multiply, so it carries weight 1.
        if (lanviMexChange != null) {
            i = lanviMexChange.hashCode();
        }
        return afterSport + i;
    }

    @Override
    public String toString() {
        // Output lists the fields in constructor order, with the lanviMex label matching the field
        // name.
        StringBuilder sb = new StringBuilder("SyncLine(uuid=");
        sb.append(this.uuid);
        sb.append(", unitId=");
        sb.append(this.unitId);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", stats=");
        sb.append(this.stats);
        sb.append(", display=");
        sb.append(this.display);
        sb.append(", sport=");
        sb.append(this.sport);
        sb.append(", lanviMex=");
        sb.append(this.lanviMex);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Getters return the stored references unchanged, the same as reading the public fields.
     */
    public final LineChange.LanviMexChange getLanviMex() {
        return this.lanviMex;
    }

    public final LineChange.DisplayChange getDisplay() {
        return this.display;
    }

    public final LineChange.PointsChange getPoints() {
        return this.points;
    }

    public final LineChange.SportChange getSport() {
        return this.sport;
    }

    public final LineChange.StatsChange getStats() {
        return this.stats;
    }

    public final LineChange.SummaryChange getSummary() {
        return this.summary;
    }

    public final UnitId getUnitId() {
        return this.unitId;
    }

    public final UUID getUuid() {
        return this.uuid;
    }
}
