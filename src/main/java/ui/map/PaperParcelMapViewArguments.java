/*
 * Reads and writes MapViewArguments to a Parcel as a GeoPoint followed by a float zoom.
 */
package ui.map;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.TypeAdapter;

public final class PaperParcelMapViewArguments {
    public static final TypeAdapter<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final Parcelable.Creator<MapViewArguments> CREATOR = new Parcelable.Creator<MapViewArguments>() {
        @Override
        public MapViewArguments createFromParcel(Parcel source) {
            GeoPoint geoPoint = geoPointAdapter.readFromParcel(source);
            // readFloat runs after the point is read, matching writeToParcel, which writes the
            // point first and the zoom second; swapping either side would misread both values.
            return new MapViewArguments(geoPoint, source.readFloat());
        }

        @Override
        public MapViewArguments[] newArray(int size) {
            return new MapViewArguments[size];
        }
    };

    public static void writeToParcel(MapViewArguments target, Parcel dest, int flags) {
        geoPointAdapter.writeToParcel(target.getGeoPoint(), dest, flags);
        dest.writeFloat(target.getZoom());
    }
}
