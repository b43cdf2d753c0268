package ui.settings.units;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.a;

/**
 * Parcel codec for UnitSettings: four enum fields, each with its own adapter built from the enum's
 * class.
 */
public final class PaperParcelUnitSettings {

  public static final t0.a<BearingReference> bearingReferenceAdapter = new a<BearingReference>(BearingReference.class);

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter = new a<CoordinateFormat>(CoordinateFormat.class);

  public static final t0.a<Datum> datumAdapter = new a<Datum>(Datum.class);

  public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<DistanceSystem>(DistanceSystem.class);

  public static final Parcelable.Creator<UnitSettings> CREATOR = new Parcelable.Creator<UnitSettings>() {
    @Override
    public UnitSettings createFromParcel(Parcel source) {
      // The order is bearing reference, coordinate format, datum, distance system, matching
      // writeToParcel. Swapping two reads would hand each adapter another field's data.
      BearingReference bearingReference = PaperParcelUnitSettings.bearingReferenceAdapter.a(source);
      CoordinateFormat coordinateFormat = PaperParcelUnitSettings.coordinateFormatAdapter.a(source);
      Datum datum = PaperParcelUnitSettings.datumAdapter.a(source);
      DistanceSystem distanceSystem = PaperParcelUnitSettings.distanceSystemAdapter.a(source);

      return new UnitSettings(bearingReference, coordinateFormat, datum, distanceSystem);
    }

    @Override
    public UnitSettings[] newArray(int size) {
      return new UnitSettings[size];
    }
  };

  /**
   * Must write in the same order that createFromParcel reads.
   */
  public static void writeToParcel(UnitSettings value, Parcel dest, int flags) {
    PaperParcelUnitSettings.bearingReferenceAdapter.a(value.getBearingReference(), dest, flags);
    PaperParcelUnitSettings.coordinateFormatAdapter.a(value.getCoordinateFormat(), dest, flags);
    PaperParcelUnitSettings.datumAdapter.a(value.getDatum(), dest, flags);
    PaperParcelUnitSettings.distanceSystemAdapter.a(value.getDistanceSystem(), dest, flags);
  }
}
