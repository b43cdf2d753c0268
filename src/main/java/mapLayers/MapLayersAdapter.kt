/*
 * Shows map layers in a RecyclerView as a fixed header section followed by one row per layer, with
 * a divider after each. setMapLayers turns MapLayerData into list items and hands them to
 * submitList, where MapLayerDiffCallback matches rows and computes a bit mask of changed fields.
 * onBindViewHolder combines those masks and updates only the views whose bits are set; a full bind
 * uses -1, which has every bit set. Clicks on the add button or a layer row are posted through the
 * events LiveData, each wrapped in a OneShotValue.
 */
package mapLayers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CourseCreatorHeaderBinding
import app.binding.MapLayerSeparatorBinding
import app.binding.MapLayerSpaceBinding
import app.binding.MapTypeCourseCreatorBinding
import app.settings3.OneShotValue
import app.ui.support.setVisibleOrHidden
import map.MapType

class MapLayersAdapter : ListAdapter<MapLayersAdapter.MapLayerItem, RecyclerView.ViewHolder>(MapLayerDiffCallback) {

    sealed class MapLayerItem {
        /**
         * mapType is the row's identity for diffing; the other three fields are its content. In
         * diffMask, for example, a changed name plus changed snapping gives 1 or 4 = 5.
         */
        data class MapLayer(
                val mapType: MapType,
                val name: String,
                val isSelected: Boolean,
                val isSnapEnabled: Boolean) : MapLayerItem() {

            // Bit mask of changed fields: 1 = name, 2 = selection, 4 = snapping
            fun diffMask(
                    other : MapLayer
            )   = (if (name != other.name)              1 else 0)   or
                (if (isSelected != other.isSelected) 2 else 0)      or
                (if (isSnapEnabled != other.isSnapEnabled) 4 else 0)
        }

        /**
         * Singleton rows are equal to themselves across lists, so the diff never reports a content
         * change for them.
         */
        object AddLayerItem : MapLayerItem()

        object Divider : MapLayerItem()

        object Spacer : MapLayerItem()
    }

    sealed class MapLayerEvent {
        data class MapLayerClicked(val mapType: MapType) : MapLayerEvent()
        object AddClicked : MapLayerEvent()
    }

    companion object {}

    /**
     * Set from click listeners, which run on the main thread as LiveData.value requires.
     */
    private val eventsData = MutableLiveData<OneShotValue<MapLayerEvent>>()
    val events : LiveData<OneShotValue<MapLayerEvent>> get() = eventsData

    object MapLayerDiffCallback : DiffUtil.ItemCallback<MapLayerItem>() {

        /**
         * Any two spacers, dividers or add rows count as the same row; layer rows match only when
         * their mapType is equal.
         */
        override fun areItemsTheSame(
                oldItem: MapLayerItem,
                newItem: MapLayerItem
        ) = (oldItem is MapLayerItem.Spacer && newItem is MapLayerItem.Spacer)
                || (oldItem is MapLayerItem.Divider && newItem is MapLayerItem.Divider)
                || (oldItem is MapLayerItem.AddLayerItem && newItem is MapLayerItem.AddLayerItem)
                || (oldItem is MapLayerItem.MapLayer && newItem is MapLayerItem.MapLayer && oldItem.mapType == newItem.mapType)

        override fun areContentsTheSame(
                oldItem: MapLayerItem,
                newItem: MapLayerItem
        ) = oldItem == newItem

        /**
         * -1 has every bit set, so the binder treats it as a change to all fields.
         */
        override fun getChangePayload(oldItem: MapLayerItem, newItem: MapLayerItem) : Int {
            return if (oldItem is MapLayerItem.MapLayer && newItem is MapLayerItem.MapLayer) {
                oldItem.diffMask(newItem)
            } else  -1
        }
    }

    /**
     * These numbers must match the cases in onCreateViewHolder, which throws for any other value.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        MapLayerItem.Spacer -> 2
        MapLayerItem.Divider -> 1
        MapLayerItem.AddLayerItem -> 3
        is MapLayerItem.MapLayer -> 4
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder  {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> DividerViewHolder(MapLayerSeparatorBinding.inflate(inflater, parent, false))

            2 -> FooterViewHolder(MapLayerSpaceBinding.inflate(inflater, parent, false))

            3 -> {
                AddLayerViewHolder(CourseCreatorHeaderBinding.inflate(inflater, parent, false)).apply {
                    // The listener is attached once when the holder is created, not on each bind.
                    addButton.setOnClickListener(::onAddLayerClick)
                }
            }

            4 -> {
                MapLayerViewHolder(MapTypeCourseCreatorBinding.inflate(inflater, parent, false)).apply {
                    // The holder is passed so the position is read when the click happens, because
                    // rows can move after creation.
                    root.setOnClickListener {
                        onMapLayerClick(this, it)
                    }
                }
            }

            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty payload list takes the full-bind path in the three-argument overload.
        onBindViewHolder(holder, position, mutableListOf())
    }

    private fun onAddLayerClick(view: View) {
        eventsData.value = OneShotValue(MapLayerEvent.AddClicked)
    }

    private fun onMapLayerClick(holder: MapLayerViewHolder, view: View) {
        with(holder.bindingAdapterPosition) {
            // NO_POSITION, for example while a removal is pending, or a row that is not a layer
            // leaves the value null and the click is ignored.
            val mapLayerItem = takeIf { it != RecyclerView.NO_POSITION }?.let { getItem(it) } as? MapLayerItem.MapLayer
            if (mapLayerItem != null) {
                eventsData.value = OneShotValue(MapLayerEvent.MapLayerClicked(mapLayerItem.mapType))
            }
        }
    }

    fun setMapLayers(mapLayers: List<MapLayerData>) {
        val mapLayersItems = mutableListOf<MapLayerItem>()

        mapLayers.forEach { mapLayerData ->
            mapLayersItems.addAll(listOf(mapLayerData.toMapLayer(), MapLayerItem.Divider))
        }

        // With two layers, the list is Add, Divider, Spacer, Divider, L1, Divider, L2, Divider,
        // Spacer: nine items.
        val list = listOf(
                MapLayerItem.AddLayerItem,
                MapLayerItem.Divider,
                MapLayerItem.Spacer,
                MapLayerItem.Divider) + mapLayersItems + MapLayerItem.Spacer
        submitList(list)
    }

    private fun MapLayerData.toMapLayer() = MapLayerItem.MapLayer(mapType, name, isSelected, isSnapEnabled)

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            rawPayloads: MutableList<Any>
    ) {
        // Empty payloads give -1, so all three views are set. Payloads [1, 4] OR to 5, which
        // updates only the name and the magnet icon.
        val payloads = if (rawPayloads.isEmpty()) -1 else rawPayloads.filterIsInstance<Int>().reduce { acc, i -> acc or i }

        val item = getItem(position)
        // Only layer rows carry data; every other row type is left as inflated.
        if (item is MapLayerItem.MapLayer && holder is MapLayerViewHolder) {
            if ((payloads and 1) != 0) holder.layerName.text = item.name
            if ((payloads and 2) != 0) holder.checkBox.isChecked = item.isSelected
            if ((payloads and 4) != 0) holder.magnetIcon.setVisibleOrHidden(item.isSnapEnabled)
        }
    }
}
