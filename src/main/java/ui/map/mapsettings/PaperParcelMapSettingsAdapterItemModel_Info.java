/*
 * Parcels an Info item as its description string, which is written and read through the same
 * static helper, and builds a new Info from the string read back. The description is the only
 * value stored.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.g;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Info;

public final class PaperParcelMapSettingsAdapterItemModel_Info {
  public static final Parcelable.Creator<Info> CREATOR
      = new Parcelable.Creator<Info>() {
    @Override
    public Info createFromParcel(Parcel source) {
      String desc = g.f.a(source);

      Info object = new Info(desc);
      return object;
    }

    @Override
    public Info[] newArray(int size) {
      return new Info[size];
    }
  };

  public static void writeToParcel(Info value, Parcel dest, int flags) {
    g.f.a(value.getDesc(), dest, flags);
  }
}
