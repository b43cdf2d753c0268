/*
 * Parcels a ManageMapsViewState as seven values in a fixed order: query, loaded flag, view type,
 * optional map type, offline flag, list of map items and editable flag. The static adapters serve
 * both directions, and createFromParcel reads exactly what writeToParcel writes. Adding, removing
 * or reordering a field therefore means changing both methods the same way, or every later field
 * is misread.
 */
package ui.map.mapsettings.maps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import map.MapType;

import paperparcel.TypeAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

import ui.map.mapsettings.MapSettingsAdapterItemModel;

public final class PaperParcelManageMapsViewState {
  public static final TypeAdapter<ManageMapsViewType> viewTypeAdapter =
      new EnumAdapter<>(ManageMapsViewType.class);

  public static final TypeAdapter<MapType> mapTypeAdapter =
      new EnumAdapter<>(MapType.class);

  // null creator: the concrete type is resolved from the parcel at read time
  public static final TypeAdapter<MapSettingsAdapterItemModel> mapItemAdapter =
      new ParcelableAdapter<>(null);

  /**
   * Each element of the list is parcelled through mapItemAdapter.
   */
  public static final TypeAdapter<List<MapSettingsAdapterItemModel>> mapItemListAdapter =
      new ListAdapter<>(mapItemAdapter);

  public static final Parcelable.Creator<ManageMapsViewState> CREATOR = new Parcelable.Creator<ManageMapsViewState>() {
    @Override public ManageMapsViewState createFromParcel(Parcel source) {
      String query = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      boolean loaded = source.readInt() == 1;

      ManageMapsViewType viewType = viewTypeAdapter.readFromParcel(source);

      // The map type can be absent, and readNullable here pairs with writeNullable in
      // writeToParcel, so both sides must keep using the nullable helpers.
      MapType mapType = Utils.readNullable(source, mapTypeAdapter);

      boolean offline = source.readInt() == 1;

      List<MapSettingsAdapterItemModel> mapItems = mapItemListAdapter.readFromParcel(source);

      boolean editable = source.readInt() == 1;

      return new ManageMapsViewState(query, loaded, viewType, mapType, offline, mapItems, editable);
    }

    @Override public ManageMapsViewState[] newArray(int size) {
      return new ManageMapsViewState[size];
    }
  };

  public static void writeToParcel(ManageMapsViewState value, Parcel dest, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getQuery(), dest, flags);

    // True becomes 1 and false becomes 0, and createFromParcel reads it back by comparing with 1.
    dest.writeInt(value.isLoaded() ? 1 : 0);

    viewTypeAdapter.writeToParcel(value.getViewType(), dest, flags);

    Utils.writeNullable(value.getMapType(), dest, flags, mapTypeAdapter);

    dest.writeInt(value.isOffline() ? 1 : 0);

    mapItemListAdapter.writeToParcel(value.getMapItems(), dest, flags);

    dest.writeInt(value.isEditable() ? 1 : 0);
  }
}
