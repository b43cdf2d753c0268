/*
 * Serialises a MessageLocationInfo as five values, in order fix type, location point, altitude,
 * accuracy and velocity, each passed through h.a with its own adapter, and reads them back in the
 * same order to call the constructor. Each quantity adapter matches the declared type of the value
 * it carries: LOverT for altitude, L for accuracy and Dimensionless for velocity. Changing one of
 * these types means changing its adapter on both the write and the read side.
 */
package ui.messages.entry;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import com.garmin.explore.devicedefs.smart.GpsFixType;

import uom.core.quantity.types.Dimensionless;
import uom.core.quantity.types.L;
import uom.core.quantity.types.LOverT;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.h;

public final class PaperParcelMessageLocationInfo {

  /**
   * These five adapters are the same kinds PaperParcelMessageItemModel uses for its sent-position
   * fields, but they are separate static instances owned by this class.
   */
  public static final t0.a<GpsFixType> gpsFixTypeAdapter = new a<>(GpsFixType.class);

  public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final t0.a<LOverT> lOverTAdapter = new PaperParcelUomAdapter.LOverTAdapter();

  public static final t0.a<L> lAdapter = new PaperParcelUomAdapter.LAdapter();

  public static final t0.a<Dimensionless> dimensionlessAdapter = new PaperParcelUomAdapter.DimensionlessAdapter();

  public static void writeToParcel(MessageLocationInfo target, Parcel p, int flags) {
    h.a(target.getGpsFixType(), p, flags, gpsFixTypeAdapter);
    h.a(target.getLocation(), p, flags, geoPointAdapter);
    h.a(target.getAltitude(), p, flags, lOverTAdapter);
    h.a(target.getAccuracy(), p, flags, lAdapter);
    h.a(target.getVelocity(), p, flags, dimensionlessAdapter);
  }

  public static final Parcelable.Creator<MessageLocationInfo> CREATOR
      = new Parcelable.Creator<MessageLocationInfo>() {
    @Override public MessageLocationInfo createFromParcel(Parcel p) {
      GpsFixType gpsFixType = h.a(p, gpsFixTypeAdapter);
      GeoPoint location = h.a(p, geoPointAdapter);
      LOverT altitude = h.a(p, lOverTAdapter);
      L accuracy = h.a(p, lAdapter);
      Dimensionless velocity = h.a(p, dimensionlessAdapter);
      // Constructor arguments follow the read order exactly; a sixth value would have to be
      // appended at the same point in writeToParcel.
      return new MessageLocationInfo(gpsFixType, location, altitude, accuracy, velocity);
    }

    @Override public MessageLocationInfo[] newArray(int size) {
      return new MessageLocationInfo[size];
    }
  };
}
