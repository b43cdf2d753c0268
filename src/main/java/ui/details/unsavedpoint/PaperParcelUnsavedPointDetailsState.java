/*
 * Converts UnsavedPointDetailsState to and from a Parcel as five values: the line-edit point,
 * datum, coordinate format, distance system and a Boolean flag. The datum, format and
 * distance-system adapters are each built from their class literal, and the point adapter is built
 * with a null argument. writeToParcel and createFromParcel must keep the same field order.
 */
package ui.details.unsavedpoint;

import android.os.Parcel;
import android.os.Parcelable;

import geomath.GeoDatum;

import t0.b.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

import ui.lineedit.LineEditPoint;
import ui.settings.units.CoordinateFormat;
import ui.settings.units.DistanceSystem;

public final class PaperParcelUnsavedPointDetailsState {

  public static final t0.a<LineEditPoint> lineEditPointAdapter =
      new d<>(null);

  public static final t0.a<GeoDatum> geoDatumAdapter =
      new a<>(GeoDatum.class);

  public static final t0.a<CoordinateFormat> coordinateFormatAdapter =
      new a<>(CoordinateFormat.class);

  public static final t0.a<DistanceSystem> distanceSystemAdapter =
      new a<>(DistanceSystem.class);

  public static final Parcelable.Creator<UnsavedPointDetailsState> unsavedPointDetailsStateCreator = new Parcelable.Creator<UnsavedPointDetailsState>() {
    @Override
    public UnsavedPointDetailsState createFromParcel(Parcel p1) {
      // The point is read through its own adapter directly, while the other four values go through
      // h.a; writeToParcel uses the same split, so the two must change together.
      LineEditPoint v1 = lineEditPointAdapter.a(p1);
      GeoDatum v2 = h.a(p1, geoDatumAdapter);
      CoordinateFormat v3 = h.a(p1, coordinateFormatAdapter);
      DistanceSystem v4 = h.a(p1, distanceSystemAdapter);
      // The flag is a boxed Boolean and is read last because writeToParcel writes it last.
      Boolean v5 = h.a(p1, g.b);
      UnsavedPointDetailsState v0 = new UnsavedPointDetailsState(v1, v2, v3, v4, v5);
      return v0;
    }

    @Override
    public UnsavedPointDetailsState[] newArray(int size) {
      return new UnsavedPointDetailsState[size];
    }
  };

  public static void writeToParcel(UnsavedPointDetailsState value, Parcel dest, int flags) {
    lineEditPointAdapter.a(value.getPoint(), dest, flags);
    h.a(value.getDatum(), dest, flags, geoDatumAdapter);
    h.a(value.getCoordinateFormat(), dest, flags, coordinateFormatAdapter);
    h.a(value.getDistanceSystem(), dest, flags, distanceSystemAdapter);
    h.a(value.getFlag(), dest, flags, g.b);
  }
}
