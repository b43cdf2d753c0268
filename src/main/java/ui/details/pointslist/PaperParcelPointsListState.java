/*
 * Converts PointsListState to and from an Android Parcel through static adapters, one per field
 * type. writeToParcel writes six values in a fixed order (names, icons, points, datum, coordinate
 * format, flag), and the creator's createFromParcel reads them back in that same order to build a
 * new state, so the two methods must change together. The list adapters are built from element
 * adapters, and geoPointListAdapter is built from geoPointAdapter.
 */
package ui.details.pointslist;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import geomath.GeoDatum;

import java.util.List;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.b.a;
import t0.b.b;
import t0.b.g;
import t0.b.h;

import ui.settings.units.CoordinateFormat;

public final class PaperParcelPointsListState {

  public static final t0.a<List<String>> stringListAdapter =
      new b<>(g.f);

  public static final t0.a<List<Integer>> integerListAdapter =
      new b<>(h.a(g.a));

  public static final t0.a<GeoPoint> geoPointAdapter =
      new PaperParcelAdapterGeoPoint();

  public static final t0.a<List<GeoPoint>> geoPointListAdapter =
      new b<>(h.a(geoPointAdapter));

  public static final t0.a<GeoDatum> geoDatumAdapter =
      new a<>(GeoDatum.class);

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter =
      new a<>(CoordinateFormat.class);

  public static final Parcelable.Creator<PointsListState> pointsListStateCreator = new Parcelable.Creator<PointsListState>() {
    @Override
    public PointsListState createFromParcel(Parcel p1) {
      // A Parcel carries no field names, so these reads must follow writeToParcel's order exactly;
      // swapping two of them would misread the stream and hand values to the wrong constructor
      // arguments.
      List<String> v1 = h.a(p1, stringListAdapter);
      List<Integer> v2 = h.a(p1, integerListAdapter);
      List<GeoPoint> v3 = h.a(p1, geoPointListAdapter);
      GeoDatum v4 = h.a(p1, geoDatumAdapter);
      CoordinateFormat v5 = h.a(p1, coordinateFormatAdapter);
      Boolean v6 = h.a(p1, g.b);
      PointsListState v0 = new PointsListState(v1, v2, v3, v4, v5, v6);
      return v0;
    }

    @Override
    public PointsListState[] newArray(int size) {
      // Required by Parcelable.Creator: returns an array of nulls with the requested length for
      // the platform to fill.
      return new PointsListState[size];
    }
  };

  public static void writeToParcel(PointsListState value, Parcel dest, int flags) {
    h.a(value.getNames(), dest, flags, stringListAdapter);
    h.a(value.getIcons(), dest, flags, integerListAdapter);
    h.a(value.getPoints(), dest, flags, geoPointListAdapter);
    h.a(value.getDatum(), dest, flags, geoDatumAdapter);
    h.a(value.getCoordinateFormat(), dest, flags, coordinateFormatAdapter);
    h.a(value.getFlag(), dest, flags, g.b);
  }
}
