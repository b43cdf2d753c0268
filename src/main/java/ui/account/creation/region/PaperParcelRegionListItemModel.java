/*
 * Flattens a RegionListItemModel into a Parcel as two strings, code then name. CREATOR rebuilds it
 * by reading them back in that same order.
 */
package ui.account.creation.region;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

public final class PaperParcelRegionListItemModel {

    // StaticAdapters.STRING_ADAPTER is the String adapter.
    public static void writeToParcel(RegionListItemModel target, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(target.getCode(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(target.getName(), dest, flags);
    }

    public static final Parcelable.Creator<RegionListItemModel> CREATOR = new Parcelable.Creator<RegionListItemModel>() {
        @Override
        public RegionListItemModel createFromParcel(Parcel in) {
            // Reads must follow the write order. If writeToParcel wrote name first, a region sent
            // as code and name would come back with the two values swapped.
            String code = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            String name = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
            return new RegionListItemModel(code, name);
        }
        @Override
        public RegionListItemModel[] newArray(int size) {
            return new RegionListItemModel[size];
        }
    };
}
