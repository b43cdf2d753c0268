/*
 * Converts PositionDetailsInputParameters to and from a Parcel, using static adapters for the
 * point, date, speed, unit id and length fields. writeToParcel writes nine values in a fixed
 * order, and createFromParcel reads them back in that order into the nine-argument constructor. A
 * field added or moved must therefore change in both places at once.
 */
package ui.details.position;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import java.util.Date;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelUnitIdAdapter;
import paperparcel.PaperParcelUomAdapter;

import t0.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

import device.unit.UnitId;

import uom.L;
import uom.LOverT;

public final class PaperParcelPositionDetailsInputParameters {

  public static final a<GeoPoint> geoPointAdapter =
      new PaperParcelAdapterGeoPoint();

  public static final a<Date> dateAdapter =
      new e<>();

  public static final a<LOverT> uomLOverTAdapter =
      new PaperParcelUomAdapter.LOverTAdapter();

  public static final a<UnitId> unitIdAdapter =
      new PaperParcelUnitIdAdapter();

  public static final a<L> uomLAdapter =
      new PaperParcelUomAdapter.LAdapter();

  public static final Parcelable.Creator<PositionDetailsInputParameters> positionDetailsInputParametersCreator = new Parcelable.Creator<PositionDetailsInputParameters>() {
    @Override
    public PositionDetailsInputParameters createFromParcel(Parcel p1) {
      // Position and name go through their adapters directly rather than through h.a like the
      // later fields; the write side uses the same split, so the two paths must stay paired.
      GeoPoint v1 = geoPointAdapter.a(p1);
      String v2 = g.f.a(p1);
      Integer v3 = h.a(p1, g.a);
      // Booleans are stored as plain ints: only 1 reads as true and any other value reads as
      // false, so the 0 written for false comes back false.
      boolean v4 = p1.readInt() == 1;
      boolean v5 = p1.readInt() == 1;
      Date v6 = h.a(p1, dateAdapter);
      LOverT v7 = h.a(p1, uomLOverTAdapter);
      UnitId v8 = h.a(p1, unitIdAdapter);
      L v9 = h.a(p1, uomLAdapter);
      PositionDetailsInputParameters v0 = new PositionDetailsInputParameters(v1, v2, v3, v4, v5, v6, v7, v8, v9);
      return v0;
    }

    @Override
    public PositionDetailsInputParameters[] newArray(int size) {
      return new PositionDetailsInputParameters[size];
    }
  };

  public static void writeToParcel(PositionDetailsInputParameters value, Parcel dest, int flags) {
    geoPointAdapter.a(value.getPosition(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    h.a(value.getIcon(), dest, flags, g.a);
    // enabled is written before selected; both are bare ints, so reordering these writes without
    // the reads would swap the two flags with no error.
    dest.writeInt(value.isEnabled() ? 1 : 0);
    dest.writeInt(value.isSelected() ? 1 : 0);
    h.a(value.getDate(), dest, flags, dateAdapter);
    h.a(value.getSpeed(), dest, flags, uomLOverTAdapter);
    h.a(value.getUnitId(), dest, flags, unitIdAdapter);
    h.a(value.getLength(), dest, flags, uomLAdapter);
  }
}
