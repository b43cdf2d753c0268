/*
 * Moves a WeatherLocationOption.Fixed through a Parcel as four fields in a fixed order: id, geo
 * point, name, then the area-of-interest flag. createFromParcel reads them back in that same order
 * and passes them to the constructor. Any field that is added or moved must be changed in both
 * methods alike.
 */
package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import java.util.UUID;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterUuid;

import t0.a;
import t0.b.g;
import t0.b.h;

public final class PaperParcelWeatherLocationOption_Fixed {
  public static final a<UUID> uuidAdapter = new PaperParcelAdapterUuid();

  public static final a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();

  public static final Parcelable.Creator<WeatherLocationOption.Fixed> CREATOR = new Parcelable.Creator<WeatherLocationOption.Fixed>() {
    @Override
    public WeatherLocationOption.Fixed createFromParcel(Parcel source) {
      // The id goes through h.a with uuidAdapter, while the geo point calls its adapter directly.
      // The write side pairs each field the same way, and mixing them up would shift the stream.
      UUID id = h.a(source, uuidAdapter);
      GeoPoint geoPoint = geoPointAdapter.a(source);
      String name = g.f.a(source);
      // As with the other flags here, only a stored 1 becomes true.
      boolean areaOfInterest = (source.readInt() == 1);
      return new WeatherLocationOption.Fixed(id, geoPoint, name, areaOfInterest);
    }

    @Override public WeatherLocationOption.Fixed[] newArray(int size) {
      return new WeatherLocationOption.Fixed[size];
    }
  };

  public static void writeToParcel(WeatherLocationOption.Fixed value, Parcel dest, int flags) {
    h.a(value.getId(), dest, flags, uuidAdapter);
    geoPointAdapter.a(value.getGeoPoint(), dest, flags);
    g.f.a(value.getName(), dest, flags);
    // The flag is written last, so it is read after the name.
    dest.writeInt(value.isAreaOfInterest() ? 1 : 0);
  }
}
