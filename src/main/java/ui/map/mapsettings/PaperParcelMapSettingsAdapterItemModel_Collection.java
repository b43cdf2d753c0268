/*
 * Parcels a Collection item as its UUID, its name, then two flags, using static helpers for the
 * UUID and the name. The creator reads them back in exactly that order and builds a new
 * Collection.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import paperparcel.PaperParcelAdapterUuid;

import t0.a;
import t0.b.g;

import ui.map.mapsettings.MapSettingsAdapterItemModel.Collection;

public final class PaperParcelMapSettingsAdapterItemModel_Collection {
  /**
   * PaperParcel's UUID adapter, built once and reused by every read and write.
   */
  public static final a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final Parcelable.Creator<Collection> CREATOR
      = new Parcelable.Creator<Collection>() {
    @Override
    public Collection createFromParcel(Parcel source) {
      UUID uuid = uuidAdapter.a(source);

      String name = g.f.a(source);
        boolean visible = (1 == source.readInt());
        boolean isEnabled = (1 == source.readInt());
      Collection object = new Collection(uuid, name, visible, isEnabled);
      return object;
    }

    @Override
    public Collection[] newArray(int size) {
      return new Collection[size];
    }
  };

  public static void writeToParcel(Collection value, Parcel dest, int flags) {
    uuidAdapter.a(value.getUuid(), dest, flags);

    g.f.a(value.getName(), dest, flags);

    dest.writeInt(value.isVisible() ? 1 : 0);
      // Visible is written before enabled, which matches the read order in the creator.
      dest.writeInt(value.isEnabled() ? 1 : 0);
  }
}
