/*
 * Stores a ForecastRequestOption.Marine as one int and rebuilds it from that int.
 */
package devices.weather;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaperParcelForecastRequestOption_Marine {
  public static final Parcelable.Creator<ForecastRequestOption.Marine> CREATOR = new Parcelable.Creator<ForecastRequestOption.Marine>() {
    @Override
    public ForecastRequestOption.Marine createFromParcel(Parcel source) {
      // Only an exact 1 reads back as true; 0 or any other stored value becomes false.
      boolean marine = (source.readInt() == 1);
      return new ForecastRequestOption.Marine(marine);
    }

    @Override public ForecastRequestOption.Marine[] newArray(int size) {
      return new ForecastRequestOption.Marine[size];
    }
  };

  public static void writeToParcel(ForecastRequestOption.Marine value, Parcel dest, int flags) {
    // Encodes the flag as 1 or 0 to match the read in the CREATOR.
    dest.writeInt(value.getEnabled() ? 1 : 0);
  }
}
