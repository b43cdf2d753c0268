package ui.account.creation.region;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

/**
 * Writes and reads a RegionListHeaderModel as one string, its name. A new field must be added to
 * both methods at the same position.
 */
public final class PaperParcelRegionListHeaderModel {

    // g.f is the String adapter.
    public static void writeToParcel(RegionListHeaderModel target, Parcel dest, int flags) {
        g.f.a(target.getName(), dest, flags);
    }

    public static final Parcelable.Creator<RegionListHeaderModel> CREATOR = new Parcelable.Creator<RegionListHeaderModel>() {
        @Override
        public RegionListHeaderModel createFromParcel(Parcel in) {
            String name = g.f.a(in);
            return new RegionListHeaderModel(name);
        }
        @Override
        public RegionListHeaderModel[] newArray(int size) {
            return new RegionListHeaderModel[size];
        }
    };
}
