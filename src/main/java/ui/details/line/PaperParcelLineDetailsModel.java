/*
 * Converts a LineDetailsModel to and from an Android Parcel using static adapters that both
 * directions share. writeToParcel writes nine values: name, first number, first date, second
 * number, second date, length, point, bounds and coordinate system. The creator reads them back in
 * that exact order to feed the constructor.
 */
package ui.details.line;

import android.os.Parcel;
import android.os.Parcelable;

import geo.GeoPoint;
import com.garmin.nativemapengine.GeoRect;

import geomath.GeoCoordinateSystem;

import java.util.Date;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterGeoRect;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

import uom.core.measure.quantity.Length;

public final class PaperParcelLineDetailsModel {
    public static final t0.a<Date> dateAdapter = new e<>();
    public static final t0.a<Length> uomAdapter = new PaperParcelUomAdapter.LAdapter();
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final t0.a<GeoRect> geoRectAdapter = new PaperParcelAdapterGeoRect();
    public static final t0.a<GeoCoordinateSystem> coordinateSystemAdapter = new a<>(GeoCoordinateSystem.class);
    public static final Parcelable.Creator<LineDetailsModel> creator = new Parcelable.Creator<LineDetailsModel>() {
        @Override
        public LineDetailsModel createFromParcel(Parcel source) {
            // Arguments follow the write order. The two number and date pairs alternate, so moving
            // any one of them would hand a value to the wrong field.
            return new LineDetailsModel(
                g.f.a(source),
                h.a(source, g.a),
                dateAdapter.a(source),
                h.a(source, g.a),
                dateAdapter.a(source),
                uomAdapter.a(source),
                geoPointAdapter.a(source),
                h.a(source, geoRectAdapter),
                coordinateSystemAdapter.a(source)
            );
        }

        @Override
        public LineDetailsModel[] newArray(int size) {
            return new LineDetailsModel[size];
        }
    };

    public static void writeToParcel(LineDetailsModel value, Parcel dest, int flags) {
        g.f.a(value.getName(), dest, flags);
        h.a(value.getFirstNumber(), dest, flags, g.a);
        dateAdapter.a(value.getFirstDate(), dest, flags);
        h.a(value.getSecondNumber(), dest, flags, g.a);
        dateAdapter.a(value.getSecondDate(), dest, flags);
        uomAdapter.a(value.getLength(), dest, flags);
        geoPointAdapter.a(value.getPoint(), dest, flags);
        // Only the bounds and the two numbers are written through h.a, and the read side uses h.a
        // for exactly those three.
        h.a(value.getBounds(), dest, flags, geoRectAdapter);
        coordinateSystemAdapter.a(value.getCoordinateSystem(), dest, flags);
    }
}
