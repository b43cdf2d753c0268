/*
 * Parcels a WeatherLocationOption.MyLocation, which carries no fields. Writing stores nothing, and
 * reading just builds a fresh instance.
 */
package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelWeatherLocationOption_MyLocation {
  public static final Parcelable.Creator<WeatherLocationOption.MyLocation> CREATOR = new Parcelable.Creator<WeatherLocationOption.MyLocation>() {
    @Override
    public WeatherLocationOption.MyLocation createFromParcel(Parcel source) {
      // Nothing is consumed from source, which matches the empty write, so a value that follows in
      // the same parcel still starts at the right place.
      return new WeatherLocationOption.MyLocation();
    }

    @Override public WeatherLocationOption.MyLocation[] newArray(int size) {
      return new WeatherLocationOption.MyLocation[size];
    }
  };

  public static void writeToParcel(WeatherLocationOption.MyLocation value, Parcel dest, int flags) {
    // No fields to write.
  }
}
