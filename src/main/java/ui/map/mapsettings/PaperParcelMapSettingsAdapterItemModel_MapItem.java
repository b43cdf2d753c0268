/*
 * Parcels a MapItem as two strings, day then month, using the same static helper that the creator
 * reads them with.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

import ui.map.mapsettings.MapSettingsAdapterItemModel.MapItem;

public final class PaperParcelMapSettingsAdapterItemModel_MapItem {
  public static final Parcelable.Creator<MapItem> CREATOR
      = new Parcelable.Creator<MapItem>() {
    @Override
    public MapItem createFromParcel(Parcel source) {
      String day = g.f.a(source);

        // Both values are strings, so swapping the order here or in writeToParcel would quietly
        // swap day and month instead of failing.
        String month = g.f.a(source);

      MapItem object = new MapItem(day, month);
      return object;
    }

    @Override
    public MapItem[] newArray(int size) {
      return new MapItem[size];
    }
  };

  public static void writeToParcel(MapItem value, Parcel dest, int flags) {
    g.f.a(value.getDay(), dest, flags);

    g.f.a(value.getMonth(), dest, flags);
  }
}
