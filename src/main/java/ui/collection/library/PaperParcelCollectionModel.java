/*
 * Writes a CollectionModel to a Parcel as its UUID, its name and four int counts, then reads them
 * back in that same order to rebuild it. The UUID goes through the shared uuidAdapter on both
 * sides, and the name goes through g.f on both sides. A Parcel is read in sequence, so changing
 * the order or number of writes without the same change in createFromParcel shifts every later
 * value.
 */
package ui.collection.library;

import paperparcel.PaperParcelAdapterUuid;

import t0.a;
import t0.b.g;

public final class PaperParcelCollectionModel {
    public static void writeToParcel(CollectionModel collectionModel, android.os.Parcel dest, int flags) {
        uuidAdapter.a(collectionModel.getUuid(), dest, flags);
        g.f.a(collectionModel.getName(), dest, flags);
        // The counts are written as waypoints, tracks, routes and then activities; with counts 3,
        // 1, 0 and 2 the parcel holds 3, 1, 0, 2 after the name.
        dest.writeInt(collectionModel.getNumWaypoints());
        dest.writeInt(collectionModel.getNumTracks());
        dest.writeInt(collectionModel.getNumRoutes());
        dest.writeInt(collectionModel.getNumActivities());
    }

    public static final android.os.Parcelable.Creator<CollectionModel> CREATOR
            = new android.os.Parcelable.Creator<CollectionModel>() {
        @Override
        public CollectionModel createFromParcel(android.os.Parcel source) {
            // Java evaluates constructor arguments from left to right, so the UUID and name are
            // read first and the four readInt calls return the counts in write order; the first
            // one returns the waypoint count.
            CollectionModel collectionModel = new CollectionModel(
                    uuidAdapter.a(source),
                    g.f.a(source),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt());
            return collectionModel;
        }

        @Override
        public CollectionModel[] newArray(int size) {
            return new CollectionModel[size];
        }
    };

    /**
     * Used only inside methods that run after class initialization has finished, so its position
     * after CREATOR does not matter.
     */
    public static final a<java.util.UUID> uuidAdapter = new PaperParcelAdapterUuid();
}
