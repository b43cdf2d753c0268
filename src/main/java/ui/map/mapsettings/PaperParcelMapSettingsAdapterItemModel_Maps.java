/*
 * Parcels a Maps item as two ints, the updates-available flag first and then the selected flag,
 * and builds a new Maps from them.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Maps;

public final class PaperParcelMapSettingsAdapterItemModel_Maps {
  public static final Parcelable.Creator<Maps> CREATOR
      = new Parcelable.Creator<Maps>() {
    @Override
    public Maps createFromParcel(Parcel source) {
      boolean updatesAvailable = (1 == source.readInt());
      // Both values are booleans, so reading them in a different order from writeToParcel would
      // swap them without any error.
      boolean selected = (1 == source.readInt());
      Maps object = new Maps(updatesAvailable, selected);
      return object;
    }

    @Override
    public Maps[] newArray(int size) {
      return new Maps[size];
    }
  };

  public static void writeToParcel(Maps value, Parcel dest, int flags) {
    dest.writeInt(value.getUpdatesAvailable() ? 1 : 0);
    dest.writeInt(value.isSelected() ? 1 : 0);
  }
}
