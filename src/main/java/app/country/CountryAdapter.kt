/*
 * Shows a list of country items in a RecyclerView and ties it to the RecyclerView selection
 * library, using each item's countryCode as the selection key. submitList diffs the old and new
 * lists through CountryDiffCallback, which hands each comparison to CountryItemCallback, then
 * swaps in the new list and dispatches the changes. CountryItemLookup and CountryKeyProvider turn
 * touches and positions into keys by reading the adapter's current countries. Binding marks a row
 * activated when the tracker reports its key as selected.
 */
package app.country

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CountrySettingRowBinding

class CountryAdapter : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {
  /**
   * The owner sets this after building the tracker. While it is null, onBindViewHolder shows every
   * row as not activated.
   */
  var selectionTracker: SelectionTracker<String>? = null
  var countries: List<CountrySettingsItemModel> = emptyList()
    /**
     * Only submitList replaces this list, so the lookup and the key provider read the same list
     * the adapter last dispatched.
     */
    private set

  class CountryItemDetails(
    private val adapterPosition: Int,
    private val selectionKey: String
  ) : ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int = adapterPosition
    override fun getSelectionKey(): String = selectionKey
    /**
     * Returning true makes the whole row count as the selection hotspot.
     */
    override fun inSelectionHotspot(e: MotionEvent) = true
  }

  class CountryItemLookup(
    private val recyclerView: RecyclerView,
    private val adapter: CountryAdapter
  ) : ItemDetailsLookup<String>() {
    override fun getItemDetails(event: MotionEvent): ItemDetails<String>? {
      return recyclerView.findChildViewUnder(event.x, event.y)?.let {
        val position = recyclerView.getChildViewHolder(it).adapterPosition
        // A child that is being removed or is not yet laid out reports NO_POSITION. Such a touch
        // returns null, so no item is picked.
        if (position != RecyclerView.NO_POSITION) {
          CountryItemDetails(position, adapter.countries[position].countryCode)
        } else null
      }
    }
  }

  class CountryKeyProvider(
    scope: Int,
    private val adapter: CountryAdapter
  ) : ItemKeyProvider<String>(scope) {
    /**
     * indexOfFirst returns -1 when no country has this key. If two countries share a code, the
     * first one wins.
     */
    override fun getPosition(key: String): Int = adapter.countries.indexOfFirst { it.countryCode == key }
    /**
     * getOrNull returns null for a position outside the list instead of throwing.
     */
    override fun getKey(position: Int): String? = adapter.countries.getOrNull(position)?.countryCode
  }

  class CountryDiffCallback(
    private val oldList: List<CountrySettingsItemModel>,
    private val newList: List<CountrySettingsItemModel>
  ) : DiffUtil.Callback() {
    private val itemCallback = CountryItemCallback()

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return itemCallback.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return itemCallback.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
      return itemCallback.getChangePayload(oldList[oldItemPosition], newList[newItemPosition])
    }
  }

  class CountryItemCallback : DiffUtil.ItemCallback<CountrySettingsItemModel>() {
    override fun areItemsTheSame(oldItem: CountrySettingsItemModel, newItem: CountrySettingsItemModel): Boolean {
      // Items are identified only by country code, so a renamed country is treated as the same row
      // and updated in place.
      return oldItem.countryCode == newItem.countryCode
    }

    override fun areContentsTheSame(oldItem: CountrySettingsItemModel, newItem: CountrySettingsItemModel): Boolean {
      // Uses the model's equals, so any difference it detects makes the row rebind.
      return oldItem == newItem
    }

    override fun getChangePayload(oldItem: CountrySettingsItemModel, newItem: CountrySettingsItemModel): Any? {
      // A non-null payload tells the animator it can rebind the same holder. The value itself is
      // never read, because onBindViewHolder here ignores payloads.
      return 1
    }
  }

  class CountryViewHolder(val countryName: TextView) : RecyclerView.ViewHolder(countryName)

  override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
    val country = countries[position]
    holder.countryName.text = country.displayName
    /**
     * The tracker is queried with countryCode, the same key the key provider returns.
     */
    holder.countryName.isActivated = selectionTracker?.isSelected(country.countryCode) ?: false
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
    val binding = CountrySettingRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return CountryViewHolder(binding.text)
  }

  fun submitList(newList: List<CountrySettingsItemModel>) {
    // The diff is computed against the still-current list; countries is replaced before the
    // updates are dispatched, so observers see the new list. calculateDiff runs on the calling
    // thread.
    val diffResult = DiffUtil.calculateDiff(CountryDiffCallback(countries, newList))
    countries = newList
    diffResult.dispatchUpdatesTo(this)
  }

  override fun getItemCount(): Int = countries.size
}
