/*
 * Holds the state of a settings screen for its views as LiveData and turns loosely typed attribute
 * maps into the typed option objects the views draw from. Attribute maps are keyed by ViewKeys
 * strings. Some getters read nested maps directly, while value getters pass a ViewType and a
 * parsed row id to the data model's getViewValue and safe-cast the result. A change flows through
 * updateAndNotifyObservers: a coroutine posts loading, asks the data model to apply the value,
 * hands the response to the caller's completion, then posts new view attributes and the response
 * for observers. getViewState reads the current viewAttributes value, so it returns VISIBLE for
 * every row until initializeViews or a refresh has populated it.
 */
package com.garmin.welnonix.app.viewmodel

import actionview.ActionConfirmationOptions
import actionview.ActionSubtext
import app.welrara.WelraRaOptions
import android.content.Context
import android.util.TypedValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ciq.CIQOptions
import com.garmin.proto.generated.GDIWelnoNixProto
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.CIQAppType
import com.garmin.welnonix.app.constants.ReorderActionType
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.datahandler.decipher.MenuChangeResponse
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.util.decodeBase64Utf8
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import app.datepicker.DatePickerOptions
import app.transform.device.DeviceState
import settings.doublelabel.DoubleLabelSubtitle
import ui.editor.EditTextOptions
import settings.emptystate.EmptyStateViewOptions
import app.settings.floatpicker.FloatPickerOptions
import app.settings.heightpicker.HeightPickerOptions
import ui.message.InformationMessageOptions
import welritec.IntegerInputOptions
import alvefen.WelriTecOptions
import kotlinx.coroutines.launch
import multiselection.MultiSelectionOptions
import reorder.ReorderConfirmationOptions
import reorder.ReorderItem
import reorderdata.ReorderItemOption
import reorder.ReorderOptions
import resources.DimenResources
import app.settings.response.DeviceSettingsResponse
import app.selection.SelectionOptions
import app.switchview.SwitchOptions
import timepicker.TimePickerOptions
import app.settings.tod.TODPickerOptions
import app.util.Conversions
import app.util.TaggedLogger
import kotlin.math.roundToInt

/**
 * This is a view model of Settings screens. It contains attributes required by the View to draw the views.
 *
 * View attributes should be exposed as LiveData fields.
 */

class SettingsViewModel(settingsDataModel: SettingsDataModel) : ViewModel() {
    /**
     * Source of the row values and the place updates are applied. Both the view attribute
     * snapshots and every getViewValue lookup go through this instance.
     */
    private var dataModel = settingsDataModel

    private val logger = TaggedLogger("SettingsViewModel")

    /**
     * Key/Value view attributes map. It will be exposed to the components (MVP) by LiveData.
     */
    private val viewAttributes = MutableLiveData<Map<String, Any>?>()

    /**
     * Update setting result. It will be exposed to the components (MVP) by LiveData.
     */
    private val updateResult = MutableLiveData<DeviceSettingsResponse>()

    /**
     * Indicates loading state. Showing loading screen. It will be exposed to the components (MVP) by LiveData.
     */
    private val loading = MutableLiveData<Boolean>()

    /**
     * Indicates update state. Showing updating screen. It will be exposed to the components (MVP) by LiveData.
     */
    private val updating = MutableLiveData<Boolean>()

    /**
     * Uses setValue, so observers get the values synchronously. LiveData requires this call to be
     * made on the main thread.
     */
    fun initializeViews() {
        // Added log to show that viewmodel is initialized.
        logger.logInfo("Initialized View Model:")

        // View Attributes initialization from data model
        viewAttributes.value = dataModel.values
    }

    /**
     * Posts the current values of the data model to the view attributes.
     */
    fun refreshViewAttributes() {
        // postValue may be called from any thread and is delivered later on the main thread. If
        // several posts happen before delivery, observers see only the last one.
        viewAttributes.postValue(dataModel.values)
    }

    /**
     * Returns the model instance this view model holds, so callers act on the same state the
     * getters read.
     */
    fun getSettingsDataModel(): SettingsDataModel {
        return dataModel
    }


    /**
     * update Setting Value and notify observers.
     * @param viewType type of row view.
     * @param rowId id of the row to update.
     * @param value new Value to be updated.
     */
    fun updateAndNotifyObservers(
        context: Context,
        viewType: ViewType,
        rowId: Int,
        value: Any?,
        completion: (DeviceSettingsResponse) -> Unit = {}
    ) {
        logger.logInfo("updateAndNotifyObservers:Updating views")
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        // In that case neither completion nor the LiveData posts happen.
        viewModelScope.launch {
            // Loading is raised before the update and lowered only after completion has run, so a
            // completion that reads the loading state still sees true.
            loading.postValue(true)
            // A response equal to a default-constructed DeviceSettingsResponse counts as a failed
            // update. It is replaced by an information message built from the
            // unable_to_update_settings keys and an OK label, so callers and observers always get
            // something to show.
            val deviceSettingsResponse: DeviceSettingsResponse =
                dataModel.updateDataValue(context, viewType, rowId, value).takeUnless { it == DeviceSettingsResponse() } ?:
                DeviceSettingsResponse(
                    informationMessage = InformationMessageOptions(
                        LocalizedStringsBundle(key = "unable_to_update_settings"),
                        LocalizedStringsBundle(key = "unable_to_update_settings_description"),
                        LocalizedStringsBundle(key = "lbl_ok")
                    )
                )
            // Completion is called inside the coroutine before any LiveData post, so the caller
            // sees the response before observers of updateResult do.
            completion.invoke(deviceSettingsResponse)
            logger.logInfo("updateAndNotifyObservers: Response received for update, update views.")
            loading.postValue(false)

            // Without an updated settings response the view attributes are left as they were. Only
            // the response itself is posted below.
            if (deviceSettingsResponse.updatedSettingsResponse != null) {
                /*
                    if the new settings response is included, refresh the view attributes with the data model values
                */
                viewAttributes.postValue(dataModel.values)
            }

            /*
                update the live data with the response
             */
            updateResult.postValue(deviceSettingsResponse)
        }
    }

    /**
     * Read-only view of the loading flag raised and lowered around updateAndNotifyObservers.
     */
    fun getLoadingLiveData(): LiveData<Boolean> = loading
    /** The device's answer to the last change, for the screen to act on. */
    val deviceSettingsChangeResponse: LiveData<DeviceSettingsResponse> get() = updateResult
    /**
     * Hands out the mutable flag, so any holder can set loading outside the update flow.
     */
    fun getMutableLoading() = loading

    /**
     * This class never writes updating itself. Its value comes only from callers of this accessor.
     */
    fun getMutableUpdating() = updating

    //region View attributes
    fun getViewType(viewAttrs: Map<String, Any>): String? = viewAttrs[ViewKeys.TYPE.key] as? String

    /**
     * Finds the row whose id matches viewAttrs' row id in the current ROWS list and returns its
     * VIEW_STATE text. For example, row id "7" matching a row with row id 7 returns that row's
     * state name. If no row matches, or ROWS is missing, the result is VISIBLE.
     */
    fun getViewState(viewAttrs: Map<String, Any>): String {
        val id = viewAttrs[ViewKeys.ROW_ID.key].toString()
        val updatedRowId = Conversions.converter.parseInt(id)

        // Reads the value already delivered to viewAttributes. A postValue that has not yet been
        // dispatched is not seen here.
        val rowValueViewData = viewAttributes.value?.get(ViewKeys.ROWS.key) as? ArrayList<*>

        rowValueViewData?.forEach {
            // Rows that are not HashMap instances are skipped, even if they are other Map types.
            val row = it as? HashMap<String, Any>
            if (row != null && Conversions.converter.parseInt(row[ViewKeys.ROW_ID.key].toString()) == updatedRowId) {
                // A matching row whose VIEW_STATE is missing or not a String yields the text
                // "null", not VISIBLE, because toString is applied to the null.
                return (row[ViewKeys.VIEW_STATE.key] as? String).toString()
            }
        }
        return GDIWelnoNixProto.RowValue.ViewState.VISIBLE.name
    }

    /**
     * Chooses one icon source in a fixed order: data screen options, then watch face options, then
     * controls menu options, then the plain ICON key. The first nested map present wins even if
     * its builder returns null.
     */
    fun getIcon(viewAttrs: Map<String, Any>): DeviceState.IconInfo {
        var iconSet: String? = null
        var icon: String? = null

        val dataScreenOptions = viewAttrs[ViewKeys.DATA_SCREEN_ICON.key] as? Map<String, Any>
        val watchfaceOptions = viewAttrs[ViewKeys.WATCH_FACE_ICON.key] as? Map<String, Any>
        val controlsMenuOptions = viewAttrs[ViewKeys.CONTROLS_MENU_ICON.key] as? Map<String, Any>

        if (dataScreenOptions != null) {
            // In the nested branches the icon set comes only from the nested map, with no "BASE"
            // default, so it can be null.
            iconSet = dataScreenOptions[ViewKeys.ICON_SET.key] as? String
            icon = buildDataScreenIcon(dataScreenOptions)
        } else if (watchfaceOptions != null) {
            iconSet = watchfaceOptions[ViewKeys.ICON_SET.key] as? String
            icon = buildWatchFaceIcon(watchfaceOptions)
        } else if (controlsMenuOptions != null) {
            iconSet = controlsMenuOptions[ViewKeys.ICON_SET.key] as? String
            icon = buildControlsMenuIcon(controlsMenuOptions)
        } else {
            // Only the plain branch falls back to the "BASE" icon set.
            iconSet = viewAttrs[ViewKeys.ICON_SET.key] as? String ?: "BASE"
            icon = viewAttrs[ViewKeys.ICON.key] as? String
        }

        return DeviceState.IconInfo(iconSet = iconSet, icon = icon)
    }

    /**
     * The left and right drawables share the row's ICON_SET, defaulting to "BASE", and differ only
     * in the key read for the icon.
     */
    fun getLeftDrawableIcon(viewAttrs: Map<String, Any>): DeviceState.IconInfo {
        val iconSet = viewAttrs[ViewKeys.ICON_SET.key] as? String ?: "BASE"
        val icon = viewAttrs[ViewKeys.LEFT_DRAWABLE.key] as? String

        return DeviceState.IconInfo(iconSet = iconSet, icon = icon)

    }

    fun getRightDrawableIcon(viewAttrs: Map<String, Any>): DeviceState.IconInfo {
        val iconSet = viewAttrs[ViewKeys.ICON_SET.key] as? String ?: "BASE"
        val icon = viewAttrs[ViewKeys.RIGHT_DRAWABLE.key] as? String

        return DeviceState.IconInfo(iconSet = iconSet, icon = icon)
    }

    /**
     * The map is safe-cast before conversion, so a TITLE value of the wrong type reaches
     * toLocalizedStringsBundle as null.
     */
    fun getTitle(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        (viewAttrs[ViewKeys.TITLE.key] as? Map<String, String>).toLocalizedStringsBundle()

    fun getSubtext(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        (viewAttrs[ViewKeys.SUBTEXT.key] as? Map<String, String>).toLocalizedStringsBundle()

    /**
     * Like the other value getters, this looks up the row through the data model by view type and
     * parsed row id, then safe-casts the result. A row that holds another option type yields null
     * instead of throwing.
     */
    fun getMultiSelectionItem(viewAttrs: Map<String, Any>): MultiSelectionOptions? =
        dataModel.getViewValue(ViewType.MULTI_SELECTION_ITEM, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? MultiSelectionOptions

    /**
     * Unlike most getters, this one calls toString without a safe call, so a missing row id is
     * passed to parseInt as the text "null".
     */
    fun getSwitchValue(viewAttrs: Map<String, Any>): Boolean? =
        (dataModel.getViewValue(ViewType.SWITCH, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key].toString())) as? SwitchOptions)?.value

    /**
     * Parses the row id with toInt, which throws NumberFormatException when the id is missing or
     * not a decimal integer. Whatever viewType is passed, only a SwitchOptions result yields a
     * label.
     */
    fun getLabelBundle(viewAttrs: Map<String, Any>, viewType: ViewType): LocalizedStringsBundle? =
        (dataModel.getViewValue(viewType, viewAttrs, viewAttrs[ViewKeys.ROW_ID.key].toString().toInt()) as? SwitchOptions)?.let { options ->
            options.subText
        }

    fun getEditTextView(viewAttrs: Map<String, Any>): EditTextOptions? =
        dataModel.getViewValue(ViewType.EDIT_TEXT, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? EditTextOptions

    fun getIntegerInput(viewAttrs: Map<String, Any>): IntegerInputOptions? =
        dataModel.getViewValue(ViewType.INTEGER_INPUT, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? IntegerInputOptions

    /**
     * The value is looked up under the INTEGER_PICKER view type.
     */
    fun getWelriTec(viewAttrs: Map<String, Any>): WelriTecOptions? =
        dataModel.getViewValue(ViewType.INTEGER_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? WelriTecOptions

    fun getFloatPicker(viewAttrs: Map<String, Any>): FloatPickerOptions? =
        dataModel.getViewValue(ViewType.FLOAT_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? FloatPickerOptions

    fun getHeightPicker(viewAttrs: Map<String, Any>): HeightPickerOptions? =
        dataModel.getViewValue(ViewType.HEIGHT_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? HeightPickerOptions

    fun getDoubleLabelText(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        (dataModel.getViewValue(ViewType.DOUBLE_LABEL, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? DoubleLabelSubtitle)?.let { subTitle ->
            subTitle.subtitle
        }
    fun getDatePickerView(viewAttrs: Map<String, Any>): DatePickerOptions? =
        dataModel.getViewValue(ViewType.DATE_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? DatePickerOptions

    fun getTimePicker(viewAttrs: Map<String, Any>): TimePickerOptions? =
        dataModel.getViewValue(ViewType.TIME_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? TimePickerOptions

    fun getTodPicker(viewAttrs: Map<String, Any>): TODPickerOptions? =
        dataModel.getViewValue(ViewType.TOD_PICKER, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? TODPickerOptions

    /**
     * The value is looked up under the ALERT_VOLUME view type, and the row id is converted without
     * a safe call, as in getSwitchValue.
     */
    fun getWelraRa(viewAttrs: Map<String, Any>): WelraRaOptions? =
        dataModel.getViewValue(ViewType.ALERT_VOLUME, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key].toString())) as? WelraRaOptions

    /**
     * Returns only the label of the ActionSubtext. Any other value type gives null.
     */
    fun getActionView(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        (dataModel.getViewValue(ViewType.ACTION, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? ActionSubtext)?.run {
            label
        }

    /**
     * Returns null only when the options map is absent. Otherwise description and action text are
     * converted independently, so either can be null.
     */
    fun getEmptyState(viewAttrs: Map<String, Any>): EmptyStateViewOptions? =
        ((viewAttrs[ViewKeys.EMPTY_STATE_VIEW_OPTIONS.key] as? Map<String, Any>)?.let { options ->
            val description = (options[ViewKeys.DESCRIPTION.key] as? Map<String, String>).toLocalizedStringsBundle()
            val actionText = (options[ViewKeys.ACTION_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()
            EmptyStateViewOptions(description = description, actionText = actionText)
        })

    fun getLinkType(viewAttrs: Map<String, Any>): String? =
        ((viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.LINK_TYPE.key) as? String)

    fun getDestPage(viewAttrs: Map<String, Any>): String? =
        ((viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.DEST_PAGE.key) as? String)

    /**
     * The id must be stored as a Long; an Int-typed value gives null. toInt keeps the low 32 bits,
     * so 4294967297L becomes 1.
     */
    fun getDestCompositionId(viewAttrs: Map<String, Any>): Int? =
        ((viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.DEST_COMPOSITION_ID.key) as? Long)?.toInt()

    /**
     * Selection options sit inside the link options map, so a row without LINK_OPTIONS has no
     * rows, menu items or selection title.
     */
    private fun getSelectionOptions(viewAttrs: Map<String, Any>) : Map<String, Any>? =
        (viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.SELECTION_OPTIONS.key) as? Map<String, Any>

    /**
     * The list cast is unchecked because generics are erased. Non-map elements pass here and fail
     * only when a caller uses them as maps.
     */
    fun getRows(viewAttrs: Map<String, Any>): List<Map<String, Any>>? =
        this.getSelectionOptions(viewAttrs)?.get(ViewKeys.ROWS.key) as? MutableList<Map<String, Any>>

    fun getMenuItems(viewAttrs: Map<String, Any>): List<Map<String, Any>>? =
        this.getSelectionOptions(viewAttrs)?.get(ViewKeys.MENU_ITEMS.key) as? MutableList<Map<String, Any>>

    fun getSelectionTitle(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        ((this.getSelectionOptions(viewAttrs)?.get(ViewKeys.TITLE.key) as? Map<String, String>)?.toLocalizedStringsBundle())

    /**
     * The element type is unchecked for the same reason, so a list of other objects passes the
     * cast.
     */
    fun getReorderableList(viewAttrs: Map<String, Any>): List<ReorderItemOption>? =
        dataModel.getViewValue(ViewType.REORDERABLE_LIST, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? List<ReorderItemOption>

    /**
     * Returns null when the options map is absent. Otherwise it always builds ReorderOptions,
     * filling in defaults for missing parts.
     */
    fun getReorderableListOptions(viewAttrs: Map<String, Any>): ReorderOptions? {
        val options = (viewAttrs[ViewKeys.REORDERABLE_LIST_OPTIONS.key] as? Map<String, Any>) ?: return null

        val groupId = Conversions.converter.parseInt(options[ViewKeys.REORDERABLE_LIST_GROUP_ID.key].toString())
        // A missing or unknown action type maps to NONE. A missing value arrives here as the text
        // "null".
        val actionType = options[ViewKeys.REORDERABLE_LIST_ACTION_TYPE.key].toString().let {
            when (it) {
                ReorderActionType.ADD.key -> ReorderActionType.ADD
                ReorderActionType.DELETE.key -> ReorderActionType.DELETE
                else -> ReorderActionType.NONE
            }
        }

        // Reads a nested confirmation map from the reorder options, not from the row, and gives
        // null when it is absent.
        val deleteConfirmationOption = getDialogOptions(options, ViewKeys.REORDERABLE_LIST_DELETE_CONFIRMATION.key)

        // A missing or non-list items value produces an empty item list rather than null.
        val reorderItemMap = (options[ViewKeys.REORDERABLE_LIST_ITEMS.key] as? List<*>)
        val reorderItemList = reorderItemMap?.map {
            // This is a hard cast: a null element or an element that is not a map throws instead
            // of being skipped.
            val item = it as Map<String, Any>
            val rowId = Conversions.converter.parseInt(item[ViewKeys.ROW_ID.key].toString())

            val title = (item[ViewKeys.TITLE.key] as? MutableMap<String, String>).toLocalizedStringsBundle()
            // Each item goes through getIcon, so items may carry data screen, watch face or
            // controls menu icon options as well as a plain icon.
            val icon = getIcon(item)
            val actionEnabled = item[ViewKeys.ACTION_ENABLED.key] as? Boolean

            // Items are action-enabled unless they explicitly carry false.
            ReorderItem(rowId, title, icon, actionEnabled ?: true)
        } ?: listOf()

        return ReorderOptions(groupId, actionType, deleteConfirmationOption, reorderItemList)
    }

    fun getDoubleLabelSelectionText(viewAttrs: Map<String, Any>): LocalizedStringsBundle? =
        (dataModel.getViewValue(ViewType.DOUBLE_LABEL_SELECTION, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? SelectionOptions)?.subtext

    fun getDoubleLabelSelectionValue(viewAttrs: Map<String, Any>): Int? =
        (dataModel.getViewValue(ViewType.DOUBLE_LABEL_SELECTION, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? SelectionOptions)?.index

    fun getSingleLabelSelectionValue(viewAttrs: Map<String, Any>): Int? =
        (dataModel.getViewValue(ViewType.SINGLE_LABEL_SELECTION, viewAttrs, Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key]?.toString())) as? SelectionOptions)?.index

    /**
     * Prefers the double-label selection index. If that index is -1, it uses the single-label
     * index instead. For example, double-label -1, single-label 3 and INDEX 3 gives true.
     */
    fun isIndexSelected(viewAttrs: Map<String, Any>): Boolean {
        var selectedIndex = getDoubleLabelSelectionValue(viewAttrs)

        // if the selectedIndex is from double label, but no selection is done, check if a selection is made from
        // single label
        if (selectedIndex != null && selectedIndex == -1) {
            selectedIndex = getSingleLabelSelectionValue(viewAttrs)
        }

        // The comparison is boxed equality against Any, so INDEX must be an Int; a Long 3 never
        // equals 3. When the lookups give null, the result is true only if INDEX is absent.
        return selectedIndex == viewAttrs[ViewKeys.INDEX.key]
    }

    /**
     * A missing or non-boolean flag counts as not shown on the bar.
     */
    fun isShownOnBar(menuAttrs: Map<String, Any>): Boolean = menuAttrs[ViewKeys.SHOWN_ON_BAR.key] as? Boolean ?: false

    /**
     * Gravity, style and redirect URL all come from the same nested TEXT_OPTIONS map and are null
     * when it is absent.
     */
    fun getGravity(viewAttrs: Map<String, Any>): String? =
        ((viewAttrs[ViewKeys.TEXT_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.GRAVITY.key) as? String)

    fun getStyle(viewAttrs: Map<String, Any>): String? =
        ((viewAttrs[ViewKeys.TEXT_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.STYLE.key) as? String)

    fun getRedirectUrl(viewAttrs: Map<String, Any>): String? =
        ((viewAttrs[ViewKeys.TEXT_OPTIONS.key] as? Map<String, Any>)?.get(ViewKeys.REDIRECT_URL.key) as? String)


    /**
     * Exit on tap defaults to true, so this returns true only when the selection options
     * explicitly set the flag to false.
     */
    fun isExitOnTapDisabled(viewAttrs: Map<String, Any>): Boolean {
        val selectionItemOptions = this.getSelectionOptions(viewAttrs)
        val exitOnTap = selectionItemOptions?.get(ViewKeys.EXIT_ITEMS_ON_TAP.key) as? Boolean ?: true
        return !exitOnTap
    }

    /**
     * Height is multiple times base, rounded. Base is the SPACER_BASE value in dp converted to
     * pixels, or the spacerBase dimension resource when that value is missing or not positive. For
     * example, multiple 3, base 8 and density 2.0 give 3 × 16 = 48 pixels.
     */
    fun getSpacerHeight(viewAttrs: Map<String, Any>, context: Context ): Int {
        val options = viewAttrs[ViewKeys.SPACER_OPTIONS.key] as? HashMap<String, Any>
        // Missing, non-numeric, zero or negative multiples all become 1. A missing value first
        // becomes the text "null" and fails toIntOrNull.
        val multiple = options?.get(ViewKeys.SPACER_MULTIPLE.key).toString().toIntOrNull()?.takeIf { it > 0 } ?: 1
        val baseValue = options?.get(ViewKeys.SPACER_BASE.key).toString().toFloatOrNull()?.takeIf { it > 0 }

        val base = baseValue?.let {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it, context.resources.displayMetrics)
        } ?: context.resources.getDimension(DimenResources.spacerBase)

        return (multiple * base).roundToInt()
    }
    //endregion View attributes
    /**
     * Interested components(View,Activity,Fragment) can be attached to the ViewModel and interact with ViewModel like acquiring info or
     * sending event status etc...
     */
    fun getViewAttributesOf(): LiveData<Map<String, Any>?> = this.viewAttributes

    fun getRowIdIfValid(viewAttrs: Map<String, Any>): Int? {
        val rowId = Conversions.converter.parseInt(viewAttrs[ViewKeys.ROW_ID.key].toString())
        // Negative ids, including the -1 used elsewhere for missing values, become null. 0 is kept
        // as a valid id.
        return if (rowId < 0) null else rowId
    }
    fun getUpdateResultOf(): LiveData<DeviceSettingsResponse> = this.updateResult
    /**
     * Returns the data model's compositionId, not a count of rows.
     */
    fun getCount(): Int = this.dataModel.compositionId

    /**
     * Reads the same key as getDestCompositionId, so the two give the same result. This one
     * returns early when link options are absent.
     */
    fun getLinkCompositionId(viewAttrs: Map<String, Any>): Int? {
        val options = viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any> ?: return null
        return (options[ViewKeys.DEST_COMPOSITION_ID.key] as? Long)?.toInt()
    }

    /**
     * A control of -1 is treated as missing and gives no icon. Any other value becomes its decimal
     * text, so control 12 gives "12".
     */
    private fun buildControlsMenuIcon(controlsMenuOptions: Map<String, Any>): String? {
        val control = Conversions.converter.parseInt(controlsMenuOptions[ViewKeys.CONTROL.key].toString())
        val controlFormat = control?.toString()

        return if (control == -1) {
            logger.logTrace("buildControlsMenuIcon: control is missing from controlsMenuOptions...")
            null
        } else {
            controlFormat
        }
    }

    /**
     * Builds DATA_SCREEN_<fields>_FIELD, adding _<layout> unless the layout is "NONE" and _PREVIEW
     * when previewing. For example, 4 fields, layout "A" and preview true give
     * DATA_SCREEN_4_FIELD_A_PREVIEW.
     */
    private fun buildDataScreenIcon(dataScreenOptions: Map<String, Any>): String? {
        val numOfFields = Conversions.converter.parseInt(dataScreenOptions[ViewKeys.NUMBER_OF_FIELDS.key].toString())
        val layoutField = dataScreenOptions[ViewKeys.LAYOUT_FIELD.key] as? String
        val isPreview = dataScreenOptions[ViewKeys.IS_PREVIEW.key] as? Boolean

        val dataScreenFormat = StringBuilder()
        dataScreenFormat.append("DATA_SCREEN")

        val numOfFieldsFormat = numOfFields?.toString()
        // Each of the three inputs must be present: a field count of -1, a missing layout or a
        // missing preview flag returns null before anything beyond the prefix is built.
        if (numOfFields == -1) {
            logger.logTrace("buildDataScreenIcon: numOfFields is missing from dataScreenOptions...")
            return null
        }

        if (layoutField == null) {
            logger.logTrace("buildDataScreenIcon: layoutField is missing from dataScreenOptions...")
            return null
        }

        if (isPreview == null) {
            logger.logTrace("buildDataScreenIcon: isPreview flag is missing from dataScreenOptions...")
            return null
        }

        dataScreenFormat.append("_")
        dataScreenFormat.append(numOfFieldsFormat)
        dataScreenFormat.append("_")
        dataScreenFormat.append("FIELD")

        if (layoutField != "NONE") {
            dataScreenFormat.append("_")
            dataScreenFormat.append(layoutField)
        }

        if (isPreview) {
            dataScreenFormat.append("_")
            dataScreenFormat.append("PREVIEW")
        }

        return dataScreenFormat.toString()
    }

    /**
     * Builds WATCHFACE_<count>_COMPLICATION with the same optional layout and _PREVIEW suffixes.
     * For example, 3 complications, layout "NONE" and preview false give WATCHFACE_3_COMPLICATION.
     */
    private fun buildWatchFaceIcon(watchFaceOptions: Map<String, Any>): String? {
        val numOfComplications = Conversions.converter.parseInt(watchFaceOptions[ViewKeys.NUMBER_OF_COMPLICATIONS.key].toString())

        val layoutStyle = watchFaceOptions[ViewKeys.LAYOUT_STYLE.key] as? String
        val isPreview = watchFaceOptions[ViewKeys.IS_PREVIEW.key] as? Boolean

        val watchFaceFormat = StringBuilder()
        watchFaceFormat.append("WATCHFACE")

        val numOfComplicationsFormat = numOfComplications?.toString()
        // As for data screens, a count of -1, a missing layout style or a missing preview flag
        // yields no icon.
        if (numOfComplications == -1) {
            logger.logTrace("buildWatchFaceIcon: numOfComplications is missing from watchFaceOptions...")
            return null
        }

        if (layoutStyle == null) {
            logger.logTrace("buildWatchFaceIcon: layoutStyle is missing from watchFaceOptions...")
            return null
        }

        if (isPreview == null) {
            logger.logTrace("buildWatchFaceIcon: isPreview flag is missing from watchFaceOptions...")
            return null
        }

        watchFaceFormat.append("_")
        watchFaceFormat.append(numOfComplicationsFormat)
        watchFaceFormat.append("_")
        watchFaceFormat.append("COMPLICATION")

        if (layoutStyle != "NONE") {
            watchFaceFormat.append("_")
            watchFaceFormat.append(layoutStyle)
        }

        if (isPreview) {
            watchFaceFormat.append("_")
            watchFaceFormat.append("PREVIEW")
        }

        return watchFaceFormat.toString()
    }

    /**
     * Returns null only when CONFIRMATION is absent. Each of the four texts is converted
     * separately and may be null on its own.
     */
    fun getConfirmationDialog(viewAttrs: Map<String, Any>) : ActionConfirmationOptions? {
        val options = (viewAttrs[ViewKeys.CONFIRMATION.key] as? Map<String, Any>) ?: return null

        val title = (options[ViewKeys.TITLE.key] as? Map<String, String>).toLocalizedStringsBundle()
        val message = (options[ViewKeys.MESSAGE.key] as? Map<String, String>).toLocalizedStringsBundle()
        val positiveText = (options[ViewKeys.POSITIVE_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()
        val negativeText = (options[ViewKeys.NEGATIVE_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()

        return ActionConfirmationOptions(title, message, positiveText, negativeText)
    }

    /**
     * The confirmation is looked up inside ACTION_OPTIONS, so it sits two levels below the row:
     * ACTION_OPTIONS, then CONFIRMATION.
     */
    fun getActionOptions(viewAttrs: Map<String, Any>) : ActionConfirmationOptions? {
        val options = viewAttrs[ViewKeys.ACTION_OPTIONS.key] as? Map<String, Any>
        return options?.let { getConfirmationDialog(it) }
    }

    /**
     * Reads the same four text fields as getConfirmationDialog but under a key chosen by the
     * caller, and builds the reorder variant of the dialog options.
     */
    private fun getDialogOptions(viewAttrs: Map<String, Any>, attributeKey: String) : ReorderConfirmationOptions? {
        val options = (viewAttrs[attributeKey] as? Map<String, Any>) ?: return null

        val title = (options[ViewKeys.TITLE.key] as? Map<String, String>).toLocalizedStringsBundle()
        val message = (options[ViewKeys.MESSAGE.key] as? Map<String, String>).toLocalizedStringsBundle()
        val positiveText = (options[ViewKeys.POSITIVE_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()
        val negativeText = (options[ViewKeys.NEGATIVE_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()

        return ReorderConfirmationOptions(title, message, positiveText, negativeText)
    }

    /**
     * Rows without a platform are supported. Otherwise only the ANDROID and ALL enum names match;
     * any other value, including an unknown name, hides the row.
     */
    fun isPlatformSupported(viewAttrs: Map<String, Any>): Boolean {
        val platformEnum = viewAttrs[ViewKeys.PLATFORM.key]?.toString() ?: return true
        return when (platformEnum) {
            GDIWelnoNixProto.CompositionRow.Platform.ANDROID.name -> true
            GDIWelnoNixProto.CompositionRow.Platform.ALL.name -> true
            else -> false
        }
    }


    //region View Operations
    /**
     * Updates menu item in the composition.
     */
    fun updateMenuItem(menuId: Int, compositionId: Int, completion: (MenuChangeResponse) ->Unit) {
        logger.logInfo("updateMenuItem")
        // Unlike updateAndNotifyObservers, this path posts no loading state and no view
        // attributes. The caller learns the outcome only through completion.
        viewModelScope.launch {
            val result = MenuChangeResponse.handleMenuChange(compositionId = compositionId, menuItemUid = menuId)
            logger.logInfo("updateMenuItem: Response received for update menu item")
            completion.invoke(result)
        }
    }

    /**
     * Needs LINK_OPTIONS with nested CIQ_LINK_OPTIONS and returns null, with an error log, if
     * either map is missing.
     */
    fun getCiqOptions(viewAttrs: Map<String, Any>) : CIQOptions? {
        val menuLinkOptions = viewAttrs[ViewKeys.LINK_OPTIONS.key] as? Map<String, Any>

        if (menuLinkOptions == null) {
            logger.logError("getCIQOptions: link options")
            return null
        }

        val ciqOptions = menuLinkOptions[ViewKeys.CIQ_LINK_OPTIONS.key] as? Map<String, Any>

        if (ciqOptions == null) {
            logger.logError("getCIQOptions: missing ciq link options")
            return null
        }

        // The DEVICE_ID value becomes the deviceId field. A missing value becomes the text "null"
        // rather than null.
        val appId = ciqOptions[ViewKeys.DEVICE_ID.key].toString()
        // The MAC address and the store app id are stored Base64-encoded and decoded as UTF-8. The
        // decoded store id becomes the appId field.
        val macAddress = (ciqOptions[ViewKeys.MAC_ADDRESS.key] as? String)?.let { decodeBase64Utf8(it) }
        val appVersion = ciqOptions[ViewKeys.APP_VERSION.key] as? String
        val storeId = (ciqOptions[ViewKeys.STORE_APP_ID.key] as? String)?.let { decodeBase64Utf8(it) }
        val deviceAppType = ciqOptions[ViewKeys.APP_TYPE.key] as? String
        // falls back to the device app type when no matching CIQ app type is known
        val storeAppType = CIQAppType.values().find{ it.deviceCIQAppType == deviceAppType }.let {
            if (it != null) it.toyStoreCiqAppType else deviceAppType
        }

        val ciqNavigation = CIQOptions(
            deviceId = appId,
            appId = storeId,
            deviceMacAddress = macAddress,
            appVersion = appVersion,
            appType = storeAppType)

        logger.logInfo("getCIQOptions: have CIQ data to navigate $this")
        return ciqNavigation
    }
    //endregion View Operations
}
