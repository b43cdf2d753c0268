/*
 * Parcels a SpeedIndicator item as its description string, which is written and read through the
 * same static helper, and builds a new SpeedIndicator from the string read back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

import ui.map.mapsettings.MapSettingsAdapterItemModel.SpeedIndicator;

public final class PaperParcelMapSettingsAdapterItemModel_SpeedIndicator {
  public static final Parcelable.Creator<SpeedIndicator> CREATOR
      = new Parcelable.Creator<SpeedIndicator>() {
    @Override
    public SpeedIndicator createFromParcel(Parcel source) {
      String desc = g.f.a(source);

      SpeedIndicator object = new SpeedIndicator(desc);
      return object;
    }

    @Override
    public SpeedIndicator[] newArray(int size) {
      return new SpeedIndicator[size];
    }
  };

  public static void writeToParcel(SpeedIndicator value, Parcel dest, int flags) {
    // The creator reads this string with the same helper, so the two sides must change together.
    g.f.a(value.getDesc(), dest, flags);
  }
}
