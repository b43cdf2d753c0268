/*
 * Shows a device's software update screen as a RecyclerView list. showUpdateOptions turns release
 * notes and a DeviceInfo's capability flags into a flat list of UpdateListItem entries and submits
 * it. getItemViewType maps each item kind to an integer view type, onCreateViewHolder inflates a
 * holder for that integer, and onBindViewHolder casts the holder back to that type and fills it,
 * so those three methods must agree. Clicks on the Wi-Fi setup button become WifiSetupClicked
 * events published through wifiSetupClicks. buildReleaseNotesText renders release notes as styled
 * spannable text.
 */
package app.softwareupdate2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonWithImageItemBinding
import app.binding.HelpListItemBinding
import app.binding.MultiLineTextItemBinding
import app.binding.NoItemsPlaceholderBinding
import app.devices2.ButtonViewHolder2
import app.devices2.PlaceholderViewHolder
import app.help.DownloadOptionHolders.DownloadOptionViewHolder
import app.settings3.OneShotValue
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R
import device.unit.SoftwareUpdateReleaseNote
import device.unit.UnitId
import java.util.Locale

/**
 * resources is only used to resolve option descriptions while building items, and binding reads
 * strings from each view's own context.
 */
class SoftwareUpdateAdapter(
    private val resources: Resources,
) : ListAdapter<SoftwareUpdateAdapter.UpdateListItem, RecyclerView.ViewHolder>(SoftwareUpdateAdapter.ItemDiffCallback()) {

    companion object {
        /**
         * Reads the holder's position at click time rather than at creation, because the list may
         * have changed since then. If the lookup returns null, nothing is emitted.
         */
        fun onWifiSetupButtonClick(buttonHolder: ButtonViewHolder2, adapter: SoftwareUpdateAdapter, clickedView: View) {
            buttonHolder.adapterPositionOrNull()?.let { position ->
                val item = adapter.getItem(position)
                // Only a Wi-Fi setup row produces an event, so a click that lands after a
                // different item has taken that position is ignored.
                if (item is UpdateListItem.SetupWifiAndInstallUpdate) {
                    // Setting value directly requires the main thread, which a view click listener
                    // runs on.
                    adapter.wifiSetupClickedData.value = OneShotValue(
                        content = WifiSetupClicked(
                            item.deviceUnitId,
                            item.deviceName
                        )
                    )
                }
            }
        }
    }

    /**
     * Private mutable source that only the click handler writes. Observers get the read-only
     * wifiSetupClicks view of it.
     */
    private val wifiSetupClickedData = MutableLiveData<OneShotValue<WifiSetupClicked>>()
    val wifiSetupClicks: LiveData<OneShotValue<WifiSetupClicked>> = wifiSetupClickedData

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast in each branch relies on getItemViewType and onCreateViewHolder having built
        // the matching holder for this item's kind.
        when (val item = getItem(position)) {
            // Both headers share the placeholder layout and differ only in the string, which is
            // upper-cased with the default locale.
            UpdateListItem.DetailsHeaderItem -> {
                (holder as PlaceholderViewHolder).placeholderText.text = holder.itemView.context.getString(R.string.label_software_updates_details).uppercase(Locale.getDefault())
            }
            UpdateListItem.DownloadHeaderItem -> {
                (holder as PlaceholderViewHolder).placeholderText.text = holder.itemView.context.getString(R.string.section_title_download_and_install).uppercase(Locale.getDefault())
            }
            is UpdateListItem.SoftwareUpdateReleaseNotes -> {
                with(holder as TextViewHolder) {
                    // An empty notes list shows the up-to-date message instead of an empty
                    // spannable.
                    if (item.releaseNotes.isEmpty()) {
                        textView.setText(R.string.message_device_up_to_date)
                    } else {
                        // BufferType.SPANNABLE keeps the bold, italic, size and bullet spans when
                        // the text is set.
                        textView.setText(
                            buildReleaseNotesText(item.releaseNotes, holder.itemView.context),
                            TextView.BufferType.SPANNABLE
                        )
                    }
                }
            }
            is UpdateListItem.DownloadAndInstallOption -> {
                with(holder as DownloadOptionViewHolder) {
                    with(itemView.context) {
                        image.setImageResource(item.softwareUpdateMethod.drawableResId)
                        // The option's number is formatted into the label, for example 1 for
                        // Express and then 2, 3 and so on for the optional methods.
                        number.text = getString(R.string.title_download_option_number, item.number)

                        // Visibility is set on every bind rather than left to whatever state the
                        // holder had before.
                        title.setVisibleOrHidden(true)
                        title.text = getString(item.softwareUpdateMethod.methodNameResId)
                        description.text = item.softwareUpdateMethod.description
                    }
                }
            }
            is UpdateListItem.SetupWifiAndInstallUpdate -> {
                (holder as ButtonViewHolder2).button.setText(R.string.button_title_setup_wifi_install_updates)
            }
            // Spacers only occupy space, so there is nothing to bind.
            UpdateListItem.SpacerItem -> {
                // no-op
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type codes are 0 for a header, 1 for release note text, 2 for a download option, 3 for
        // the Wi-Fi button and 4 for a spacer. Any other code throws, so a new item kind needs a
        // new code here and in getItemViewType.
        return when (viewType) {
            0 -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false))
            }
            1 -> {
                TextViewHolder(MultiLineTextItemBinding.inflate(inflater, parent, false))
            }
            2 -> {
                DownloadOptionViewHolder(HelpListItemBinding.inflate(inflater, parent, false))
            }
            3 -> {
                // The listener is attached once per holder, not on each bind, and it resolves the
                // item from the position when clicked.
                ButtonViewHolder2(ButtonWithImageItemBinding.inflate(inflater, parent, false)).also {
                    it.button.setOnClickListener { view ->
                        onWifiSetupButtonClick(it, this, view)
                    }
                }
            }
            4 -> {
                PlaceholderViewHolder(NoItemsPlaceholderBinding.inflate(inflater, parent, false))
            }
            else -> throw IllegalStateException("Invalid View Type")
        }
    }

    /**
     * Sorts notes so primary software comes first, groups them by product, and for each group
     * appends a bold product name line. Each note in the group then adds an italic version line, a
     * half-height gap, one bullet per non-empty line and a trailing blank line.
     */
    fun buildReleaseNotesText(
        releaseNotes: List<SoftwareUpdateReleaseNote>,
        context: Context,
    ): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        // The sort is stable, and groupBy keeps keys in order of first appearance, so primary
        // groups come first and otherwise the input order is kept.
        releaseNotes
            .sortedWith(ReleaseNoteComparator())
            .groupBy {
                // Part number is part of the key, so two parts sharing a product name get separate
                // headings, each showing that name.
                it.partNumber to it.productName
            }.forEach { entry ->
                val (_, productName) = entry.key

                text.run {
                    val productNameSpan = StyleSpan(Typeface.BOLD)
                    // The start is captured before appending so the span covers the name plus its
                    // newline.
                    val spanStart = text.length
                    append(productName)
                    append('\n')
                    setSpan(productNameSpan, spanStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                entry.value.forEach { item ->
                    val versionSpan = StyleSpan(Typeface.ITALIC)
                    val versionSpanStart = text.length
                    text.run {
                        append(context.getString(R.string.label_firmware_version, item.noteVersion))
                        append('\n')
                        setSpan(versionSpan, versionSpanStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                        // A 0.5 relative size on a lone newline makes a gap half as tall as a
                        // normal line between the version and the bullets.
                        val spacerSpan = RelativeSizeSpan(0.5F)
                        val spacerSpanStart = text.length
                        text.append('\n')
                        text.setSpan(spacerSpan, spacerSpanStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                        // Empty pieces are dropped, so blank lines inside a note never become
                        // empty bullets. For example, "A", an empty line and "B" yields two
                        // bullets, A and B.
                        val notes = item.note.split(System.lineSeparator()).filter { it.isNotEmpty() }
                        notes.forEach { note ->
                            val noteStart = length
                            append(note)
                            append('\n')
                            // Each bullet span runs from the line's start through its newline.
                            setSpan(BulletSpan2(5, 10), noteStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        // A blank line separates one note's bullets from the next heading or
                        // version.
                        append('\n')
                    }
                }
            }

        return text
    }

    /**
     * The order is: details header, release notes, download header, Express as option 1, then the
     * Connect, Explore and Wi-Fi methods that the device supports, numbered consecutively from 2.
     * For example, with Explore and Wi-Fi supported but not Connect, Explore is 2 and Wi-Fi is 3.
     * A Wi-Fi button between two spacers follows when Wi-Fi is supported.
     */
    fun showUpdateOptions(
        releaseNotes: List<SoftwareUpdateReleaseNote>,
        device: DeviceInfo,
    ) {
        val newItems = buildList<UpdateListItem> {
            add(UpdateListItem.DetailsHeaderItem)
            add(UpdateListItem.SoftwareUpdateReleaseNotes(releaseNotes, device.unitId))

            // Download And Install Options
            val connect = device.isCompatibleWithGarminConnect
                .takeIf { it }
                ?.let {
                    UpdateMethod.ConnectUpdateMethod(
                        description = resources.getString(R.string.connect_update_body),
                    )
                }

            // Each optional method is built only when its flag is true, so unsupported methods
            // stay null and are dropped below.
            val explore = device.firmwareUpdateTransferSupported
                .takeIf { it }
                ?.let {
                    UpdateMethod.ExploreUpdateMethod(
                        description = resources.getString(R.string.label_update_via_garmin_explore_description, device.name),
                    )
                }

            val wifi = device.supportsWifiSetup
                .takeIf { it }
                ?.let {
                    UpdateMethod.WifiUpdateMethod(
                        description = resources.getString(R.string.wifi_update_body),
                    )
                }

            // listOfNotNull keeps the fixed Connect, Explore, Wi-Fi order while skipping absent
            // methods, so numbering has no gaps.
            val updateOptions = listOfNotNull(
                connect,
                explore,
                wifi,
            )

            val downloadAndInstall = listOfNotNull(
                UpdateListItem.DownloadHeaderItem,
                UpdateListItem.DownloadAndInstallOption(
                    softwareUpdateMethod = UpdateMethod.ExpressUpdateMethod(
                        description = resources.getString(R.string.express_update_body)
                    ),
                    number = 1
                ),
            ).plus(
                updateOptions.mapIndexed { index, updateItem ->
                    UpdateListItem.DownloadAndInstallOption(
                        softwareUpdateMethod = updateItem,
                        number = index + 2
                    )
                })

            addAll(downloadAndInstall)
            // Uses the same flag as the Wi-Fi method, so the button appears exactly when the Wi-Fi
            // option is listed.
            val hasWifi = device.supportsWifiSetup
            addAll(
                if (hasWifi) {
                    // Add wifi section if device supports it
                    listOf(
                        UpdateListItem.SpacerItem,
                        UpdateListItem.SetupWifiAndInstallUpdate(device.unitId, deviceName = device.name),
                        UpdateListItem.SpacerItem,
                    )
                } else {
                    emptyList()
                }
            )
        }
        // ListAdapter diffs the new list against the current one with ItemDiffCallback and applies
        // only the changes.
        submitList(newItems)
    }

    /**
     * Both headers map to 0 because they share a layout, and the values must match the cases in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is UpdateListItem.DetailsHeaderItem, UpdateListItem.DownloadHeaderItem -> {
                // Header item
                0
            }
            is UpdateListItem.SoftwareUpdateReleaseNotes -> {
                // Release Note Item (Text)
                1
            }
            is UpdateListItem.DownloadAndInstallOption -> {
                // Update Method Item
                2
            }
            is UpdateListItem.SetupWifiAndInstallUpdate -> {
                // Setup Wi-Fi Button Item
                3
            }
            is UpdateListItem.SpacerItem -> {
                // Spacer Item
                4
            }
        }
    }

    /**
     * Holds the multi-line text view that release notes are rendered into.
     */
    class TextViewHolder(binding: MultiLineTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val textView = binding.text
    }

    /**
     * Compares right against left, so primary notes sort first. For a primary left and a
     * non-primary right, compareValues(false, true) is negative and left goes first.
     */
    class ReleaseNoteComparator : Comparator<SoftwareUpdateReleaseNote> {
        override fun compare(left: SoftwareUpdateReleaseNote, right: SoftwareUpdateReleaseNote) = compareValues(
            right.isPrimarySoftware,
            left.isPrimarySoftware
        )
    }

    sealed class UpdateListItem {
        // Represents a header item for the details section
        object DetailsHeaderItem : UpdateListItem()

        // Represents a release note item
        data class SoftwareUpdateReleaseNotes(
            val releaseNotes: List<SoftwareUpdateReleaseNote>,
            val unitId: UnitId,
        ) : UpdateListItem()

        // Represents a header item for the download & install section
        object DownloadHeaderItem : UpdateListItem()

        // Represents an update method option item
        data class DownloadAndInstallOption(
            val softwareUpdateMethod: UpdateMethod,
            val number: Int,
        ) : UpdateListItem()

        // Represents a setup Wi-Fi button item
        data class SetupWifiAndInstallUpdate(
            val deviceUnitId: UnitId,
            val deviceName: String,
        ) : UpdateListItem()

        /**
         * Blank filler row used around the Wi-Fi button.
         */
        object SpacerItem : UpdateListItem()
    }

    /**
     * Event payload carrying which device's Wi-Fi setup was requested.
     */
    data class WifiSetupClicked(
        val unitId: UnitId,
        val deviceName: String,
    )

    class ItemDiffCallback : DiffUtil.ItemCallback<UpdateListItem>() {

        /**
         * Items of the same kind count as the same row, so new release notes update the existing
         * row. Download options match only when their UpdateMethod values are equal.
         */
        override fun areItemsTheSame(oldItem: UpdateListItem, newItem: UpdateListItem) =
            (oldItem is UpdateListItem.DetailsHeaderItem && newItem is UpdateListItem.DetailsHeaderItem) ||
                    (oldItem is UpdateListItem.SoftwareUpdateReleaseNotes && newItem is UpdateListItem.SoftwareUpdateReleaseNotes) ||
                    (oldItem is UpdateListItem.DownloadHeaderItem && newItem is UpdateListItem.DownloadHeaderItem) ||
                    (oldItem is UpdateListItem.SetupWifiAndInstallUpdate && newItem is UpdateListItem.SetupWifiAndInstallUpdate) ||
                    (oldItem is UpdateListItem.DownloadAndInstallOption && newItem is UpdateListItem.DownloadAndInstallOption && oldItem.softwareUpdateMethod == newItem.softwareUpdateMethod) ||
                    (oldItem is UpdateListItem.SpacerItem && newItem is UpdateListItem.SpacerItem) ||
                    (oldItem == newItem)

        /**
         * Data classes compare by their fields and objects by identity, which decides whether a
         * matched row is rebound.
         */
        override fun areContentsTheSame(oldItem: UpdateListItem, newItem: UpdateListItem) = oldItem == newItem
    }
}
