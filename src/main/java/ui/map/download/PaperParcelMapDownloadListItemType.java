/*
 * Writes a MapDownloadListItemType into a Parcel and rebuilds it in a fixed order: map type, name,
 * size as a long, state, progress, and the warning flag as an int. MapType and
 * MapDownloadItemState go through adapters built from their classes, and the progress goes through
 * a d adapter. Each adapter is a shared static used for both writing and reading.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

import map.MapType;

import t0.b.a;
import t0.b.d;
import t0.b.g;

/**
 * Parcel Helper class for {@link MapDownloadListItemType}
 *
 */
public final class PaperParcelMapDownloadListItemType {

    public static final t0.a<MapType> mapTypeAdapter
            = new a<>(MapType.class);

    public static final t0.a<MapDownloadItemState> stateAdapter
            = new a<>(MapDownloadItemState.class);

    public static final t0.a<DownloadProgress> progressAdapter
            = new d<>(null);

    public static final Parcelable.Creator<MapDownloadListItemType> CREATOR
            = new Parcelable.Creator<MapDownloadListItemType>() {
        @Override
        public MapDownloadListItemType createFromParcel(Parcel source) {
            // c() supplies the MapType written first, so it is read first here.
            MapType type = mapTypeAdapter.a(source);
            String name = g.f.a(source);
            long sizeInBytes = source.readLong();
            MapDownloadItemState state = stateAdapter.a(source);
            DownloadProgress progress = progressAdapter.a(source);
            // The flag written from d() is read last. Only the value 1 counts as true.
            boolean showWarning = source.readInt() == 1;
            return new MapDownloadListItemType(type, name, sizeInBytes, state, progress, showWarning);
        }

        @Override
        public MapDownloadListItemType[] newArray(int size) {
            return new MapDownloadListItemType[size];
        }
    };

    public static void writeToParcel(MapDownloadListItemType value, Parcel dest, int flags) {
        // The write order below must match the reads in createFromParcel one for one. The getter
        // letters, not their names, decide which constructor argument each value reaches.
        mapTypeAdapter.a(value.c(), dest, flags);
        g.f.a(value.getName(), dest, flags);
        // b() gives the size that is read back as sizeInBytes.
        dest.writeLong(value.b());
        stateAdapter.a(value.a(), dest, flags);
        progressAdapter.a(value.getProgress(), dest, flags);
        dest.writeInt(value.d() ? 1 : 0);
    }

}
