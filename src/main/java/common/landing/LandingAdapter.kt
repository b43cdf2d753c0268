/*
 * Shows the landing page's rows in a RecyclerView. Each row kind's layout resource id doubles as
 * its view type, so onCreateViewHolder inflates the view type directly and picks the holder by it,
 * and onBindViewHolder fills that holder and wires its clicks to the view model. The view model
 * comes in through bind, possibly after rows are already shown. DiffUtil treats two rows of the
 * same kind as one row, which is redrawn only when its data differs.
 */
package common.landing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.garmin.android.apps.explore.R
import ui.legal.LandingItemViewHolder

/**
 * The list of the landing page: a title and message, a button, the EULA (its link and the accept toggle) and the
 * privacy policy's link. Clicks go to the view model that [bind] hands in.
 */
class LandingAdapter : ListAdapter<LandingItem, LandingItemViewHolder>(Diff) {

    /**
     * Null until bind is called. The click listeners read this field when they fire, not when they
     * are set, so a later bind still reaches rows already shown, and a click before bind does
     * nothing.
     */
    private var viewModel: LandingViewModel? = null

    fun bind(viewModel: LandingViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Returning the layout id as the view type spares a lookup table. The when covers every
     * subclass of the sealed LandingItem, so no other value comes back.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is LandingItem.TitleAndMessage -> R.layout.landing_item_title_and_message
        is LandingItem.Button -> R.layout.landing_item_button
        is LandingItem.Eula -> R.layout.landing_item_eula
        is LandingItem.PrivacyPolicy -> R.layout.landing_item_privacy_policy
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandingItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.landing_item_title_and_message -> LandingItemViewHolder.TitleAndMessage(view)
            R.layout.landing_item_button -> LandingItemViewHolder.Button(view)
            R.layout.landing_item_eula -> LandingItemViewHolder.Eula(view)
            else -> LandingItemViewHolder.PrivacyPolicy(view)
        }
    }

    override fun onBindViewHolder(holder: LandingItemViewHolder, position: Int) {
        // The casts hold because each holder was created from the view type of an item of the same
        // kind.
        when (val item = getItem(position)) {
            is LandingItem.TitleAndMessage -> (holder as LandingItemViewHolder.TitleAndMessage).apply {
                title.text = item.title
                message.text = item.message
            }
            is LandingItem.Button -> (holder as LandingItemViewHolder.Button).button.apply {
                text = item.text
                setOnClickListener { viewModel?.onItemButtonClicked() }
            }
            is LandingItem.Eula -> (holder as LandingItemViewHolder.Eula).apply {
                link.text = item.linkText
                link.setOnClickListener { viewModel?.onEulaLinkClicked() }
                // The listener is cleared before isChecked is set. Otherwise restoring the stored
                // value on a rebound or recycled toggle would be reported to the view model as a
                // user change.
                toggle.setOnCheckedChangeListener(null)
                toggle.isChecked = item.accepted
                toggle.setOnCheckedChangeListener { _, checked -> viewModel?.onEulaAcceptedChanged(checked) }
                // Tapping anywhere on the toggle and its label flips the toggle, which then
                // reports through the listener set just above.
                toggleAndLabel.setOnClickListener { toggle.toggle() }
            }
            is LandingItem.PrivacyPolicy -> (holder as LandingItemViewHolder.PrivacyPolicy).link.apply {
                text = item.linkText
                setOnClickListener { viewModel?.onPrivacyPolicyLinkClicked() }
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<LandingItem>() {
        /**
         * An Eula row whose accepted flag goes from false to true counts as the same row with
         * changed contents, so it is rebound in place rather than removed and inserted. Contents
         * are compared by data class equality.
         */
        override fun areItemsTheSame(oldItem: LandingItem, newItem: LandingItem) = oldItem.javaClass == newItem.javaClass

        override fun areContentsTheSame(oldItem: LandingItem, newItem: LandingItem) = oldItem == newItem
    }
}
