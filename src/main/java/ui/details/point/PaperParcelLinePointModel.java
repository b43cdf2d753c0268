/*
 * Converts a LinePointModel to and from an Android Parcel. writeToParcel writes UUID, index, name,
 * location, symbol, distance, position and description, and the creator reads the same eight
 * values in that order to call the constructor.
 */
package ui.details.point;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.garmin.explore.assets.Symbol;

import geo.GeoPoint;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.d;
import t0.b.g;
import t0.b.h;

import uom.core.measure.quantity.Length;

public final class PaperParcelLinePointModel {
    public static final t0.a<ParcelUuid> uuidAdapter = new d<>(ParcelUuid.CREATOR);
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final t0.a<Symbol> symbolAdapter = new a<>(Symbol.class);
    public static final t0.a<Length> uomAdapter = new PaperParcelUomAdapter.LAdapter();
    public static final t0.a<LinePosition> positionAdapter = new a<>(LinePosition.class);
    public static final Parcelable.Creator<LinePointModel> creator = new Parcelable.Creator<LinePointModel>() {
        @Override
        public LinePointModel createFromParcel(Parcel source) {
            return new LinePointModel(
                uuidAdapter.a(source),
                source.readInt(),
                g.f.a(source),
                geoPointAdapter.a(source),
                h.a(source, symbolAdapter),
                h.a(source, uomAdapter),
                positionAdapter.a(source),
                g.f.a(source)
            );
        }

        @Override
        public LinePointModel[] newArray(int size) {
            return new LinePointModel[size];
        }
    };

    public static void writeToParcel(LinePointModel value, Parcel dest, int flags) {
        uuidAdapter.a(value.getUuid(), dest, flags);
        dest.writeInt(value.getIndex());
        g.f.a(value.getName(), dest, flags);
        geoPointAdapter.a(value.getLocation(), dest, flags);
        h.a(value.getSymbol(), dest, flags, symbolAdapter);
        h.a(value.getDistance(), dest, flags, uomAdapter);
        positionAdapter.a(value.getPosition(), dest, flags);
        // Description is written last, after position, and is read back by the final g.f call in
        // createFromParcel.
        g.f.a(value.getDescription(), dest, flags);
    }
}
