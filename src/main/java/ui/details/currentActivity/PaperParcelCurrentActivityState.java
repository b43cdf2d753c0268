/*
 * Writes a CurrentActivityState into an Android Parcel and rebuilds it from one, field by field,
 * through static adapters that both directions share. A Parcel is read back in the order it was
 * written, so createFromParcel must read unit id, line type and UUID in the same sequence that
 * writeToParcel writes them.
 */
package ui.details.currentActivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.activeline.database.ActiveLine;

import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import t0.b.a;
import t0.b.h;

public final class PaperParcelCurrentActivityState {
    public static final t0.a<UnitId> unitIdAdapter = new PaperParcelUnitIdAdapter();
    public static final t0.a<ActiveLine.Type> activeLineTypeAdapter = new a<>(ActiveLine.Type.class);
    public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();
    public static final Parcelable.Creator<CurrentActivityState> creator = new Parcelable.Creator<CurrentActivityState>() {
        @Override
        public CurrentActivityState createFromParcel(Parcel source) {
            // Unit id and UUID go through h.a on both sides, while the line type uses its adapter
            // directly; a mismatch here would shift every later read.
            return new CurrentActivityState(
                h.a(source, unitIdAdapter),
                activeLineTypeAdapter.a(source),
                h.a(source, uuidAdapter)
            );
        }

        @Override
        public CurrentActivityState[] newArray(int size) {
            return new CurrentActivityState[size];
        }
    };

    public static void writeToParcel(CurrentActivityState value, Parcel dest, int flags) {
        h.a(value.getUnitId(), dest, flags, unitIdAdapter);
        activeLineTypeAdapter.a(value.getType(), dest, flags);
        h.a(value.getUuid(), dest, flags, uuidAdapter);
    }
}
