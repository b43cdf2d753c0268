package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

import t0.a;
import t0.b.d;

public final class PaperParcelForecastRequestOption_Location {
  public static final a<WeatherLocationOption> locationAdapter = new d<>(null);

  public static final Parcelable.Creator<ForecastRequestOption.Location> CREATOR = new Parcelable.Creator<ForecastRequestOption.Location>() {
    @Override
    public ForecastRequestOption.Location createFromParcel(Parcel source) {
      WeatherLocationOption location = locationAdapter.a(source);
      return new ForecastRequestOption.Location(location);
    }

    @Override public ForecastRequestOption.Location[] newArray(int size) {
      return new ForecastRequestOption.Location[size];
    }
  };

  /**
   * Writes only the location option, which createFromParcel reads back with the same adapter; any
   * field added here must be read in the same order.
   */
  public static void writeToParcel(ForecastRequestOption.Location value, Parcel dest, int flags) {
    locationAdapter.a(value.location(), dest, flags);
  }
}
