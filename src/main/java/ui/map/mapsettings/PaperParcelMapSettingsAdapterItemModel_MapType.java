/*
 * Parcels the settings list's MapType item as five values: a map.MapType through a static adapter
 * built from that class, then the name, the photo id as a raw int, and two flags. The creator
 * reads them back in the same order and builds the item. The item type shares its simple name with
 * the imported map.MapType, so it is written out in full.
 */
package ui.map.mapsettings;

import android.os.Parcel;
import android.os.Parcelable;

import map.MapType;

import t0.b.a;
import t0.b.g;

public final class PaperParcelMapSettingsAdapterItemModel_MapType {
    public static final t0.a<MapType> mapTypeAdapter = new a<>(MapType.class);

    public static final Parcelable.Creator<MapSettingsAdapterItemModel.MapType> CREATOR
            = new Parcelable.Creator<MapSettingsAdapterItemModel.MapType>() {
        @Override
        public MapSettingsAdapterItemModel.MapType createFromParcel(Parcel source) {
            MapType mapType = mapTypeAdapter.a(source);

            String name = g.f.a(source);

            int photoId = source.readInt();


            // 1 means selected; any other int, such as 2, reads as false.
            boolean selected = (1 == source.readInt());

            boolean isEnabled = (1 == source.readInt());


            MapSettingsAdapterItemModel.MapType object = new MapSettingsAdapterItemModel.MapType(mapType, name, photoId, selected, isEnabled);
            return object;
        }

        @Override
        public MapSettingsAdapterItemModel.MapType[] newArray(int size) {
            return new MapSettingsAdapterItemModel.MapType[size];
        }
    };

    public static void writeToParcel(MapSettingsAdapterItemModel.MapType value, Parcel dest, int flags) {
        mapTypeAdapter.a(value.getMapType(), dest, flags);

        g.f.a(value.getName(), dest, flags);

        dest.writeInt(value.getPhotoId());

        dest.writeInt(value.isSelected() ? 1 : 0);

        dest.writeInt(value.isEnabled() ? 1 : 0);
    }
}
