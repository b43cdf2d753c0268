/*
 * Parcels a FilterLine item as one int holding its selected flag and builds a new FilterLine from
 * it.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.FilterLine;

public final class PaperParcelMapSettingsAdapterItemModel_FilterLine {
  public static final Parcelable.Creator<FilterLine> CREATOR
      = new Parcelable.Creator<FilterLine>() {
    @Override
    public FilterLine createFromParcel(Parcel source) {
      // Only the value 1 restores selected; 0 or any other int gives false.
      boolean selected = (1 == source.readInt());
      FilterLine object = new FilterLine(selected);
      return object;
    }

    @Override
    public FilterLine[] newArray(int size) {
      return new FilterLine[size];
    }
  };

  public static void writeToParcel(FilterLine value, Parcel dest, int flags) {
    // Writes 1 when selected and 0 otherwise.
    dest.writeInt(value.isSelected() ? 1 : 0);
  }
}
