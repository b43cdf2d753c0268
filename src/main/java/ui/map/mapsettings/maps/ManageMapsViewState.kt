/*
 * Keeps the manage-maps screen state as an immutable value and writes it to and reads it from a
 * Parcel by hand. writeToParcel and createFromParcel must handle the fields in the same order and
 * with the same encoding, so adding or reordering a field means changing both.
 */
package ui.map.mapsettings.maps

import android.os.Parcel
import android.os.Parcelable
import map.MapType
import ui.map.mapsettings.MapSettingsAdapterItemModel

data class ManageMapsViewState(
    val title: String = "",
    val showToolbarDeleteButton: Boolean = false,
    val viewType: ManageMapsViewType = ManageMapsViewType.MapTypes,
    val selectedType: MapType? = null,
    val showNoMapsLabel: Boolean = false,
    val displayList: List<MapSettingsAdapterItemModel> = emptyList(),
    val overrideBack: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(title)
            // Booleans go out as 1 or 0 and come back true for any non-zero int.
            writeInt(if (showToolbarDeleteButton) 1 else 0)
            // Enums are written by name and restored with valueOf, which throws if the name no
            // longer matches a constant.
            writeString(viewType.name)

            // A 1 or 0 flag comes before the optional name so the reader knows whether a string
            // follows; a null type writes only the 0.
            if (selectedType != null) {
                writeInt(1)
                writeString(selectedType.name)
            } else {
                writeInt(0)
            }
            writeInt(if (showNoMapsLabel) 1 else 0)
            // The count goes first so the reader knows how many items to read, for example 3
            // followed by three parcelables.
            writeInt(displayList.size)
            for (adapterItemModel in displayList) {
                writeParcelable(adapterItemModel, flags)
            }
            writeInt(if (overrideBack) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManageMapsViewState> = object : Parcelable.Creator<ManageMapsViewState> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ManageMapsViewState {
                return parcel.run {
                    ManageMapsViewState(
                        readString()!!,
                        readInt() != 0,
                        ManageMapsViewType.valueOf(readString()!!),
                        if (readInt() == 0) null else MapType.valueOf(readString()!!),
                        readInt() != 0,
                        mutableListOf<MapSettingsAdapterItemModel?>().apply {
                            val size = readInt()
                            for (i in 0 until size) {
                                // Items are read with this class's class loader.
                                add(readParcelable<MapSettingsAdapterItemModel>(ManageMapsViewState::class.java.classLoader))
                            }
                        } as List<MapSettingsAdapterItemModel>,
                        readInt() != 0)
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<ManageMapsViewState>(size)
        }
    }
}
