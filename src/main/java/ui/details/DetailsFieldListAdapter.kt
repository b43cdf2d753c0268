/*
 * Feeds a RecyclerView of detail rows built from DataFieldAdapterModel items, choosing a view
 * holder per row type and turning row and button clicks into two Rx streams. submitWithDividers
 * inserts separator rows between items and hands the result to submitList, where ItemDiffCallback
 * matches rows by field id and builds an Int bit mask as the change payload. onBindViewHolder
 * turns that mask back into the parts of a row to rebind, and a full bind sets every bit. Clicks
 * come from RxBinding observables and are pushed into two private PublishSubjects, which
 * itemClicks and buttonClicks expose. attachTo builds the adapter and installs it, a layout
 * manager and an optional divider on a RecyclerView.
 */
package ui.details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import com.google.android.flexbox.FlexboxLayoutManager
import com.squareup.picasso.Picasso
import app.details.rowTypesA
import app.details.rowTypesB
import app.details.rowTypesC
import app.details.separatorModel
import app.details.toRowType
import app.details.DetailsViewHolder
import optional.MaybeValue
import optional.maybeValueOf
import io.reactivex.subjects.PublishSubject
import com.jakewharton.rxbinding3.view.detaches
import com.jakewharton.rxbinding3.view.clicks
import display.assets.LineColorResources
import rx.Observable2
import ui.details.DataFieldModelData.ActionButtonData
import ui.details.DataFieldModelData.LineButtonData
import app.ui.support.setVisibleOrHidden
import app.binding.DetailsButtonLineBinding
import app.binding.DetailsFieldActionButtonsBinding
import app.binding.DetailsFieldBinding
import app.binding.DetailsFieldButtonBinding
import app.binding.DetailsFieldEditTextBinding
import app.binding.DetailsFieldEndCapBinding
import app.binding.DetailsFieldLabeledButtonBinding
import app.binding.DetailsFieldUnlabeledValueBinding
import app.binding.DetailsLabeledValueBinding
import app.binding.DetailsNameAndIconBinding
import app.binding.DeviceNameWithIconBinding
import app.binding.ListItemSeparatorBinding

/**
 * resources supplies field titles and the notes hint, columns is passed to the spanned holders,
 * and picasso may be null, in which case device images are never loaded or cancelled.
 */
class DetailsFieldListAdapter(
    private val resources: Resources,
    private val columns: Int,
    private val picasso: Picasso?
) : ListAdapter<DataFieldAdapterModel, DetailsViewHolder>(ItemDiffCallback()) {

    /**
     * Only the adapter pushes into this subject; onCreateViewHolder feeds it the model of a
     * clicked row.
     */
    private val itemClickedSubject = PublishSubject.create<DataFieldAdapterModel>()
    /**
     * hide() wraps the subject so subscribers can observe row clicks but cannot push their own.
     */
    val itemClicks: Observable2<DataFieldAdapterModel> = itemClickedSubject.hide()

    /**
     * Every button, card and name click, from both create and bind, ends up here after being
     * mapped to a ButtonClick.
     */
    private val buttonClickedSubject = PublishSubject.create<ButtonClick>()
    val buttonClicks: Observable2<ButtonClick> = buttonClickedSubject.hide()

    /**
     * This adapter names EXPORT, NAVIGATE, PLAYBACK, SYMBOL and RENAME directly; any other value
     * can only arrive through LineButtonType.getButtonClick.
     */
    enum class ButtonClick {
        EXPORT,
        NAVIGATE,
        PLAYBACK,
        SYMBOL,
        POINTS,
        ELEVATION,
        RENAME
    }

    /**
     * Rows are matched by field id, and a change yields an Int mask that onBindViewHolder decodes
     * to rebind only the parts that differ.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<DataFieldAdapterModel>() {

        /**
         * The data's own diff supplies the content bits and bit 1 is the label bit. For example,
         * if data.diff returns 2 and the field ids are not the same instance, the payload is 3, so
         * both text and label are bound.
         */
        override fun getChangePayload(a: DataFieldAdapterModel, b: DataFieldAdapterModel): Any {
            // a changed field id needs its label bound again
            val fieldIdChanged = if (a.fieldId === b.fieldId) 0 else 1
            return a.data.diff(b.data) or fieldIdChanged
        }

        /**
         * Relies on DataFieldAdapterModel.equals; when it returns false, getChangePayload is asked
         * for the mask.
         */
        override fun areContentsTheSame(a: DataFieldAdapterModel, b: DataFieldAdapterModel): Boolean {
            return a == b
        }

        override fun areItemsTheSame(
            a: DataFieldAdapterModel,
            b: DataFieldAdapterModel
        ): Boolean {
            // Field ids are compared by reference, so two models count as the same row only when
            // they hold the identical FieldId value.
            return a.fieldId === b.fieldId
        }
    }

    /**
     * NO_POSITION (-1) gives an empty MaybeValue instead of calling getItem, so a click on a
     * holder that is being removed or not yet laid out produces nothing rather than an index
     * error.
     */
    fun getItemForPosition(adapterPosition: Int): MaybeValue<DataFieldAdapterModel>? {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return MaybeValue.empty()
        }
        return getItem(adapterPosition)?.let { maybeValueOf(it) }
    }


    /**
     * The primary button's click meaning follows its type: SHARE maps to EXPORT and the other two
     * map to their own names. The when is exhaustive, so a new ActionButtonType will not compile
     * until a branch is added here.
     */
    private fun mapActionButtonClick(data: ActionButtonData, event: Unit): ButtonClick {
        return when (data.primaryButtonType) {
            ActionButtonData.ActionButtonType.SHARE -> ButtonClick.EXPORT
            ActionButtonData.ActionButtonType.NAVIGATE -> ButtonClick.NAVIGATE
            ActionButtonData.ActionButtonType.PLAYBACK -> ButtonClick.PLAYBACK
        }
    }

    /**
     * The secondary action button always means export, whatever the primary type is.
     */
    private fun mapExportClick(event: Unit): ButtonClick {
        return ButtonClick.EXPORT
    }

    /**
     * Used by the half-span line button holder; the click meaning comes from the button type
     * captured when the row was bound.
     */
    private fun mapLineButtonClick(
        lineButtonType: LineButtonData.LineButtonType,
        event: Unit
    ): ButtonClick {
        return lineButtonType.getButtonClick()
    }

    /**
     * Same mapping as mapLineButtonClick, used by the full-width single line button holder.
     */
    private fun mapLineButtonRepeatClick(
        lineButtonType: LineButtonData.LineButtonType,
        event: Unit
    ): ButtonClick {
        return lineButtonType.getButtonClick()
    }

    /**
     * A tap on the symbol card and a tap on the symbol button both report SYMBOL.
     */
    private fun mapSymbolClick(event: Unit): ButtonClick {
        return ButtonClick.SYMBOL
    }

    private fun mapSymbolAltClick(event: Unit): ButtonClick {
        return ButtonClick.SYMBOL
    }

    /**
     * A tap on the name in a symbol card reports RENAME.
     */
    private fun mapRenameClick(event: Unit): ButtonClick {
        return ButtonClick.RENAME
    }

    /**
     * Decodes the payload mask and binds each holder type from the data class its row type
     * carries; each cast throws ClassCastException if a row's data does not match its holder.
     */
    override fun onBindViewHolder(
        holder: DetailsViewHolder,
        position: Int,
        rawPayloads: List<Any>
    ) {
        // 63 is 1|2|4|8|0x10|0x20, which sets all six bits, so a full bind refreshes every part.
        val flags = if (rawPayloads.isNullOrEmpty()) {
            // no payload: bind everything
            63
        } else {
            // DiffUtil can merge several payloads for one bind, so all Int payloads are ORed
            // together and any others are ignored. For example, [2, 8] gives 10, which binds text
            // and name.
            rawPayloads.filterIsInstance<Int>().reduce { acc, i ->
                acc or i
            }
        }

        // Bit meanings: 1 label, 2 text, 4 icon, 8 name, 0x10 color and 0x20 other;
        // getChangePayload and the data's diff must use the same bits.
        val bindText = (flags and 2) != 0
        val bindLabel = (flags and 1) != 0
        val bindName = (flags and 8) != 0
        val bindIcon = (flags and 4) != 0
        val bindColor = (flags and 0x10) != 0
        val bindOther = (flags and 0x20) != 0

        val item = getItem(position)

        when (holder) {
            is DetailsViewHolder.ButtonViewHolder -> {
                // A plain button row only shows the string data as its text.
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.button.text = it
                    }
                }
            }
            is DetailsViewHolder.LabelValueViewHolder -> {
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.value.text = it
                    }
                }
                // The label comes from the field id rather than the data, so a row needs bit 1 to
                // get it bound.
                if (bindLabel) {
                    holder.label.text = item.getFieldTitle()
                }
            }
            is DetailsViewHolder.SpannedLabelValueViewHolder -> {
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.value.text = it
                    }
                }
                if (bindLabel) {
                    holder.label.text = item.getFieldTitle()
                }
            }
            is DetailsViewHolder.SecondaryLabelValueViewHolder -> {
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.value.text = it
                    }
                }
                if (bindLabel) {
                    holder.label.text = item.getFieldTitle()
                }
            }
            is DetailsViewHolder.SpannedTextViewHolder -> {
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.value.text = it
                    }
                }
            }
            is DetailsViewHolder.TextViewHolder -> {
                // The notes hint is a fixed resource tied to the label bit and not taken from the
                // item; the text itself comes from the string data.
                if (bindLabel) {
                    holder.text.hint =
                        resources.getString(R.string.hint_select_to_edit_notes)
                }
                if (bindText) {
                    (item.data as DataFieldModelData.StringData).data.let {
                        holder.text.text = it
                    }
                }
            }
            is DetailsViewHolder.EndCapViewHolder -> {
            }
            is DetailsViewHolder.PrimaryButtonsViewHolder -> {
                // Action rows carry ActionButtonData, and the primary button's icon and label both
                // follow its type.
                val buttonData = item.data as ActionButtonData
                if (bindText) {
                    holder.primaryButton.setIconResource(buttonData.primaryButtonType.getIconRes())
                    holder.primaryButton.setText(buttonData.primaryButtonType.getLabelRes())
                }
                // The secondary button shows on every bind where the data asks for it, and is
                // hidden otherwise.
                holder.secondaryButton.setVisibleOrHidden(buttonData.displaySecondaryButton)

                // The click mapping captures the buttonData from this bind, so the emitted
                // ButtonClick matches the type that was shown.
                holder.primaryButton
                    .clicks()
                    .map { mapActionButtonClick(buttonData, it) }
                    .subscribe(buttonClickedSubject)

                // Secondary clicks are always mapped to EXPORT.
                holder.secondaryButton
                    .clicks()
                    .map { mapExportClick(it) }
                    .subscribe(buttonClickedSubject)
            }
            is DetailsViewHolder.SymbolCardViewHolder -> {
                // Symbol cards carry icon, name, colour and distance, and each is bound under its
                // own bit: icon 4, name 8, colour 0x10 and text 2.
                val iconColorData = item.data as DataFieldModelData.IconNameDistanceData

                if (bindIcon) {
                    holder.symbolButton.setImageResource(iconColorData.iconRes)
                }
                if (bindName) {
                    holder.name.text = iconColorData.name
                }
                if (bindColor) {
                    holder.symbolCard.setCardBackgroundColor(iconColorData.iconColor)
                }
                if (bindText) {
                    val distanceAndLocation = iconColorData.distanceAndLocation
                    // A null or empty distance hides the line, so a recycled card does not keep an
                    // earlier item's distance text.
                    if (distanceAndLocation.isNullOrEmpty()) {
                        holder.distanceAndLocationText.setVisibleOrHidden(false)
                    } else {
                        holder.distanceAndLocationText.setVisibleOrHidden(true)
                        holder.distanceAndLocationText.text =
                            iconColorData.distanceAndLocation
                    }
                }
                // The tint is decided on every bind, whatever the flags. A non-white icon colour
                // with shouldApplyColorFilter tints the symbol white, and any other case clears a
                // tint a recycled holder may still carry.
                if (iconColorData.iconColor != LineColorResources.colorValue(LineColor.WHITE) && iconColorData.shouldApplyColorFilter) {
                    // 0xFFFFFFFF is opaque white in ARGB; the literal is a Long, so toInt gives
                    // the signed Int colour the view expects.
                    holder.symbolButton.setColorFilter(0xFFFFFFFF.toInt())
                } else {
                    holder.symbolButton.clearColorFilter()
                }
            }
            is DetailsViewHolder.DeviceViewHolder -> {
                // Device rows bind the name under bit 8 and the image under bit 4.
                val deviceData = item.data as DataFieldModelData.DeviceIconAndName
                if (bindName) {
                    holder.deviceName.text = deviceData.deviceName
                }
                if (bindIcon) {
                    // Picasso loads the URL scaled to fit inside the image view; onViewRecycled
                    // cancels the request when the holder is reused.
                    picasso?.load(deviceData.deviceUrl)?.fit()?.centerInside()
                        ?.into(holder.deviceImage)
                }
            }
            is DetailsViewHolder.SpannedButtonDividerViewHolder -> {
                // Pairs the button type with the divider flag, then unpacks both for the bind
                // below.
                val spannedLineButtonData = item.data as LineButtonData
                val displayDivider = spannedLineButtonData.lineButtonType to spannedLineButtonData.displayDivider

                val (lineButtonType, displayEndDivider) = displayDivider
                // Divider visibility is set on every bind, whatever the flags, so recycled rows
                // never keep an old divider state.
                holder.divider.setVisibleOrHidden(displayEndDivider)

                // Icon and title both follow the line button type.
                if (bindText) {
                    holder.button.setIconResource(lineButtonType.getIconRes())
                    holder.button.setText(lineButtonType.getTitleRes())
                }

                // Clicks carry the type captured from this bind.
                holder.button
                    .clicks()
                    .map { mapLineButtonClick(lineButtonType, it) }
                    .subscribe(buttonClickedSubject)
            }
            is DetailsViewHolder.SingleButtonViewHolder -> {
                // A full-width line button takes its icon, title and click meaning from its type.
                val singleButtonData = item.data as LineButtonData
                val lineButtonType = singleButtonData.lineButtonType

                if (bindText) {
                    holder.button.setIconResource(lineButtonType.getIconRes())
                    holder.button.setText(lineButtonType.getTitleRes())
                }

                holder.button
                    .clicks()
                    .map { mapLineButtonRepeatClick(lineButtonType, it) }
                    .subscribe(buttonClickedSubject)
            }
            is DetailsViewHolder.EmptyViewHolder -> {
                // no op
            }
        }
    }

    /**
     * The plain bind passes an empty payload list, which the payload bind treats as a full bind
     * with mask 63.
     */
    override fun onBindViewHolder(holder: DetailsViewHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    /**
     * viewType comes from getItemViewType, which uses FieldId.toRowType. There is no case 5, and
     * any code without a case throws an IllegalStateException through error().
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val detailsViewHolder = when (viewType) {
            0 -> {
                DetailsViewHolder.ButtonViewHolder(
                    DetailsFieldButtonBinding.inflate(layoutInflater, parent, false)
                )
            }
            1 -> {
                // Spanned holders take 1 and the adapter's columns in addition to their binding.
                DetailsViewHolder.SpannedLabelValueViewHolder(
                    DetailsFieldBinding.inflate(layoutInflater, parent, false),
                    1,
                    columns
                )
            }
            2 -> {
                DetailsViewHolder.LabelValueViewHolder(
                    DetailsFieldLabeledButtonBinding.inflate(layoutInflater, parent, false)
                )
            }
            3 -> {
                DetailsViewHolder.TextViewHolder(
                    DetailsFieldEditTextBinding.inflate(layoutInflater, parent, false)
                )
            }
            4 -> {
                DetailsViewHolder.SpannedTextViewHolder(
                    DetailsFieldUnlabeledValueBinding.inflate(layoutInflater, parent, false),
                    1,
                    columns
                )
            }

            6 -> {
                DetailsViewHolder.EndCapViewHolder(
                    DetailsFieldEndCapBinding.inflate(layoutInflater, parent, false)
                )
            }

            7 -> {
                DetailsViewHolder.SecondaryLabelValueViewHolder(
                    DetailsLabeledValueBinding.inflate(layoutInflater, parent, false)
                )
            }

            // Type 8 uses the same layout and holder as type 7, and adds a long-press copy menu on
            // the value.
            8 -> {
                DetailsViewHolder.SecondaryLabelValueViewHolder(
                    DetailsLabeledValueBinding.inflate(layoutInflater, parent, false)
                ).apply {
                    value.setOnLongClickListener {
                        showCopyMenu(this, it)
                    }
                }
            }
            9 -> {
                // These three click streams are wired once at creation, so they report for
                // whatever item the holder later shows.
                DetailsViewHolder.SymbolCardViewHolder(
                    DetailsNameAndIconBinding.inflate(layoutInflater, parent, false)
                ).apply {
                    symbolCard.clicks().map { mapSymbolClick(it) }.subscribe(buttonClickedSubject)
                    symbolButton.clicks().map { mapSymbolAltClick(it) }.subscribe(buttonClickedSubject)
                    name.clicks().map { mapRenameClick(it) }.subscribe(buttonClickedSubject)
                }
            }
            10 -> {
                DetailsViewHolder.PrimaryButtonsViewHolder(
                    DetailsFieldActionButtonsBinding.inflate(layoutInflater, parent, false)
                )
            }
            11 -> {
                DetailsViewHolder.SingleButtonViewHolder(
                    DetailsButtonLineBinding.inflate(layoutInflater, parent, false)
                )
            }
            12 -> {
                DetailsViewHolder.DeviceViewHolder(
                    DeviceNameWithIconBinding.inflate(layoutInflater, parent, false)
                )
            }
            13 -> {
                DetailsViewHolder.SpannedButtonDividerViewHolder(
                    DetailsButtonLineBinding.inflate(layoutInflater, parent, false),
                    1,
                    columns
                )
            }
            14 -> {
                DetailsViewHolder.EmptyViewHolder(
                    ListItemSeparatorBinding.inflate(layoutInflater, parent, false)
                )
            }
            else -> error("viewType: $viewType")
        }

        // Only view types in rowTypesA report row clicks. The position is read when the click
        // happens, so a recycled holder reports its current item, and NO_POSITION is filtered out
        // through the empty MaybeValue. takeUntil ends the stream once the parent RecyclerView is
        // detached.
        if (viewType in rowTypesA) {
            detailsViewHolder.binding.root
                .clicks()
                .map { getItemForPosition(detailsViewHolder.adapterPosition)!! }
                .filter { it.hasValue }
                .map { it.value }
                .takeUntil(parent.detaches())
                .subscribe { itemClickedSubject.onNext(it) }
        }

        return detailsViewHolder
    }

    /**
     * Declared inside the adapter so it can reach resources. Ids for rows without a label get no
     * title string, and the exhaustive when means a new FieldId needs a branch here.
     */
    fun DataFieldAdapterModel.getFieldTitle(): String {
        return when (fieldId) {
            DataFieldAdapterModel.FieldId.Elevation -> resources.getString(R.string.info_field_title_elevation)
            DataFieldAdapterModel.FieldId.ClimbingElevation -> resources.getString(R.string.info_field_title_climbing_elevation)
            DataFieldAdapterModel.FieldId.MapElevation -> resources.getString(R.string.label_map_elevation)
            DataFieldAdapterModel.FieldId.MaxElevation -> resources.getString(R.string.info_field_title_max_elevation)
            DataFieldAdapterModel.FieldId.Distance -> resources.getString(R.string.info_field_title_distance)
            DataFieldAdapterModel.FieldId.DistanceToStart -> resources.getString(R.string.label_distance_to_start)
            DataFieldAdapterModel.FieldId.Heading -> resources.getString(R.string.info_field_title_heading)
            DataFieldAdapterModel.FieldId.Bearing -> resources.getString(R.string.info_field_title_bearing)
            DataFieldAdapterModel.FieldId.Speed -> resources.getString(R.string.info_field_title_speed)
            DataFieldAdapterModel.FieldId.Course -> resources.getString(R.string.info_field_title_course)
            DataFieldAdapterModel.FieldId.DateStarted -> resources.getString(R.string.label_date_started)
            DataFieldAdapterModel.FieldId.TimeStarted -> resources.getString(R.string.label_time_started)
            DataFieldAdapterModel.FieldId.Duration -> resources.getString(R.string.label_duration)
            DataFieldAdapterModel.FieldId.Length -> resources.getString(R.string.label_length)
            DataFieldAdapterModel.FieldId.Status -> resources.getString(R.string.label_status)
            DataFieldAdapterModel.FieldId.NumberOfPoints -> resources.getString(R.string.label_number_points)
            DataFieldAdapterModel.FieldId.CreatedDate -> resources.getString(R.string.info_field_title_created)
            DataFieldAdapterModel.FieldId.Collections -> resources.getString(R.string.info_field_title_collections)
            DataFieldAdapterModel.FieldId.CoordinateDisplayFullWidth -> resources.getString(R.string.message_details_label_coordinates)
            DataFieldAdapterModel.FieldId.Message -> resources.getString(R.string.message_details_label_message)
            DataFieldAdapterModel.FieldId.Date -> resources.getString(R.string.message_details_label_date)
            DataFieldAdapterModel.FieldId.Time -> resources.getString(R.string.message_details_label_time)
            DataFieldAdapterModel.FieldId.To -> resources.getString(R.string.message_details_label_to)
            DataFieldAdapterModel.FieldId.From -> resources.getString(R.string.message_details_label_from)
            DataFieldAdapterModel.FieldId.Device -> resources.getString(R.string.message_details_label_device)
            DataFieldAdapterModel.FieldId.Note,
            DataFieldAdapterModel.FieldId.CoordinateDisplay,
            DataFieldAdapterModel.FieldId.EndCap,
            DataFieldAdapterModel.FieldId.CoordinateButton,
            DataFieldAdapterModel.FieldId.IconNameDistance,
            DataFieldAdapterModel.FieldId.ActionButtons,
            DataFieldAdapterModel.FieldId.DeviceNameWithIcon,
            DataFieldAdapterModel.FieldId.LineButton,
            DataFieldAdapterModel.FieldId.LineButtonHalfSpan,
            DataFieldAdapterModel.FieldId.Separator -> {
                ""
            }
        }
    }

    /**
     * Opens a popup anchored on the long-pressed value. Choosing copyText puts the value on the
     * clipboard with the row's label as the clip label.
     */
    private fun showCopyMenu(
        holder: DetailsViewHolder.SecondaryLabelValueViewHolder,
        view: View
    ): Boolean {
        val popup = PopupMenu(view.context, view)
        popup.inflate(R.menu.copy_menu)
        popup.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.copyText) {
                (view.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                    ClipData.newPlainText(holder.label.text, holder.value.text)
                )
            }
            // Every menu item click is reported as handled, including items other than copyText.
            true
        }
        popup.show()
        // Returning true consumes the long press, so it does not also count as a click.
        return true
    }

    /**
     * Builds the shown list by putting a separator after most items. Trace for [A, B, C], all in
     * rowTypesB: for A nothing comes before it, so the separator is skipped; for B the row before
     * it is A, so a separator is added; C is last and always gets one. The result is A, B, sep, C,
     * sep, so grouped rows are paired.
     */
    fun submitWithDividers(itemList: List<DataFieldAdapterModel>) {
        val newList = ArrayList<DataFieldAdapterModel>()
        itemList.zipWithNext { model1, model2 ->
            newList.add(model1)

            val currentIsGrouped =
                model1.fieldId.toRowType() in rowTypesB
            val nextIsGrouped =
                model2.fieldId.toRowType() in rowTypesB

            // the row before model1 is a separator, or there is none
            val prevIsSeparator = newList.indexOf(model1)
                .let { if (it > 0) newList[it - 1] else null }
                ?.let { it == separatorModel } ?: true

            // Rows whose type is in rowTypesC are never followed by a separator, except when they
            // are last.
            val skipSeparator = (currentIsGrouped && nextIsGrouped && prevIsSeparator) ||
                model1.fieldId.toRowType() in rowTypesC

            if (!skipSeparator) {
                newList.add(separatorModel)
            }
        }
        // The last item always gets a trailing separator. An empty input adds nothing here, and
        // zipWithNext adds nothing either, so an empty list is submitted.
        itemList.lastOrNull()?.let {
            newList.add(it)
            newList.add(separatorModel)
        }
        // submitList diffs against the current list with ItemDiffCallback before any bind runs.
        submitList(newList)
    }

    /**
     * The row type chosen here must have a case in onCreateViewHolder and must match the data
     * class onBindViewHolder casts to.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).fieldId.toRowType()
    }

    override fun onViewRecycled(holder: DetailsViewHolder) {
        if (holder is DetailsViewHolder.DeviceViewHolder) {
            // Cancelling stops a late image load from landing in an ImageView that now shows
            // another row.
            picasso?.cancelRequest(holder.deviceImage)
        }
    }

    companion object {
        /**
         * Creates the adapter from the RecyclerView's resources and installs it. With no
         * layoutManager given, a FlexboxLayoutManager with the settings below is used.
         */
        fun attachTo(
            recyclerView: RecyclerView,
            columns: Int,
            columnDivider: Boolean = false,
            layoutManager: RecyclerView.LayoutManager? = null,
            picasso: Picasso? = null
        ): DetailsFieldListAdapter {
            val context = recyclerView.context
            val resources = recyclerView.resources
            val adapter = DetailsFieldListAdapter(resources, columns, picasso)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager
                ?: FlexboxLayoutManager(context).apply {
                    alignItems = 4
                    flexDirection = 0
                    flexWrap = 1
                }
            // A horizontal DividerItemDecoration uses the list_divider drawable, and the non-null
            // assertion throws if that drawable cannot be loaded.
            if (columnDivider) {
                val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                divider.setDrawable(context.getDrawable(R.drawable.list_divider)!!)
                recyclerView.addItemDecoration(divider)
            }
            return adapter
        }
    }
}
