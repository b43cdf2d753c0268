/*
 * Lets the LineDisplaySettings item cross a Parcel with no payload. Nothing is written, and
 * reading returns the shared INSTANCE rather than a new object, so identity checks still hold
 * after a round trip.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import ui.map.mapsettings.MapSettingsAdapterItemModel.LineDisplaySettings;

public final class PaperParcelMapSettingsAdapterItemModel_LineDisplaySettings {
    public static final Parcelable.Creator<LineDisplaySettings> CREATOR = new Parcelable.Creator<LineDisplaySettings>() {
        @Override
        public LineDisplaySettings createFromParcel(Parcel source) {
            return LineDisplaySettings.INSTANCE;
        }

        @Override
        public LineDisplaySettings[] newArray(int size) {
            return new LineDisplaySettings[size];
        }
    };

    public static void writeToParcel(LineDisplaySettings value, Parcel dest, int flags) {

    }
}
