/*
 * Parcels a DeviceFamily as a string followed by a list of SupportedDevice items, and rebuilds it
 * through CREATOR in the same order. The list adapter wraps the per-item adapter, so elements are
 * written and read one by one. Both sides must keep the string-then-list order.
 */
package ui.devices.pairing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.ListAdapter;

public final class PaperParcelDeviceFamily {

  public static final TypeAdapter<SupportedDevice> supportedDeviceAdapter =
      new ParcelableAdapter<>(null);
  /**
   * Must stay declared below supportedDeviceAdapter, because it reads that field during static
   * initialization.
   */
  public static final TypeAdapter<List<SupportedDevice>> supportedDeviceListAdapter =
      new ListAdapter<>(supportedDeviceAdapter);

  public static final Parcelable.Creator<DeviceFamily> CREATOR = new Parcelable.Creator<DeviceFamily>() {
    @Override
    public DeviceFamily createFromParcel(Parcel source) {
      return new DeviceFamily(
          StaticAdapters.STRING_ADAPTER.readFromParcel(source),
          supportedDeviceListAdapter.readFromParcel(source)
      );
    }

    @Override
    public DeviceFamily[] newArray(int size) {
      return new DeviceFamily[size];
    }
  };

  public static void writeToParcel(
      DeviceFamily value, Parcel dest,
      int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.a(), dest, flags);
    supportedDeviceListAdapter.writeToParcel(value.b(), dest, flags);
  }
}
