/*
 * Parcels a LineEditState as eight values and rebuilds it from them in the same order: operation
 * state, tap mode, two booleans, distance system, geo point, last tapped x and crosshair
 * coordinate system. The enum-typed fields and the nested operation state each use a static
 * adapter shared by the writer and lineEditStateCreator.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.Parcelable;

import b0.f0_2;

import geomath.GeoCoordinateSystem;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.b.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

import ui.settings.units.DistanceSystem;

public final class PaperParcelLineEditState {

  public static final t0.a<OperationState> operationStateAdapter = new d<>(null);

  public static final t0.a<TapMode> tapModeAdapter = new a<>(TapMode.class);

  public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<>(
      DistanceSystem.class);

  public static final t0.a<f0_2> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<GeoCoordinateSystem> geoCoordinateSystemAdapter = new a<>(
      GeoCoordinateSystem.class);

  public static final Parcelable.Creator<LineEditState> lineEditStateCreator = new Parcelable.Creator<LineEditState>() {
    @Override
    public LineEditState createFromParcel(Parcel source) {
      OperationState operationState = operationStateAdapter.a(source);
      TapMode tapMode = tapModeAdapter.a(source);
      // drawing and lock are both 1/0 ints, so only their order separates them: value.g() is
      // written first and becomes drawing, and value.f() is written second and becomes lock. Any
      // int other than 1 reads as false.
      boolean drawing = source.readInt() == 1;
      boolean lock = source.readInt() == 1;
      DistanceSystem distanceSystem = distanceSystemAdapter.a(source);
      // geoPoint and lastTappedScreenX go through h.a, like the matching writes, rather than
      // straight to an adapter.
      f0_2 geoPoint = h.a(source, geoPointAdapter);
      Float lastTappedScreenX = h.a(source, g.d);
      GeoCoordinateSystem crosshairCenterCoordinateSystem = geoCoordinateSystemAdapter.a(source);
      return new LineEditState(
          operationState,
          tapMode,
          drawing,
          lock,
          distanceSystem,
          geoPoint,
          lastTappedScreenX,
          crosshairCenterCoordinateSystem);
    }

    @Override
    public LineEditState[] newArray(int size) {
      return new LineEditState[size];
    }
  };

  public static void writeToParcel(LineEditState value, Parcel dest, int flags) {
    operationStateAdapter.a(value.e(), dest, flags);
    tapModeAdapter.a(value.h(), dest, flags);
    dest.writeInt(value.g() ? 1 : 0);
    dest.writeInt(value.f() ? 1 : 0);
    distanceSystemAdapter.a(value.a(), dest, flags);
    h.a(value.b(), dest, flags, geoPointAdapter);
    h.a(value.d(), dest, flags, g.d);
    geoCoordinateSystemAdapter.a(value.c(), dest, flags);
  }
}
