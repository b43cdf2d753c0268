/*
 * Parcels a RegionState by handing its single RegionListItemModel to the shared
 * regionListItemModelAdapter. CREATOR reads it back through the same adapter to build a new
 * RegionState.
 */
package ui.account.creation.region;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

public final class PaperParcelRegionState {

    public static void writeToParcel(RegionState target, Parcel dest, int flags) {
        regionListItemModelAdapter.a(target.getRegionListItemModel(), dest, flags);
    }

    // Parcelable adapter built without an explicit creator.
    public static final a<RegionListItemModel> regionListItemModelAdapter = new d<>(null);

    public static final Parcelable.Creator<RegionState> CREATOR = new Parcelable.Creator<RegionState>() {
        @Override
        public RegionState createFromParcel(Parcel in) {
            // Uses the same static adapter instance as writeToParcel, so the read matches the
            // layout that the write produced.
            RegionListItemModel regionListItemModel = regionListItemModelAdapter.a(in);
            return new RegionState(regionListItemModel);
        }
        @Override
        public RegionState[] newArray(int size) {
            return new RegionState[size];
        }
    };
}
