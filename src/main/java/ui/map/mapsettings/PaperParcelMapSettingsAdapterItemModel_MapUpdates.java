/*
 * Parcels a MapUpdates item as its update count, stored as a single raw int, and builds a new
 * MapUpdates from the count read back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.MapUpdates;

public final class PaperParcelMapSettingsAdapterItemModel_MapUpdates {
  public static final Parcelable.Creator<MapUpdates> CREATOR
      = new Parcelable.Creator<MapUpdates>() {
    @Override
    public MapUpdates createFromParcel(Parcel source) {
      // The count is read as-is with no range check, so 0 or a negative value comes back
      // unchanged.
      int updateCount = source.readInt();

      MapUpdates object = new MapUpdates(updateCount);
      return object;
    }

    @Override
    public MapUpdates[] newArray(int size) {
      return new MapUpdates[size];
    }
  };

  public static void writeToParcel(MapUpdates value, Parcel dest, int flags) {
    dest.writeInt(value.getUpdateCount());
  }
}
