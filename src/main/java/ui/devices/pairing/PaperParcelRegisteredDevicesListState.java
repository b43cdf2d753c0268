/*
 * Parcels a RegisteredDevicesListState as three values: a RegisteredDevicesFragment.ListType enum,
 * a list of DeviceListItemModel and a long. writeToParcel sends b(), a() and c() in that order,
 * and CREATOR reads them back in the same order into the constructor. The enum is written
 * directly, while the list and the long pass through the nullable helpers.
 */
package ui.devices.pairing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;
import paperparcel.TypeAdapter;

import ui.devices.DeviceListItemModel;

public final class PaperParcelRegisteredDevicesListState {

  public static final TypeAdapter<RegisteredDevicesFragment.ListType> listTypeAdapter =
      new EnumAdapter<>(RegisteredDevicesFragment.ListType.class);
  public static final TypeAdapter<DeviceListItemModel> deviceListItemAdapter =
      new ParcelableAdapter<>(null);
  /**
   * Uses deviceListItemAdapter for each element, so it must stay declared after that field.
   */
  public static final TypeAdapter<List<DeviceListItemModel>> deviceListItemListAdapter =
      new ListAdapter<>(deviceListItemAdapter);

  public static final Parcelable.Creator<RegisteredDevicesListState> CREATOR =
      new Parcelable.Creator<RegisteredDevicesListState>() {
        @Override
        public RegisteredDevicesListState createFromParcel(Parcel source) {
          return new RegisteredDevicesListState(
              listTypeAdapter.readFromParcel(source),
              Utils.readNullable(source, deviceListItemListAdapter),
              Utils.readNullable(source, StaticAdapters.LONG_ADAPTER)
          );
        }

        @Override
        public RegisteredDevicesListState[] newArray(int size) {
          return new RegisteredDevicesListState[size];
        }
      };

  public static void writeToParcel(
      RegisteredDevicesListState value, Parcel dest,
      int flags) {
    // The enum goes first without a nullable wrapper. Reordering any of these three writes needs
    // the same change to the reads in createFromParcel.
    listTypeAdapter.writeToParcel(value.b(), dest, flags);
    Utils.writeNullable(value.a(), dest, flags, deviceListItemListAdapter);
    Utils.writeNullable(value.c(), dest, flags, StaticAdapters.LONG_ADAPTER);
  }
}
