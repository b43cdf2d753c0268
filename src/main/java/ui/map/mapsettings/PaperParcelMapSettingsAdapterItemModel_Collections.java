/*
 * Parcels a Collections item as one int holding its selected flag and builds a new Collections
 * from it. The write side and the read side must stay in step.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Collections;

public final class PaperParcelMapSettingsAdapterItemModel_Collections {
    public static final Parcelable.Creator<Collections> CREATOR
            = new Parcelable.Creator<Collections>() {
        @Override
        public Collections createFromParcel(Parcel source) {
            // A stored 1 means selected; anything else reads as false.
            boolean selected = (1 == source.readInt());
            Collections object = new Collections(selected);
            return object;
        }

        @Override
        public Collections[] newArray(int size) {
            return new Collections[size];
        }
    };

    public static void writeToParcel(Collections value, Parcel dest, int flags) {
        dest.writeInt(value.isSelected() ? 1 : 0);
    }
}
