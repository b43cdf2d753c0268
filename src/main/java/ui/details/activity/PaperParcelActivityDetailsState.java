/*
 * Parcels an ActivityDetailsState in four parts, in a fixed order: model, collections list,
 * distance system and coordinate system. CREATOR reads them back through the same static adapters
 * that writeToParcel uses, so the two methods must keep the same order. listAdapter is built from
 * nameAdapter, which makes the collection item format depend on that adapter.
 */
package ui.details.activity;

import android.os.Parcel;
import android.os.Parcelable;

import ui.collection.CollectionOrAllName;

import geomath.GeoCoordinateSystem;

import java.util.List;

import paperparcel.PaperParcelAdapterCollectionOrAllName;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.h;

import ui.settings.units.DistanceSystem;

public final class PaperParcelActivityDetailsState {
    public static final t0.a<ActivityDetailsModel> modelAdapter = new d<>(null);
    public static final t0.a<CollectionOrAllName> nameAdapter = new PaperParcelAdapterCollectionOrAllName();
    /**
     * The list adapter is composed from nameAdapter, so changing nameAdapter changes how every
     * collection entry in the list is stored.
     */
    public static final t0.a<List<CollectionOrAllName>> listAdapter = new b<>(h.a(nameAdapter));
    public static final t0.a<DistanceSystem> distanceSystemAdapter = new a<>(DistanceSystem.class);
    public static final t0.a<GeoCoordinateSystem> coordinateSystemAdapter = new a<>(GeoCoordinateSystem.class);
    public static final Parcelable.Creator<ActivityDetailsState> CREATOR = new Parcelable.Creator<ActivityDetailsState>() {
        @Override
        public ActivityDetailsState createFromParcel(Parcel parcel) {
            // Arguments are in write order. Each adapter reads back what it wrote, so reordering
            // either side would hand the wrong parts to the constructor.
            return new ActivityDetailsState(PaperParcelActivityDetailsState.modelAdapter.a(parcel), PaperParcelActivityDetailsState.listAdapter.a(parcel), PaperParcelActivityDetailsState.distanceSystemAdapter.a(parcel), PaperParcelActivityDetailsState.coordinateSystemAdapter.a(parcel));
        }

        @Override
        public ActivityDetailsState[] newArray(int i) {
            return new ActivityDetailsState[i];
        }
    };

    /**
     * The model is written first through modelAdapter, and so becomes the first thing CREATOR
     * reads.
     */
    public static void writeToParcel(ActivityDetailsState activityDetailsState, Parcel parcel, int i) {
        modelAdapter.a(activityDetailsState.getModel(), parcel, i);
        listAdapter.a(activityDetailsState.getCollections(), parcel, i);
        distanceSystemAdapter.a(activityDetailsState.getDistanceSystem(), parcel, i);
        coordinateSystemAdapter.a(activityDetailsState.getCoordinateSystem(), parcel, i);
    }
}
