/*
 * Parcels a Separator item as its height, stored as one raw int, and builds a new Separator from
 * the height read back.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Separator;

public final class PaperParcelMapSettingsAdapterItemModel_Separator {
  public static final Parcelable.Creator<Separator> CREATOR
      = new Parcelable.Creator<Separator>() {
    @Override
    public Separator createFromParcel(Parcel source) {
      // Nothing checks this value, so whatever int was written, including 0, goes straight to the
      // constructor.
      int height = source.readInt();

      Separator object = new Separator(height);
      return object;
    }

    @Override
    public Separator[] newArray(int size) {
      return new Separator[size];
    }
  };

  public static void writeToParcel(Separator value, Parcel dest, int flags) {
    dest.writeInt(value.getHeight());
  }
}
