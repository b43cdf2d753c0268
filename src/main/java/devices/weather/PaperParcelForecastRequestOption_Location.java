/*
 * Turns a ForecastRequestOption.Location into a Parcel and back by passing its single location
 * value through one shared adapter. The CREATOR reads what writeToParcel writes, so both sides
 * must use the same adapter and order.
 */
package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;

public final class PaperParcelForecastRequestOption_Location {
  /**
   * Both directions use this one adapter, so the bytes that are written and read keep one format.
   */
  public static final TypeAdapter<WeatherLocationOption> locationAdapter = new ParcelableAdapter<>(null);

  public static final Parcelable.Creator<ForecastRequestOption.Location> CREATOR = new Parcelable.Creator<ForecastRequestOption.Location>() {
    @Override
    public ForecastRequestOption.Location createFromParcel(Parcel source) {
      WeatherLocationOption location = locationAdapter.readFromParcel(source);
      return new ForecastRequestOption.Location(location);
    }

    @Override public ForecastRequestOption.Location[] newArray(int size) {
      return new ForecastRequestOption.Location[size];
    }
  };

  /**
   * Only the location is written, so nothing else about the value survives the round trip.
   */
  public static void writeToParcel(ForecastRequestOption.Location value, Parcel dest, int flags) {
    locationAdapter.writeToParcel(value.location(), dest, flags);
  }
}
