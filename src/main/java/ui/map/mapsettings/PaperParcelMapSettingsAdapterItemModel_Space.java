/*
 * Parcels a Space item as its height, stored as a single raw int, and builds a new Space from the
 * value read back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Space;

public final class PaperParcelMapSettingsAdapterItemModel_Space {
  public static final Parcelable.Creator<Space> CREATOR
      = new Parcelable.Creator<Space>() {
    @Override
    public Space createFromParcel(Parcel source) {
      int height = source.readInt();

      Space object = new Space(height);
      return object;
    }

    @Override
    public Space[] newArray(int size) {
      return new Space[size];
    }
  };

  public static void writeToParcel(Space value, Parcel dest, int flags) {
    // This is the only value written, which matches the single readInt in the creator.
    dest.writeInt(value.getHeight());
  }
}
