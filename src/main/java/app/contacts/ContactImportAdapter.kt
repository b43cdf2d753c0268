/*
 * Shows contact addresses for import as a list and publishes the value of a clicked row. On a list
 * update, the diff callback compares items by value. For each changed item it sends a bit mask of
 * the changed fields as the payload. Binding merges those masks and updates only the matching
 * views, while a bind without payloads updates every view.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.ExploreContactImportItemBinding
import app.ui.support.setVisibleOrHidden
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ContactImportAdapter: ListAdapter<ContactImportAdapter.ListItem, ContactViewHolder>(ContactImportDiffCallback()) {

    private val addressClickSubject = PublishSubject.create<String>()

    /**
     * Read-only view of the click stream, emitting the clicked item's value.
     */
    val addressClicks: Observable<String> = addressClickSubject.hide()

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int, rawPayloads: MutableList<Any>) {
        // No payloads means a full bind, because -1 has every bit set. Several payloads are OR-ed
        // together, so masks 1 and 4 give 5, which updates label and selection but leaves the
        // value text untouched.
        val diffs = if (rawPayloads.isEmpty()) {
            null
        } else {
            rawPayloads.filterIsInstance<Int>().reduce { acc, other ->
                acc or other
            }
        } ?: -1

        (getItem(position) as? ListItem.ContactImportItem)?.let { item ->
            applyChanges(holder, item, diffs)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContactViewHolder(ExploreContactImportItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    private fun applyChanges(holder: ContactViewHolder, item: ListItem.ContactImportItem, diffs: Int) {
        // 0.inv() is -1, so any non-zero mask re-attaches the click listener for the item
        // currently bound.
        if (diffs and 0.inv() != 0) {
            holder.binding.root.setOnClickListener { addressClickSubject.onNext(item.value) }
        }

        if (diffs and 1 != 0) {
            holder.label.setVisibleOrHidden(!item.label.isNullOrBlank())
            holder.label.text = item.label
        }
        if (diffs and 2 != 0) {
            holder.value.text = item.value
        }

        if (diffs and 4 != 0) {
            holder.binding.root.isActivated = item.selected
            holder.check.setVisibleOrHidden(item.selected)
        }
    }

    sealed class ListItem {
        data class ContactImportItem(
            val label: String?,
            val value: String,
            val selected: Boolean
        ) : ListItem() {
            // Bit 1: label changed, bit 2: value changed, bit 4: selection changed.
            infix fun diffMask(other: ContactImportItem): Int {
                var changesMask = 0

                if (label != other.label) {
                    changesMask = changesMask or 1
                }
                if (value != other.value) {
                    changesMask = changesMask or 2
                }
                if (selected != other.selected) {
                    changesMask = changesMask or 4
                }
                return changesMask
            }

            companion object
        }
    }

    class ContactImportDiffCallback: DiffUtil.ItemCallback<ListItem>() {
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Any two items of the same subclass count as the same item. Content changes therefore
         * arrive as change payloads instead of removals and insertions.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.javaClass == newItem.javaClass
        }

        /**
         * Items that are not contact items get -1, so every field is rebound.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return if (oldItem is ListItem.ContactImportItem && newItem is ListItem.ContactImportItem) {
                oldItem diffMask newItem
            } else {
                -1
            }
        }
    }

    companion object
}
