/*
 * Parcels a CollectionItemsState as five values: category, mode, sort, geo point and a set of
 * selected UUIDs, each through its own static adapter. CREATOR reads the five back in that order
 * to build a new state, so the two sequences must change together.
 */
package ui.collection.collectionitems;

import android.os.Parcel;
import android.os.Parcelable;

import b0.GeoPoint;

import java.util.Set;
import java.util.UUID;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterUuid;

import t0.b.a;
import t0.b.f;
import t0.b.h;

public final class PaperParcelCollectionItemsState {

    public static void writeToParcel(CollectionItemsState target, Parcel dest, int flags) {
      categoryAdapter.a(target.getCategory(), dest, flags);
      modeAdapter.a(target.getMode(), dest, flags);
      sortAdapter.a(target.getSort(), dest, flags);
      geoPointAdapter.a(target.getGeoPoint(), dest, flags);
      // The selected UUIDs go last, so the reader must consume the four single-value fields before
      // it reaches the set.
      uuidSetAdapter.a(target.getSelectedUuids(), dest, flags);
    }

    public static final t0.a<Category> categoryAdapter = new a<>(Category.class);
    public static final t0.a<Mode> modeAdapter = new a<>(Mode.class);
    public static final t0.a<Sort> sortAdapter = new a<>(Sort.class);
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();
    /**
     * uuidSetAdapter is built from uuidAdapter, which neither method calls directly. Every set
     * element is handled through that one UUID adapter.
     */
    public static final t0.a<Set<UUID>> uuidSetAdapter = new f<>(h.a(uuidAdapter));

    public static final Parcelable.Creator<CollectionItemsState> CREATOR = new Parcelable.Creator<CollectionItemsState>() {
      @Override
      public CollectionItemsState createFromParcel(Parcel in) {
        Category category = categoryAdapter.a(in);
        Mode mode = modeAdapter.a(in);
        Sort sort = PaperParcelCollectionItemsState.sortAdapter.a(in);
        GeoPoint geoPoint = geoPointAdapter.a(in);
        Set<UUID> selectedUuids = uuidSetAdapter.a(in);
        return new CollectionItemsState(category, mode, sort, geoPoint, selectedUuids);
      }
      @Override
      public CollectionItemsState[] newArray(int size) {
        return new CollectionItemsState[size];
      }
    };
}
