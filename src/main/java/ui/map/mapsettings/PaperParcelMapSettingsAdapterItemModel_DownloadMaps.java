/*
 * Lets the DownloadMaps item cross a Parcel with no payload at all.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.DownloadMaps;

public final class PaperParcelMapSettingsAdapterItemModel_DownloadMaps {
    public static final Parcelable.Creator<DownloadMaps> CREATOR = new Parcelable.Creator<DownloadMaps>() {
        @Override
        public DownloadMaps createFromParcel(Parcel source) {
            // Returns the shared INSTANCE and reads nothing, which matches writeToParcel writing
            // nothing; anything written there would be left unread.
            return DownloadMaps.INSTANCE;
        }

        @Override
        public DownloadMaps[] newArray(int size) {
            return new DownloadMaps[size];
        }
    };

    public static void writeToParcel(DownloadMaps value, Parcel dest, int flags) {

    }
}
