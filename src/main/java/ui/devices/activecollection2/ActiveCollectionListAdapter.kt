/*
 * Shows a device's collections as a selectable list: a header, an optional over-limit notice, a
 * spacer row holding the new-collection button, one row per collection and an optional footer.
 * Callers feed it through updateItems, which builds the row list and passes it to ListAdapter's
 * diffing, and through setDevice, which changes the device text. getItemViewType maps each row
 * model to a view-type constant, and onCreateViewHolder and onBindViewHolder switch on that
 * constant. Taps on the button and on collection rows are emitted on clicks rather than handled
 * here.
 */
package ui.devices.activecollection2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionListHeaderBinding
import app.binding.CollectionListItemBinding
import app.binding.DeviceInfoTextBinding
import app.binding.DeviceInfoWarningBinding
import app.collections2.CollectionViewHolder
import app.collections2.NewCollectionViewHolder
import app.devices2.CollectionItemModel2
import app.devices2.DeviceInfoTextViewHolder
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ui.devices.DeviceListItemModel
import java.util.UUID

class ActiveCollectionListAdapter(

) : ListAdapter<ActiveCollectionListModel, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Its friendly name fills the header and footer text, and updateItems reads it to decide
     * whether a footer exists; null leaves both texts empty.
     */
    var selectedDevice: DeviceListItemModel? = null
    /**
     * Shows or hides the course count and icon on every collection row and picks the footer
     * wording; updateItems overwrites it.
     */
    var showWithCourses = false

    private val clickSubject = PublishSubject.create<Event>()
    /**
     * Subscribers can observe events here but cannot emit them.
     */
    val clicks: Observable<Event> = clickSubject.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_HEADER -> {
                val binding = DeviceInfoTextBinding.inflate(inflater, parent, false)
                DeviceInfoTextViewHolder(binding)
            }
            VIEW_WARNING -> {
                val binding = DeviceInfoWarningBinding.inflate(inflater, parent, false)
                DeviceInfoTextViewHolder(binding)
            }
            VIEW_FOOTER -> {
                val binding = DeviceInfoTextBinding.inflate(inflater, parent, false)
                DeviceInfoTextViewHolder(binding)
            }
            VIEW_SPACER -> NewCollectionViewHolder(
                CollectionListHeaderBinding.inflate(inflater, parent, false)
            ).apply {
                // The listener is set once at creation because the spacer row carries no
                // per-position data.
                newCollectionButton.setOnClickListener { clickSubject.onNext(Event.AddClicked) }
            }
            // Any other view type is shown as a collection row
            else -> CollectionViewHolder(
                CollectionListItemBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_COLLECTION -> {
                // These casts hold because only Collection items get VIEW_COLLECTION, and
                // onCreateViewHolder's else branch builds those as CollectionViewHolder.
                holder as CollectionViewHolder
                val listItem = getItem(position) as ActiveCollectionListModel.Collection
                val listModel = listItem.model
                val isActive = listItem.isActive

                with(holder) {
                    radioButton.visibility = View.VISIBLE
                    radioButton.isChecked = isActive

                    collectionName.text = listModel.collectionName
                    container.setOnClickListener {
                        // Reads the checked state at tap time; bind set it from isActive, so
                        // tapping the active collection reports true.
                        clickSubject.onNext(
                            Event.CollectionClicked(
                                listModel.collectionUUID,
                                holder.radioButton.isChecked
                            )
                        )
                    }

                    numCourses.setVisibleOrHidden(showWithCourses)
                    coursesIcon.setVisibleOrHidden(showWithCourses)

                    numWaypoints.text = listModel.numWaypoints.toString()
                    numTracks.text = listModel.numTracks.toString()
                    numRoutes.text = listModel.numRoutes.toString()
                    numCourses.text = listModel.numCourses.toString()
                    numActivities.text = listModel.numActivities.toString()

                    // INVISIBLE rather than GONE keeps the image's layout space either way.
                    if (listModel.isCollectionOverLimit()) {
                        largeImage.visibility = View.VISIBLE
                    } else {
                        largeImage.visibility = View.INVISIBLE
                    }

                }
            }
            VIEW_FOOTER -> {
                holder as DeviceInfoTextViewHolder
                // With no device or name the text is set to empty, so a recycled holder never
                // keeps another device's message.
                holder.text.text = selectedDevice?.friendlyName?.let {
                    val message = if (showWithCourses) {
                        R.string.message_add_from_fitness_device_with_courses_description
                    } else {
                        R.string.message_add_from_fitness_device_description
                    }
                    holder.text.context.getString(message, it)
                } ?: ""
            }
            VIEW_HEADER -> {
                holder as DeviceInfoTextViewHolder
                holder.text.text = selectedDevice?.friendlyName?.let {
                    holder.text.context.getString(R.string.message_primary_collection_description, it)
                } ?: ""
            }
            //Do nothing
            else -> { }
        }
    }

    /**
     * Rows go in the order header, notice, spacer, collections, footer. For example, three
     * collections with one over a limit and a fitness device give seven rows. The footer check
     * reads selectedDevice now, so setDevice must run first for the footer to match.
     */
    fun updateItems(
        selectedCollectionUuid: UUID?,
        listItems: List<CollectionItemModel2>,
        showWithCourses: Boolean
    ) {
        this.showWithCourses = showWithCourses

        // A collection is active when its UUID equals selectedCollectionUuid; a null selection
        // marks none.
        val collectionItems = listItems.map {
            ActiveCollectionListModel.Collection(
                model = it,
                isActive = it.collectionUUID == selectedCollectionUuid
            )
        }
        val header =
            if (listItems.any { it.isCollectionOverLimit() }) {
                listOf(ActiveCollectionListModel.Header, ActiveCollectionListModel.Notice)
            } else {
                listOf(ActiveCollectionListModel.Header)
            }
        val spacer = listOf(ActiveCollectionListModel.Spacer)
        val footer =
            if (selectedDevice?.isFitness() == true) {
                listOf(ActiveCollectionListModel.Footer)
            } else {
                listOf()
            }

        submitList(header + spacer + collectionItems + footer)
    }

    fun setDevice(selectedDevice: DeviceListItemModel?) {
        this.selectedDevice = selectedDevice
        // A full rebind is needed because header and footer text depend on the device, while their
        // row models are unchanged singletons that the diff would skip.
        notifyDataSetChanged()
    }

    /**
     * The when is exhaustive over the sealed model, so any new subtype needs a view type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ActiveCollectionListModel.Collection -> VIEW_COLLECTION
            ActiveCollectionListModel.Header -> VIEW_HEADER
            ActiveCollectionListModel.Notice -> VIEW_WARNING
            ActiveCollectionListModel.Footer -> VIEW_FOOTER
            ActiveCollectionListModel.Spacer -> VIEW_SPACER
        }
    }

    sealed class Event {
        data class CollectionClicked(val uuid: UUID, val isChecked: Boolean) : Event()
        object AddClicked : Event()
    }

    companion object {
        internal const val VIEW_COLLECTION = 0
        internal const val VIEW_HEADER = 1
        internal const val VIEW_WARNING = 2
        internal const val VIEW_FOOTER = 3
        internal const val VIEW_SPACER = 4
    }

    class DiffCallback : DiffUtil.ItemCallback<ActiveCollectionListModel>() {

        /**
         * Collections match by UUID even when their counts or isActive change, and singleton rows
         * match only themselves. So switching the active collection moves no rows; it only rebinds
         * the two whose flag flipped.
         */
        override fun areItemsTheSame(
            oldItem: ActiveCollectionListModel,
            newItem: ActiveCollectionListModel
        ): Boolean = oldItem is ActiveCollectionListModel.Collection
                && newItem is ActiveCollectionListModel.Collection
                && oldItem.model.collectionUUID == newItem.model.collectionUUID
                || oldItem == newItem

        /**
         * Compares model and isActive through their equals; a change to either rebinds the row.
         */
        override fun areContentsTheSame(
            oldItem: ActiveCollectionListModel,
            newItem: ActiveCollectionListModel
        ): Boolean = oldItem == newItem

    }
}
