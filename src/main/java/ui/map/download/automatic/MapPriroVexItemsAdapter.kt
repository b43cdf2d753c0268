/*
 * Shows map download entries in a RecyclerView with a separator row between neighbours, and turns
 * taps into download or cancel callbacks that carry the entry id. submitMapDownloadItems turns
 * each MapDownloadItemInfo into a DownloadItemModel, inserts Spacer rows and hands the list to
 * ListAdapter. For two download rows, DiffCallback returns a bitmask of the changed fields as the
 * change payload. The three-argument onBindViewHolder ORs those masks together and rewrites only
 * the matching views. A full bind passes no payload and falls back to -1, which sets every bit.
 */
package ui.map.download.automatic

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemSeparatorBinding
import app.binding.MapAutoDownloadItemBinding
import app.dialog.HeaderViewHolders
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import prirovex.MapPriroVexViewHolder
import prirovex.MapDownloadItemInfo
import mapdownload.convert.ByteSizeFormatter

/**
 * The context is used only to format byte sizes, and resources only to look up title strings.
 */
class MapPriroVexItemsAdapter(
    private val context: Context,
    private val resources: Resources,
    private val clickCallback: (click: ClickAction) -> Unit
) : ListAdapter<MapPriroVexItemsAdapter.ListItem, RecyclerView.ViewHolder>(DiffCallback()
) {

    sealed class ClickAction {
        data class CancelClick(val id: String) : ClickAction()
        data class DownloadClick(val id: String) : ClickAction()
    }

    data class DownloadItemModel(
        val id: String,
        val mapType: String,
        val mapName: String?,
        val mapSize: Long,
        val progress: Long,
        val type: ItemType
    ) {
        /**
         * Sets one BIND_* bit for each field that differs and leaves id out. For example, a
         * progress change from 10 to 40 alone gives BIND_PROGRESS (8), and a progress change
         * together with a type change gives 8 or 16 = 24.
         */
        fun changeMask(other: DownloadItemModel): Int =
            (if (this.mapType != other.mapType) BIND_TITLE else 0) or
                    (if (this.mapName != other.mapName) BIND_NAME else 0) or
                    (if (this.mapSize != other.mapSize) BIND_SIZE else 0) or
                    (if (this.progress != other.progress) BIND_PROGRESS else 0) or
                    (if (this.type != other.type) BIND_TYPE else 0)
    }

    sealed class ListItem {
        data class DownloadItem(val model: DownloadItemModel) : ListItem()
        object Spacer : ListItem()
    }

    enum class ItemType {
        Normal,
        InProgress
    }

    /**
     * The view type numbers here must match getItemViewType: 0 is a download row and 1 is a
     * separator.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val binding = MapAutoDownloadItemBinding.inflate(inflater, parent, false)
            val holder = MapPriroVexViewHolder(binding)
            // Listeners are attached once per holder and look up the position only when tapped, so
            // a recycled holder reports the item it currently shows.
            holder.iconButton.setOnClickListener { onDownloadClick(holder) }
            holder.cancelImageView.setOnClickListener { onCancelClick(holder) }
            holder
        } else if (viewType == 1) {
            val binding = ListItemSeparatorBinding.inflate(inflater, parent, false)
            HeaderViewHolders.HeaderViewHolder(binding)
        } else {
            throw IllegalStateException("Unsupported view type")
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // Several payloads can be merged into one bind, so their masks are ORed, for example 8 and
        // 16 give 24. No Int payload gives -1, whose bits are all set, so every field is bound.
        val mask = payloads.filterIsInstance<Int>()
            .takeIf { it.isNotEmpty() }
            ?.reduce { acc, x -> acc or x } ?: -1 // -1 to bind everything
        when(holder) {
            is MapPriroVexViewHolder -> {
                // Returns without binding if the row at this position is not a download item.
                val model = (getItem(position) as? ListItem.DownloadItem)?.model ?: return
                val name = model.mapName
                val itemType = model.type
                // The title is "type and name" when a name exists, and otherwise the map type
                // alone.
                val title = if (itemType == ItemType.Normal || itemType == ItemType.InProgress) {
                    name?.let { resources.getString(R.string.map_type_and_name, model.mapType, name) }
                        ?: model.mapType
                } else {
                    if (name == null) {
                        resources.getString(
                            R.string.map_single_download_description_only_map_type,
                            model.mapType,
                            ByteSizeFormatter.formatSize(context, model.mapSize)
                        )
                    } else {
                        resources.getString(
                            R.string.map_single_download_description,
                            model.mapType,
                            name,
                            ByteSizeFormatter.formatSize(context, model.mapSize)
                        )
                    }
                }
                // The title depends on mapType, mapName and the type, so a change flagged under
                // any of these bits, or under size, rewrites it.
                if (mask and BIND_TITLE != 0) holder.titleTextView.text = title
                if (mask and BIND_NAME != 0) holder.titleTextView.text = title
                if (mask and BIND_SIZE != 0) {
                    holder.sizeTextView.text = ByteSizeFormatter.formatSize(context, model.mapSize)
                    holder.titleTextView.text = title
                }
                // Progress is a Long but the ProgressBar takes an Int.
                if (mask and BIND_PROGRESS != 0) holder.progressBar.progress = model.progress.toInt()
                // A Normal row shows the size and the download button. An InProgress row shows the
                // size, the progress bar and the cancel icon.
                if (mask and BIND_TYPE != 0) {
                    holder.titleTextView.text = title
                    holder.sizeTextView.setVisibleOrHidden(itemType == ItemType.Normal || itemType == ItemType.InProgress)
                    holder.progressBar.setVisibleOrHidden(itemType == ItemType.InProgress)
                    holder.cancelImageView.setVisibleOrHidden(itemType == ItemType.InProgress)
                    holder.iconButton.setVisibleOrHidden(itemType == ItemType.Normal)
                }
            }
            is HeaderViewHolders.HeaderViewHolder -> {
                // Do nothing, we just display a separator
            }
        }
    }

    /**
     * A full bind sends download rows through the payload path with an empty list, which becomes
     * mask -1. Spacer rows need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when(item) {
            is ListItem.DownloadItem -> onBindViewHolder(holder, position, emptyList())
            else -> return
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when(item) {
            is ListItem.DownloadItem -> 0
            is ListItem.Spacer -> 1
        }
    }

    companion object {
        /**
         * These are distinct single-bit flags, so ORing them never loses a field.
         */
        private const val BIND_TITLE = 1
        private const val BIND_NAME = 1 shl 1
        private const val BIND_SIZE = 1 shl 2
        private const val BIND_PROGRESS = 1 shl 3
        private const val BIND_TYPE = 1 shl 4

    }

    fun submitMapDownloadItems(mapDownloadItemsInfo: List<MapDownloadItemInfo>) {
        val items = mapDownloadItemsInfo.map {
            DownloadItemModel(
                id = it.id,
                mapType = it.mapTypeName,
                mapName = it.name,
                mapSize = it.size,
                progress = it.progress,
                type = if (it.isDownloadStarted) ItemType.InProgress else ItemType.Normal
            )
        }
        val entities = mutableListOf<ListItem>()
        items.forEachIndexed { index, item ->
            entities.add(ListItem.DownloadItem(item))
            // Spacers go between entries but not after the last one. Three infos give Download,
            // Spacer, Download, Spacer, Download, and an empty input gives an empty list.
            if (index != items.lastIndex) entities.add(ListItem.Spacer)
        }
        // ListAdapter receives a read-only copy of the built list.
        val copy = entities.toList()
        submitList(copy)
    }

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem == newItem

        /**
         * Any two download rows count as the same item, whatever their id. A difference between
         * them is therefore handled as a content change with a payload, not as a remove and
         * insert.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            (newItem is ListItem.DownloadItem && oldItem is ListItem.DownloadItem) ||
                    (newItem is ListItem.Spacer && oldItem is ListItem.Spacer)

        /**
         * This is called only when areContentsTheSame returned false. For two download rows the
         * mask lists the changed fields, and any other pairing returns -1 so the row is fully
         * rebound.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Int? {
            return if (oldItem is ListItem.DownloadItem && newItem is ListItem.DownloadItem)
                oldItem.model.changeMask(newItem.model)
            else -1 // -1 to bind everything
        }
    }

    private fun onDownloadClick(holder: MapPriroVexViewHolder) {
        // NO_POSITION appears while the holder's row is being removed or the layout is pending. A
        // tap at that moment is dropped, and so is a tap that lands on a non-download row.
        val pos = holder.bindingAdapterPosition
        val item = if (pos != RecyclerView.NO_POSITION) getItem(holder.bindingAdapterPosition) as? ListItem.DownloadItem else null
        item?.let { clickCallback(ClickAction.DownloadClick(it.model.id)) }
    }

    private fun onCancelClick(holder: MapPriroVexViewHolder) {
        val pos = holder.bindingAdapterPosition
        val item = if (pos != RecyclerView.NO_POSITION) getItem(holder.bindingAdapterPosition) as? ListItem.DownloadItem else null
        item?.let { clickCallback(ClickAction.CancelClick(it.model.id)) }
    }
}
