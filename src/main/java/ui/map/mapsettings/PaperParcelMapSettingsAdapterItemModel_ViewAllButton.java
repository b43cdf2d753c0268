/*
 * Converts the ViewAllButton model to and from an Android Parcel, carrying only its enabled flag
 * as one int, so writeToParcel and createFromParcel must agree on that layout.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelMapSettingsAdapterItemModel_ViewAllButton {
  public static final Parcelable.Creator<MapSettingsAdapterItemModel.ViewAllButton> CREATOR = new Parcelable.Creator<MapSettingsAdapterItemModel.ViewAllButton>() {
    @Override public MapSettingsAdapterItemModel.ViewAllButton createFromParcel(Parcel source) {
      // Only 1 reads back as true, matching the 1 or 0 that writeToParcel writes.
      boolean enabled = source.readInt() == 1;

      return new MapSettingsAdapterItemModel.ViewAllButton(enabled);
    }

    @Override public MapSettingsAdapterItemModel.ViewAllButton[] newArray(int size) {
      return new MapSettingsAdapterItemModel.ViewAllButton[size];
    }
  };

  public static void writeToParcel(MapSettingsAdapterItemModel.ViewAllButton value, Parcel dest, int flags) {
    dest.writeInt(value.isEnabled() ? 1 : 0);
  }
}
