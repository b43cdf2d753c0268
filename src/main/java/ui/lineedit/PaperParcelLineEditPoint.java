/*
 * Parcels a LineEditPoint as six values: an id, two strings, a geo point, a symbol and a quantity.
 * lineEditPointCreator reads them back in the same order to call the six-argument constructor. The
 * adapters are static and shared by both directions.
 */
package ui.lineedit;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import b0.f0_2;

import com.garmin.explore.assets.Symbol;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

public final class PaperParcelLineEditPoint {

  public static final t0.a<ParcelUuid> uuidAdapter = new d<>(
      ParcelUuid.CREATOR);

  public static final t0.a<f0_2> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<Symbol> symbolAdapter = new a<>(Symbol.class);

  public static final t0.a<d0.a.a.a.d> uomAdapter = new PaperParcelUomAdapter.LAdapter();

  public static final Parcelable.Creator<LineEditPoint> lineEditPointCreator = new Parcelable.Creator<LineEditPoint>() {
    @Override
    public LineEditPoint createFromParcel(Parcel source) {
      ParcelUuid parcelUuid = uuidAdapter.a(source);
      String name = g.f.a(source);
      // name and tag share one string path, so only their order tells them apart: getName() is
      // written before a() and is read back first, as name.
      String tag = g.f.a(source);
      f0_2 geoPoint = geoPointAdapter.a(source);
      // symbol and quantity, unlike the id and geo point, are passed through h.a with their
      // adapter, matching the calls in writeToParcel.
      Symbol symbol = h.a(source, symbolAdapter);
      d0.a.a.a.d quantity = h.a(source, uomAdapter);
      return new LineEditPoint(parcelUuid, name, tag, geoPoint, symbol, quantity);
    }

    @Override
    public LineEditPoint[] newArray(int size) {
      return new LineEditPoint[size];
    }
  };

  public static void writeToParcel(LineEditPoint value, Parcel dest, int flags) {
    uuidAdapter.a(value.e(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    g.f.a(value.a(), dest, flags);
    geoPointAdapter.a(value.c(), dest, flags);
    h.a(value.d(), dest, flags, symbolAdapter);
    h.a(value.b(), dest, flags, uomAdapter);
  }
}
