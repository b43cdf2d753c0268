/*
 * Builds a developer settings list for a RecyclerView and reports the user's input back to the
 * caller. submitSettings turns a set of flags and optional values into an ordered list of Item
 * rows, and ListAdapter diffs that list through ItemDiffCallback against the rows on screen.
 * getItemViewType maps each Item subtype to a view type number. onCreateViewHolder inflates the
 * matching binding and wires its listeners once per holder, and onBindViewHolder fills the views
 * from the Item. Input leaves the adapter only as Action values passed to onAction, and the
 * adapter stores no setting of its own, so a row's bound value changes only when the caller
 * submits new settings. Partial rebinds use a bit mask from Item.getChangeMask, delivered as the
 * diff payload.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountRefreshMapLocationBinding
import app.binding.DeviceListItemButtonBinding
import app.binding.ListItemHeaderBinding
import app.binding.SizeInputSettingItemBinding
import app.binding.SpinnerTextItemBinding
import app.binding.SwitchItemBinding
import app.binding.WebSyncSerializationBinding
import app.devices2.ButtonViewHolder
import logging.Logger2 as Logger
import app.map.ImportMapsConfiguration
import app.ui.support.getAdapterPosition as adapterPositionOrNull
import com.garmin.android.apps.explore.R
import com.garmin.explore.sync.WebSyncSerializationFormat
import ui.accountdetails.MapEnvironment

/**
 * The only list state is ListAdapter's current list. The sealed Item type is both the row model
 * and the key the diff matches rows by.
 */
class MapSettingsAdapter2 : ListAdapter<MapSettingsAdapter2.Item, RecyclerView.ViewHolder>(
    ItemDiffCallback()
) {

    /**
     * Rebuilds the whole row list on every call and keeps none of its arguments. Row order is
     * fixed by the order of the branches inside listOfNotNull, which drops every null branch, so a
     * hidden row leaves no gap. A nullable parameter hides its row when null and supplies the
     * row's value otherwise. ListAdapter diffs the new list against the shown one, so a second
     * call with one changed flag only inserts, removes or rebinds the rows that flag affects.
     */
    fun submitSettings(
        overrideDeletesExpirationTime: Boolean?,
        showCrashMe: Boolean,
        showFeedbackDevOptions: Boolean,
        showWhatsNew: Boolean,
        importMapsConfiguration: ImportMapsConfiguration?,
        showMapShareServerInfo: Boolean,
        reduceChatter: Boolean,
        isReduceChatterChecked: Boolean,
        isAutoMapDownloadMaxSizeVisible: Boolean,
        autoMapDownloadMaxSize: Int,
        shouldDisplayIncludeHuntMapDataToggle: Boolean,
        shouldIncludeHuntMapData: Boolean,
        overrideWasLiveTrackReleased: Boolean,
        overrideWasLiveTrackReleasedValue: Boolean,
        shouldIncludeMapLocationRefreshPeriod: Boolean,
        isMapRefreshPeriodOneDay: Boolean,
        isNotEnoughSpaceThresholdVisible: Boolean,
        notEnoughSpaceThresholdSize: Int,
        syncHistoricalActivities: Boolean?,
        allowInAppPairingForHandhelds: Boolean?,
        webSyncSerializationFormat: WebSyncSerializationFormat?,
        mapEnvironment: MapEnvironment?,
        showHuntTestLines: Boolean,
        shouldIncludeDisplaySavedTab: Boolean,
        shouldDisplaySavedTab: Boolean,
        shouldIncludeLiveTrackOptions: Boolean,
        showHistoricalSyncSettings: Boolean,
        isDevelopBuild: Boolean
    ) {
        // Each section is a header followed by its rows. Every header's condition holds only when
        // at least one row after it is also added, so a header is never shown alone. Example: if
        // only shouldDisplayIncludeHuntMapDataToggle is true in the maps group, the list holds the
        // maps Header and then IncludeHuntMapDataItem.
        submitList(listOfNotNull(
            if (showFeedbackDevOptions || overrideDeletesExpirationTime != null || syncHistoricalActivities != null
                || allowInAppPairingForHandhelds != null || reduceChatter
            ) {
                // Added when any of the five conditions that add general rows holds. The What's
                // New row, the serialization format row and DeleteAllCollectionsItem are not part
                // of this condition. DeleteAllCollectionsItem is added on every call, so it can be
                // the first row when this header is absent.
                Item.Header(headerTextResId = R.string.header_text_general)
            } else {
                null
            },
            if (showFeedbackDevOptions) {
                Item.FeedbackDevOptionsItem
            } else {
                null
            },
            if (showWhatsNew) {
                Item.WhatsNewItem2
            } else {
                null
            },
            if (overrideDeletesExpirationTime != null) {
                // The nullable Boolean does two jobs: null hides the row, while false or true
                // becomes the switch's bound checked state.
                Item.OverrideDeletesExpirationTime(
                    shouldOverride = overrideDeletesExpirationTime
                )
            } else {
                null
            },
            if (syncHistoricalActivities != null) {
                // As with the expiration override, null hides this row and a value becomes the
                // switch state.
                Item.SyncHistoricalActivitiesItem(syncHistoricalActivities)
            } else {
                null
            },
            if (reduceChatter) {
                Item.ReduceSyncChatter(
                    isChecked = isReduceChatterChecked
                )
            } else {
                null
            },
            if (allowInAppPairingForHandhelds != null) {
                // isEnabled is written to the switch's checked state in onBindViewHolder, not to
                // whether it accepts input.
                Item.AllowInAppPairingForHandheldsItem(
                    isEnabled = allowInAppPairingForHandhelds
                )
            } else {
                null
            },
            if (webSyncSerializationFormat != null) {
                // The format value both shows the row and decides which radio button is checked
                // when the row is bound.
                Item.WebSyncSerializationFormatItem(webSyncSerializationFormat)
            } else {
                null
            },
            Item.DeleteAllCollectionsItem,
            if (shouldIncludeDisplaySavedTab) {
                // Every saved-tab row needs shouldIncludeDisplaySavedTab. The four snapshot and
                // collection rows after SavedTabItem also need isDevelopBuild, so outside a
                // develop build this section has three rows.
                Item.Header(headerTextResId = R.string.label_saved_tab_dev_section_title)
            } else null,
            if (shouldIncludeDisplaySavedTab) {
                Item.DeleteMapSnapshotDataItem
            } else null,
            if (shouldIncludeDisplaySavedTab) {
                // isEnabled here is the switch's checked state; onBindViewHolder assigns it to
                // isChecked.
                Item.SavedTabItem(
                    isEnabled = shouldDisplaySavedTab
                )
            } else null,
            if (shouldIncludeDisplaySavedTab && isDevelopBuild) {
                Item.ShowSnapshotGeneratorItem
            } else null,
            if (shouldIncludeDisplaySavedTab && isDevelopBuild) {
                Item.SnapshotGeneratorVitalsItem
            } else null,
            if (shouldIncludeDisplaySavedTab && isDevelopBuild) {
                Item.GenerateCollectionItem
            } else null,
            if (shouldIncludeDisplaySavedTab && isDevelopBuild) {
                Item.ApplyCollectionRulesItem
            } else null,
            if (shouldIncludeLiveTrackOptions) {
                // The three LiveTrack branches share one condition, so the header and both
                // switches always appear or disappear together.
                Item.Header(headerTextResId = R.string.label_live_track_section_title)
            } else {
                null
            },
            if (shouldIncludeLiveTrackOptions) {
                // overrideWasLiveTrackReleased drives two rows: it is this switch's checked state
                // and the enabled state of the value switch below.
                Item.OverrideWasLiveTrackReleased(
                    isChecked = overrideWasLiveTrackReleased
                )
            } else {
                null
            },
            if (shouldIncludeLiveTrackOptions) {
                // The value switch accepts input only while the override is on, because isEnabled
                // comes from overrideWasLiveTrackReleased. Example: override false and value true
                // gives a switch that is checked but disabled.
                Item.WasLiveTrackReleasedValue(
                    isChecked = overrideWasLiveTrackReleasedValue,
                    isEnabled = overrideWasLiveTrackReleased
                )
            } else {
                null
            },
            if (showMapShareServerInfo) {
                // This row has no header of its own, so it appears under whichever header was last
                // added, such as the LiveTrack header when those options are shown.
                Item.MapShareServerInfoItem
            } else {
                null
            },
            if (importMapsConfiguration?.externalMapsDirectory != null ||
                importMapsConfiguration != null ||
                shouldDisplayIncludeHuntMapDataToggle ||
                shouldIncludeMapLocationRefreshPeriod
            ) {
                // Any non-null importMapsConfiguration is enough, whatever its
                // externalMapsDirectory holds; the hunt toggle flag and the refresh period flag
                // also add it. The two size rows and the endpoint row are not part of this
                // condition.
                Item.Header(headerTextResId = R.string.header_text_maps)
            } else {
                null
            },
            if (importMapsConfiguration?.externalMapsDirectory != null) {
                // Needs both a configuration and its externalMapsDirectory, so this button appears
                // only in cases that also show ImportMapsConfigItem.
                Item.ImportMapsItem
            } else {
                null
            },
            if (importMapsConfiguration != null) {
                Item.ImportMapsConfigItem
            } else {
                null
            },
            if (importMapsConfiguration != null) {
                // The null check above smart-casts importMapsConfiguration, so its property is
                // read here without a safe call.
                Item.OverrideDefaultMapsDirectoryItem(
                    overrideDefaultMapsDirectory = importMapsConfiguration.overrideDefaultMapsDirectory
                )
            } else {
                null
            },
            if (shouldDisplayIncludeHuntMapDataToggle) {
                Item.IncludeHuntMapDataItem(
                    isChecked = shouldIncludeHuntMapData
                )
            } else {
                null
            },
            if (isAutoMapDownloadMaxSizeVisible) {
                // Both size rows render their Int as text in an input field and share view type 2.
                // The editor listener tells them apart by item type.
                Item.AutoMapDownloadMaxSize(
                    maxSize = autoMapDownloadMaxSize
                )
            } else {
                null
            },
            if (isNotEnoughSpaceThresholdVisible) {
                Item.NotEnoughSpaceThresholdSize(
                    size = notEnoughSpaceThresholdSize
                )
            } else {
                null
            },
            if (shouldIncludeMapLocationRefreshPeriod) {
                // true selects the twenty-four-hours radio button when bound and false the
                // five-minutes button.
                Item.MapLocationRefreshPeriod(
                    isTwentyFourHours = isMapRefreshPeriodOneDay
                )
            } else {
                null
            },
            if (mapEnvironment != null) {
                // Any non-null MapEnvironment shows the dropdown. onBindViewHolder selects its
                // entry by the enum's ordinal.
                Item.MapDownloadEndpointOverride(mapEnvironment)
            } else {
                null
            },
            if (showCrashMe) {
                // The crash header and its two buttons share showCrashMe.
                Item.Header(headerTextResId = R.string.header_text_crashes)
            } else {
                null
            },
            if (showCrashMe) {
                Item.CrashMeJavaItem
            } else {
                null
            },
            if (showCrashMe) {
                Item.CrashMeCppItem
            } else {
                null
            },
            if (showHuntTestLines) {
                // The hunting section header and its two buttons share showHuntTestLines.
                Item.Header(headerTextResId = R.string.label_activity_hunting_with_dogs)
            } else null,
            if (showHuntTestLines) {
                Item.GenerateHuntDataItem
            } else null,
            if (showHuntTestLines) {
                Item.ClearHuntLinesItem
            } else null,

            if (showHistoricalSyncSettings) {
                // Header's single property is passed by position here instead of by name.
                Item.Header(R.string.title_sync)
            } else null,
            if (showHistoricalSyncSettings) {
                Item.ResetHistoricalSyncItem
            } else null,
            if (showHistoricalSyncSettings) {
                Item.SetHistoricalSyncSuccessItem
            } else null, if (isDevelopBuild)
                Item.SetUnresolvedThreadItem else null,
            if (isDevelopBuild)
                Item.ResolveThreadNotificationItem
            else null,
        ))
    }

    /**
     * The single listener for every row's input. Every handler calls it with ?.invoke, so events
     * raised while it is null are dropped, not queued; assign it before the list can be touched.
     * Handlers read the property when an event fires rather than capturing it when holders are
     * built, so replacing it also affects rows already on screen.
     */
    var onAction: ((Action) -> Unit)? = null

    /**
     * Row model and diff key. Objects are fixed button rows whose content never changes. Data
     * classes carry the values a row shows, and their generated equals is what areContentsTheSame
     * compares.
     */
    sealed class Item {
        object FeedbackDevOptionsItem : Item()
        object WhatsNewItem2 : Item()
        object CrashMeJavaItem : Item()
        object CrashMeCppItem : Item()
        object ImportMapsItem : Item()
        object ImportMapsConfigItem : Item()
        object GenerateCollectionItem : Item()
        object ApplyCollectionRulesItem : Item()
        object DeleteAllCollectionsItem : Item()
        object ShowSnapshotGeneratorItem : Item()
        object DeleteMapSnapshotDataItem : Item()
        object GenerateHuntDataItem : Item()
        object ResetHistoricalSyncItem : Item()
        object ClearHuntLinesItem: Item()
        object SetHistoricalSyncSuccessItem : Item()
        object SetUnresolvedThreadItem : Item()
        object ResolveThreadNotificationItem : Item()
        object MapShareServerInfoItem : Item()
        object SnapshotGeneratorVitalsItem : Item()
        /**
         * Changes to isChecked map to mask bit 0x4000.
         */
        data class OverrideWasLiveTrackReleased(
            val isChecked: Boolean = false
        ) : Item()
        /**
         * isChecked is the switch state and isEnabled decides whether the user can toggle it. The
         * two change independently and have separate mask bits, 0x8000 and 0x10000.
         */
        data class WasLiveTrackReleasedValue(
            val isChecked: Boolean = false,
            val isEnabled: Boolean = false
        ) : Item()
        /**
         * Its checked state maps to mask bit 1 shl 10.
         */
        data class SavedTabItem(
            val isEnabled: Boolean = false
        ) : Item()
        /**
         * Changes map to mask bit 0b100.
         */
        data class IncludeHuntMapDataItem(
            val isChecked: Boolean = false
        ) : Item()
        /**
         * Compared by value. The bound number is written into the input with toString, and edits
         * come back as Action.AutoMapDownloadMaxSizeChanged.
         */
        data class AutoMapDownloadMaxSize(
            val maxSize: Int
        ) : Item()
        /**
         * Shares view type 2 and EditTextViewHolder with AutoMapDownloadMaxSize. Changes map to
         * bit 0b100000000, and edits come back as NotEnoughSpaceThresholdSizeChanged.
         */
        data class NotEnoughSpaceThresholdSize(
            val size: Int
        ) : Item()
        /**
         * true binds the twenty-four-hours button as checked, false the five-minutes button.
         * Changes map to bit 0b1000.
         */
        data class MapLocationRefreshPeriod(
            val isTwentyFourHours: Boolean
        ) : Item()
        /**
         * Changes map to bit 0b10000.
         */
        data class OverrideDeletesExpirationTime(
            val shouldOverride: Boolean
        ) : Item()
        /**
         * Changes map to bit 0b1. The switch reports taps as an Action with no value.
         */
        data class OverrideDefaultMapsDirectoryItem(
            val overrideDefaultMapsDirectory: Boolean
        ) : Item()
        /**
         * Changes map to bit 0b10.
         */
        data class ReduceSyncChatter(
            val isChecked: Boolean = false
        ) : Item()
        /**
         * Changes map to bit 0b100000. Taps are reported as an Action with no value.
         */
        data class SyncHistoricalActivitiesItem(
            val syncHistoricalActivities: Boolean
        ) : Item()
        /**
         * Every section header is an instance of this one class, so the diff treats any two
         * headers as the same row. It rewrites the text through mask bit 1 shl 13 when the
         * resource id differs.
         */
        data class Header(
            @StringRes
            val headerTextResId: Int
        ) : Item()
        /**
         * Changes map to bit 0b1000000. Taps are reported as an Action with no value.
         */
        data class AllowInAppPairingForHandheldsItem(
            val isEnabled: Boolean
        ) : Item()
        /**
         * Binding checks the Json or Protobuf button. Any other format value leaves both buttons
         * as they are.
         */
        data class WebSyncSerializationFormatItem(
            val webSyncSerializationFormat: WebSyncSerializationFormat
        ) : Item()
        /**
         * Changes produce no mask bit, so the dropdown's selection is set only on a full bind.
         */
        data class MapDownloadEndpointOverride(
            val environment: MapEnvironment
        ) : Item()

        /**
         * Outputs an integer mask indicating which properties of this [Item]
         * differ from [other]. The mask is used as the change payload so that
         * a specific property can be rebound rather than the whole view.
         */
        fun getChangeMask(other: Item): Int =
            when {
                // Each branch needs both items to be the same subtype and sets that subtype's bit
                // only for a property that differs. Every property has its own bit, from 0b1 up to
                // 0x10000, and onBindViewHolder tests the same constants. Objects and mixed
                // subtypes fall to else and give 0.
                this is AllowInAppPairingForHandheldsItem && other is AllowInAppPairingForHandheldsItem ->
                    if (this.isEnabled != other.isEnabled) 0b1000000 else 0

                this is OverrideWasLiveTrackReleased && other is OverrideWasLiveTrackReleased ->
                    if (this.isChecked != other.isChecked) 0x4000 else 0

                // The two bits are OR-ed. Example: (isChecked true, isEnabled false) against
                // (false, true) gives 0x8000 or 0x10000 = 0x18000, and onBindViewHolder then
                // updates both properties.
                this is WasLiveTrackReleasedValue && other is WasLiveTrackReleasedValue ->
                    (if (this.isChecked != other.isChecked) 0x8000 else 0) or
                            (if (this.isEnabled != other.isEnabled) 0x10000 else 0)

                this is IncludeHuntMapDataItem && other is IncludeHuntMapDataItem ->
                    if (this.isChecked != other.isChecked) 0b100 else 0

                // 0b1000 is 8, the bit the refresh-period bind tests.
                this is MapLocationRefreshPeriod && other is MapLocationRefreshPeriod ->
                    if (this.isTwentyFourHours != other.isTwentyFourHours) 0b1000 else 0

                this is OverrideDefaultMapsDirectoryItem && other is OverrideDefaultMapsDirectoryItem ->
                    if (this.overrideDefaultMapsDirectory != other.overrideDefaultMapsDirectory) 0b1 else 0

                this is OverrideDeletesExpirationTime && other is OverrideDeletesExpirationTime ->
                    if (this.shouldOverride != other.shouldOverride) 0b10000 else 0

                // This sets the bit unless both are checked, unlike the inequality test in the
                // other branches. getChangePayload is reached only when areContentsTheSame is
                // false, so the two values differ on that path and the result there is 0b10.
                this is ReduceSyncChatter && other is ReduceSyncChatter ->
                    if (this.isChecked && other.isChecked) 0 else 0b10

                this is SyncHistoricalActivitiesItem && other is SyncHistoricalActivitiesItem ->
                    if (this.syncHistoricalActivities != other.syncHistoricalActivities) 0b100000 else 0

                // 0b10000000 is 128. Example: maxSize 100 against 250 gives 128.
                this is AutoMapDownloadMaxSize && other is AutoMapDownloadMaxSize ->
                    if (this.maxSize != other.maxSize) 0b10000000 else 0

                // 0b100000000 is 256.
                this is NotEnoughSpaceThresholdSize && other is NotEnoughSpaceThresholdSize ->
                    if (this.size != other.size) 0b100000000 else 0

                // 0b1000000000 is 512.
                this is WebSyncSerializationFormatItem && other is WebSyncSerializationFormatItem ->
                    if (this.webSyncSerializationFormat != other.webSyncSerializationFormat) 0b1000000000 else 0
                // Same form as ReduceSyncChatter: 1 shl 10, which is 1024, unless both are
                // enabled. On the diff path the two values differ, so 1024 is returned there.
                this is SavedTabItem && other is SavedTabItem ->
                    if (this.isEnabled && other.isEnabled) 0 else 1.shl(10)

                // Returns exactly 8192 or 0. The Header bind branch relies on this by comparing
                // the mask with 1 shl 13 for equality instead of testing a bit.
                this is Header && other is Header ->
                    if (this.headerTextResId != other.headerTextResId) 1.shl(13) else 0

                else -> 0
            }

        companion object Holder
    }

    /**
     * Events sent through onAction. An object Action carries no value, so a switch that sends one
     * only reports a tap and the receiver must work out the new state. A data class Action carries
     * the value the view reported.
     */
    sealed class Action {
        object FeedbackAction : Action()
        object WhatsNewAction : Action()
        object MapShareServerInfoAction : Action()
        object CrashMeJavaAction : Action()
        object CrashMeCppAction : Action()
        object ImportMapsAction : Action()
        /**
         * Sent by the ImportMapsConfigItem button.
         */
        object DeleteImportedMapsAction : Action()
        object OverrideDefaultMapsDirectoryAction : Action()
        /**
         * Sent on a tap of the override switch, with no checked state.
         */
        object OverrideWasLiveTrackReleasedAction : Action()
        /**
         * Sent on a tap of the value switch, with no checked state. A disabled switch sends
         * nothing, since it does not take taps.
         */
        object WasLiveTrackReleasedValueAction : Action()
        object SyncHistoricalActivitiesAction : Action()
        object AllowInAppPairingForHandheldsAction : Action()
        object GenerateHuntDataAction : Action()
        object ClearHuntLinesAction : Action()
        object SetUnresolvedThreadAction : Action()
        object ResolveThreadNotificationAction : Action()
        object DeleteAllCollectionsAction : Action()
        object GenerateCollectionAction : Action()
        /**
         * Sent by the ApplyCollectionRulesItem button.
         */
        object ApplyRulesAction : Action()
        object ResetHistoricalSyncAction : Action()
        object SetHistoricalSyncSuccessAction : Action()
        object ShowSnapshotGeneratorAction : Action()
        /**
         * Sent by the SnapshotGeneratorVitalsItem button.
         */
        object SnapshotVitalsAction : Action()
        /**
         * Sent by the DeleteMapSnapshotDataItem button.
         */
        object DeleteMapSnapshotAction : Action()

        /**
         * isEnabled is the switch's new checked state, as reported by its checked-change listener.
         */
        data class SavedTab(
            val isEnabled: Boolean = false
        ) : Action()

        /**
         * isSelected is the switch's new checked state, as reported by its checked-change
         * listener.
         */
        data class ReduceSyncChatter(
            val isSelected: Boolean = false
        ) : Action()

        /**
         * isSelected is the switch's new checked state, as reported by its checked-change
         * listener.
         */
        data class IncludeHuntMapData(
            val isSelected: Boolean = false
        ) : Action()

        /**
         * true comes from the twenty-four-hours button and false from the five-minutes button. It
         * is sent on every click, including a click on the button that is already checked.
         */
        data class MapLocationRefreshPeriodClick(
            val isTwentyFourHours: Boolean = false
        ) : Action()


        /**
         * size is the typed text parsed with toIntOrNull. It is sent only on the IME done action
         * and only when the text parses; a negative number such as -5 parses and passes through
         * unchanged.
         */
        data class AutoMapDownloadMaxSizeChanged(
            val size: Int
        ) : Action()

        /**
         * Parsed and sent the same way as AutoMapDownloadMaxSizeChanged, from the threshold row.
         */
        data class NotEnoughSpaceThresholdSizeChanged(
            val size: Int
        ) : Action()

        /**
         * overrideValue is the switch's new checked state.
         */
        data class OverrideDeletesExpirationTime(
            val overrideValue: Boolean
        ) : Action()

        /**
         * Carries the fixed format of the radio button that was clicked.
         */
        data class WebSyncSerializationFormatClicked(
            val webSyncSerializationFormat: WebSyncSerializationFormat
        ) : Action()

        /**
         * Carries the MapEnvironment at the selected dropdown index.
         */
        data class MapDownloadEndpointOverride(
            val environment: MapEnvironment
        ) : Action()
    }

    /**
     * Shared by nine switch row types, view types 1, 3, 5, 6, 7, 9, 12, 13 and 14. The label and
     * the listener come from the view type in onCreateViewHolder and onBindViewHolder, not from
     * this class.
     */
    class SwitchViewHolder(
        val binding: SwitchItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val listItemSwitch: SwitchCompat = binding.switchControl
    }

    /**
     * Used by both size rows. The row's item type decides what label is bound and which Action the
     * input sends.
     */
    class EditTextViewHolder(
        val binding: SizeInputSettingItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val sizeLabel: TextView = binding.sizeLabel
        val sizeInput: EditText = binding.sizeInput
    }

    /**
     * Holds the refresh-period pair. The bind sets both buttons so that exactly one ends up
     * checked.
     */
    class RadioPairViewHolder(
        val binding: AccountRefreshMapLocationBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val twentyFourHoursButton: RadioButton = binding.twentyFourHoursButton
        val fiveMinutesButton: RadioButton = binding.fiveMinutesButton
    }

    /**
     * Holds one radio button for each selectable sync format.
     */
    class RadioGroupViewHolder(
        val binding: WebSyncSerializationBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val jsonButton: RadioButton = binding.jsonButton
        val protobufButton: RadioButton = binding.protobufButton
    }

    /**
     * Holds the text view for a section title; it gets no listener.
     */
    class HeaderViewHolder(
        val binding: ListItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val headerText: TextView = binding.text
    }

    /**
     * Holds the dropdown for the map download environment.
     */
    class SpinnerViewHolder(
        val binding: SpinnerTextItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val endpointDropdown: Spinner = binding.endpointDropdown
    }

    /**
     * Maps each Item subtype to the number onCreateViewHolder uses to choose a layout and
     * listeners. The when has no else, so a new Item subtype fails to compile until it is added
     * here. All button objects share 0 and both size rows share 2; every other subtype has its own
     * number. A number with no case in onCreateViewHolder makes it throw.
     */
    override fun getItemViewType(position: Int): Int {
        // Objects are matched by equality in some cases and by is in others. For a Kotlin object
        // both test the same single instance.
        return when(getItem(position)) {
            is Item.FeedbackDevOptionsItem,
            Item.WhatsNewItem2,
            is Item.ImportMapsItem,
            is Item.CrashMeCppItem,
            is Item.CrashMeJavaItem,
            is Item.ImportMapsConfigItem,
            Item.GenerateHuntDataItem,
            Item.ClearHuntLinesItem,
            Item.MapShareServerInfoItem,
            Item.SetUnresolvedThreadItem,
            Item.ResolveThreadNotificationItem,
            Item.DeleteAllCollectionsItem,
            Item.GenerateCollectionItem,
            Item.ApplyCollectionRulesItem,
            Item.ResetHistoricalSyncItem,
            Item.SetHistoricalSyncSuccessItem,
            Item.ShowSnapshotGeneratorItem,
            Item.SnapshotGeneratorVitalsItem,
            Item.DeleteMapSnapshotDataItem -> 0
            is Item.OverrideWasLiveTrackReleased -> 13

            is Item.WasLiveTrackReleasedValue -> 14
            is Item.IncludeHuntMapDataItem -> 3

            is Item.MapLocationRefreshPeriod -> 4
            is Item.NotEnoughSpaceThresholdSize -> 2
            is Item.OverrideDefaultMapsDirectoryItem -> 1
            is Item.OverrideDeletesExpirationTime -> 5
            is Item.ReduceSyncChatter -> 7
            is Item.SyncHistoricalActivitiesItem -> 6
            is Item.Header -> 8
            is Item.AllowInAppPairingForHandheldsItem -> 9
            is Item.WebSyncSerializationFormatItem -> 10
            is Item.MapDownloadEndpointOverride -> 11

            is Item.SavedTabItem -> 12

            is Item.AutoMapDownloadMaxSize -> 2
        }
    }

    /**
     * Inflates a holder and wires its listeners once. RecyclerView reuses a holder for other
     * positions of the same view type, so listeners that need the row's item look it up from the
     * holder's current position when the event fires instead of capturing an item here.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // One handler serves every button row. It resolves the item at the holder's current
            // position and maps its type to the matching Action.
            0 -> {
                val binding = DeviceListItemButtonBinding.inflate(inflater, parent, false)
                val viewHolder =
                    ButtonViewHolder(binding)
                viewHolder.button.setOnClickListener {
                    // The imported position helper returns null when the holder has no position.
                    // item is then null, and the else branch only logs.
                    when (val item = viewHolder.adapterPositionOrNull()?.let { position -> getItem(position) }) {
                        is Item.ImportMapsItem -> onAction?.invoke(Action.ImportMapsAction)
                        is Item.ImportMapsConfigItem -> onAction?.invoke(Action.DeleteImportedMapsAction)
                        is Item.FeedbackDevOptionsItem -> onAction?.invoke(Action.FeedbackAction)
                        is Item.WhatsNewItem2 -> onAction?.invoke(Action.WhatsNewAction)
                        is Item.MapShareServerInfoItem -> onAction?.invoke(Action.MapShareServerInfoAction)
                        is Item.CrashMeJavaItem -> onAction?.invoke(Action.CrashMeJavaAction)
                        is Item.CrashMeCppItem -> onAction?.invoke(Action.CrashMeCppAction)
                        is Item.SetUnresolvedThreadItem -> onAction?.invoke(Action.SetUnresolvedThreadAction)
                        is Item.ResolveThreadNotificationItem -> onAction?.invoke(Action.ResolveThreadNotificationAction)
                        is Item.GenerateHuntDataItem -> onAction?.invoke(Action.GenerateHuntDataAction)
                        is Item.ClearHuntLinesItem -> onAction?.invoke(Action.ClearHuntLinesAction)
                        is Item.DeleteAllCollectionsItem -> onAction?.invoke(Action.DeleteAllCollectionsAction)
                        is Item.ApplyCollectionRulesItem -> onAction?.invoke(Action.ApplyRulesAction)
                        is Item.GenerateCollectionItem -> onAction?.invoke(Action.GenerateCollectionAction)
                        is Item.ResetHistoricalSyncItem -> onAction?.invoke(Action.ResetHistoricalSyncAction)
                        is Item.SetHistoricalSyncSuccessItem -> onAction?.invoke(Action.SetHistoricalSyncSuccessAction)
                        is Item.ShowSnapshotGeneratorItem -> onAction?.invoke(Action.ShowSnapshotGeneratorAction)
                        is Item.SnapshotGeneratorVitalsItem -> onAction?.invoke(Action.SnapshotVitalsAction)
                        is Item.DeleteMapSnapshotDataItem -> onAction?.invoke(Action.DeleteMapSnapshotAction)
                        else -> Logger.error("Button view type clicked but adapter has $item")
                    }
                }
                viewHolder
            }
            1 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A click listener runs only on user taps, so setting isChecked during binding
                // sends nothing. The Action carries no state, so the receiver must derive the new
                // value.
                viewHolder.listItemSwitch.setOnClickListener {
                    onAction?.invoke(Action.OverrideDefaultMapsDirectoryAction)
                }
                viewHolder
            }
            // Serves both size rows. The item at the holder's position decides which Action is
            // sent, so a holder reused between the two rows needs no rewiring.
            2 -> {
                val binding = SizeInputSettingItemBinding.inflate(inflater, parent, false)
                val viewHolder = EditTextViewHolder(binding)
                // Reacts only to IME_ACTION_DONE. Text that toIntOrNull cannot parse, empty text
                // included, sends nothing.
                viewHolder.sizeInput.setOnEditorActionListener { v, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        v?.text.toString().toIntOrNull()?.let {
                            val maxSizeItem =
                                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                                    null
                                } else {
                                    getItem(viewHolder.bindingAdapterPosition) as? Item.AutoMapDownloadMaxSize
                                }
                            // At most one of the two casts succeeds, so each Done sends at most
                            // one Action.
                            if (maxSizeItem != null) {
                                onAction?.invoke(
                                    Action.AutoMapDownloadMaxSizeChanged(it.toInt())
                                )
                            }
                            val notEnoughSpaceItem =
                                if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                                    null
                                } else {
                                    getItem(viewHolder.bindingAdapterPosition) as? Item.NotEnoughSpaceThresholdSize
                                }
                            if (notEnoughSpaceItem != null) {
                                onAction?.invoke(
                                    Action.NotEnoughSpaceThresholdSizeChanged(it.toInt())
                                )
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the editor's default
                    // handling for the action still runs.
                    false
                }
                viewHolder
            }
            3 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A checked-change listener runs on every change of the checked state, including
                // the isChecked assignment onBindViewHolder makes for this row. Binding can
                // therefore send IncludeHuntMapData carrying the bound value.
                viewHolder.listItemSwitch.setOnCheckedChangeListener { _, isChecked ->
                    onAction?.invoke(Action.IncludeHuntMapData(isChecked))
                }
                viewHolder
            }
            4 -> {
                val binding = AccountRefreshMapLocationBinding.inflate(inflater, parent, false)
                val viewHolder = RadioPairViewHolder(binding)
                // Each button sends its fixed period; the current selection is not consulted.
                viewHolder.twentyFourHoursButton.setOnClickListener {
                    onAction?.invoke(Action.MapLocationRefreshPeriodClick(true))
                }
                viewHolder.fiveMinutesButton.setOnClickListener {
                    onAction?.invoke(Action.MapLocationRefreshPeriodClick(false))
                }
                viewHolder
            }
            5 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // The title is set here when the holder is created and again on every full bind.
                viewHolder.listItemSwitch.setText(
                    R.string.override_deletes_expiration_time_title
                )
                // Like the hunt-map row, this fires for checked changes made by binding as well as
                // by the user.
                viewHolder.listItemSwitch.setOnCheckedChangeListener { _, isChecked ->
                    onAction?.invoke(Action.OverrideDeletesExpirationTime(isChecked))
                }
                viewHolder
            }
            6 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A click listener, so binding sends nothing. The Action has no value, and the
                // receiver derives the new state.
                viewHolder.listItemSwitch.setOnClickListener {
                    onAction?.invoke(Action.SyncHistoricalActivitiesAction)
                }
                viewHolder
            }
            7 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // Fires for checked changes made by binding as well as by the user.
                viewHolder.listItemSwitch.setOnCheckedChangeListener { _, isChecked ->
                    onAction?.invoke(Action.ReduceSyncChatter(isChecked))
                }
                viewHolder
            }
            // Headers get no listener; onBindViewHolder only sets their text.
            8 -> {
                val binding = ListItemHeaderBinding.inflate(inflater, parent, false)
                val viewHolder = HeaderViewHolder(binding)
                viewHolder
            }
            9 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A click listener, so binding sends nothing. The Action has no value.
                viewHolder.listItemSwitch.setOnClickListener {
                    onAction?.invoke(Action.AllowInAppPairingForHandheldsAction)
                }
                viewHolder
            }
            10 -> {
                val binding = WebSyncSerializationBinding.inflate(inflater, parent, false)
                val viewHolder = RadioGroupViewHolder(binding)
                // Each button reports its fixed format. A click on the button already selected
                // sends the same Action again.
                viewHolder.jsonButton.setOnClickListener {
                    onAction?.invoke(
                        Action.WebSyncSerializationFormatClicked(
                            WebSyncSerializationFormat.Json
                        )
                    )
                }
                viewHolder.protobufButton.setOnClickListener {
                    onAction?.invoke(
                        Action.WebSyncSerializationFormatClicked(
                            WebSyncSerializationFormat.Protobuf
                        )
                    )
                }
                viewHolder
            }
            11 -> {
                val binding = SpinnerTextItemBinding.inflate(inflater, parent, false)
                val viewHolder = SpinnerViewHolder(binding)
                // A tap anywhere in the row opens the dropdown, not only a tap on the spinner
                // itself.
                viewHolder.itemView.setOnClickListener {
                    viewHolder.endpointDropdown.performClick()
                }
                // The spinner's positions match the enum's ordinals because the adapter is built
                // from values(), in declaration order. onBindViewHolder selects by ordinal and
                // onItemSelected maps back by index, so both depend on this order.
                val environments = MapEnvironment.values()
                val items = environments
                // ArrayAdapter shows each entry by its toString().
                val adapter = ArrayAdapter<MapEnvironment>(
                    parent.context,
                    android.R.layout.simple_spinner_dropdown_item,
                    items
                )
                viewHolder.endpointDropdown.adapter = adapter
                viewHolder.endpointDropdown.onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // no-op
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // A Spinner also calls this when its selection is set from code, as
                        // onBindViewHolder does with setSelection. Binding can therefore send this
                        // Action with the bound environment.
                        onAction?.invoke(Action.MapDownloadEndpointOverride(environments[position]))
                    }
                }
                viewHolder
            }
            12 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // Fires for checked changes made by binding as well as by the user, and sends the
                // new state as SavedTab.
                viewHolder.listItemSwitch.setOnCheckedChangeListener { _, isChecked ->
                    onAction?.invoke(Action.SavedTab(isChecked))
                }
                viewHolder
            }
            13 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A click listener, so binding the override's checked state sends nothing.
                viewHolder.listItemSwitch.setOnClickListener {
                    onAction?.invoke(Action.OverrideWasLiveTrackReleasedAction)
                }
                viewHolder
            }
            14 -> {
                val binding = SwitchItemBinding.inflate(inflater, parent, false)
                val viewHolder = SwitchViewHolder(binding)
                // A click listener, so the isChecked and isEnabled changes made while binding send
                // nothing.
                viewHolder.listItemSwitch.setOnClickListener {
                    onAction?.invoke(Action.WasLiveTrackReleasedValueAction)
                }
                viewHolder
            }
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Delegates with an empty payload list, which the payload version treats as a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    /**
     * Binds in two modes. With no payloads it does a full bind: the mask -1 has every bit set, so
     * every bit test passes and labels guarded by changeMask == -1 are written too. With payloads
     * it rebinds only the properties whose bits are in the mask. Most branches cast holder to the
     * class onCreateViewHolder made for that view type and throw ClassCastException on a mismatch.
     * Button rows and a few others use as? and skip instead.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)
        val changeMask = if (payloads.isEmpty()) {
            /* empty payloads indicate that this is a full bind() */
            -1
        } else {
            // Several payloads can be queued before a holder is rebound, and OR-ing them merges
            // every changed property; for example 0b10 and 0b100 give 0b110. This needs at least
            // one Int payload, because reduce throws on an empty list. getChangePayload always
            // supplies an Int.
            payloads.filterIsInstance<Int>().reduce { acc: Int, value: Int ->
                acc.or(value)
            }
        }
        when (item) {
            is Item.AutoMapDownloadMaxSize -> {
                holder as EditTextViewHolder
                if (changeMask == -1) {
                    holder.sizeLabel.setText(
                        R.string.auto_map_download_size_label
                    )
                }
                // 0b10000000, which is 128, is this row's bit. Example: a maxSize change from 100
                // to 250 delivers 128 and rewrites the input to "250", while the label keeps what
                // the last full bind set.
                if (changeMask and 0b10000000 != 0) {
                    holder.sizeInput.setText(item.maxSize.toString())
                }
            }
            is Item.FeedbackDevOptionsItem -> {
                (holder as? ButtonViewHolder)?.run {
                    // Button rows are objects whose content never changes, so their title is
                    // written only on a full bind. The safe cast skips a holder of any other
                    // class, and the same pattern repeats for every button branch below.
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_give_us_feedback_dev_options
                        )
                    }
                }
            }
            is Item.ShowSnapshotGeneratorItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.map_snapshot_generator_start_test
                        )
                    }
                }
            }
            is Item.SnapshotGeneratorVitalsItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.map_snapshot_generator_android_vitals_tester
                        )
                    }
                }
            }
            is Item.WhatsNewItem2 -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_check_whats_new_dev_options
                        )
                    }
                }
            }
            is Item.ImportMapsItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.import_map
                        )
                    }
                }
            }
            is Item.CrashMeCppItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_crash_me_cpp
                        )
                    }
                }
            }
            is Item.CrashMeJavaItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_crash_me_java
                        )
                    }
                }
            }
            is Item.SetUnresolvedThreadItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_set_unresolved_thread
                        )
                    }
                }
            }
            is Item.ResolveThreadNotificationItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_resolve_thread_through_notification
                        )
                    }
                }
            }
            is Item.DeleteAllCollectionsItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_delete_all_collections
                        )
                    }
                }
            }
            is Item.ApplyCollectionRulesItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_apply_collection_rules
                        )
                    }
                }
            }
            is Item.GenerateCollectionItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_generate_collection_with_rules
                        )
                    }
                }
            }
            is Item.MapShareServerInfoItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.label_show_mapshare_server_info
                        )
                    }
                }
            }
            is Item.ImportMapsConfigItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.delete_imported_maps
                        )
                    }
                }
            }
            is Item.ResetHistoricalSyncItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        // Some button titles are literal strings rather than string resources;
                        // they are also set only on a full bind.
                        title.text = "Reset last historical sync for all devices"
                    }
                }
            }
            is Item.SetHistoricalSyncSuccessItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.text = "Set historical sync successful for all devices"
                    }
                }
            }
            is Item.ClearHuntLinesItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.text = "Clear Hunt Lines"
                    }
                }
            }
            is Item.DeleteMapSnapshotDataItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.setText(
                            R.string.delete_map_snapshot_data
                        )
                    }
                }
            }
            is Item.GenerateHuntDataItem -> {
                (holder as? ButtonViewHolder)?.run {
                    if (changeMask == -1) {
                        title.text = "Generate Hunt Data"
                    }
                }
            }
            is Item.WebSyncSerializationFormatItem -> {
                holder as RadioGroupViewHolder
                // Only the button for the bound format is set to checked. For any other format
                // value neither button is touched.
                if (changeMask and 0b1000000000 != 0) {
                    when (item.webSyncSerializationFormat) {
                        WebSyncSerializationFormat.Protobuf -> holder.protobufButton.isChecked =
                            true
                        WebSyncSerializationFormat.Json -> holder.jsonButton.isChecked = true
                        else -> {}
                    }
                }
            }
            is Item.SavedTabItem -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(R.string.label_display_saved_tab)
                }

                // 1 shl 10 is 1024, the bit getChangeMask returns for this row.
                if (changeMask and 1.shl(10) != 0) {
                    holder.listItemSwitch.isChecked = item.isEnabled
                }
            }
            is Item.OverrideWasLiveTrackReleased -> {
                holder as SwitchViewHolder
                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.label_override_was_livetrack_released
                    )
                }
                if (changeMask and 0x4000 != 0) {
                    holder.listItemSwitch.isChecked = item.isChecked
                }
            }
            is Item.WasLiveTrackReleasedValue -> {
                // Unlike most branches this one uses a safe cast, so a holder of another class is
                // left unbound without an exception.
                val holder = holder as? SwitchViewHolder
                if (changeMask == -1) {
                    holder?.listItemSwitch?.setText(
                        R.string.label_was_livetrack_released_value
                    )
                }
                // isEnabled is applied before isChecked. Each has its own bit test, so a payload
                // of 0x18000 updates both and 0x8000 alone updates only the checked state.
                if (changeMask and 0x10000 != 0) {
                    holder?.listItemSwitch?.isEnabled = item.isEnabled
                }
                if (changeMask and 0x8000 != 0) {
                    holder?.listItemSwitch?.isChecked = item.isChecked
                }
            }
            is Item.IncludeHuntMapDataItem -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.label_include_hunt_map_data
                    )
                }
                // 0b100 is this row's bit from getChangeMask.
                if (changeMask and 0b100 != 0) {
                    holder.listItemSwitch.isChecked = item.isChecked
                }
            }
            is Item.MapLocationRefreshPeriod -> {
                holder as RadioPairViewHolder

                // Both buttons are set whenever the mask holds 0b1000, which a full bind's -1 also
                // contains.
                if (changeMask and 0b1000 != 0) {
                    holder.twentyFourHoursButton.isChecked = item.isTwentyFourHours
                    // Setting both buttons from the one Boolean means exactly one of them ends up
                    // checked.
                    holder.fiveMinutesButton.isChecked = item.isTwentyFourHours.not()
                }
            }
            is Item.NotEnoughSpaceThresholdSize -> {
                holder as EditTextViewHolder
                if (changeMask == -1) {
                    holder.sizeLabel.setText(
                        R.string.not_enough_space_threshold_label
                    )
                }
                // 0b100000000, which is 256, is this row's bit. The label is set only on a full
                // bind because it never changes.
                if (changeMask and 0b100000000 != 0) {
                    holder.sizeInput.setText(item.size.toString())
                }
            }
            is Item.OverrideDefaultMapsDirectoryItem -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.override_maps_dir
                    )
                }
                // 0b1 is this row's bit. A tap on this switch sends an Action with no value, so
                // the bound state changes only when new settings are submitted.
                if (changeMask and 0b1 != 0) {
                    holder.listItemSwitch.isChecked = item.overrideDefaultMapsDirectory
                }
            }
            is Item.OverrideDeletesExpirationTime -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.override_deletes_expiration_time_title
                    )
                }
                // 0b10000, which is 16, is this row's bit.
                if (changeMask and 0b10000 != 0) {
                    holder.listItemSwitch.isChecked = item.shouldOverride
                }
            }
            is Item.ReduceSyncChatter -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.label_reduce_sync_chatter
                    )
                }
                // 0b10 is the bit getChangeMask returns for this row on the diff path.
                if (changeMask and 0b10 != 0) {
                    holder.listItemSwitch.isChecked = item.isChecked
                }
            }
            is Item.SyncHistoricalActivitiesItem -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.sync_historical_activities
                    )
                }
                // 0b100000, which is 32, is this row's bit.
                if (changeMask and 0b100000 != 0) {
                    holder.listItemSwitch.isChecked = item.syncHistoricalActivities
                }
            }
            is Item.Header -> {
                holder as HeaderViewHolder

                // Headers match as the same row whatever their text, so a header holder can be
                // rebound with payload 8192 when a different section's header takes its place,
                // such as the maps header replacing the general one. Its text is then rewritten
                // here.
                if (changeMask == -1 || changeMask == 1.shl(13)) {
                    holder.headerText.setText(item.headerTextResId)
                }
            }
            is Item.AllowInAppPairingForHandheldsItem -> {
                holder as SwitchViewHolder

                if (changeMask == -1) {
                    holder.listItemSwitch.setText(
                        R.string.label_enable_in_app_pairing_for_handhelds
                    )
                }
                // 0b1000000, which is 64, is this row's bit.
                if (changeMask and 0b1000000 != 0) {
                    holder.listItemSwitch.isChecked = item.isEnabled
                }
            }
            is Item.MapDownloadEndpointOverride -> {
                // The selection is set only on a full bind. A payload bind of this row changes
                // nothing, since getChangeMask returns 0 for it and the mask 0 passes no test.
                if (changeMask == -1) {
                    (holder as? SpinnerViewHolder)?.run {
                        // The ordinal is the dropdown position, because the spinner adapter was
                        // built from MapEnvironment.values() in declaration order.
                        endpointDropdown.setSelection(item.environment.ordinal)
                    }
                }
            }
        }
    }

    /**
     * Drives ListAdapter's diff. Rows are matched by subtype and compared by equals, and a matched
     * pair whose content differs gets the getChangeMask bits as its payload.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<Item>() {

        override fun areItemsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean {
            // A row's identity is its subtype alone, never a value, so a row keeps its holder when
            // its value changes and only the payload rebind runs. With several Header rows in one
            // list, any header can be matched with any other. The when has no else, so a new Item
            // subtype must be added here.
            return when (oldItem) {
                is Item.FeedbackDevOptionsItem -> newItem is Item.FeedbackDevOptionsItem
                is Item.WhatsNewItem2 -> newItem is Item.WhatsNewItem2
                is Item.ImportMapsItem -> newItem is Item.ImportMapsItem
                is Item.CrashMeCppItem -> newItem is Item.CrashMeCppItem
                is Item.CrashMeJavaItem -> newItem is Item.CrashMeJavaItem
                is Item.ImportMapsConfigItem -> newItem is Item.ImportMapsConfigItem
                // Objects are matched by equality with their single instance here, which for a
                // Kotlin object is the same test as is.
                Item.MapShareServerInfoItem -> newItem is Item.MapShareServerInfoItem
                Item.SetUnresolvedThreadItem -> newItem is Item.SetUnresolvedThreadItem
                Item.ResolveThreadNotificationItem -> newItem is Item.ResolveThreadNotificationItem
                Item.GenerateHuntDataItem -> newItem is Item.GenerateHuntDataItem
                Item.ClearHuntLinesItem -> newItem is Item.ClearHuntLinesItem
                Item.DeleteAllCollectionsItem -> newItem is Item.DeleteAllCollectionsItem
                Item.ApplyCollectionRulesItem -> newItem is Item.ApplyCollectionRulesItem
                Item.GenerateCollectionItem -> newItem is Item.GenerateCollectionItem
                Item.ResetHistoricalSyncItem -> newItem is Item.ResetHistoricalSyncItem
                Item.SetHistoricalSyncSuccessItem -> newItem is Item.SetHistoricalSyncSuccessItem
                Item.ShowSnapshotGeneratorItem -> newItem is Item.ShowSnapshotGeneratorItem
                Item.SnapshotGeneratorVitalsItem -> newItem is Item.SnapshotGeneratorVitalsItem
                Item.DeleteMapSnapshotDataItem -> newItem is Item.DeleteMapSnapshotDataItem
                is Item.OverrideWasLiveTrackReleased -> newItem is Item.OverrideWasLiveTrackReleased
                is Item.WasLiveTrackReleasedValue -> newItem is Item.WasLiveTrackReleasedValue
                is Item.IncludeHuntMapDataItem -> newItem is Item.IncludeHuntMapDataItem
                is Item.MapLocationRefreshPeriod -> newItem is Item.MapLocationRefreshPeriod
                is Item.NotEnoughSpaceThresholdSize -> newItem is Item.NotEnoughSpaceThresholdSize
                is Item.OverrideDefaultMapsDirectoryItem -> newItem is Item.OverrideDefaultMapsDirectoryItem
                is Item.OverrideDeletesExpirationTime -> newItem is Item.OverrideDeletesExpirationTime
                is Item.ReduceSyncChatter -> newItem is Item.ReduceSyncChatter
                is Item.SyncHistoricalActivitiesItem -> newItem is Item.SyncHistoricalActivitiesItem
                is Item.AutoMapDownloadMaxSize -> newItem is Item.AutoMapDownloadMaxSize
                is Item.Header -> newItem is Item.Header
                is Item.AllowInAppPairingForHandheldsItem -> newItem is Item.AllowInAppPairingForHandheldsItem
                is Item.WebSyncSerializationFormatItem -> newItem is Item.WebSyncSerializationFormatItem
                is Item.MapDownloadEndpointOverride -> newItem is Item.MapDownloadEndpointOverride
                is Item.SavedTabItem -> newItem is Item.SavedTabItem
            }
        }

        override fun areContentsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean {
            // Data classes compare all their constructor properties. Objects compare by identity,
            // so two rows of the same object type are always equal and never produce a payload.
            return oldItem == newItem
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted and areContentsTheSame
         * rejected. The returned Int becomes one entry in the payloads list, which
         * onBindViewHolder ORs together.
         */
        override fun getChangePayload(oldItem: Item, newItem: Item) =
            oldItem.getChangeMask(newItem)
    }

    companion object
}
