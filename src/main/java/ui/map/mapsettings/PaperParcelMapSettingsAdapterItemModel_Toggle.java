/*
 * Parcels a Toggle item as its ToggleType, through a static adapter built from the ToggleType
 * class, followed by its selected flag. The creator reads both in that order and builds a new
 * Toggle.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.a;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle;
import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle.ToggleType;

public final class PaperParcelMapSettingsAdapterItemModel_Toggle {
  public static final t0.a<ToggleType> toggleTypeAdapter = new a<>(ToggleType.class);

  public static final Parcelable.Creator<Toggle> CREATOR
      = new Parcelable.Creator<Toggle>() {
    @Override
    public Toggle createFromParcel(Parcel source) {
      ToggleType type = toggleTypeAdapter.a(source);

      // This is read after the type, so the type adapter must consume exactly what it wrote; only
      // 1 means selected.
      boolean selected = (1 == source.readInt());
      Toggle object = new Toggle(type, selected);
      return object;
    }

    @Override
    public Toggle[] newArray(int size) {
      return new Toggle[size];
    }
  };

  public static void writeToParcel(Toggle value, Parcel dest, int flags) {
    toggleTypeAdapter.a(value.getType(), dest, flags);

    dest.writeInt(value.isSelected() ? 1 : 0);
  }
}
