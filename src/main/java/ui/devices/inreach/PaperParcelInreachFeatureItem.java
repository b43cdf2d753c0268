/*
 * Converts InreachFeatureItem to and from a Parcel. writeToParcel writes the type, label, enabled
 * flag and visible flag in that order, and CREATOR reads them back in the same order into the
 * item's constructor. The type enum goes through an EnumAdapter, the label through the shared
 * string adapter, and the two flags as ints.
 */
package ui.devices.inreach;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelAdapter;
import parcels.adapters.BasicAdapters;
import parcels.adapters.EnumAdapter;

public final class PaperParcelInreachFeatureItem {
    public static final ParcelAdapter<InreachFeatureType> inreachFeatureTypeAdapter = new EnumAdapter<>(InreachFeatureType.class);
    public static final Parcelable.Creator<InreachFeatureItem> CREATOR = new Parcelable.Creator<InreachFeatureItem>() {
        @Override
        public InreachFeatureItem createFromParcel(Parcel parcel) {
            InreachFeatureType inreachFeatureType = PaperParcelInreachFeatureItem.inreachFeatureTypeAdapter.read(parcel);
            String label = BasicAdapters.stringAdapter.read(parcel);
            // visible starts as true and is cleared unless the fourth value read is 1. enabled is
            // read before visible to match the write order, so a written 1 followed by 0 yields
            // enabled true and visible false.
            boolean visible = true;
            boolean enabled = parcel.readInt() == 1;
            if (parcel.readInt() != 1) {
                visible = false;
            }
            return new InreachFeatureItem(inreachFeatureType, label, enabled, visible);
        }

        @Override
        public InreachFeatureItem[] newArray(int i) {
            return new InreachFeatureItem[i];
        }
    };

    public static void writeToParcel(InreachFeatureItem inreachFeatureItem, Parcel parcel, int i) {
        inreachFeatureTypeAdapter.write(inreachFeatureItem.getType(), parcel, i);
        BasicAdapters.stringAdapter.write(inreachFeatureItem.getLabel(), parcel, i);
        // Flags are written as 1 or 0 because the reader treats only 1 as true.
        parcel.writeInt(inreachFeatureItem.isEnabled() ? 1 : 0);
        parcel.writeInt(inreachFeatureItem.isVisible() ? 1 : 0);
    }
}
