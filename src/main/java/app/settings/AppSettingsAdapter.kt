/*
 * Shows the app settings screen as a RecyclerView list with three kinds of row: a version line,
 * tappable button rows, and a theme row whose switch is hidden. Callers build the rows through
 * updateItems, which submits them to the ListAdapter so DiffUtil, using SettingsDiffCallback,
 * works out what changed. getItemViewType maps each SettingsItem to a view type,
 * onCreateViewHolder inflates the matching layout and wires click listeners once, and
 * onBindViewHolder fills in the text. Taps become SettingsClick events passed to
 * onItemClickListener, so the host screen decides what each tap does.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeviceListItemButtonBinding
import app.binding.SwitchListItemBinding
import app.binding.VersionListItemBinding
import app.devices2.ButtonViewHolder
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import com.garmin.android.apps.explore.R
import ui.settings.app.AppTheme
import timber.log.Timber as Logger2

class AppSettingsAdapter : ListAdapter<AppSettingsAdapter.SettingsItem, RecyclerView.ViewHolder>(SettingsDiffCallback()) {

    /**
     * Each subtype is one row. The data classes carry the value they show, and the objects are
     * fixed rows whose title comes from a string resource in onBindViewHolder.
     */
    sealed class SettingsItem {
        data class AppVersion (val appVersionString: String) : SettingsItem()
        object SendDiagnosticData : SettingsItem()
        object Feedback : SettingsItem()
        object BetaTroubleshooting : SettingsItem()
        object Notifications : SettingsItem()
        object AppPermissions : SettingsItem()
        data class AppThemeSetting(val appTheme: AppTheme) : SettingsItem()
        object DataStorage : SettingsItem()
        object DeleteAccount : SettingsItem()
        object ViewAndDownloadData : SettingsItem()
        object DeveloperSettings : SettingsItem()
        object CheckForUpdates : SettingsItem()
    }

    companion object

    /**
     * This is read at tap time, not when the listeners are wired, so it can be set or replaced
     * after rows exist. While it is null, taps are dropped.
     */
    var onItemClickListener: ((SettingsClick) -> Unit)? = null

    /**
     * These are the events sent to onItemClickListener. onButtonClick maps each button-row item to
     * one of them, the theme row always sends AppThemeClicked, and the version row sends nothing.
     */
    sealed class SettingsClick{
        object DiagnosticDataClicked : SettingsClick()
        object FeedbackClicked : SettingsClick()
        object BetaTroubleshootingClicked : SettingsClick()
        object NotificationsClicked : SettingsClick()
        object AppPermissionsClicked : SettingsClick()
        object AppThemeClicked : SettingsClick()
        object DataStorageClicked : SettingsClick()
        object DeleteAccountClicked : SettingsClick()
        object ViewAndDownloadDataClicked : SettingsClick()
        object DeveloperSettingsClicked : SettingsClick()
        object CheckForUpdatesClicked : SettingsClick()
    }

    class VersionViewHolder(binding: VersionListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val versionView = binding.versionValue
    }

    /**
     * The binding is kept as a property so onCreateViewHolder can attach the tap listener to the
     * whole row root.
     */
    class ToggleViewHolder(val binding: SwitchListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val primaryTextView = binding.primaryText
        val secondaryTextView = binding.secondaryText
        val itemSwitch = binding.itemSwitch
    }

    /**
     * Rebuilds the whole list on each call. A row is shown only when its flag is true or its value
     * is non-null, so any argument left at its default drops that row. For example,
     * updateItems(appVersionString = "1.0", appTheme = AppTheme.DARK) yields two rows: the version
     * row, then the theme row.
     */
    fun updateItems(appVersionString: String? = null,
                    showSendDiagnosticData: Boolean = false,
                    appTheme: AppTheme? = null,
                    allowInBackground: Boolean? = null,
                    showFeedback: Boolean = false,
                    showBetaTroubleshooting: Boolean = false,
                    showNotifications: Boolean = false,
                    showAppPermissions: Boolean = false,
                    showDataStorage: Boolean = false,
                    showViewAndDownloadDataOnline: Boolean = false,
                    showCheckForChinaUpdates: Boolean = false,
                    showDeveloperSettings: Boolean = false,
                    showDeleteAccount: Boolean = false
    ){
        // listOfNotNull drops the nulls, so the order written here is the on-screen order whatever
        // subset is enabled. submitList hands the list to DiffUtil, so only the rows that changed
        // are redrawn.
        submitList(listOfNotNull(
            appVersionString?.let { SettingsItem.AppVersion(it) },
            if(showBetaTroubleshooting) SettingsItem.BetaTroubleshooting else null,
            if(showSendDiagnosticData) SettingsItem.SendDiagnosticData else null,
            if(showFeedback) SettingsItem.Feedback else null,
            if(showNotifications) SettingsItem.Notifications else null,
            if(showAppPermissions) SettingsItem.AppPermissions else null,
            appTheme?.let { SettingsItem.AppThemeSetting(it) },
            if(showDeveloperSettings) SettingsItem.DeveloperSettings else null,
            if(showDataStorage) SettingsItem.DataStorage else null,
            if(showCheckForChinaUpdates) SettingsItem.CheckForUpdates else null,
            if(showViewAndDownloadDataOnline) SettingsItem.ViewAndDownloadData else null,
            if(showDeleteAccount) SettingsItem.DeleteAccount else null,
        ))
    }

    // View types: 0 = version row, 1 = button row, 2 = theme row
    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed class, so a new SettingsItem subtype will not
        // compile until it gets a view type here. These numbers must match the cases in
        // onCreateViewHolder.
        return when (getItem(position)) {
            is SettingsItem.AppVersion -> 0
            SettingsItem.BetaTroubleshooting,
            SettingsItem.Notifications,
            SettingsItem.AppPermissions,
            SettingsItem.DataStorage,
            SettingsItem.DeleteAccount,
            SettingsItem.ViewAndDownloadData,
            SettingsItem.DeveloperSettings,
            SettingsItem.SendDiagnosticData,
            SettingsItem.CheckForUpdates,
            SettingsItem.Feedback -> 1
            is SettingsItem.AppThemeSetting -> 2
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Delegates with an empty payload list, so all binding lives in the three-argument
        // overload, which rebinds everything and never reads payloads.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // Button rows use safe casts, so a holder of another type is left with its old text
        // instead of failing. Because title is nullable, setText is skipped when it is null.
        when(item){
            is SettingsItem.AppVersion -> {
                (holder as? VersionViewHolder)?.apply {
                    versionView.text = item.appVersionString
                }
            }
            SettingsItem.SendDiagnosticData -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.title_send_diagnostic_data)
                }
            }
            SettingsItem.Feedback -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.label_give_us_feedback)
                }
            }
            SettingsItem.BetaTroubleshooting -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.label_beta_troubleshooting)
                }
            }
            SettingsItem.Notifications ->  {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.app_settings_notification_title)
                }
            }
            SettingsItem.AppPermissions ->  {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.app_settings_app_permissions_title)
                }
            }
            SettingsItem.CheckForUpdates ->  {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.buton_title_check_for_updates)
                }
            }
            is SettingsItem.AppThemeSetting -> {
                (holder as ToggleViewHolder).apply {
                    // The cast above has no ?, so it relies on getItemViewType returning 2 for
                    // AppThemeSetting, which makes onCreateViewHolder build a ToggleViewHolder.
                    // Only the secondary text changes on each bind, and this when covers every
                    // AppTheme value without an else.
                    secondaryTextView.setText(when(item.appTheme){
                        AppTheme.LIGHT -> R.string.label_app_theme_light
                        AppTheme.DARK -> R.string.label_app_theme_dark
                        AppTheme.FOLLOW_SYSTEM -> R.string.label_app_theme_follow_system
                        AppTheme.AUTO_BATTERY -> R.string.label_app_theme_auto_battery
                    })
                }
            }
            SettingsItem.DataStorage -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.data_storage_label)
                }
            }
            SettingsItem.DeleteAccount -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.delete_account_label)
                }
            }
            SettingsItem.ViewAndDownloadData -> {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.view_and_download_data_label)
                }
            }
            SettingsItem.DeveloperSettings ->  {
                (holder as? ButtonViewHolder)?.apply {
                    title?.setText(R.string.label_developer_settings)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is one of the values from getItemViewType, and any other value throws, which
        // keeps the three cases here in step with those numbers.
        when(viewType) {
            0 -> {
                return VersionViewHolder(
                    VersionListItemBinding.inflate(inflater, parent, false)
                )
            }
            1 -> {
                return ButtonViewHolder(
                    DeviceListItemButtonBinding.inflate(inflater, parent, false)
                ).apply {
                    // The listener is attached once per holder, and the holder passes itself so
                    // the item is looked up at tap time. A recycled holder therefore reports its
                    // current row, not the one it was created for.
                    button.setOnClickListener {
                        onButtonClick(
                            this,
                            it
                        )
                    }
                }
            }
            2 -> {
                return ToggleViewHolder(
                    SwitchListItemBinding.inflate(inflater, parent, false)
                ).apply {
                    // The theme row reuses the switch layout but is tapped as a whole, so the
                    // switch is hidden and the fixed title is set once here.
                    itemSwitch.visibility = View.GONE
                    primaryTextView.setText(R.string.label_app_theme)

                    // The whole row is the tap target. No position lookup is done, because
                    // AppThemeSetting is the only item that uses this view type.
                    binding.root.setOnClickListener { this@AppSettingsAdapter.onThemeClick(it) }
                }
            }
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    private fun onButtonClick(holder: RecyclerView.ViewHolder, view: View) {
        // A null position leaves item null, which reaches the else branch and is logged instead of
        // sent.
        val item = holder.adapterPositionOrNull()?.let { getItem(it) }
        when (item) {
            SettingsItem.SendDiagnosticData -> {
                onItemClickListener?.invoke(SettingsClick.DiagnosticDataClicked)
            }
            SettingsItem.Feedback -> {
                onItemClickListener?.invoke(SettingsClick.FeedbackClicked)
            }
            SettingsItem.BetaTroubleshooting -> {
                onItemClickListener?.invoke(SettingsClick.BetaTroubleshootingClicked)
            }
            SettingsItem.Notifications -> {
                onItemClickListener?.invoke(SettingsClick.NotificationsClicked)
            }
            SettingsItem.AppPermissions -> {
                onItemClickListener?.invoke(SettingsClick.AppPermissionsClicked)
            }
            SettingsItem.DataStorage -> {
                onItemClickListener?.invoke(SettingsClick.DataStorageClicked)
            }
            SettingsItem.DeleteAccount -> {
                onItemClickListener?.invoke(SettingsClick.DeleteAccountClicked)
            }
            SettingsItem.ViewAndDownloadData -> {
                onItemClickListener?.invoke(SettingsClick.ViewAndDownloadDataClicked)
            }
            SettingsItem.DeveloperSettings -> {
                onItemClickListener?.invoke(SettingsClick.DeveloperSettingsClicked)
            }
            SettingsItem.CheckForUpdates -> {
                onItemClickListener?.invoke(SettingsClick.CheckForUpdatesClicked)
            }
            else -> {
                // Also reached if a version or theme item sits under a button holder. Nothing goes
                // to the listener in that case.
                Logger2.w("Button view type clicked but adapter has %s", item)
            }
        }
    }

    private fun onThemeClick(view: View) {
        onItemClickListener?.invoke(SettingsClick.AppThemeClicked)
    }

    class SettingsDiffCallback : DiffUtil.ItemCallback<SettingsItem>() {
        override fun areItemsTheSame(old: SettingsItem, new: SettingsItem): Boolean {
            // Rows that hold data are matched by type alone, so a new version string or theme
            // counts as the same row with changed content and is rebound in place instead of
            // removed and re-inserted. For example, AppThemeSetting(LIGHT) to
            // AppThemeSetting(DARK) is the same item with different contents. Object rows fall
            // through to old == new.
            return (old is SettingsItem.AppThemeSetting && new is SettingsItem.AppThemeSetting) ||
                    (old is SettingsItem.AppVersion && new is SettingsItem.AppVersion) ||
                    (old is SettingsItem.SendDiagnosticData && new is SettingsItem.SendDiagnosticData) ||
                    (old is SettingsItem.CheckForUpdates && new is SettingsItem.CheckForUpdates) ||
                    old == new
        }

        override fun areContentsTheSame(old: SettingsItem, new: SettingsItem): Boolean {
            // Data-class equality compares the carried value. For the object rows equality is
            // identity, so it is always true once areItemsTheSame has matched them.
            return old == new
        }
    }
}
