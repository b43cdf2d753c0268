/*
 * Converts a PointDetailsState to and from an Android Parcel. writeToParcel writes the point list,
 * the nested LinePointModel, datum, coordinate format, distance system and the enabled value, and
 * the creator reads them back in that same order.
 */
package ui.details.point;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;

import geomath.GeoDatum;

import java.util.List;

import paperparcel.PaperParcelAdapterGeoPoint;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

import ui.settings.units.CoordinateFormat;
import ui.settings.units.DistanceSystem;

public final class PaperParcelPointDetailsState {
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    /**
     * The point list adapter takes the GeoPoint adapter, passed through h.a, as its element
     * adapter, so every element is encoded by PaperParcelAdapterGeoPoint.
     */
    public static final t0.a<List<GeoPoint>> geoPointListAdapter = new b<>(h.a(geoPointAdapter));
    public static final t0.a<LinePointModel> modelAdapter = new d<>(null);
    public static final t0.a<GeoDatum> datumAdapter = new a<>(GeoDatum.class);
    public static final t0.a<CoordinateFormat> formatAdapter = new a<>(CoordinateFormat.class);
    public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<>(DistanceSystem.class);
    public static final Parcelable.Creator<PointDetailsState> creator = new Parcelable.Creator<PointDetailsState>() {
        @Override
        public PointDetailsState createFromParcel(Parcel source) {
            return new PointDetailsState(
                h.a(source, geoPointListAdapter),
                modelAdapter.a(source),
                h.a(source, datumAdapter),
                h.a(source, formatAdapter),
                h.a(source, distanceSystemAdapter),
                h.a(source, g.b)
            );
        }

        @Override
        public PointDetailsState[] newArray(int size) {
            return new PointDetailsState[size];
        }
    };

    public static void writeToParcel(PointDetailsState value, Parcel dest, int flags) {
        h.a(value.getPoints(), dest, flags, geoPointListAdapter);
        modelAdapter.a(value.getModel(), dest, flags);
        h.a(value.getDatum(), dest, flags, datumAdapter);
        h.a(value.getCoordinateFormat(), dest, flags, formatAdapter);
        h.a(value.getDistanceSystem(), dest, flags, distanceSystemAdapter);
        // The enabled value is the last field, written through h.a with g.b on this side and read
        // the same way in createFromParcel.
        h.a(value.getEnabled(), dest, flags, g.b);
    }
}
