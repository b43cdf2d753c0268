/*
 * Lets the Units item cross a Parcel with no payload. Writing stores nothing, and reading returns
 * the shared INSTANCE, so the same object comes back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Units;

public final class PaperParcelMapSettingsAdapterItemModel_Units {
  public static final Parcelable.Creator<Units> CREATOR
      = new Parcelable.Creator<Units>() {
    @Override
    public Units createFromParcel(Parcel source) {
      return Units.INSTANCE;
    }

    @Override
    public Units[] newArray(int size) {
      return new Units[size];
    }
  };

  public static void writeToParcel(Units value, Parcel dest, int flags) {

  }
}
