/*
 * Parcels a ForecastRequestOption.Type by passing its LandForecastType through a paperparcel
 * EnumAdapter in both directions. The CREATOR rebuilds the option from the single enum value that
 * writeToParcel stored.
 */
package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.EnumAdapter;

public final class PaperParcelForecastRequestOption_Type {
  /**
   * It is built from the enum class so that stored data can be mapped back to a LandForecastType
   * constant.
   */
  public static final paperparcel.TypeAdapter<LandForecastType> typeAdapter = new EnumAdapter<>(LandForecastType.class);

  public static final Parcelable.Creator<ForecastRequestOption.Type> CREATOR = new Parcelable.Creator<ForecastRequestOption.Type>() {
    @Override
    public ForecastRequestOption.Type createFromParcel(Parcel source) {
      LandForecastType type = typeAdapter.readFromParcel(source);
      return new ForecastRequestOption.Type(type);
    }

    @Override public ForecastRequestOption.Type[] newArray(int size) {
      return new ForecastRequestOption.Type[size];
    }
  };

  public static void writeToParcel(ForecastRequestOption.Type value, Parcel dest, int flags) {
    // The value read in createFromParcel goes into the constructor, so a round trip holds only if
    // locationType() returns what was passed in.
    typeAdapter.writeToParcel(value.locationType(), dest, flags);
  }
}
