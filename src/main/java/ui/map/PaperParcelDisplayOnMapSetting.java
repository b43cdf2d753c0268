/*
 * Reads and writes DisplayOnMapSetting to a Parcel as a single map from MapType to Boolean. Both
 * directions use the same MapAdapter, built from clones of an enum adapter for the keys and the
 * static boolean adapter for the values, so a parcel written by writeToParcel is read back by
 * CREATOR.
 */
package ui.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import map.MapType;

import paperparcel.TypeAdapter;
import paperparcel.internal.EnumAdapter;
import paperparcel.internal.MapAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

public final class PaperParcelDisplayOnMapSetting {

    public static final TypeAdapter<MapType> MAP_TYPE_ADAPTER = new EnumAdapter<>(MapType.class);
    public static final TypeAdapter<Map<MapType, Boolean>> MAP_TYPE_BOOLEAN_MAP_ADAPTER = new MapAdapter<>(
            Utils.nullSafeClone(MAP_TYPE_ADAPTER),
            Utils.nullSafeClone(StaticAdapters.BOOLEAN_ADAPTER)
    );

    public static final Parcelable.Creator<DisplayOnMapSetting> CREATOR = new Parcelable.Creator<DisplayOnMapSetting>() {
        @Override
        public DisplayOnMapSetting createFromParcel(Parcel source) {
            // The whole setting is this one map; nothing else is read, which matches
            // writeToParcel.
            Map<MapType, Boolean> showOnMapSettings = MAP_TYPE_BOOLEAN_MAP_ADAPTER.readFromParcel(source);
            return new DisplayOnMapSetting(showOnMapSettings);
        }

        @Override
        public DisplayOnMapSetting[] newArray(int size) {
            return new DisplayOnMapSetting[size];
        }
    };

    public static void writeToParcel(DisplayOnMapSetting target, Parcel dest, int flags) {
        MAP_TYPE_BOOLEAN_MAP_ADAPTER.writeToParcel(target.getShowOnMapSettings(), dest, flags);
    }
}
