/*
 * Writes a MapCenterWithZoom into a Parcel as three doubles and rebuilds it by reading them back
 * in the same order.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel Helper class for {@link MapCenterWithZoom}
 *
 */
public final class PaperParcelMapCenterWithZoom {

    public static final Parcelable.Creator<MapCenterWithZoom> CREATOR
            = new Parcelable.Creator<MapCenterWithZoom>() {
        @Override
        public MapCenterWithZoom createFromParcel(Parcel source) {
            // Position decides meaning: the first double, written from a(), becomes latitude, b()
            // becomes longitude and c() becomes the zoom level. Any change to the order in one
            // method must be made in the other.
            double latitude = source.readDouble();
            double longitude = source.readDouble();
            double zoomLevel = source.readDouble();
            return new MapCenterWithZoom(latitude, longitude, zoomLevel);
        }

        @Override
        public MapCenterWithZoom[] newArray(int size) {
            return new MapCenterWithZoom[size];
        }
    };

    public static void writeToParcel(MapCenterWithZoom value, Parcel dest, int flags) {
        dest.writeDouble(value.a());
        dest.writeDouble(value.b());
        dest.writeDouble(value.c());
    }

}
