/*
 * Writes a BluetoothDeviceModel to a Parcel and reads it back through CREATOR, using two
 * Parcelable adapters. writeToParcel passes b() to the BluetoothDevice adapter and then a() to the
 * BleScannedDevice adapter. createFromParcel reads with the same adapters in the same order and
 * hands the results to the constructor.
 */
package ui.devices.pairing;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.device.pairing.devices.BleScannedDevice;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;

public final class PaperParcelBluetoothDeviceModel {

  public static final TypeAdapter<BluetoothDevice> bluetoothDeviceAdapter =
      new ParcelableAdapter<>(BluetoothDevice.CREATOR);
  public static final TypeAdapter<BleScannedDevice> bleScannedDeviceAdapter =
      new ParcelableAdapter<>(null);

  public static final Parcelable.Creator<BluetoothDeviceModel> CREATOR =
      new Parcelable.Creator<BluetoothDeviceModel>() {
        @Override
        public BluetoothDeviceModel createFromParcel(Parcel source) {
          return new BluetoothDeviceModel(
              bluetoothDeviceAdapter.readFromParcel(source),
              bleScannedDeviceAdapter.readFromParcel(source)
          );
        }

        @Override
        public BluetoothDeviceModel[] newArray(int size) {
          return new BluetoothDeviceModel[size];
        }
      };

  public static void writeToParcel(
      BluetoothDeviceModel value, Parcel dest,
      int flags) {
    // The order of these two writes must match the order of the constructor arguments in
    // createFromParcel.
    bluetoothDeviceAdapter.writeToParcel(value.b(), dest, flags);
    bleScannedDeviceAdapter.writeToParcel(value.a(), dest, flags);
  }
}
