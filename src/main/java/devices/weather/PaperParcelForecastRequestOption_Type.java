package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.a;

public final class PaperParcelForecastRequestOption_Type {
  /**
   * Adapter for the LandForecastType enum class; the same instance both reads and writes, so the
   * type always round-trips through one scheme.
   */
  public static final t0.a<LandForecastType> typeAdapter = new a<>(LandForecastType.class);

  public static final Parcelable.Creator<ForecastRequestOption.Type> CREATOR = new Parcelable.Creator<ForecastRequestOption.Type>() {
    @Override
    public ForecastRequestOption.Type createFromParcel(Parcel source) {
      LandForecastType type = typeAdapter.a(source);
      return new ForecastRequestOption.Type(type);
    }

    @Override public ForecastRequestOption.Type[] newArray(int size) {
      return new ForecastRequestOption.Type[size];
    }
  };

  public static void writeToParcel(ForecastRequestOption.Type value, Parcel dest, int flags) {
    typeAdapter.a(value.locationType(), dest, flags);
  }
}
