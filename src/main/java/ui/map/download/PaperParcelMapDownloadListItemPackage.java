/*
 * Writes a MapDownloadListItemPackage into a Parcel field by field and reads it back in the same
 * order. The order is two strings through g.f, the size as a long, the state and progress through
 * the adapter fields, then an int for the warning flag. The same static adapter instances serve
 * both directions, so each value is read by the object that wrote it.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

import t0.b.a;
import t0.b.d;
import t0.b.g;

/**
 * Parcel Helper class for {@link MapDownloadListItemPackage}
 *
 */
public final class PaperParcelMapDownloadListItemPackage {

    public static final t0.a<MapDownloadItemState> stateAdapter
            = new a<>(MapDownloadItemState.class);

    public static final t0.a<DownloadProgress> progressAdapter
            = new d<>(null);

    public static final Parcelable.Creator<MapDownloadListItemPackage> CREATOR
            = new Parcelable.Creator<MapDownloadListItemPackage>() {
        @Override
        public MapDownloadListItemPackage createFromParcel(Parcel source) {
            // id is read before name, matching the write order of getId() then getName().
            String id = g.f.a(source);
            String name = g.f.a(source);
            long sizeInBytes = source.readLong();
            // The state written from a() is read here, between the size and the progress, with the
            // same stateAdapter used for writing.
            MapDownloadItemState state = stateAdapter.a(source);
            DownloadProgress progress = progressAdapter.a(source);
            // Only the value 1 reads as true. writeToParcel emits 1 or 0 from c().
            boolean showWarningIcon = source.readInt() == 1;
            return new MapDownloadListItemPackage(id, name, sizeInBytes, state, progress, showWarningIcon);
        }

        @Override
        public MapDownloadListItemPackage[] newArray(int size) {
            return new MapDownloadListItemPackage[size];
        }
    };

    public static void writeToParcel(MapDownloadListItemPackage value, Parcel dest, int flags) {
        g.f.a(value.getId(), dest, flags);
        g.f.a(value.getName(), dest, flags);
        // b() supplies the long that createFromParcel reads back as sizeInBytes.
        dest.writeLong(value.b());
        stateAdapter.a(value.a(), dest, flags);
        progressAdapter.a(value.getProgress(), dest, flags);
        dest.writeInt(value.c() ? 1 : 0);
    }

}
