/*
 * Turns a LiveTrackFragmentState into a Parcel and back. writeToParcel writes nine values in a
 * fixed order, and CREATOR reads them back in that same order into the constructor. The three
 * static adapters cover the unit id, the TrackingState enum and the list of integers. The other
 * values use the library's static adapters or plain ints. Parcel data carries no field names, so a
 * change to the order or to the nullable wrapping on one side must be mirrored on the other.
 */
package ui.devices.livetrack;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.devicedefs.smart.TrackingState;

import java.util.List;

import paperparcel.PaperParcelUnitIdAdapter;

import device.unit.UnitId;

import paperparcel.TypeAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.Utils;

public final class PaperParcelLiveTrackFragmentState {

  public static final TypeAdapter<UnitId> unitIdAdapter =
      new PaperParcelUnitIdAdapter();
  public static final TypeAdapter<TrackingState> trackingStateAdapter =
      new EnumAdapter<>(TrackingState.class);
  public static final TypeAdapter<List<Integer>> integerListAdapter =
      new ListAdapter<>(Utils.nullSafeClone(StaticAdapters.INTEGER_ADAPTER));

  public static final Parcelable.Creator<LiveTrackFragmentState> CREATOR =
      new Parcelable.Creator<LiveTrackFragmentState>() {
        @Override
        public LiveTrackFragmentState createFromParcel(Parcel source) {
          // Constructor arguments come in write order: b, f, g, h, i, c, a, d, e.
          return new LiveTrackFragmentState(
              Utils.readNullable(source, unitIdAdapter),
              Utils.readNullable(source, trackingStateAdapter),
              source.readInt() == 1,
              Utils.readNullable(source, StaticAdapters.BOOLEAN_ADAPTER),
              source.readInt() == 1,
              StaticAdapters.STRING_ADAPTER.readFromParcel(source),
              Utils.readNullable(source, integerListAdapter),
              Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER),
              source.readInt() == 1
          );
        }

        @Override
        public LiveTrackFragmentState[] newArray(int size) {
          return new LiveTrackFragmentState[size];
        }
      };

  public static void writeToParcel(
      LiveTrackFragmentState value, Parcel dest,
      int flags) {
    Utils.writeNullable(value.b(), dest, flags, unitIdAdapter);
    Utils.writeNullable(value.f(), dest, flags, trackingStateAdapter);
    // Booleans g, i and e go as 1 or 0, and the reads compare with 1, so any other int reads back
    // as false.
    dest.writeInt(value.g() ? 1 : 0);
    // h goes through the nullable boolean adapter rather than a plain int, so its read in CREATOR
    // uses readNullable to match.
    Utils.writeNullable(value.h(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    dest.writeInt(value.i() ? 1 : 0);
    // The string is written with the plain adapter, not writeNullable, and CREATOR reads it the
    // same way, so the two must change together.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.c(), dest, flags);
    Utils.writeNullable(value.a(), dest, flags, integerListAdapter);
    Utils.writeNullable(value.d(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    dest.writeInt(value.e() ? 1 : 0);
  }
}
