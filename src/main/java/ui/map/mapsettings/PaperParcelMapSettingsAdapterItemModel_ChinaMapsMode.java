/*
 * Parcels a ChinaMapsMode item as a single int holding its enabled flag, and builds a new instance
 * from that int when reading back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.ChinaMapsMode;

public final class PaperParcelMapSettingsAdapterItemModel_ChinaMapsMode {
  public static final Parcelable.Creator<ChinaMapsMode> CREATOR
          = new Parcelable.Creator<ChinaMapsMode>() {
    @Override
    public ChinaMapsMode createFromParcel(Parcel source) {
      // Only 1 restores true; 0 or any other value gives false.
      boolean isEnabled = (1 == source.readInt());
      ChinaMapsMode object = new ChinaMapsMode(isEnabled);
      return object;
    }

    @Override
    public ChinaMapsMode[] newArray(int size) {
      return new ChinaMapsMode[size];
    }
  };

  public static void writeToParcel(ChinaMapsMode value, Parcel dest, int flags) {
    dest.writeInt(value.isEnabled() ? 1 : 0);
  }
}
