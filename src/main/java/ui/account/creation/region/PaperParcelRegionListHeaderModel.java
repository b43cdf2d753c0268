/*
 * Writes a RegionListHeaderModel to an Android Parcel as one string, its name. CREATOR rebuilds
 * the model by reading that one string back.
 */
package ui.account.creation.region;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

public final class PaperParcelRegionListHeaderModel {

    // StaticAdapters.STRING_ADAPTER is the String adapter.
    public static void writeToParcel(RegionListHeaderModel target, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(target.getName(), dest, flags);
    }

    public static final Parcelable.Creator<RegionListHeaderModel> CREATOR = new Parcelable.Creator<RegionListHeaderModel>() {
        @Override
        public RegionListHeaderModel createFromParcel(Parcel in) {
            // Reads exactly one string because writeToParcel writes exactly one. An extra or
            // missing write would shift every later read in a shared parcel.
            String name = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            return new RegionListHeaderModel(name);
        }
        @Override
        public RegionListHeaderModel[] newArray(int size) {
            return new RegionListHeaderModel[size];
        }
    };
}
