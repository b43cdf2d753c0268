/*
 * Builds the rows of a RecyclerView screen that shows a device's software update notes and its
 * download options. updateItems turns a list of updates and a device model into an ordered list of
 * ListItem rows and submits it to ListAdapter, which diffs it with DiffCallback. getItemViewType
 * maps each row to one of four view type codes, onCreateViewHolder inflates a holder for each
 * code, and onBindViewHolder fills it, using buildReleaseNotes to render notes as styled text.
 * Clicks on the Wi-Fi setup button go out through the private eventSubject, which callers observe
 * as events.
 */
package ui.devices.softwareupdates

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.account.database.PairingOwner
import com.garmin.android.apps.explore.R
import common.data.device.model.SoftwareUpdate
import device.unit.UnitId
import extensions.positionOf
import extensions.text.style.ListItemSpan
import extensions.visible
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import ui.devices.DeviceListItemModel
import ui.devices.ListButtonWithImageViewHolder
import ui.devices.NoItemsPlaceholder
import ui.help.HelpItemViewHolder

class SoftwareUpdateListAdapter : ListAdapter<SoftwareUpdateListAdapter.ListItem, RecyclerView.ViewHolder>(DiffCallback()) {
    sealed class ListItem {
        object DetailsHeaderItem : ListItem()
        data class SoftwareUpdateReleaseNotes(val releaseNotes: List<SoftwareUpdate>, val unitId: UnitId) : ListItem()
        object DownloadHeaderItem : ListItem()
        data class DownloadAndInstallOption(val softwareUpdateMethod: SoftwareUpdateMethod, val number: Int) : ListItem()
        object EmptySpacerItem : ListItem()
        data class SetupWifiAndInstallUpdate(val deviceUnitId: UnitId, val deviceName: String) : ListItem()
    }

    sealed class UiEvent {
        data class WifiSetupClicked(val unitId: UnitId, val deviceName: String) : UiEvent()
    }

    /**
     * A PublishSubject has no replay, so a click reaches only the subscribers present at that
     * moment. events wraps it with hide() so outside code can observe but cannot emit.
     */
    private val eventSubject = PublishSubject.create<UiEvent>()
    val events: Observable<UiEvent> = eventSubject.hide()

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        // Identity is full equality, so a data-class row whose fields change, such as release
        // notes with a new list, counts as a removed row plus an inserted one, not as a changed
        // row.
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            oldItem == newItem

        // The header and notes rows match on type alone, and download options match when their
        // method matches. The last branch covers the spacer and any other pair.
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when {
            oldItem is ListItem.DetailsHeaderItem && newItem is ListItem.DetailsHeaderItem -> true
            oldItem is ListItem.SoftwareUpdateReleaseNotes && newItem is ListItem.SoftwareUpdateReleaseNotes -> true
            oldItem is ListItem.DownloadHeaderItem && newItem is ListItem.DownloadHeaderItem -> true
            oldItem is ListItem.SetupWifiAndInstallUpdate && newItem is ListItem.SetupWifiAndInstallUpdate -> true
            oldItem is ListItem.DownloadAndInstallOption && newItem is ListItem.DownloadAndInstallOption
                    && oldItem.softwareUpdateMethod == newItem.softwareUpdateMethod -> true
            else -> oldItem == newItem
        }
    }

    /**
     * These codes must match the branches in onCreateViewHolder. Both headers and the spacer share
     * the placeholder layout under code 0. The when covers every ListItem subtype, so a new
     * subtype will not compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
            is ListItem.DetailsHeaderItem,
            is ListItem.DownloadHeaderItem -> 0
            is ListItem.SoftwareUpdateReleaseNotes -> 1
            is ListItem.DownloadAndInstallOption -> 2
            is ListItem.SetupWifiAndInstallUpdate -> 3
            is ListItem.EmptySpacerItem -> 0
        }

    // Bold header per category, then each update's version in italics followed by its notes as bullet lines.
    fun buildReleaseNotes(releaseNotes: List<SoftwareUpdate>, context: Context): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()

        // compareValues(b, a) sorts descending, and false is less than true, so updates with
        // isLatest come first. The sort is stable, so the other updates keep their order. groupBy
        // keeps the order in which keys first appear, so the category holding the latest update is
        // listed first. Because the key is the name paired with the category, two categories with
        // the same name form two sections with the same header.
        releaseNotes
            .sortedWith(Comparator { a, b -> compareValues(b.isLatest, a.isLatest) })
            .groupBy { it.categoryName to it.category }
            .forEach { (category, updates) ->
                val (categoryName, _) = category
                // Each span covers everything appended since insertionPoint, including the
                // trailing newline. The end is exclusive, so text appended later does not inherit
                // the style.
                StyleSpan(Typeface.BOLD).also {
                    val insertionPoint = spannableStringBuilder.length
                    spannableStringBuilder
                            .append(categoryName)
                            .appendLine()
                    spannableStringBuilder.setSpan(it, insertionPoint, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                updates.forEach { update ->
                    StyleSpan(Typeface.ITALIC).also {
                        val insertionPoint = spannableStringBuilder.length
                        spannableStringBuilder
                            .append(context.getString(R.string.label_firmware_version, update.firmwareVersion))
                            .appendLine()
                        spannableStringBuilder.setSpan(
                            it, insertionPoint, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Appends an empty line shrunk to half size, which leaves a small gap between
                    // the version line and its notes.
                    RelativeSizeSpan(0.5f).also {
                        val insertionPoint = spannableStringBuilder.length
                        spannableStringBuilder.appendLine()
                        spannableStringBuilder.setSpan(
                            it, insertionPoint, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Each non-empty line of the notes becomes one bullet. For example, "A\n\nB"
                    // gives two bullets, A and B, when the separator is "\n".
                    update.releaseNotes
                        .split(System.lineSeparator())
                        .filter { it.isNotEmpty() }.forEach { entry ->
                            ListItemSpan(bulletGapWidth = 5, bulletRadius = 10).also {
                                val insertionPoint = spannableStringBuilder.length
                                spannableStringBuilder.append(entry).appendLine()
                                spannableStringBuilder.setSpan(
                                    it, insertionPoint, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    // The blank line separates one update from the next.
                    spannableStringBuilder.appendLine()
                }
            }

        return spannableStringBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // viewType values come from getItemViewType. Any other code throws.
            0 -> NoItemsPlaceholder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.no_items_placeholder, parent, false))
            1 -> ReleaseNotesViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.list_item_text_multi_line, parent, false))
            2 -> HelpItemViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.help_list_item, parent, false))
            3 -> ListButtonWithImageViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.list_item_button_with_image, parent, false)).apply {
                // The listener is set once, when the holder is created. Because holders are
                // recycled, the row is looked up when the click happens. Clicks are ignored when
                // no position is found or when the row there is no longer the Wi-Fi setup item.
                button.setOnClickListener {
                    val position = positionOf(this) ?: return@setOnClickListener
                    val model = getItem(position) as? ListItem.SetupWifiAndInstallUpdate ?: return@setOnClickListener
                    eventSubject.onNext(UiEvent.WifiSetupClicked(model.deviceUnitId, model.deviceName))
                }
            }
            else -> throw IllegalStateException("Invalid View Type")
        }
    }

    /**
     * Each cast depends on getItemViewType having chosen the matching holder. A mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ListItem.DetailsHeaderItem -> holder.itemView.apply {
                (holder as NoItemsPlaceholder).placeholderText.text = this
                    .context
                    .getString(R.string.label_software_updates_details)
                    .uppercase(Locale.getDefault())
            }
            is ListItem.DownloadHeaderItem -> holder.itemView.apply {
                (holder as NoItemsPlaceholder).placeholderText.text = this
                    .context
                    .getString(R.string.section_title_download_and_install)
                    .uppercase(Locale.getDefault())
            }
            is ListItem.SoftwareUpdateReleaseNotes -> {
                (holder as ReleaseNotesViewHolder).apply {
                    // An empty list shows the up-to-date message instead of building empty styled
                    // text.
                    if (item.releaseNotes.isEmpty()) {
                        releaseNotesLabel.setText(R.string.message_device_up_to_date)
                    } else {
                        // BufferType.SPANNABLE keeps the styles set by buildReleaseNotes.
                        releaseNotesLabel.setText(
                            buildReleaseNotes(item.releaseNotes, this.itemView.context), TextView.BufferType.SPANNABLE
                        )
                    }
                }
            }
            is ListItem.DownloadAndInstallOption -> {
                val context = holder.itemView.context
                (holder as HelpItemViewHolder).apply {
                    helpItemIcon.setImageResource(item.softwareUpdateMethod.drawableResId)
                    helpItemTitle.text = context.getString(R.string.title_download_option_number, item.number)
                    // The subtitle is made visible on every bind, so each option shows its method
                    // name.
                    helpItemSubtitle.visible(true)
                    helpItemSubtitle.text = context.getString(item.softwareUpdateMethod.methodNameResId)
                    helpItemText.text = context.getString(item.softwareUpdateMethod.descriptionResId)
                }
            }
            is ListItem.SetupWifiAndInstallUpdate -> {
                (holder as ListButtonWithImageViewHolder).apply {
                    button.setText(R.string.button_title_setup_wifi_install_updates)
                }
            }
            is ListItem.EmptySpacerItem -> {
                (holder as NoItemsPlaceholder).placeholderText.text = ""
            }
        }
    }

    @Suppress("DefaultLocale")
    fun updateItems(softwareUpdates: List<SoftwareUpdate>, deviceListItemModel: DeviceListItemModel) {
        // Option 1 is always GarminExpress. Option 2 is GarminConnect when Connect is a pairing
        // owner, otherwise WiFi when the device isWifi, otherwise there is no option 2. For
        // example, a Wi-Fi device paired with Connect gets Connect as option 2, not WiFi.
        val downloadSection = mutableListOf<ListItem>(ListItem.DownloadHeaderItem).apply {
            when {
                deviceListItemModel.pairingOwners.contains(PairingOwner.Connect) -> SoftwareUpdateMethod.GarminConnect
                deviceListItemModel.isWifi -> SoftwareUpdateMethod.WiFi
                else -> null
            }.let { method ->
                add(ListItem.DownloadAndInstallOption(SoftwareUpdateMethod.GarminExpress, 1))
                method?.let {
                    add(ListItem.DownloadAndInstallOption(it, 2))
                }
            }
        }

        submitList(
            mutableListOf<ListItem>().apply {
                // Row order: details header, release notes, download header and options, then the
                // optional Wi-Fi setup block.
                add(ListItem.DetailsHeaderItem)
                add(ListItem.SoftwareUpdateReleaseNotes(softwareUpdates, deviceListItemModel.unitId))
                addAll(downloadSection)

                // This is the same case in which option 2 is WiFi. The setup button is only added
                // then, with a spacer row above and below it.
                if (deviceListItemModel.isWifi && !deviceListItemModel.pairingOwners.contains(PairingOwner.Connect)) {
                    add(ListItem.EmptySpacerItem)
                    add(ListItem.SetupWifiAndInstallUpdate(deviceListItemModel.unitId, deviceListItemModel.deviceName))
                    add(ListItem.EmptySpacerItem)
                }
            }
        )
    }

    class ReleaseNotesViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.text)
        lateinit var releaseNotesLabel: TextView
        
        init {
            // Fills releaseNotesLabel from the R.id.text view. The field must not be read before
            // this runs.
            ButterKnife.bind(this, view)
        }
    }

    companion object
}
