/*
 * Turns a NavigationCardInfo snapshot into a flat list of header items (formatted attribute cells,
 * one device/status row and one stop button) and shows them in a RecyclerView whose items carry
 * flexbox layout params. updateHeader builds that list and submits it. DiffUtil, through
 * DiffCallback, pairs old and new items and asks each item's diffMask for a bit mask of changed
 * fields, which arrives as the bind payload. onBindViewHolder ORs the payload masks, and each bind
 * method touches only the views whose bit is set; an empty payload yields -1, so every bit is set
 * and the bind is full. Item clicks, stop presses and attribute long presses are posted to
 * LiveData streams, which observers read through read-only properties.
 */
package ui.navigationv2.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager

import app.permissions.ActivityLauncher
import app.binding.NavigationHeaderAttributeItemBinding
import app.binding.NavigationHeaderDeviceStatusItemBinding
import app.binding.NavigationStopButtonBinding
import app.settings3.OneShotValue
import app.infofield.FieldValueFormatter
import app.navigation.format
import app.navigation.NavigationCardInfo
import ui.navigationv2.viewmodel.AttributeType
import app.ui.support.setVisibleOrHidden

@Suppress(
    "UnusedPrivateMember",
    "LongMethod",
    "CyclomaticComplexMethod",
)
class NavigationCardHeaderAdapter(private val context: Context,
                                  private val navigationCardInfoFormatter: FieldValueFormatter) :
        ListAdapter<NavigationCardHeaderAdapter.NavigationItem2, NavigationCardHeaderAdapter.NavigationViewHolder>(DiffCallback()) {

    companion object {}

    /**
     * One holder subclass per item kind. Each caches its binding's views so binds avoid repeated
     * lookups, and sets a flex grow factor when the inflated root carries FlexboxLayoutManager
     * params.
     */
    sealed class NavigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class StopViewHolder(binding: NavigationStopButtonBinding) :
            NavigationViewHolder(binding.root) {
            val stopButton: TextView = binding.navigationStopButton

            /**
             * A grow factor of 1.0 lets the stop button share leftover row space equally with
             * other items that also grow by 1.0.
             */
            init {
                val layoutParams = binding.root.layoutParams
                if (layoutParams is FlexboxLayoutManager.LayoutParams) {
                    layoutParams.flexGrow = 1.0f
                }
            }
        }
        class AttributeViewHolder(binding: NavigationHeaderAttributeItemBinding) :
            NavigationViewHolder(binding.root) {
            val attributeTitle: TextView = binding.attributeTitle
            val attributeValue: TextView = binding.attributeValue
            val leftSeparator: View = binding.leftSeparator
            val rightSeparator: View = binding.rightSeparator
            val root: View = binding.root

            init {
                val layoutParams = binding.root.layoutParams
                if (layoutParams is FlexboxLayoutManager.LayoutParams) {
                    // This smaller grow factor, relative to the 1.0 used by the status and stop
                    // holders, gives attribute cells a smaller share of the row's spare space.
                    layoutParams.flexGrow = 0.33233336f
                }
            }
        }
        class StatusViewHolder(binding: NavigationHeaderDeviceStatusItemBinding) :
            NavigationViewHolder(binding.root) {
            val arrowIcon: AppCompatImageView = binding.iconArrow
            val errorIcon: AppCompatImageView = binding.errorIcon
            val progressBar: ProgressBar = binding.progress
            val deviceAndStatusText: TextView = binding.deviceAndStatusText
            val root: View = binding.root

            init {
                val layoutParams = binding.root.layoutParams
                if (layoutParams is FlexboxLayoutManager.LayoutParams) {
                    layoutParams.flexGrow = 1.0f
                }
            }
        }
    }

    enum class NavigationStatusIcon {
        Navigating,
        Error,
        Loading
    }

    enum class NavigationStatusMessageType {
        Navigating,
        AcquiringGps,
        NavigationCalculationFailed,
        NavigationFailed,
        OffRoute,
        SyncingNavigationLine,
        StoppingNav
    }

    /**
     * Header items compared by DiffUtil. Field bits used across the subclasses: 1 value, 2
     * separators, 4 status icon, 8 device name, 16 status text, 32 stop enabled. The bind methods
     * test exactly these bits, so a new field needs both a new bit here and a matching check when
     * binding.
     */
    sealed class NavigationItem2 {
        /**
         * Returns a bit mask of the fields that differ from [other], or -1 if [other] is a
         * different kind of item.
         */
        abstract fun diffMask(other: NavigationItem2): Int

        data class StopButton(val isStopEnabled: Boolean) : NavigationItem2() {
            /**
             * The stop button has a single field, so the result is 32 when isStopEnabled flips and
             * 0 otherwise.
             */
            override fun diffMask(other: NavigationItem2): Int =
                if (other !is StopButton) -1 else if (isStopEnabled != other.isStopEnabled) 32 else 0
        }

        data class NavigationStatus(val deviceName: String,
                                    val navigationStatusIcon: NavigationStatusIcon,
                                    val navigationStatusMessageType: NavigationStatusMessageType,
                                    val destination: String?) :
            NavigationItem2() {

            /**
             * Bits are ORed independently. For example, a device rename together with a change
             * from Loading to Navigating gives 8 or 4 = 12.
             */
            override fun diffMask(other: NavigationItem2): Int =
                if (other !is NavigationStatus) {
                    -1
                } else {
                    (if (deviceName != other.deviceName) 8 else 0) or
                            (if (navigationStatusIcon != other.navigationStatusIcon) 4 else 0) or
                            (if (hasStatusChanged(other)) 16 else 0)
                }

            // The destination only counts as a status change while navigating.
            fun hasStatusChanged(other: NavigationStatus): Boolean {
                // Worked cases: both Navigating with destinations "A" and "B" gives true; both
                // AcquiringGps with different destinations gives false, because the destination is
                // not shown then; AcquiringGps versus Navigating gives true whatever the
                // destinations.
                if (navigationStatusMessageType == other.navigationStatusMessageType) {
                    if (navigationStatusMessageType != NavigationStatusMessageType.Navigating ||
                            other.navigationStatusMessageType != NavigationStatusMessageType.Navigating ||
                            destination == other.destination) {
                        return false
                    }
                }
                return true
            }
        }

        data class NavigationAttribute(val type: AttributeType,
                                       val value: String,
                                       val hasSeparators: Boolean) :
            NavigationItem2() {

            override fun diffMask(other: NavigationItem2): Int {
                if (other is NavigationAttribute && type == other.type) {
                    // Only attributes of the same type are comparable, so a change of type returns
                    // -1 rather than a mask.
                    val valueChanged = if (value != other.value) 1 else 0
                    return (if (hasSeparators != other.hasSeparators) 2 else 0) or valueChanged
                }
                return -1
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<NavigationItem2>() {
        /**
         * The status row and the stop button each appear once per list, so any two of the same
         * kind count as the same item. Attributes are matched by type, so reordering header types
         * moves cells instead of rebinding them.
         */
        override fun areItemsTheSame(oldItem: NavigationItem2, newItem: NavigationItem2) =
            (oldItem is NavigationItem2.NavigationStatus && newItem is NavigationItem2.NavigationStatus ||
                    (oldItem is NavigationItem2.NavigationAttribute && newItem is NavigationItem2.NavigationAttribute &&
                            oldItem.type == newItem.type) ||
                    (oldItem is NavigationItem2.StopButton && newItem is NavigationItem2.StopButton))

        override fun areContentsTheSame(oldItem: NavigationItem2, newItem: NavigationItem2): Boolean {
            // Data-class equality covers every constructor field, so any field change leads
            // DiffUtil to request a payload.
            return oldItem == newItem
        }

        /**
         * DiffUtil only asks for a payload when areItemsTheSame is true and the contents differ,
         * so the mask here is the set of changed field bits and not -1.
         */
        override fun getChangePayload(oldItem: NavigationItem2, newItem: NavigationItem2): Int {
            return oldItem.diffMask(newItem)
        }
    }

    /**
     * Mutable sources stay internal to the module; outside code observes them through the LiveData
     * getters below. postValue lets a click be reported from any thread.
     */
    internal val rootClicks = MutableLiveData<OneShotValue<Unit>>()
    internal val stopClicks = MutableLiveData<OneShotValue<Unit>>()
    internal val attributeLongClicks = MutableLiveData<OneShotValue<AttributeType>>()

    val stopClickedEvents: LiveData<OneShotValue<Unit>>
        get() = stopClicks
    val rootClickedEvents: LiveData<OneShotValue<Unit>>
        get() = rootClicks
    val attributeLongClickedEvents: LiveData<OneShotValue<AttributeType>>
        get() = attributeLongClicks

    /**
     * Rebuilds the whole header from one snapshot. The resulting order is always the attribute
     * cells in headerAttributeTypes order, then the status row, then the stop button.
     */
    fun updateHeader(navigationCardInfo: NavigationCardInfo,
                     headerAttributeTypes: List<AttributeType>) {
        val attributeItems: List<NavigationItem2.NavigationAttribute> =
            headerAttributeTypes.mapIndexed { index, attrType ->
                val item: NavigationItem2.NavigationAttribute
                // Only the cell at index 1 gets separators. With three types, for example, the
                // middle cell is framed and the outer two are not.
                item = NavigationItem2.NavigationAttribute(
                    attrType,
                    navigationCardInfo.format(attrType, navigationCardInfoFormatter),
                    index == 1
                )

                item
            }

        val deviceName = navigationCardInfo.deviceName

        // While stopping, the stopping message takes the destination's place. buildStatusText
        // returns that message for StoppingNav regardless, so this also makes the status item's
        // destination differ while it is stopping.
        val destination = when (navigationCardInfo.navigationHeaderState) {
            NavigationHeaderState.StoppingNav -> context.getString(R.string.stopping_navigation_message)
            else -> navigationCardInfo.destination
        }

        // Every header state maps to one icon. Several states share an icon: StoppingNav,
        // AcquiringGps and SyncingNavigationLine all show Loading.
        val navigationStatusIcon = when (navigationCardInfo.navigationHeaderState) {
            NavigationHeaderState.StoppingNav -> NavigationStatusIcon.Loading
            NavigationHeaderState.Navigating -> NavigationStatusIcon.Navigating
            NavigationHeaderState.AcquiringGps -> NavigationStatusIcon.Loading
            NavigationHeaderState.OffCourse -> NavigationStatusIcon.Navigating
            NavigationHeaderState.NavigationCalculationFailed -> NavigationStatusIcon.Error
            NavigationHeaderState.NavigationFailed -> NavigationStatusIcon.Error
            NavigationHeaderState.SyncingNavigationLine -> NavigationStatusIcon.Loading
        }

        // Unlike the icon, each header state gets its own message type, so status text can differ
        // even where the icon does not.
        val navigationStatusMessageType = when (navigationCardInfo.navigationHeaderState) {
            NavigationHeaderState.StoppingNav -> NavigationStatusMessageType.StoppingNav
            NavigationHeaderState.Navigating -> NavigationStatusMessageType.Navigating
            NavigationHeaderState.AcquiringGps -> NavigationStatusMessageType.AcquiringGps
            NavigationHeaderState.OffCourse -> NavigationStatusMessageType.OffRoute
            NavigationHeaderState.NavigationCalculationFailed -> NavigationStatusMessageType.NavigationCalculationFailed
            NavigationHeaderState.NavigationFailed -> NavigationStatusMessageType.NavigationFailed
            NavigationHeaderState.SyncingNavigationLine -> NavigationStatusMessageType.SyncingNavigationLine
        }

        val newList = listOf(attributeItems,
                listOf(NavigationItem2.NavigationStatus(deviceName,
                        navigationStatusIcon,
                        navigationStatusMessageType,
                        destination),
                        NavigationItem2.StopButton(navigationCardInfo.navigationHeaderState != NavigationHeaderState.StoppingNav &&
                                navigationCardInfo.isDeviceConnected)))


        // flatten joins the attribute list with the status and stop pair. DiffUtil then computes
        // the changes against the list shown before.
        super.submitList(newList.flatten())
    }

    /**
     * View types 0, 1 and 2 must stay in step with getItemViewType. Any other value throws,
     * because no holder exists for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): NavigationViewHolder {
        return when (vt) {
            0 -> {
                val header =
                    NavigationHeaderAttributeItemBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                NavigationViewHolder.AttributeViewHolder(header)
            }
            1 -> {
                val status =
                    NavigationHeaderDeviceStatusItemBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                NavigationViewHolder.StatusViewHolder(status)
            }

            2 -> {
                val stopButton =
                    NavigationStopButtonBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                val viewHolder = NavigationViewHolder.StopViewHolder(stopButton)
                // The stop listener depends on no item data, so it is attached once per holder
                // here rather than on every bind.
                viewHolder.stopButton.setOnClickListener {
                    stopClicks.postValue(OneShotValue(Unit))
                }
                viewHolder
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed item class, so a new item kind will not compile
        // until it gets a view type.
        return when (getItem(position)) {
            is NavigationItem2.NavigationAttribute -> 0
            is NavigationItem2.NavigationStatus -> 1
            is NavigationItem2.StopButton -> 2
        }
    }

    /**
     * A bind without payloads passes an empty list, which the payload overload turns into mask -1
     * for a full bind.
     */
    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: NavigationViewHolder,
                                  position: Int,
                                  rawPayloads: List<Any>) {
        // Clicks on any item are reported as root clicks.
        holder.itemView.setOnClickListener {
            // The listener is reattached on every bind. Each click posts a fresh OneShotValue
            // wrapper.
            rootClicks.postValue(OneShotValue(Unit))
        }
        // -1 has every bit set, so each bind method updates all of its views when no payload is
        // given.
        val mask = if (rawPayloads.isEmpty()) {
            -1
        } else {
            // Several pending payloads for one position are merged. For example, masks 1 and 2
            // combine into 3, which updates both the value and the separators in one bind.
            rawPayloads
                .filterIsInstance<Int>()
                .reduce { result, mask -> result or mask }
        }

        val item = getItem(position)
        // Both holder and item types are checked, so a mismatched pair binds nothing instead of
        // failing a cast.
        if (holder is NavigationViewHolder.AttributeViewHolder &&
                item is NavigationItem2.NavigationAttribute) {
            bindAttribute(item, holder, mask)
        } else if (holder is NavigationViewHolder.StatusViewHolder &&
                item is NavigationItem2.NavigationStatus) {
            bindStatus(item, holder, mask)
        } else if (holder is NavigationViewHolder.StopViewHolder &&
                item is NavigationItem2.StopButton) {
            bindStopButton(item, holder, mask)
        }
    }

    private fun bindStopButton(item: NavigationItem2.StopButton,
                               holder: NavigationViewHolder.StopViewHolder,
                               mask: Int) {
        val diffMask = 32
        // Bit 32 is the stop button's only field bit, matching StopButton.diffMask.
        if (mask and diffMask != 0) {
            holder.stopButton.setEnabled(item.isStopEnabled)
        }
    }

    private fun bindStatus(item: NavigationItem2.NavigationStatus,
                           holder: NavigationViewHolder.StatusViewHolder,
                           mask: Int) {
        // Exactly one of the three indicators is visible for a given icon, so the arrow, progress
        // bar and error icon never show together.
        if (mask and 4 != 0) {
            holder.arrowIcon.setVisibleOrHidden(item.navigationStatusIcon == NavigationStatusIcon.Navigating)
            holder.progressBar.setVisibleOrHidden(item.navigationStatusIcon == NavigationStatusIcon.Loading)
            holder.errorIcon.setVisibleOrHidden(item.navigationStatusIcon == NavigationStatusIcon.Error)
        }
        // The combined text depends on both the device name and the status, so a change to either
        // one rebuilds it. When both bits are set, the text is built twice.
        if (mask and 8 != 0) {
            holder.deviceAndStatusText.setText(buildStatusText(item, holder.root.context))
        }
        if (mask and 16 != 0) {
            holder.deviceAndStatusText.setText(buildStatusText(item, holder.root.context))
        }
    }

    private fun bindAttribute(item: NavigationItem2.NavigationAttribute,
                              holder: NavigationViewHolder.AttributeViewHolder,
                              mask: Int) {
        // The title comes from the type's label resource. It is set on every bind because it has
        // no diff bit of its own.
        holder.attributeTitle.setText(item.type.labelResId)
        if (mask and 1 != 0) {
            holder.attributeValue.text = item.value
        }
        if (mask and 2 != 0) {
            holder.leftSeparator.setVisibleOrHidden(item.hasSeparators)
            holder.rightSeparator.setVisibleOrHidden(item.hasSeparators)
        }
        // Report long presses on this attribute.
        holder.root.setOnLongClickListener {
            attributeLongClicks.postValue(OneShotValue(item.type))
            true
        }
    }

    /**
     * Return a color-coded status message consisting of the device name and navigation status.
     */
    private fun buildStatusText(item: NavigationItem2.NavigationStatus,
                                context: Context): SpannableString {
        val makeBold: Boolean
        val textColor: Int
        // Separator between the device name and the status; styling starts at it.
        val unusedStatusLabel: String
        val labelResId: Int
        val statusDisplayText: String?
        val statusMessageType = item.navigationStatusMessageType
        // Each branch picks a status text, a format resource, a color, a separator and a weight.
        // Navigating alone uses the destination, the inter-punct format and a bold status; the
        // other states use the column format and fixed strings.
        when (statusMessageType) {
            NavigationStatusMessageType.Navigating -> {
                statusDisplayText = item.destination
                labelResId = R.string.navigation_device_message_inter_punct
                textColor = R.color.text_color
                unusedStatusLabel = "\u00b7"
                makeBold = true
            }
            NavigationStatusMessageType.AcquiringGps -> {
                statusDisplayText =
                        context.getResources().getString(R.string.navigation_acquire_gps_label)
                labelResId = R.string.navigation_device_message_column
                textColor = R.color.text_color
                unusedStatusLabel = ":"
                makeBold = false
            }
            NavigationStatusMessageType.OffRoute -> {
                statusDisplayText = context.getString(R.string.off_route_label)
                labelResId = R.string.navigation_device_message_column
                textColor = R.color.red_alert
                unusedStatusLabel = ":"
                makeBold = false
            }
            NavigationStatusMessageType.NavigationCalculationFailed -> {
                statusDisplayText = context.getString(R.string.navigation_calculation_failed_label)
                labelResId = R.string.navigation_device_message_column
                textColor = R.color.text_color
                unusedStatusLabel = ":"
                makeBold = false
            }
            NavigationStatusMessageType.NavigationFailed -> {
                statusDisplayText = context.getString(R.string.navigation_failed_label)
                labelResId = R.string.navigation_device_message_column
                textColor = R.color.text_color
                unusedStatusLabel = ":"
                makeBold = false
            }
            NavigationStatusMessageType.SyncingNavigationLine -> {
                statusDisplayText =
                        context.getString(R.string.navigation_syncing_route_from_device_message)
                labelResId = R.string.navigation_device_message_column
                textColor = R.color.text_color
                unusedStatusLabel = ":"
                makeBold = false
            }
            NavigationStatusMessageType.StoppingNav -> {
                // Stopping skips the device name and all styling, and returns the stopping message
                // as plain text.
                return SpannableString(context.getString(R.string.stopping_navigation_message))
            }
        }
        val color = ActivityLauncher.getColor(context, textColor)

        // With a null status text, as when navigating without a destination, only the device name
        // is shown and the format resource is not used.
        val formatString = if (statusDisplayText != null)
            context.resources.getString(labelResId, item.deviceName, statusDisplayText)
        else
            item.deviceName

        // The separator is looked up in the formatted text so that styling can begin at it
        // wherever the format resource places it.
        val separatorIndex = formatString.indexOf(unusedStatusLabel)

        val resultText = SpannableString(formatString)
        // Color begins just after the separator and runs to the end. If the separator is absent,
        // indexOf returns -1, so the span starts at 0 and colors the whole text.
        resultText.setSpan(ForegroundColorSpan(color),
                separatorIndex + 1,
                formatString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // The style span starts at the separator itself. Unlike the color span, it is skipped when
        // the separator is absent, so the plain device name keeps its default weight.
        if (separatorIndex >= 0) {
            resultText.setSpan(
                StyleSpan(if (makeBold) Typeface.BOLD else Typeface.NORMAL),
                separatorIndex,
                formatString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return resultText
    }
}
