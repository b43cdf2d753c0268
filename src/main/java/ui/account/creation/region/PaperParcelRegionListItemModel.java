package ui.account.creation.region;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

/**
 * Parcels a RegionListItemModel as two strings, code then name.
 */
public final class PaperParcelRegionListItemModel {

    // g.f is the String adapter.
    public static void writeToParcel(RegionListItemModel target, Parcel dest, int flags) {
        g.f.a(target.getCode(), dest, flags);
        g.f.a(target.getName(), dest, flags);
    }

    public static final Parcelable.Creator<RegionListItemModel> CREATOR = new Parcelable.Creator<RegionListItemModel>() {
        @Override
        public RegionListItemModel createFromParcel(Parcel in) {
            // Code is read first because writeToParcel writes it first. Both are strings, so
            // swapping the order would not fail; the two values would silently trade places.
            String code = g.f.a(in);
            String name = g.f.a(in);
            return new RegionListItemModel(code, name);
        }
        @Override
        public RegionListItemModel[] newArray(int size) {
            return new RegionListItemModel[size];
        }
    };
}
