/*
 * Writes a DownloadProgress into a Parcel as three longs and rebuilds it from them. writeToParcel
 * and CREATOR must agree on the order of the longs, because the parcel stores only values.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel Helper class for {@link DownloadProgress}
 *
 */
public final class PaperParcelDownloadProgress {

    public static final Parcelable.Creator<DownloadProgress> CREATOR
            = new Parcelable.Creator<DownloadProgress>() {
        @Override
        public DownloadProgress createFromParcel(Parcel source) {
            // Reads follow the write order: the long from c() comes back as received, the one from
            // a() as startTime, and getTotal() as total. Swapping two lines on either side would
            // silently mix the fields.
            long received = source.readLong();
            long startTime = source.readLong();
            long total = source.readLong();
            return new DownloadProgress(received, startTime, total);
        }

        @Override
        public DownloadProgress[] newArray(int size) {
            return new DownloadProgress[size];
        }
    };

    public static void writeToParcel(DownloadProgress value, Parcel dest, int flags) {
        dest.writeLong(value.c());
        dest.writeLong(value.a());
        dest.writeLong(value.getTotal());
    }

}
