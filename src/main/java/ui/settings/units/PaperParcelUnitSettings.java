/*
 * Encodes UnitSettings as four enum values in a fixed sequence (bearing reference, coordinate
 * format, datum, distance system) and decodes them in that same sequence through CREATOR. Each
 * enum type has its own PaperParcel EnumAdapter, built once from the enum's Class and shared by
 * every call.
 */
package ui.settings.units;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.EnumAdapter;

public final class PaperParcelUnitSettings {

  /**
   * These adapters are PaperParcel TypeAdapters called through readFromParcel and writeToParcel.
   * PaperParcelWaypointDetailsModel handles the same four enum types with t0.b.a adapters instead,
   * so a change to one codec does not carry over to the other.
   */
  public static final paperparcel.TypeAdapter<BearingReference> bearingReferenceAdapter = new EnumAdapter<BearingReference>(BearingReference.class);

  public static final paperparcel.TypeAdapter<CoordinateFormat> coordinateFormatAdapter = new EnumAdapter<CoordinateFormat>(CoordinateFormat.class);

  public static final paperparcel.TypeAdapter<Datum> datumAdapter = new EnumAdapter<Datum>(Datum.class);

  public static final paperparcel.TypeAdapter<DistanceSystem> distanceSystemAdapter = new EnumAdapter<DistanceSystem>(DistanceSystem.class);

  public static final Parcelable.Creator<UnitSettings> CREATOR = new Parcelable.Creator<UnitSettings>() {
    @Override
    public UnitSettings createFromParcel(Parcel source) {
      // The read order must match writeToParcel. Swapping datum and coordinateFormat on only one
      // side, for example, would give each adapter the other field's data.
      BearingReference bearingReference = PaperParcelUnitSettings.bearingReferenceAdapter.readFromParcel(source);
      CoordinateFormat coordinateFormat = PaperParcelUnitSettings.coordinateFormatAdapter.readFromParcel(source);
      Datum datum = PaperParcelUnitSettings.datumAdapter.readFromParcel(source);
      DistanceSystem distanceSystem = PaperParcelUnitSettings.distanceSystemAdapter.readFromParcel(source);

      return new UnitSettings(bearingReference, coordinateFormat, datum, distanceSystem);
    }

    @Override
    public UnitSettings[] newArray(int size) {
      return new UnitSettings[size];
    }
  };

  /**
   * Writes the value's four enums in getter order with flags passed through. Any new field must go
   * at the same position here and in createFromParcel.
   */
  public static void writeToParcel(UnitSettings value, Parcel dest, int flags) {
    PaperParcelUnitSettings.bearingReferenceAdapter.writeToParcel(value.getBearingReference(), dest, flags);
    PaperParcelUnitSettings.coordinateFormatAdapter.writeToParcel(value.getCoordinateFormat(), dest, flags);
    PaperParcelUnitSettings.datumAdapter.writeToParcel(value.getDatum(), dest, flags);
    PaperParcelUnitSettings.distanceSystemAdapter.writeToParcel(value.getDistanceSystem(), dest, flags);
  }
}
