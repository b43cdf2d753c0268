/*
 * Serializes a CollectionItemModel into an Android Parcel as fourteen values in a fixed order, and
 * CREATOR rebuilds it by reading the same fourteen in the same order. The uuid, item type, geo
 * point and date go through the four static adapters, and the flag goes as a plain int. The write
 * and read sequences describe one layout. Adding, removing or reordering a value on one side only
 * shifts every later value, so for example a rank would be read as a count.
 */
package ui.collection.collectionitems;

import android.os.Parcel;
import android.os.Parcelable;

import b0.GeoPoint;

import java.util.Date;
import java.util.UUID;

import paperparcel.PaperParcelAdapterGeoPoint;
import paperparcel.PaperParcelAdapterUuid;

import t0.b.a;
import t0.b.e;
import t0.b.g;
import t0.b.h;

public final class PaperParcelCollectionItemModel {

    // g.a, g.d and g.f are the Integer, Float and String adapters; h.a handles nullable values.
    public static void writeToParcel(CollectionItemModel target, Parcel dest, int flags) {
        uuidAdapter.a(target.getUuid(), dest, flags);
        h.a(target.getRank(), dest, flags, g.a);
        h.a(target.getCount(), dest, flags, g.a);
        h.a(target.getOrder(), dest, flags, g.a);
        h.a(target.getPriority(), dest, flags, g.a);
        h.a(target.getSequence(), dest, flags, g.a);
        g.f.a(target.getName(), dest, flags);
        itemTypeAdapter.a(target.getType(), dest, flags);
        geoPointAdapter.a(target.getGeoPoint(), dest, flags);
        dateAdapter.a(target.getDate(), dest, flags);
        h.a(target.getScore(), dest, flags, g.d);
        h.a(target.getLevel(), dest, flags, g.a);
        h.a(target.getWeight(), dest, flags, g.d);
        dest.writeInt(target.isFlagged() ? 1 : 0);
    }

    /**
     * The adapters are static and shared by every write and read. itemTypeAdapter is built from
     * ItemType's class object.
     */
    public static final t0.a<UUID> uuidAdapter = new PaperParcelAdapterUuid();
    public static final t0.a<ItemType> itemTypeAdapter = new a<>(ItemType.class);
    public static final t0.a<GeoPoint> geoPointAdapter = new PaperParcelAdapterGeoPoint();
    public static final t0.a<Date> dateAdapter = new e<>();

    public static final Parcelable.Creator<CollectionItemModel> CREATOR = new Parcelable.Creator<CollectionItemModel>() {
        @Override
        public CollectionItemModel createFromParcel(Parcel in) {
            UUID uuid = uuidAdapter.a(in);
            Integer rank = h.a(in, g.a);
            Integer count = h.a(in, g.a);
            Integer order = h.a(in, g.a);
            Integer priority = h.a(in, g.a);
            Integer sequence = h.a(in, g.a);
            String name = g.f.a(in);
            ItemType type = itemTypeAdapter.a(in);
            GeoPoint geoPoint = geoPointAdapter.a(in);
            Date date = dateAdapter.a(in);
            Float score = h.a(in, g.d);
            Integer level = h.a(in, g.a);
            Float weight = h.a(in, g.d);
            // Only the value 1 reads as true. Any other int, including the 0 written for false,
            // gives false.
            boolean isFlagged = (in.readInt() == 1);
            return new CollectionItemModel(uuid, rank, count, order, priority, sequence, name, type, geoPoint, date, score, level, weight, isFlagged);
        }
        @Override
        public CollectionItemModel[] newArray(int size) {
            return new CollectionItemModel[size];
        }
    };
}
