/*
 * Stores the single boolean of a MapDownloadListItemFooter in a Parcel as an int and rebuilds the
 * footer from it.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel Helper class for {@link MapDownloadListItemFooter}
 *
 */
public final class PaperParcelMapDownloadListItemFooter {

    public static final Parcelable.Creator<MapDownloadListItemFooter> CREATOR
            = new Parcelable.Creator<MapDownloadListItemFooter>() {
        @Override
        public MapDownloadListItemFooter createFromParcel(Parcel source) {
            // Only the exact value 1 reads as true. The writer emits 1 or 0, so a parcel from
            // writeToParcel round-trips unchanged, while any other int would read as false.
            boolean showHintMap = source.readInt() == 1;
            return new MapDownloadListItemFooter(showHintMap);
        }

        @Override
        public MapDownloadListItemFooter[] newArray(int size) {
            return new MapDownloadListItemFooter[size];
        }
    };

    public static void writeToParcel(MapDownloadListItemFooter value, Parcel dest, int flags) {
        dest.writeInt(value.a() ? 1 : 0);
    }

}
