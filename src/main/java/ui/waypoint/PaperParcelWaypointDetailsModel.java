/*
 * Serializes WaypointDetailsModel into a Parcel as sixteen values in a fixed order, and rebuilds
 * it in CREATOR by reading them back in that order and calling the sixteen-argument constructor.
 * Every adapter is a static field created once; collectionNamesListAdapter is built from
 * collectionOrAllNameAdapter and so has to be declared after it. Some fields are written and read
 * through h.a with their adapter and others directly through the adapter's a method, and each
 * field uses the same form on both sides.
 */
package ui.waypoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.explore.assets.Symbol;

import d0.a.a.a.d;

import ui.collection.CollectionOrAllName;

import geo.GeoPoint;

import geomath.GeoCoordinateSystem;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import paperparcel.PaperParcelAdapterCollectionOrAllName;
import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterUuid;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.b;
import t0.b.e;
import t0.b.g;
import t0.b.h;

import ui.settings.units.BearingReference;
import ui.settings.units.CoordinateFormat;
import ui.settings.units.Datum;
import ui.settings.units.DistanceSystem;

public final class PaperParcelWaypointDetailsModel {

  /**
   * t0.a is spelled out because t0.b.a is imported under the simple name a, which also forces the
   * fully qualified d0.a.a.a.a type below.
   */
  public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final t0.a<Date> dateAdapter = new e<>();

  public static final t0.a<d> lengthAdapter = new PaperParcelUomAdapter.LAdapter();

  public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<d0.a.a.a.a> dimensionlessAdapter = new PaperParcelUomAdapter.DimensionlessAdapter();

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter = new a<CoordinateFormat>(CoordinateFormat.class);

  public static final t0.a<Datum> datumAdapter = new a<Datum>(Datum.class);

  public static final t0.a<BearingReference> bearingReferenceAdapter = new a<BearingReference>(BearingReference.class);

  public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<DistanceSystem>(DistanceSystem.class);

  public static final t0.a<CollectionOrAllName> collectionOrAllNameAdapter = new PaperParcelAdapterCollectionOrAllName();

  /**
   * The element adapter goes through h.a before b wraps it, whereas the place codec hands its
   * element adapter to b unwrapped.
   */
  public static final t0.a<List<CollectionOrAllName>> collectionNamesListAdapter =
          new b<CollectionOrAllName>(h.a(collectionOrAllNameAdapter));

  public static final t0.a<Symbol> symbolAdapter = new a<Symbol>(Symbol.class);

  public static final t0.a<GeoCoordinateSystem> geoCoordinateSystemAdapter =
          new a<>(GeoCoordinateSystem.class);

  public static final Parcelable.Creator<WaypointDetailsModel> CREATOR = new Parcelable.Creator<WaypointDetailsModel>() {
    @Override
    public WaypointDetailsModel createFromParcel(Parcel source) {
      // Each read pairs one-to-one with a write in writeToParcel. coord and referencePoint both
      // use geoPointAdapter, so swapping those two lines would not fail, but would quietly
      // exchange the two points.
      UUID id = uuidAdapter.a(source);
      String name = g.f.a(source);
      Date creationDate = h.a(source, dateAdapter);
      d distance = h.a(source, lengthAdapter);
      GeoPoint coord = geoPointAdapter.a(source);
      String note = g.f.a(source);
      GeoPoint referencePoint = geoPointAdapter.a(source);
      d0.a.a.a.a bearing = h.a(source, dimensionlessAdapter);
      CoordinateFormat coordinateFormat = h.a(source, coordinateFormatAdapter);
      // coordinateDatum is read directly through datumAdapter, while the enums on either side go
      // through h.a. writeToParcel makes the same split, so the two sides must stay matched.
      Datum coordinateDatum = datumAdapter.a(source);
      BearingReference bearingReference = h.a(source, bearingReferenceAdapter);
      // The value read through distanceSystemAdapter becomes the constructor's distanceAccuracy
      // argument; on the write side it comes from getDistanceSystem.
      DistanceSystem distanceAccuracy = h.a(source, distanceSystemAdapter);
      List<CollectionOrAllName> collectionNames = h.a(source, collectionNamesListAdapter);
      Symbol symbol = h.a(source, symbolAdapter);
      // The flag is stored as an int: writeToParcel writes 1 for true and 0 for false, and any
      // value other than 1 reads back as false.
      boolean isUsePressure = source.readInt() == 1;
      GeoCoordinateSystem geoCoordinateSystem = geoCoordinateSystemAdapter.a(source);

      return new WaypointDetailsModel(
              id, name, creationDate, distance, coord, note, referencePoint, bearing, coordinateFormat, coordinateDatum, bearingReference, distanceAccuracy, collectionNames, symbol, isUsePressure,
              geoCoordinateSystem);
    }

    @Override
    public WaypointDetailsModel[] newArray(int size) {
      return new WaypointDetailsModel[size];
    }
  };

  /**
   * The field order here sets the layout that createFromParcel depends on. A new field must go at
   * the same position on both sides, for example appended after geoCoordinateSystem at the end of
   * each.
   */
  public static void writeToParcel(WaypointDetailsModel value, Parcel dest, int flags) {
    PaperParcelWaypointDetailsModel.uuidAdapter.a(value.getId(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    h.a(value.getCreationDate(), dest, flags, PaperParcelWaypointDetailsModel.dateAdapter);
    h.a(value.getDistance(), dest, flags, PaperParcelWaypointDetailsModel.lengthAdapter);
    PaperParcelWaypointDetailsModel.geoPointAdapter.a(value.getCoord(), dest, flags);
    g.f.a(value.getNote(), dest, flags);
    PaperParcelWaypointDetailsModel.geoPointAdapter.a(value.getReferencePoint(), dest, flags);
    h.a(value.getBearing(), dest, flags, PaperParcelWaypointDetailsModel.dimensionlessAdapter);
    h.a(value.getCoordinateFormat(), dest, flags, coordinateFormatAdapter);
    PaperParcelWaypointDetailsModel.datumAdapter.a(value.getCoordinateDatum(), dest, flags);
    h.a(value.getBearingReference(), dest, flags, PaperParcelWaypointDetailsModel.bearingReferenceAdapter);
    h.a(value.getDistanceSystem(), dest, flags, PaperParcelWaypointDetailsModel.distanceSystemAdapter);
    h.a(value.getCollectionNames(), dest, flags, collectionNamesListAdapter);
    h.a(value.getSymbol(), dest, flags, symbolAdapter);
    dest.writeInt(value.isUsePressure() ? 1 : 0);
    geoCoordinateSystemAdapter.a(value.getGeoCoordinateSystem(), dest, flags);
  }
}
