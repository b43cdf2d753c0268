/*
 * Writes a FeatureDetailsModel into an Android Parcel and rebuilds it from one. writeToParcel
 * emits ten values in a fixed order, and CREATOR reads them back in that same order, handing them
 * positionally to the FeatureDetailsModel constructor. Both directions share the static adapter
 * fields below, so a value written with one adapter is read back with the same adapter.
 */
package ui.features;

import android.os.Parcel;
import android.os.Parcelable;

import b0.f0_2;
import b0.l0_2;

import d0.a.a.a.d;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterGeoRect;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.g;
import t0.b.h;

import ui.settings.units.BearingReference;
import ui.settings.units.CoordinateFormat;
import ui.settings.units.Datum;
import ui.settings.units.DistanceSystem;

public final class PaperParcelFeatureDetailsModel {
  /**
   * The anonymous creator only reads the adapter fields when its methods run, which is after class
   * initialisation has assigned them, so declaring it above them does no harm.
   */
  public static final Parcelable.Creator<FeatureDetailsModel> CREATOR = new Parcelable.Creator<FeatureDetailsModel>() {
    @Override
    public FeatureDetailsModel createFromParcel(Parcel parcel) {
      // The argument order here must mirror the write order in writeToParcel; swapping two reads
      // would misalign every later value in the parcel.
      final FeatureDetailsModel featureDetailsModel = new FeatureDetailsModel(geoRectAdapter.a(parcel), g.f.a(parcel), datumAdapter.a(parcel), h.a(parcel, lengthAdapter), h.a(parcel, geoPointAdapter), h.a(parcel, dimensionlessAdapter), h.a(parcel, distanceSystemAdapter), h.a(parcel, coordinateFormatAdapter), parcel.readInt() == 1, h.a(parcel, bearingReferenceAdapter));
      return featureDetailsModel;
    }

    @Override
    public FeatureDetailsModel[] newArray(int size) {
      return new FeatureDetailsModel[size];
    }
  };

  public static void writeToParcel(FeatureDetailsModel value, Parcel parcel, int flags) {
    geoRectAdapter.a(value.getGeoRect(), parcel, flags);
    g.f.a(value.getText(), parcel, flags);
    datumAdapter.a(value.getDatum(), parcel, flags);
    h.a(value.getLength(), parcel, flags, lengthAdapter);
    h.a(value.getGeoPoint(), parcel, flags, geoPointAdapter);
    h.a(value.getDimensionless(), parcel, flags, dimensionlessAdapter);
    h.a(value.getDistanceSystem(), parcel, flags, distanceSystemAdapter);
    h.a(value.getCoordinateFormat(), parcel, flags, coordinateFormatAdapter);
    // The boolean is stored as an int: true writes 1, and the reader treats only 1 as true, so a
    // stored 2 would read back as false.
    parcel.writeInt(value.getFlag() ? 1 : 0);
    h.a(value.getBearingReference(), parcel, flags, bearingReferenceAdapter);
  }

  public static final t0.a<l0_2> geoRectAdapter = new PaperParcelAdapterGeoRect();

  public static final t0.a<Datum> datumAdapter = new a<Datum>(Datum.class);

  public static final t0.a<d> lengthAdapter = new PaperParcelUomAdapter.LAdapter();

  public static final t0.a<f0_2> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<d0.a.a.a.a> dimensionlessAdapter = new PaperParcelUomAdapter.DimensionlessAdapter();

  public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<DistanceSystem>(DistanceSystem.class);

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter = new a<CoordinateFormat>(CoordinateFormat.class);

  public static final t0.a<BearingReference> bearingReferenceAdapter = new a<BearingReference>(BearingReference.class);
}
