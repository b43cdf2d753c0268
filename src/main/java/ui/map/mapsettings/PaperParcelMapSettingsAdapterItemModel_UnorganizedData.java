/*
 * Parcels an UnorganizedData item as one int holding its visible flag and builds a new
 * UnorganizedData from it when reading back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.UnorganizedData;

public final class PaperParcelMapSettingsAdapterItemModel_UnorganizedData {
  public static final Parcelable.Creator<UnorganizedData> CREATOR
      = new Parcelable.Creator<UnorganizedData>() {
    @Override
    public UnorganizedData createFromParcel(Parcel source) {
      // Only 1 restores visible; 0 or any other int reads as false.
      boolean isVisible = (1 == source.readInt());
      UnorganizedData object = new UnorganizedData(isVisible);
      return object;
    }

    @Override
    public UnorganizedData[] newArray(int size) {
      return new UnorganizedData[size];
    }
  };

  public static void writeToParcel(UnorganizedData value, Parcel dest, int flags) {
    // Writes 1 when visible and 0 otherwise, the single value the creator reads.
    dest.writeInt(value.isVisible() ? 1 : 0);
  }
}
