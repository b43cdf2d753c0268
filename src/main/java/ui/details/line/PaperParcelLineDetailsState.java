/*
 * Converts a LineDetailsState to and from an Android Parcel, nesting the LineDetailsModel, a list
 * of collection names and the display settings. Both directions use the same static adapters.
 * createFromParcel reads seven values in the order writeToParcel writes them: model, collections,
 * distance system, location, dimensionless value, bearing reference and coordinate system.
 */
package ui.details.line;

import android.os.Parcel;
import android.os.Parcelable;

import ui.collection.CollectionOrAllName;

import geo.GeoPoint;

import geomath.GeoCoordinateSystem;

import java.util.List;

import paperparcel.PaperParcelAdapterCollectionOrAllName;
import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelUomAdapter;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.h;

import ui.settings.units.BearingReference;
import ui.settings.units.DistanceSystem;

import uom.core.measure.quantity.Dimensionless;

public final class PaperParcelLineDetailsState {
    public static final t0.a<LineDetailsModel> modelAdapter = new d<>(null);
    public static final t0.a<CollectionOrAllName> collectionOrAllNameAdapter = new PaperParcelAdapterCollectionOrAllName();
    /**
     * The list adapter takes the CollectionOrAllName adapter, passed through h.a, as its element
     * adapter, so each list entry is encoded by that adapter.
     */
    public static final t0.a<List<CollectionOrAllName>> listAdapter = new b<>(h.a(collectionOrAllNameAdapter));
    public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<>(DistanceSystem.class);
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final t0.a<Dimensionless> dimensionlessAdapter = new PaperParcelUomAdapter.DimensionlessAdapter();
    public static final t0.a<BearingReference> bearingReferenceAdapter = new a<>(BearingReference.class);
    public static final t0.a<GeoCoordinateSystem> coordinateSystemAdapter = new a<>(GeoCoordinateSystem.class);
    public static final Parcelable.Creator<LineDetailsState> creator = new Parcelable.Creator<LineDetailsState>() {
        @Override
        public LineDetailsState createFromParcel(Parcel source) {
            // Location and dimensionless value are the only fields read through h.a, mirroring the
            // two h.a writes in writeToParcel; reading either one directly would misalign the rest
            // of the parcel.
            return new LineDetailsState(
                modelAdapter.a(source),
                listAdapter.a(source),
                distanceSystemAdapter.a(source),
                h.a(source, geoPointAdapter),
                h.a(source, dimensionlessAdapter),
                bearingReferenceAdapter.a(source),
                coordinateSystemAdapter.a(source)
            );
        }

        @Override
        public LineDetailsState[] newArray(int size) {
            return new LineDetailsState[size];
        }
    };

    public static void writeToParcel(LineDetailsState value, Parcel dest, int flags) {
        // The model is written first, so everything it writes comes before the collections list,
        // and its size decides where every later field of this state starts.
        modelAdapter.a(value.getModel(), dest, flags);
        listAdapter.a(value.getCollections(), dest, flags);
        distanceSystemAdapter.a(value.getDistanceSystem(), dest, flags);
        h.a(value.getLocation(), dest, flags, geoPointAdapter);
        h.a(value.getDimensionlessValue(), dest, flags, dimensionlessAdapter);
        bearingReferenceAdapter.a(value.getBearingReference(), dest, flags);
        coordinateSystemAdapter.a(value.getCoordinateSystem(), dest, flags);
    }
}
