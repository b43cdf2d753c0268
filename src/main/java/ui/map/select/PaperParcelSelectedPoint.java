/*
 * Parcels a SelectedPoint as its GeoPoint followed by its name string. The point goes through a
 * custom GeoPoint adapter, and createFromParcel must read the two values in the same order that
 * writeToParcel writes them.
 */
package ui.map.select;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.TypeAdapter;
import paperparcel.internal.StaticAdapters;

public final class PaperParcelSelectedPoint {
  /**
   * The same adapter serves both directions, so the point's parcel layout is whatever this adapter
   * defines.
   */
  public static final TypeAdapter<GeoPoint> pointAdapter =
      new PaperParcelAdapterGeoPoint();

  public static final Parcelable.Creator<SelectedPoint> CREATOR = new Parcelable.Creator<SelectedPoint>() {
    @Override public SelectedPoint createFromParcel(Parcel source) {
      GeoPoint geoPoint = pointAdapter.readFromParcel(source);

      String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

      return new SelectedPoint(geoPoint, name);
    }

    @Override public SelectedPoint[] newArray(int size) {
      return new SelectedPoint[size];
    }
  };

  public static void writeToParcel(SelectedPoint value, Parcel dest, int flags) {
    pointAdapter.writeToParcel(value.getGeoPoint(), dest, flags);

    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
  }
}
