/*
 * Shows a RecyclerView list of downloadable map types, map packages and a footer toggle, and turns
 * clicks on them into download events that callers read from eventStream. When a new list is
 * submitted, the DiffUtil callback matches old and new rows and returns an Int bit mask of changed
 * parts, and onBindViewHolder rebinds only the parts whose bits are set. getItemViewType and
 * onCreateViewHolder must agree on the numbers 0 to 3, because the bind methods cast the holder to
 * the class that onCreateViewHolder built for that number. Clicks never change adapter state
 * directly; each one is pushed into the relay, and the list changes only when a new list arrives.
 */
package ui.map.download

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.MapDownloadFooterBinding
import app.binding.MapDownloadHeaderBinding
import app.binding.MapDownloadItemBinding
import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadViewHolder
import app.ui.support.setSelectableBackground
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import mapdownload.convert.ByteSizeFormatter

/**
 * pageType changes only the description text of type rows, which show update counts and sizes when
 * it is AvailableUpdates.
 */
internal class MapDownloadListAdapter(private val context: Context,
                             private val pageType: DownloadFragmentViewType) :
        ListAdapter<MapDownloadListItem, MapDownloadViewHolder>(MapDownloadListItemDiffCallback()) {

    /**
     * Lets ListAdapter compute minimal updates, so rows animate in place instead of being rebuilt
     * when a new list is submitted.
     */
    class MapDownloadListItemDiffCallback : DiffUtil.ItemCallback<MapDownloadListItem>() {
        override fun areContentsTheSame(oldItem: MapDownloadListItem, newItem: MapDownloadListItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Identity rule: type rows match by type, package rows by id, and any two footers match,
         * since the list holds a single footer. Everything else falls back to full equality.
         */
        override fun areItemsTheSame(oldItem: MapDownloadListItem, newItem: MapDownloadListItem): Boolean {
            if (oldItem is MapDownloadListItemType && newItem is MapDownloadListItemType && oldItem.type == newItem.type) {
                return true
            }

            if (oldItem is MapDownloadListItemPackage && newItem is MapDownloadListItemPackage && oldItem.id == newItem.id) {
                return true
            }

            if (oldItem is MapDownloadListItemFooter && newItem is MapDownloadListItemFooter) {
                return true
            }

            return oldItem == newItem
        }

        /**
         * The returned mask reaches onBindViewHolder as a payload. Each item's diffFlags decides
         * which bits are set, for example 2 or 8 when only the description and progress changed,
         * giving 10.
         */
        override fun getChangePayload(oldItem: MapDownloadListItem, newItem: MapDownloadListItem): Int? {
            if (oldItem is MapDownloadListItemType && newItem is MapDownloadListItemType) {
                return oldItem.diffFlags(newItem)
            } else if (oldItem is MapDownloadListItemPackage && newItem is MapDownloadListItemPackage) {
                return oldItem.diffFlags(newItem)
            }
            // In two's complement, -1 has every bit set, so a footer or mixed pair makes the
            // partial bind redraw everything.
            return -1
        }
    }

    companion object {
        const val ITEM_CACHE_SIZE = 8
    }

    /**
     * PublishRelay has no terminal state and keeps no past values, so a subscriber gets only the
     * clicks made after it subscribes.
     */
    private val eventRelay = PublishRelay.create<MapDownloadEvent>()
    /**
     * hide() exposes the stream as a plain Observable, so outside code can listen but cannot push
     * events into the relay.
     */
    val eventStream = eventRelay.hide()

    /**
     * Base packages share the header layout of type rows but get their own number, so they bind to
     * a SizedPackageViewHolder with a size field.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is MapDownloadListItemPackage -> if (item.isBasePackage) 2 else 1
        is MapDownloadListItemType -> 0
        is MapDownloadListItemFooter -> 3
        else -> throw IllegalStateException("Illegal item type ($item)")
    }

    override fun onBindViewHolder(holder: MapDownloadViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * A full bind passes no payloads and so gets -1. Several queued payloads are OR'ed together,
     * for example 1 and 4 give 5, which renames the row and refreshes its icon.
     */
    override fun onBindViewHolder(holder: MapDownloadViewHolder, position: Int, rawPayloads: List<Any>) {
        // Payloads carry bit flags of the changed parts; -1 rebinds every part
        val flags = if (rawPayloads.isEmpty()) -1 else rawPayloads.asSequence().filterIsInstance<Int>().reduce { acc, i -> acc or i }
        when (val item = getItem(position)) {
            is MapDownloadListItemPackage -> bindPackage(holder, item, flags)
            is MapDownloadListItemType -> bindType(holder as MapDownloadViewHolder.ExpandablePackageViewHolder, item, flags)
            is MapDownloadListItemFooter -> bindFooter(holder as MapDownloadViewHolder.ToggleExpandViewHolder, item)
        }
    }

    /**
     * Each branch here must produce the holder class that the matching bind method casts to, or
     * the bind throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapDownloadViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> MapDownloadViewHolder.PackageViewHolder(MapDownloadItemBinding.inflate(layoutInflater, parent, false))
            2 -> MapDownloadViewHolder.SizedPackageViewHolder(MapDownloadHeaderBinding.inflate(layoutInflater, parent, false))
            // Type rows reuse the header layout but get the expandable holder with a chevron.
            0 ->
                MapDownloadViewHolder.ExpandablePackageViewHolder(MapDownloadHeaderBinding.inflate(layoutInflater, parent, false))
            // The footer listener is set once at creation, not on bind, because the footer sends
            // the same event whatever item it shows.
            3 -> MapDownloadViewHolder.ToggleExpandViewHolder(MapDownloadFooterBinding.inflate(layoutInflater, parent, false)).apply {
                this.toggleButton.setOnClickListener(::onFooterButtonClick)
            }

            else -> throw IllegalStateException("view type : $viewType")
        }
    }

    /**
     * Bit meanings: 1 name, 2 description and size text, 4 progress bar visibility plus state
     * icon, 8 progress value, 0x10 icon click action, 0x20 state icon only. The holder casts rely
     * on isBasePackage matching the view type chosen in getItemViewType.
     */
    fun bindPackage(holder: MapDownloadViewHolder, item: MapDownloadListItemPackage, flags: Int) {
        if ((flags and 1) != 0) {
            if (item.isBasePackage) {
                // Each with block returns the name view of the right holder, and the shared .text
                // assignment below applies to whichever branch ran.
                with(holder as MapDownloadViewHolder.SizedPackageViewHolder) { nameView }
            } else {
                with(holder as MapDownloadViewHolder.PackageViewHolder) { nameView }
            }.text = item.name
        }
        if ((flags and 2) != 0) {
            if (item.isBasePackage) {
                with(holder as MapDownloadViewHolder.SizedPackageViewHolder) {
                    val itemState = item.itemState
                    // For base packages, a DOWNLOAD state shows only the size. IN_PROGRESS and
                    // PAUSED hide the size and show progress text in the description instead.
                    descriptionView.setVisibleOrHidden(itemState != MapDownloadItemState.DOWNLOAD)
                    sizeView.setVisibleOrHidden(!(itemState == MapDownloadItemState.IN_PROGRESS || itemState == MapDownloadItemState.PAUSED))
                    when (itemState) {
                        MapDownloadItemState.DOWNLOAD -> sizeView.text = ByteSizeFormatter.formatSize(context, item.size)
                        MapDownloadItemState.IN_PROGRESS, MapDownloadItemState.PAUSED ->
                            descriptionView.text = ByteSizeFormatter.formatProgress(context, item.progress.completed, item.size)
                        MapDownloadItemState.COMPLETE -> {
                            sizeView.text = ByteSizeFormatter.formatSize(context, item.size)
                            descriptionView.text = context.getString(R.string.label_downloaded)
                        }
                        else -> {}
                    }
                }
            } else {
                with(holder as MapDownloadViewHolder.PackageViewHolder) {
                    // Plain packages have a single description line, so size, progress and
                    // downloaded status all share it.
                    descriptionView.text =
                            when (item.itemState) {
                                MapDownloadItemState.IN_PROGRESS, MapDownloadItemState.PAUSED -> ByteSizeFormatter.formatProgress(context, item.progress.completed, item.size)
                                MapDownloadItemState.COMPLETE -> context.getString(R.string.label_downloaded)
                                else -> ByteSizeFormatter.formatSize(context, item.size)
                            }
                }
            }
        }
        // The two views are resolved once from the holder type, so the visibility and icon updates
        // below work the same for both package layouts.
        if ((flags and 4) != 0) {
            val progressBar: ProgressBar
            val iconView: ImageView
            if (item.isBasePackage) {
                with(holder as MapDownloadViewHolder.SizedPackageViewHolder) {
                    progressBar = this.progressBar
                    iconView = this.iconView
                }
            } else {
                with(holder as MapDownloadViewHolder.PackageViewHolder) {
                    progressBar = this.progressBar
                    iconView = this.iconView
                }
            }
            progressBar.setVisibleOrHidden(item.itemState == MapDownloadItemState.IN_PROGRESS || item.itemState == MapDownloadItemState.PAUSED)
            // Package rows pass view type 1 so updateStateIcon picks the single-package icons, not
            // the download-all ones.
            updateStateIcon(iconView, item.itemState, 1, item.showDownloadIcon)
        }
        if ((flags and 8) != 0) {
            with(if (item.isBasePackage) {
                (holder as MapDownloadViewHolder.SizedPackageViewHolder).progressBar
            } else {
                (holder as MapDownloadViewHolder.PackageViewHolder).progressBar
            }) {
                // A percentage outside 0..100, for example -1 or 150, shows as an empty bar
                // instead of being passed to the ProgressBar.
                if (item.progress.getPercentComplete() in 0..100) {
                    this.progress = item.progress.getPercentComplete()
                } else {
                    this.progress = 0
                }
            }
        }
        if ((flags and 0x10) != 0) {
            val iconView = if (item.isBasePackage) {
                (holder as MapDownloadViewHolder.SizedPackageViewHolder).iconView
            } else {
                (holder as MapDownloadViewHolder.PackageViewHolder).iconView
            }
            when (item.itemState) {
                // The listener captures this item, so it must be rebound whenever the state
                // changes, or a click would act on an old state.
                MapDownloadItemState.DOWNLOAD -> iconView.setOnClickListener { onPackageDownloadClick(item, it) }
                // A click while a download is running or paused sends a cancel event for this
                // package id.
                MapDownloadItemState.IN_PROGRESS, MapDownloadItemState.PAUSED -> iconView.setOnClickListener { onPackagePauseResumeClick(item, it) }
                else -> iconView.setOnClickListener(null)
            }
        }
        // Bit 0x20 redraws only the icon, without touching progress bar visibility as bit 4 does.
        if ((flags and 0x20) != 0) {
            val iconView = if (item.isBasePackage) {
                (holder as MapDownloadViewHolder.SizedPackageViewHolder).iconView
            } else {
                (holder as MapDownloadViewHolder.PackageViewHolder).iconView
            }
            updateStateIcon(iconView, item.itemState, 1, item.showDownloadIcon)
        }
    }

    // viewType 0 marks a map type row, any other value a package row
    fun updateStateIcon(imageView: ImageView, itemState: MapDownloadItemState, viewType: Int, showDownloadIcon: Boolean = true) {
        // NONE hides the icon entirely; no icon or description is set for it.
        if (itemState == MapDownloadItemState.NONE) {
            imageView.setVisibleOrHidden(false)
        } else {
            // Without showDownloadIcon, the icon still appears while a download is running, so the
            // stop action stays reachable.
            imageView.setVisibleOrHidden(showDownloadIcon || itemState == MapDownloadItemState.IN_PROGRESS)
            val iconRes: Int
            val contentDescription: String
            when (itemState) {
                MapDownloadItemState.DOWNLOAD -> {
                    if (viewType == 0) {
                        iconRes = R.drawable.ic_earthmate_download_all
                        contentDescription = context.getString(R.string.map_download_type_download_content_description)
                    } else {
                        iconRes = R.drawable.ic_earthmate_download
                        contentDescription = context.getString(R.string.map_download_package_download_content_description)
                    }
                }
                MapDownloadItemState.FAILED -> {
                    iconRes = R.drawable.ic_sync_problem_black_24dp
                    contentDescription = context.getString(R.string.map_download_failed_content_description)
                }
                MapDownloadItemState.IN_PROGRESS -> {
                    iconRes = R.drawable.ic_stop_black_24dp
                    contentDescription = context.getString(R.string.map_download_stop_content_description)
                }
                MapDownloadItemState.PAUSED -> {
                    iconRes = R.drawable.ic_portable_wifi_off_black_24dp
                    contentDescription = context.getString(R.string.map_download_paused_content_description)
                }
                MapDownloadItemState.COMPLETE -> {
                    if (viewType == 0) {
                        iconRes = R.drawable.ic_done_all_24dp
                        contentDescription = context.getString(R.string.map_download_type_completed_content_description)
                    } else {
                        iconRes = R.drawable.ic_done_black_24dp
                        contentDescription = context.getString(R.string.map_download_package_completed_content_description)
                    }
                }
                MapDownloadItemState.NEED_ZOOM -> {
                    iconRes = R.drawable.ic_zoom_in_black_24dp
                    contentDescription = context.getString(R.string.map_download_need_zoom_content_description)
                }
                else -> {
                    iconRes = R.drawable.ic_done_black_24dp
                    contentDescription = context.getString(R.string.map_download_package_completed_content_description)
                }
            }
            imageView.setImageResource(iconRes)
            imageView.contentDescription = contentDescription
            // A finished item gets a grey tint and no ripple background, so it no longer looks
            // tappable. All other states use the primary color with a selectable background.
            if (itemState == MapDownloadItemState.COMPLETE) {
                imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.disabled_icon_tint), PorterDuff.Mode.SRC_IN)
                imageView.background = null
            } else {
                imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
                imageView.setSelectableBackground(false)
            }
        }
    }

    /**
     * Uses the same bit meanings as bindPackage, except that 0x20 is ignored and 0x10 also sets up
     * the chevron and whole-row click.
     */
    fun bindType(holder: MapDownloadViewHolder.ExpandablePackageViewHolder, item: MapDownloadListItemType, flags: Int) {
        if ((flags and 1) != 0) {
            holder.nameView.text = item.name
        }
        if ((flags and 2) != 0) {
            when (item.itemState) {
                MapDownloadItemState.DOWNLOAD -> {
                    holder.descriptionView.setVisibleOrHidden(true)
                    val sizeString = ByteSizeFormatter.formatSize(context, item.size)
                    // On the updates page, the item count chooses the plural form and fills the
                    // count, for example 3 items giving the plural text with 3 and the size
                    // string.
                    holder.descriptionView.text = if (pageType == DownloadFragmentViewType.AvailableUpdates) {
                        context.resources.getQuantityString(R.plurals.label_map_updates_available_with_size,
                                item.progress.itemCount.toInt(), item.progress.itemCount.toInt(), sizeString)
                    } else {
                        sizeString
                    }
                }
                MapDownloadItemState.IN_PROGRESS, MapDownloadItemState.PAUSED -> {
                    holder.descriptionView.setVisibleOrHidden(true)
                    with(holder.descriptionView) {
                        // Type rows take the total from progress.total rather than item.size, so
                        // the fraction covers all packages of the type.
                        text = ByteSizeFormatter.formatProgress(context, item.progress.completed, item.progress.total)
                    }
                }
                MapDownloadItemState.COMPLETE -> {
                    holder.descriptionView.setVisibleOrHidden(true)
                    holder.descriptionView.text = if (pageType == DownloadFragmentViewType.AvailableUpdates) {
                        context.getString(R.string.label_updated_with_size, ByteSizeFormatter.formatSize(context, item.progress.total))
                    } else {
                        context.getString(R.string.label_all_downloaded)
                    }
                }
                MapDownloadItemState.NEED_ZOOM -> {
                    holder.descriptionView.setVisibleOrHidden(true)
                    holder.descriptionView.text = context.getString(R.string.label_too_many_maps)
                }
                else -> holder.descriptionView.setVisibleOrHidden(false)
            }
        }
        if ((flags and 4) != 0) {
            holder.progressBar.setVisibleOrHidden(item.itemState == MapDownloadItemState.IN_PROGRESS || item.itemState == MapDownloadItemState.PAUSED)
            // View type 0 makes updateStateIcon use the download-all and done-all icons meant for
            // type rows.
            updateStateIcon(holder.iconView, item.itemState, 0)
        }
        if ((flags and 8) != 0) {
            // Same clamp as for packages: an out-of-range percentage shows as 0.
            if (item.progress.getPercentComplete() in 0..100) {
                holder.progressBar.progress = item.progress.getPercentComplete()
            } else {
                holder.progressBar.progress = 0
            }
        }
        if ((flags and 0x10) != 0) {
            when (item.itemState) {
                MapDownloadItemState.DOWNLOAD -> holder.iconView.setOnClickListener { onTypeDownloadClick(item, it) }
                MapDownloadItemState.IN_PROGRESS, MapDownloadItemState.PAUSED -> holder.iconView.setOnClickListener { onTypePauseResumeClick(item, it) }
                // When too many maps are selected, the icon click sends CollapseAllEvent instead
                // of a download request.
                MapDownloadItemState.NEED_ZOOM -> holder.iconView.setOnClickListener { onNeedZoomClick(it) }
                else -> holder.iconView.setOnClickListener(null)
            }
            // The chevron, row click and row background switch together, so a row that is not
            // clickable shows neither a ripple nor an arrow.
            holder.chevronView.setVisibleOrHidden(item.isClickable)
            if (item.isClickable) {
                holder.itemView.setOnClickListener { onTypeSecondaryClick(item, it) }
                holder.itemView.setBackgroundResource(R.drawable.selectable_widget_background)
            } else {
                holder.itemView.setOnClickListener(null)
                holder.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.app_widget_background))
            }
        }
    }

    /**
     * Only the label depends on isExpanded; the click listener set in onCreateViewHolder sends the
     * same event in both states.
     */
    fun bindFooter(holder: MapDownloadViewHolder.ToggleExpandViewHolder, item: MapDownloadListItemFooter) {
        if (item.isExpanded) {
            holder.toggleButton.text = context.getString(R.string.button_title_show_fewer_map_types)
        } else {
            holder.toggleButton.text = context.getString(R.string.button_title_show_more_map_types)
        }
    }

    /**
     * Handlers only emit events with the item's id or type; they read nothing from the clicked
     * view.
     */
    private fun onPackageDownloadClick(item: MapDownloadListItemPackage, view: View) {
        eventRelay.accept(MapDownloadEvent.DownloadMapPackageEvent(item.id))
    }

    /**
     * Despite the pause/resume name, this sends a cancel event for the package.
     */
    private fun onPackagePauseResumeClick(item: MapDownloadListItemPackage, view: View) {
        eventRelay.accept(MapDownloadEvent.CancelDownloadOfPackageEvent(item.id))
    }

    private fun onTypeDownloadClick(item: MapDownloadListItemType, view: View) {
        eventRelay.accept(MapDownloadEvent.DownloadMapTypeEvent(item.type))
    }

    /**
     * This handler ignores the item and emits the object event CollapseAllEvent.
     */
    private fun onNeedZoomClick(view: View) {
        eventRelay.accept(MapDownloadEvent.CollapseAllEvent)
    }

    /**
     * As with packages, this sends a cancel event for the whole type.
     */
    private fun onTypePauseResumeClick(item: MapDownloadListItemType, view: View) {
        eventRelay.accept(MapDownloadEvent.CancelDownloadOfTypeEvent(item.type))
    }

    /**
     * A click on the row itself, not on its icon, selects the type.
     */
    private fun onTypeSecondaryClick(item: MapDownloadListItemType, view: View) {
        eventRelay.accept(MapDownloadEvent.SelectTypeEvent(item.type))
    }

    /**
     * The footer always emits ExpandAllEvent, whether its label reads show more or show fewer.
     */
    private fun onFooterButtonClick(view: View) {
        eventRelay.accept(MapDownloadEvent.ExpandAllEvent)
    }
}
