/*
 * Holds the whole map download screen state as one immutable value that can be written to and
 * restored from an Android Parcel. writeToParcel flattens every property in a fixed order. The
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order. Nullable values get a 0/1 presence flag first, booleans travel as 1 or 0 ints, and enums
 * travel by name. Adding, removing or reordering a property means changing both sides identically,
 * or every later read is shifted.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable
import com.garmin.android.apps.explore.R
import map.MapType

/**
 * Every property has a default, so a no-argument instance describes the screen before loading: no
 * title, empty lists, single-type list view and the unable-to-find-maps label.
 */
data class MapDownloadViewState(
    val title: Int? = null,
    val showSelectButtons: Boolean = true,
    val progressPercent: Int = 0,
    val progressLabel: String = "",
    val showProgressSheet: Boolean? = null,
    val expandProgressSheet: Boolean = false,
    val showLoadingProgress: Boolean = false,
    val showNoMapsAvailable: Boolean = false,
    val noMapsLabel: Int = R.string.label_unable_to_find_maps,
    val showSelectMapTypesButton: Boolean = true,
    val listState: MapDownloadListState = MapDownloadListState.SingleTypeView,
    val selectedType: MapType? = null,
    val mapList: List<MapDownloadListItem> = emptyList(),
    val progressList: List<MapDownloadListItem> = emptyList(),
    val overrideBack: Boolean = false,
    val finishedInitialLoading: Boolean = false,
    val hasDownloadsInProgress: Boolean = false,
    val hasFirstFinishedDownload: Boolean = false,
    val numOfPackagesInProgress: Int = 0,
    val isForPriroVex: Boolean = false,
) : Parcelable {
    // Read order mirrors writeToParcel; list items are added as read, nulls included.
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        title = if (parcel.readInt() == 0) null else parcel.readInt(),
        showSelectButtons = parcel.readInt() != 0,
        progressPercent = parcel.readInt(),
        progressLabel = parcel.readString()!!,
        showProgressSheet = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        expandProgressSheet = parcel.readInt() != 0,
        showLoadingProgress = parcel.readInt() != 0,
        showNoMapsAvailable = parcel.readInt() != 0,
        noMapsLabel = parcel.readInt(),
        showSelectMapTypesButton = parcel.readInt() != 0,
        listState = MapDownloadListState.valueOf(parcel.readString()!!),
        selectedType = if (parcel.readInt() == 0) null else MapType.valueOf(parcel.readString()!!),
        mapList = buildList<MapDownloadListItem?> {
            // The int read first is the count written by writeToParcel. For example, a count of 3
            // makes exactly three readParcelable calls before progressList's count is read. Items
            // are loaded with this class's class loader.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(MapDownloadViewState::class.java.classLoader))
            }
        } as List<MapDownloadListItem>,
        progressList = buildList<MapDownloadListItem?> {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(MapDownloadViewState::class.java.classLoader))
            }
        } as List<MapDownloadListItem>,
        overrideBack = parcel.readInt() != 0,
        finishedInitialLoading = parcel.readInt() != 0,
        hasDownloadsInProgress = parcel.readInt() != 0,
        hasFirstFinishedDownload = parcel.readInt() != 0,
        numOfPackagesInProgress = parcel.readInt(),
        isForPriroVex = parcel.readInt() != 0,
    )

    /**
     * A nullable property costs one or two ints. A null title writes just 0, while a title id
     * writes 1 and then the id, so the reader knows whether a second int follows.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (title == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(title)
        }
        out.writeInt(if (showSelectButtons) 1 else 0)
        out.writeInt(progressPercent)
        out.writeString(progressLabel)
        // showProgressSheet has three states: null, false and true are encoded as (0), (1,0) and
        // (1,1).
        if (showProgressSheet == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showProgressSheet) 1 else 0)
        }
        out.writeInt(if (expandProgressSheet) 1 else 0)
        out.writeInt(if (showLoadingProgress) 1 else 0)
        out.writeInt(if (showNoMapsAvailable) 1 else 0)
        out.writeInt(noMapsLabel)
        out.writeInt(if (showSelectMapTypesButton) 1 else 0)
        // Enums are written by name and restored with valueOf. Renaming a MapDownloadListState or
        // MapType constant therefore makes a parcel holding the old name throw
        // IllegalArgumentException on read.
        out.writeString(listState.name)
        if (selectedType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(selectedType.name)
        }
        // The size goes first so the constructor knows how many items to read. writeParcelable
        // also records each item's class, which readParcelable needs on the other side.
        out.writeInt(mapList.size)
        mapList.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeInt(progressList.size)
        progressList.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeInt(if (overrideBack) 1 else 0)
        out.writeInt(if (finishedInitialLoading) 1 else 0)
        out.writeInt(if (hasDownloadsInProgress) 1 else 0)
        out.writeInt(if (hasFirstFinishedDownload) 1 else 0)
        out.writeInt(numOfPackagesInProgress)
        out.writeInt(if (isForPriroVex) 1 else 0)
    }

    /**
     * Returning 0 declares that the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild instances. newArray returns an array of the
     * requested size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<MapDownloadViewState> {
        override fun createFromParcel(parcel: Parcel): MapDownloadViewState {
            return MapDownloadViewState(parcel)
        }

        override fun newArray(size: Int): Array<MapDownloadViewState?> {
            return arrayOfNulls(size)
        }
    }
}
