/*
 * Turns a SupportedDevice into a Parcel and back as seven values: two strings, two string lists, a
 * list of PairingOwner enums and two booleans. writeToParcel sends g, e, d, c, f, b and a in that
 * order. CREATOR passes its reads to the constructor in the same positions. None of the seven goes
 * through the nullable helpers.
 */
package ui.devices.pairing;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.account.database.PairingOwner;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.Utils;

public final class PaperParcelSupportedDevice {

  public static final TypeAdapter<List<String>> stringListAdapter =
      new ListAdapter<>(StaticAdapters.STRING_ADAPTER);
  public static final TypeAdapter<PairingOwner> pairingOwnerAdapter =
      new EnumAdapter<>(PairingOwner.class);
  /**
   * pairingOwnerAdapter is wrapped with nullSafeClone before going into the list adapter, and it
   * must stay declared above this line.
   */
  public static final TypeAdapter<List<PairingOwner>> pairingOwnerListAdapter =
      new ListAdapter<>(Utils.nullSafeClone(pairingOwnerAdapter));

  public static final Parcelable.Creator<SupportedDevice> CREATOR = new Parcelable.Creator<SupportedDevice>() {
    @Override
    public SupportedDevice createFromParcel(Parcel source) {
      // The two string reads share one adapter, as do the two list reads, so each value is
      // identified only by its position. Swapping g and e, or d and c, on the write side would
      // swap those values on read with no error.
      return new SupportedDevice(
          StaticAdapters.STRING_ADAPTER.readFromParcel(source),
          StaticAdapters.STRING_ADAPTER.readFromParcel(source),
          stringListAdapter.readFromParcel(source),
          stringListAdapter.readFromParcel(source),
          pairingOwnerListAdapter.readFromParcel(source),
          source.readInt() == 1,
          source.readInt() == 1
      );
    }

    @Override
    public SupportedDevice[] newArray(int size) {
      return new SupportedDevice[size];
    }
  };

  public static void writeToParcel(
      SupportedDevice value, Parcel dest,
      int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.g(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.e(), dest, flags);
    stringListAdapter.writeToParcel(value.d(), dest, flags);
    stringListAdapter.writeToParcel(value.c(), dest, flags);
    pairingOwnerListAdapter.writeToParcel(value.f(), dest, flags);
    // Both booleans go as 1 or 0, and the reads compare with 1, so any other int reads back as
    // false.
    dest.writeInt(value.b() ? 1 : 0);
    dest.writeInt(value.a() ? 1 : 0);
  }
}
