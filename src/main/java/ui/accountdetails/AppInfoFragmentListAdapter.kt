/*
 * Shows an app info settings list in a RecyclerView: submitItems builds an ordered list of
 * ListItem rows from flags and hands it to ListAdapter for diffing, and getItemViewType maps each
 * row to one of four view types that onCreateViewHolder inflates. Binding fills labels for each
 * item, while click listeners set once at creation look up the current row and report a UiEvent
 * through eventListener. The view type numbers 0 to 3 must agree between getItemViewType and
 * onCreateViewHolder, and each type's holder class must match the casts in onBindViewHolder.
 */
package ui.accountdetails

import a1.a.a
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.AppThemeSetting
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.AppVersion
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.BackgroundBehavior
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.BetaTroubleshooting
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.CrashMeCpp
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.CrashMeJava
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.GiveFeedback
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.GiveFeedbackDevOptions
import ui.accountdetails.AppInfoFragmentListAdapter.ListItem.SendDiagnosticData
import ui.devices.DeviceListItemButtonViewHolder
import ui.settings.app.AppTheme

class AppInfoFragmentListAdapter :
    ListAdapter<AppInfoFragmentListAdapter.ListItem, ViewHolder>(DiffCallback()) {

    /**
     * Events sent to eventListener; only ToggleBackgroundBehavior carries data, the switch state
     * after the user's flip.
     */
    sealed class UiEvent {
        data class ToggleBackgroundBehavior(val allowInBackground: Boolean) :
            UiEvent()

        object SendDiagnosticDataClicked : UiEvent()
        object AppThemeClicked : UiEvent()
        object CrashMeJavaClicked : UiEvent()
        object CrashMeCppClicked : UiEvent()
        object GiveFeedbackClicked : UiEvent()
        object GiveFeedbackDevOptionsClicked : UiEvent()
        object BetaTroubleshootingClicked : UiEvent()
    }

    /**
     * Rows of the list; object rows are equal only to themselves, data-class rows compare by their
     * single field, which DiffCallback relies on.
     */
    sealed class ListItem {
        data class AppVersion(val appVersionString: String?) :
            ListItem()

        object BetaTroubleshooting : ListItem()
        object SendDiagnosticData : ListItem()
        object CrashMeJava : ListItem()
        object CrashMeCpp : ListItem()
        object GiveFeedback : ListItem()
        object GiveFeedbackDevOptions : ListItem()

        data class BackgroundBehavior(val allowInBackground: Boolean) : ListItem()

        data class AppThemeSetting(val appTheme: AppTheme) : ListItem()
    }

    /**
     * Groups rows by layout: 0 version, 1 button rows sharing one holder, 2 background switch, 3
     * theme row. The when is an expression over a sealed class, so adding a ListItem subtype fails
     * to compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is AppVersion -> 0
            SendDiagnosticData,
            CrashMeJava,
            CrashMeCpp,
            GiveFeedback,
            GiveFeedbackDevOptions,
            BetaTroubleshooting,
            -> 1

            is BackgroundBehavior -> 2
            is AppThemeSetting -> 3
        }
    }

    /**
     * Receives every UiEvent; while it is null, clicks still flip the background switch locally
     * but nothing is reported.
     */
    var eventListener: ((UiEvent) -> Unit)? = null

    /**
     * Holder for view type 0; ButterKnife.bind in init fills the lateinit field from itemView, so
     * the label is usable as soon as the holder exists.
     */
    class AppVersionViewHolder(val rootView: View) :
        ViewHolder(rootView) {

        @BindView(R.id.version_value)
        lateinit var versionValueLabel: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Holder shared by view types 2 and 3, both inflated from the same multi-line switch layout.
     */
    class SettingsItemToggleViewHolder(val rootView: View) :
        ViewHolder(rootView) {
        @BindView(R.id.primary_text)
        lateinit var primaryLabel: TextView

        @BindView(R.id.secondary_text)
        lateinit var secondaryLabel: TextView

        @BindView(R.id.item_switch)
        lateinit var toggle: SwitchCompat

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Identity is plain equality, so BackgroundBehavior(true) and
            // BackgroundBehavior(false) are different items and flipping the flag shows up as a
            // removal plus an insertion rather than a change.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Reached only for pairs areItemsTheSame accepted; the four listed types answer true
            // by type alone and the rest fall back to equality.
            return when {
                oldItem is BackgroundBehavior && newItem is BackgroundBehavior -> true
                oldItem is AppThemeSetting && newItem is AppThemeSetting -> true
                oldItem is AppVersion && newItem is AppVersion -> true
                oldItem is SendDiagnosticData && newItem is SendDiagnosticData -> true
                else -> oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Forwards with an empty payload list; the three-argument overload ignores payloads and
        // always rebinds the whole row.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Button rows use safe casts and skip binding when the holder does not match, while the
        // two switch-layout rows use hard casts and throw ClassCastException instead.
        when (val item = getItem(position)) {
            is AppVersion -> {
                (holder as? AppVersionViewHolder)?.run {
                    this.versionValueLabel.text = item.appVersionString
                }
            }
            SendDiagnosticData -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.title_send_diagnostic_data)
                }
            }
            GiveFeedback -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.label_give_us_feedback)
                }
            }
            GiveFeedbackDevOptions -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.label_give_us_feedback_dev_options)
                }
            }
            CrashMeJava -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.label_crash_me_java)
                }
            }
            CrashMeCpp -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.label_crash_me_cpp)
                }
            }
            BetaTroubleshooting -> {
                (holder as? DeviceListItemButtonViewHolder)?.run {
                    title.setText(R.string.label_beta_troubleshooting)
                }
            }
            is BackgroundBehavior -> {
                val viewHolder = holder as SettingsItemToggleViewHolder
                // The summary follows the flag, e.g. allowInBackground = false leaves the switch
                // unchecked and shows the disabled summary.
                val secondaryLabelResource = if (item.allowInBackground) {
                    R.string.settings_allow_background_summary_enabled
                } else {
                    R.string.settings_allow_background_summary_disabled
                }
                // Setting isChecked on each bind puts the switch back to the item's value,
                // replacing any local flip made by the row's click listener.
                viewHolder.toggle.isChecked = item.allowInBackground
                viewHolder.secondaryLabel.setText(secondaryLabelResource)
            }
            is AppThemeSetting -> {
                (holder as SettingsItemToggleViewHolder).secondaryLabel.setText(
                    when (item.appTheme) {
                        // The primary label was set once in onCreateViewHolder; only this summary
                        // changes with the theme.
                        AppTheme.LIGHT -> R.string.label_app_theme_light
                        AppTheme.DARK -> R.string.label_app_theme_dark
                        AppTheme.FOLLOW_SYSTEM -> R.string.label_app_theme_follow_system
                        AppTheme.AUTO_BATTERY -> R.string.label_app_theme_auto_battery
                    }
                )
            }
        }
    }

    /**
     * Click listeners are wired once per holder, not per bind, so each one reads the row's current
     * position when clicked instead of capturing an item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view =
                    inflater.inflate(R.layout.application_version_list_item, parent, false)
                AppVersionViewHolder(view)
            }
            1 -> {
                val view =
                    inflater.inflate(R.layout.device_list_item_button, parent, false)
                DeviceListItemButtonViewHolder(view).apply {
                    button.setOnClickListener {
                        // A null position, or a position now holding a non-button row, leaves item
                        // outside the button cases and falls to the else branch.
                        val item = adapterPositionOrNull()
                            ?.let { position ->
                                this@AppInfoFragmentListAdapter.getItem(position)
                            }
                        when (item) {
                            SendDiagnosticData -> {
                                eventListener?.invoke(UiEvent.SendDiagnosticDataClicked)
                            }
                            CrashMeJava -> {
                                eventListener?.invoke(UiEvent.CrashMeJavaClicked)
                            }
                            CrashMeCpp -> {
                                eventListener?.invoke(UiEvent.CrashMeCppClicked)
                            }
                            GiveFeedback -> {
                                eventListener?.invoke(UiEvent.GiveFeedbackClicked)
                            }
                            GiveFeedbackDevOptions -> {
                                eventListener?.invoke(UiEvent.GiveFeedbackDevOptionsClicked)
                            }
                            BetaTroubleshooting -> {
                                eventListener?.invoke(UiEvent.BetaTroubleshootingClicked)
                            }
                            else -> {
                                // The clicked row holds no button item
                                a.a(
                                    "Button view type clicked but adapter has %s",
                                    item
                                )
                            }
                        }
                    }
                }
            }
            2 -> {
                val view =
                    inflater.inflate(R.layout.list_item_switch_multi_line, parent, false)
                SettingsItemToggleViewHolder(view).apply {
                    primaryLabel.setText(R.string.button_title_background_behavior)
                    // The whole row acts as the switch: the toggle is flipped first so the event
                    // carries the new value, e.g. checked true becomes false and
                    // ToggleBackgroundBehavior(false) is sent.
                    rootView.setOnClickListener {
                        toggle.isChecked = !toggle.isChecked
                        eventListener?.invoke(
                            UiEvent.ToggleBackgroundBehavior(toggle.isChecked)
                        )
                    }
                }
            }
            3 -> {
                val view =
                    inflater.inflate(R.layout.list_item_switch_multi_line, parent, false)
                SettingsItemToggleViewHolder(view).apply {
                    // Same layout as type 2 but with the switch hidden; a row click only sends
                    // AppThemeClicked.
                    toggle.visibility = View.GONE
                    primaryLabel.setText(R.string.label_app_theme)
                    rootView.setOnClickListener {
                        eventListener?.invoke(UiEvent.AppThemeClicked)
                    }
                }
            }
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Rebuilds the whole list from flags: AppVersion first, the optional rows in fixed order, then
     * the two setting rows always last. With every show flag false the list is AppVersion,
     * BackgroundBehavior, AppThemeSetting; showCrashMe adds both crash rows together.
     */
    fun submitItems(
        appVersion: String?,
        showSendDiagnosticData: Boolean,
        backgroundBehaviorEnabled: Boolean,
        theme: AppTheme,
        showCrashMe: Boolean,
        showGiveFeedback: Boolean,
        showGiveFeedbackDevOptions: Boolean,
        showBetaTroubleshooting: Boolean,
    ) {
        // listOfNotNull drops rows whose takeIf got false, and the casts fix the element type as
        // ListItem.
        val items = listOfNotNull(
            AppVersion(appVersion),
            BetaTroubleshooting.takeIf { showBetaTroubleshooting },
            SendDiagnosticData.takeIf { showSendDiagnosticData },
            GiveFeedback.takeIf { showGiveFeedback },
            GiveFeedbackDevOptions.takeIf { showGiveFeedbackDevOptions },
            CrashMeJava.takeIf { showCrashMe },
            CrashMeCpp.takeIf { showCrashMe },
            BackgroundBehavior(backgroundBehaviorEnabled) as ListItem,
            AppThemeSetting(theme) as ListItem
        )
        // submitList computes the diff against the current list off the main thread and applies
        // row updates afterwards.
        submitList(items)
    }
}
