/*
 * Writes a MapDownloadViewState of fifteen values into a Parcel and rebuilds it by reading the
 * same fifteen values in the same order. Plain ints and booleans go straight into the parcel, with
 * booleans stored as 1 or 0, and the string goes through g.f. The Integer, Boolean and MapType
 * values go through h.a with a matching second argument. Both item lists share one list adapter
 * built on an item adapter. The parcel carries no field names, so writeToParcel and
 * createFromParcel must keep identical order.
 */
package ui.map.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import map.MapType;

import t0.b.a;
import t0.b.b;
import t0.b.d;
import t0.b.g;
import t0.b.h;

/**
 * Parcel Helper class for {@link MapDownloadViewState}
 *
 */
public final class PaperParcelMapDownloadViewState {

    public static final t0.a<MapDownloadListState> listStateAdapter
            = new a<>(MapDownloadListState.class);

    public static final t0.a<MapType> mapTypeAdapter
            = new a<>(MapType.class);

    public static final t0.a<MapDownloadListItem> listItemAdapter
            = new d<>(null);

    /**
     * Wraps listItemAdapter so every element of a list passes through it. The map list and the
     * in-progress list both use this one instance.
     */
    public static final t0.a<List<MapDownloadListItem>> listAdapter
            = new b<>(listItemAdapter);

    public static final Parcelable.Creator<MapDownloadViewState> CREATOR
            = new Parcelable.Creator<MapDownloadViewState>() {
        @Override
        public MapDownloadViewState createFromParcel(Parcel source) {
            // Read through h.a with g.a, the same pair writeToParcel uses for the value from n().
            Integer inProgressDownloadNumber = h.a(source, g.a);
            boolean showDownloadProgress = source.readInt() == 1;
            // g.b pairs with the Boolean written from o(). Using g.a here instead would misread
            // the parcel.
            Boolean downloadsSuspended = h.a(source, g.b);
            int storageAllowanceInMb = source.readInt();
            String storageRemainingLabel = g.f.a(source);
            boolean enableTotalProgress = source.readInt() == 1;
            boolean enableStorageAllowance = source.readInt() == 1;
            boolean enableAddNewDownload = source.readInt() == 1;
            boolean showZoomInTip = source.readInt() == 1;
            // A plain int copied from the value of d() and passed on unchanged.
            int loadingGroupVisibility = source.readInt();
            MapDownloadListState mapListState = listStateAdapter.a(source);
            // The MapType goes through h.a around mapTypeAdapter, unlike the list state just
            // above, which uses its adapter directly.
            MapType currentMapType = h.a(source, mapTypeAdapter);
            // mapList is read before inProgressList, matching the writes of c() then g().
            List<MapDownloadListItem> mapList = listAdapter.a(source);
            List<MapDownloadListItem> inProgressList = listAdapter.a(source);
            boolean showForceDownloadText = source.readInt() == 1;
            return new MapDownloadViewState(inProgressDownloadNumber, showDownloadProgress, downloadsSuspended,
                    storageAllowanceInMb, storageRemainingLabel, enableTotalProgress, enableStorageAllowance,
                    enableAddNewDownload, showZoomInTip, loadingGroupVisibility, mapListState, currentMapType,
                    mapList, inProgressList, showForceDownloadText);
        }

        @Override
        public MapDownloadViewState[] newArray(int size) {
            return new MapDownloadViewState[size];
        }
    };

    public static void writeToParcel(MapDownloadViewState value, Parcel dest, int flags) {
        // The getter letters do not follow the constructor's parameter order. The sequence of
        // these lines, not the method names, decides which argument each value reaches when read
        // back.
        h.a(value.n(), dest, flags, g.a);
        dest.writeInt(value.m() ? 1 : 0);
        h.a(value.o(), dest, flags, g.b);
        dest.writeInt(value.h());
        g.f.a(value.f(), dest, flags);
        dest.writeInt(value.l() ? 1 : 0);
        dest.writeInt(value.a() ? 1 : 0);
        dest.writeInt(value.j() ? 1 : 0);
        dest.writeInt(value.k() ? 1 : 0);
        dest.writeInt(value.d());
        listStateAdapter.a(value.b(), dest, flags);
        h.a(value.i(), dest, flags, mapTypeAdapter);
        listAdapter.a(value.c(), dest, flags);
        listAdapter.a(value.g(), dest, flags);
        dest.writeInt(value.e() ? 1 : 0);
    }

}
