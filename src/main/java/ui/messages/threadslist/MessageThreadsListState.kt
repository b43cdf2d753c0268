/*
 * Stores the thread list page's view mode, selections, active SOS devices and thread models in a
 * Parcel so the page can be restored. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. Each collection is preceded by its size.
 */
package ui.messages.threadslist

import android.os.Parcel
import android.os.Parcelable
import devices.ParcelableUnitId
import java.util.UUID
import ui.messages.models.MessageListItem

/**
 * Saved instance state for the message threads list page.
 * @property selectedItems the selected item IDs
 * @property selectableItems the selectable item IDs
 * @property threads the threads to restore
 */
data class MessageThreadsListState(
    val viewType: ViewType,
    val selectedItems: Set<UUID>,
    val selectableItems: Set<UUID>,
    val activeSosDevices: List<ParcelableUnitId>,
    val threads: List<MessageListItem.MessageThreadListItemModel>
) : Parcelable {

    /**
     * Reads must match writeToParcel's order exactly, because a Parcel has no field names and one
     * misread shifts every later value. The LinkedHashSet sets keep the order in which the UUIDs
     * were written.
     */
    constructor(
        `in`: Parcel
    ) : this(
        viewType = ViewType.valueOf(`in`.readString()!!),
        selectedItems = `in`.readInt().let { size ->
            LinkedHashSet<UUID>(size).also {
                for (i in 0 until size) {
                    // UUIDs are written with writeSerializable, so each one is read back with
                    // readSerializable and cast.
                    it.add(`in`.readSerializable() as UUID)
                }
            }
        },
        selectableItems = `in`.readInt().let { size ->
            LinkedHashSet<UUID>(size).also {
                for (i in 0 until size) {
                    it.add(`in`.readSerializable() as UUID)
                }
            }
        },
        activeSosDevices = `in`.readInt().let { size ->
            ArrayList<ParcelableUnitId>(size).also {
                for (i in 0 until size) {
                    it.add(ParcelableUnitId.CREATOR.createFromParcel(`in`))
                }
            }
        },
        threads = `in`.readInt().let { size ->
            ArrayList<MessageListItem.MessageThreadListItemModel>(size).also {
                for (i in 0 until size) {
                    it.add(MessageListItem.MessageThreadListItemModel.CREATOR.createFromParcel(`in`))
                }
            }
        }
    )

    /**
     * Writes the view mode by enum name, then each collection as a size followed by its elements.
     * The constructor depends on this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewType.name)
        parcel.writeInt(selectedItems.size)
        selectedItems.forEach(parcel::writeSerializable)
        parcel.writeInt(selectableItems.size)
        selectableItems.forEach(parcel::writeSerializable)
        parcel.writeInt(activeSosDevices.size)
        activeSosDevices.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(threads.size)
        threads.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageThreadsListState> {
        override fun createFromParcel(`in`: Parcel) = MessageThreadsListState(`in`)

        override fun newArray(size: Int) = arrayOfNulls<MessageThreadsListState?>(size)
    }
}
