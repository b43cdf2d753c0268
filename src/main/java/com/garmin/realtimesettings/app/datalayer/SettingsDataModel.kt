/*
 * Holds one settings screen's data: the layout rows, menu items, title and versions for one
 * composition, and the current data values for its views. fetchUICompositions and fetchViewValues
 * each start a background coroutine on the initializer's scope. Each fills the shared fields and
 * then reports success or failure on the main thread. getViewValue reads the stored values through
 * a handler for each view type. updateDataValue sends an edit through the matching handler and
 * merges any returned rows into values. The model is Parcelable, so it can be saved and restored
 * with its loaded data but without its running jobs.
 */
package com.garmin.realtimesettings.app.datalayer

import app.welrara.WelraRaSettingsParser
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.garmin.welnonix.app.baseviews.action.ActionDataHandler
import com.garmin.realtimesettings.app.baseviews.doublelabel.datepicker.DatePickerDataHandler
import com.garmin.welnonix.app.baseviews.doublelabel.floatpicker.FloatPickerDataHandler
import com.garmin.welnonix.app.baseviews.doublelabel.heightpicker.HeightPickerDataHandler
import com.garmin.welnonix.app.baseviews.doublelabel.integerinput.IntegerInputDataHandler
import com.garmin.welnonix.app.baseviews.doublelabel.welritec.WelriTecDataHandler
import com.garmin.realtimesettings.app.baseviews.doublelabel.timepicker.TimePickerDataHandler
import com.garmin.realtimesettings.app.baseviews.doublelabel.todpicker.TODPickerDataHandler
import com.garmin.realtimesettings.app.baseviews.edittext.EditTextDataHandler
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.baseviews.multiselectionitem.MultiSelectionItemDataHandler
import com.garmin.welnonix.app.baseviews.reorderable.ReorderableItemDataHandler
import com.garmin.realtimesettings.app.baseviews.reorderable.model.ReorderableItemChange
import com.garmin.realtimesettings.app.baseviews.selectionitem.SelectionItemDataHandler
import com.garmin.realtimesettings.app.baseviews.switch_.SwitchDataHandler
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.datalayer.VersionData
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.dataLoader.UICompositionDeviceLoader
import com.garmin.welnonix.app.dataLoader.UIDeviceDataLoader
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import com.google.gson.Gson
import app.util.Conversions
import app.util.JsonUtil
import app.util.TaggedLogger
import app.datepicker.Date
import settings.doublelabel.DoubleLabelInfoFactory
import app.settings.heightpicker.HeightValue
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import multiselection.MultiSelectionOptionsParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ui3.UiKey
import app.ui3.UiKeyRegistry
import app.settings.response.DeviceSettingsResponse
import app.selection.SelectionOptionsReader

/**
 * The public fields are written from background coroutines and read by callers afterwards, so a
 * caller should wait for the success callback before reading them.
 */
class SettingsDataModel() : Parcelable {

    private val logger = TaggedLogger(SettingsDataModel::class.java.simpleName)

    /**
     * These are the row attribute maps parsed from the composition's ROWS array. getComposition
     * replaces the whole list on every successful load.
     */
    var rows: MutableList<Map<String, Any>> = ArrayList()
    /**
     * This holds the latest data values for the composition, keyed by ViewKeys entries. It
     * includes a ROWS list whose row maps mergeRows edits in place after updates.
     */
    var values = mutableMapOf<String, Any>()
    /**
     * This is nullable only because it is a var of a nullable type. getComposition always sets it
     * to a list, except when the menu entry is not an array, where it keeps whatever was there.
     */
    var menuItems: MutableList<Map<String, Any>>? = ArrayList()
    var title: LocalizedStringsBundle? = null
    /**
     * This is carried across parceling. Nothing else in this class sets it.
     */
    var isRealTimeEnabled = false

    /**
     * updateDataValue addresses every device update with this id, so it must match the screen
     * being edited. Each fetch call overwrites it.
     */
    var compositionId = 0
    /**
     * These jobs are kept so that a new fetch can cancel a still-running one of the same kind. The
     * cancel methods below also use them.
     */
    private var compositionJob: Job? = null
    private var viewValuesJob: Job? = null

    /**
     * uiVersion comes from the composition itself, and valuesVersion from the data values. The two
     * are tracked separately so each can be compared on its own.
     */
    var uiVersion: VersionData? = null
    var valuesVersion: VersionData? = null

    /**
     * This loads the composition on the initializer's scope and reports true only if
     * getComposition returns without throwing. An empty ROWS list makes getComposition throw, and
     * that is reported as false. If a job is cancelled, its catch block also traps the
     * CancellationException, but the following withContext throws on the cancelled coroutine. So a
     * superseded request normally never calls success.
     */
    fun fetchUICompositions(
        context: Context,
        compositionId: Int,
        depth: Int,
        isForceRealTime: Boolean,
        isCompositionBakedInApp: Boolean,
        success: (result: Boolean) -> Unit
    ) {

        logger.logInfo("fetchUICompositions: compositionId=$compositionId")
        this.compositionId = compositionId

        // Only one composition load runs at a time. A second call cancels the first before
        // starting its own job.
        if (compositionJob?.isActive == true) {
            compositionJob?.cancel()
        }
        this.compositionId = compositionId

        compositionJob = WelnoNixInitializer.scope.launch {
            var result = false
            try {
                getComposition(context, isForceRealTime, compositionId, depth, isCompositionBakedInApp)
                logger.logDebug("fetchUICompositions: Received UI Composition for $compositionId")
                result = true
            } catch (e: NullPointerException) {
                logger.logWarning("fetchUICompositions: Received null from device for $compositionId: ${e.localizedMessage}")
            } catch (e: Exception) {
                logger.logWarning("fetchUICompositions: Problem in getting UI Composition for $compositionId: ${e.localizedMessage}")
            }
            // The callback is switched to Dispatchers.Main so that callers can touch views
            // directly. It runs for both true and false results.
            withContext(Dispatchers.Main) { success(result) }
        }

    }

    /**
     * This loads the data values for a composition and replaces values wholesale. Versions missing
     * from the returned map default to 0. For example, a map with GLOBAL_VERSION "12" and no
     * COMPOSITION_VERSION gives VersionData(12, 0). Cancellation works as in fetchUICompositions.
     */
    fun fetchViewValues(compositionId: Int, success: (result: Boolean) -> Unit) {

        logger.logInfo("fetchUICompositions: compositionId=$compositionId")
        // compositionId is set before the job launches, so updates issued while loading already
        // target the new composition.
        this.compositionId = compositionId

        if (viewValuesJob?.isActive == true) {
            viewValuesJob?.cancel()
        }

        viewValuesJob = WelnoNixInitializer.scope.launch {

            var result = false
            try {
                values = UIDeviceDataLoader().getDataValues(compositionId)

                // Conversions.parseLong gets each value's string form, so a version given as a
                // number or as a string gives the same result.
                var globalVersion: Long =
                    values[ViewKeys.GLOBAL_VERSION.key]?.let { Conversions.parseLong(it.toString()) }
                        ?: 0L
                var compositionVersion: Long =
                    values[ViewKeys.COMPOSITION_VERSION.key]?.let { Conversions.parseLong(it.toString()) }
                        ?: 0L
                valuesVersion = VersionData(globalVersion, compositionVersion)

                logger.logDebug("fetchViewValuesCompositions: Received data values for $compositionId")
                result = true
            } catch (e: NullPointerException) {
                logger.logWarning("fetchViewValuesCompositions: Received null from device for $compositionId: ${e.localizedMessage}")
            } catch (e: Exception) {
                logger.logWarning("fetchViewValuesCompositions: Problem in getting data values for $compositionId: ${e.localizedMessage}")
            }
            withContext(Dispatchers.Main) { success(result) }
        }

    }

    /**
     * This fetches the composition JSON for the configured device, by its unit id and MAC address,
     * and then fills rows, menuItems, title and uiVersion from it. It runs inside the coroutine
     * launched by fetchUICompositions, which catches all of its exceptions.
     */
    @Throws(IOException::class, JSONException::class)
    private suspend fun getComposition(
        context: Context,
        isForceRealTime: Boolean,
        compositionId: Int,
        depth: Int,
        isCompositionBakedToApp: Boolean
    ): List<Map<String, Any>> {
        logger.logInfo("getComposition: ")

        val uiCompositionDeviceLoader = UICompositionDeviceLoader()
        val uiComposition: JSONObject = uiCompositionDeviceLoader.getComposition(
            context,
            WelnoNixInitializer.settingsConfiguration.rtsDeviceRecord.unitId,
            WelnoNixInitializer.settingsConfiguration.rtsDeviceRecord.macAddress,
            compositionId,
            depth,
            isForceRealTime,
            isCompositionBakedToApp
        )

        // A missing or non-array ROWS entry leaves rows empty.
        rows = ArrayList()
        uiComposition.opt(ViewKeys.ROWS.key)?.let {
            if (it is JSONArray) {
                rows = JsonUtil.parseJsonArray(it).toMutableList()
            } else {
                logger.logWarning("getComposition: row is not in json array")
            }
        } ?: let {
            logger.logError("getComposition: No settings available for section $compositionId")
        }

        uiComposition.opt(ViewKeys.MENU_ITEMS.key)?.let {
            if (it is JSONArray) {
                menuItems = JsonUtil.parseJsonArray(it).toMutableList()
            } else {
                logger.logWarning("getComposition: menu is not in json array")
            }
        } ?: let {
            // A missing menu resets to empty. A non-array menu keeps the old items.
            menuItems = ArrayList()
            logger.logError("getComposition: No menu options available for section $compositionId")
        }

        // If the title is missing, the previous title stays in place rather than being cleared.
        if (uiComposition.has(ViewKeys.TITLE.key)) {
            val titleMap = JsonUtil.parseJsonMap(
                uiComposition.get(
                    ViewKeys.TITLE.key
                )
            )
            title = titleMap.toLocalizedStringsBundle()
        } else {
            logger.logWarning("Title not found for composition: $compositionId")
        }

        // Versions missing from the JSON become 0. The composition version is read from the
        // VERSION key, while the values side uses COMPOSITION_VERSION.
        val globalVersion = uiComposition.optLong(
            ViewKeys.GLOBAL_VERSION.key,
            0
        )

        val compositionVersion = uiComposition.optLong(
            ViewKeys.VERSION.key,
            0
        )

        val uiVersion = VersionData(globalVersion, compositionVersion)

        // The key is registered and uiVersion is updated before the empty-rows check. So a
        // composition that then fails still records its version.
        UiKeyRegistry.register(UiKey(compositionId, uiVersion))
        this.uiVersion = uiVersion

        // Runs after the parse, so a composition without its own rows fails this check.
        if (rows.isEmpty()) {
            throw IllegalStateException("getComposition: viewAttrs is empty")
        }

        return rows
    }

    /**
     * This returns the display data for one view by handing the current values map to the handler
     * for its type. Most handlers also get the row's attributes and the view id. REORDERABLE_LIST
     * uses only the attributes, and several pickers use only the id. Types not listed,
     * SELECTION_ITEM among them, return null, so callers must handle null.
     */
    fun getViewValue(
        type: ViewType,
        viewAttrs: Map<String, Any>,
        id: Int
    ): Any? {
        return when (type) {
            ViewType.SWITCH -> SwitchDataHandler.parseSwitchData(values, id)
            ViewType.SINGLE_LABEL_SELECTION -> SelectionOptionsReader.fromSingleLabelData(values, viewAttrs, id)
            ViewType.INTEGER_INPUT -> IntegerInputDataHandler.getIntegerInputOptions(values, viewAttrs, id)
            ViewType.INTEGER_PICKER -> WelriTecDataHandler.getWelriTecOptions(values, viewAttrs, id)
            ViewType.TOD_PICKER -> TODPickerDataHandler.getTODPickerOptions(values, id)
            ViewType.FLOAT_PICKER -> FloatPickerDataHandler.getFloatPickerOptions(values, viewAttrs, id)
            ViewType.HEIGHT_PICKER -> HeightPickerDataHandler.getHeightPickerOptions(values, id)
            ViewType.TIME_PICKER -> TimePickerDataHandler.getTimePickerOptions(values, viewAttrs, id)
            ViewType.EDIT_TEXT -> EditTextDataHandler.getEditTextData(values, viewAttrs, id)
            ViewType.DATE_PICKER -> DatePickerDataHandler.getDatePickerOptions(values, id)
            ViewType.REORDERABLE_LIST -> ReorderableItemDataHandler.getReorderableItems(values, viewAttrs)
            ViewType.MULTI_SELECTION_ITEM -> MultiSelectionOptionsParser.parseOptions(values, id)
            ViewType.DOUBLE_LABEL_SELECTION -> SelectionOptionsReader.fromDataValue(values, viewAttrs, id)
            ViewType.DOUBLE_LABEL -> DoubleLabelInfoFactory.getDoubleLabelInfo(values, id)
            ViewType.ACTION -> ActionDataHandler.toActionSubtext(values, id)
            ViewType.ALERT_VOLUME -> WelraRaSettingsParser.fromDataValue(values, id)
            else -> null
        }
    }

    /**
     * This sends one edited value to the device for the current compositionId and returns the
     * handler's response. If the handler returned nothing, or the type has no branch, it returns
     * an empty DeviceSettingsResponse instead of null.
     */
    suspend fun updateDataValue(
        context: Context,
        type: ViewType,
        id: Int,
        value: Any?
    ): DeviceSettingsResponse {
        var updatedSettingsResponse: DeviceSettingsResponse? = null
        when (type) {
            ViewType.SWITCH -> {
                // value.toString().toBoolean() is true only for the text "true", ignoring case.
                // Any other text, or a null value (which becomes "null"), sends false.
                updatedSettingsResponse = SwitchDataHandler.updateSwitchValue(
                    context,
                    compositionId,
                    id,
                    value.toString().toBoolean()
                )
            }
            ViewType.SELECTION_ITEM -> {
                updatedSettingsResponse = SelectionItemDataHandler.updateSelectionItem(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.INTEGER_INPUT -> {
                updatedSettingsResponse = IntegerInputDataHandler.updateIntegerInput(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.INTEGER_PICKER -> {
                updatedSettingsResponse = WelriTecDataHandler.updateWelriTec(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.TOD_PICKER -> {
                updatedSettingsResponse = TODPickerDataHandler.updateTODPicker(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.FLOAT_PICKER -> {
                // toFloat throws NumberFormatException for text that is not a number. That
                // exception passes out of this suspend function to the caller.
                updatedSettingsResponse = FloatPickerDataHandler.updateFloatPicker(
                    context,
                    compositionId,
                    id,
                    value.toString().toFloat()
                )
            }
            ViewType.HEIGHT_PICKER -> {
                updatedSettingsResponse = HeightPickerDataHandler.updateHeightPickerValue(
                    context,
                    compositionId,
                    id,
                    value as? HeightValue
                )
            }
            ViewType.TIME_PICKER -> {
                updatedSettingsResponse = TimePickerDataHandler.updateTimePicker(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.EDIT_TEXT -> {
                updatedSettingsResponse = EditTextDataHandler.updateEditTextValue(
                    context,
                    compositionId,
                    id,
                    value.toString()
                )
            }
            ViewType.DATE_PICKER -> {
                updatedSettingsResponse = DatePickerDataHandler.updateDatePickerValue(
                    context,
                    compositionId,
                    id,
                    value as? Date
                )
            }
            ViewType.MULTI_SELECTION_ITEM -> {
                updatedSettingsResponse = MultiSelectionItemDataHandler.updateSelectionItem(
                    context,
                    compositionId,
                    id,
                    Conversions.parseInt(value.toString())
                )
            }
            ViewType.REORDERABLE_LIST -> {
                updatedSettingsResponse = ReorderableItemDataHandler.updateReorderableItemPosition(
                    context,
                    compositionId,
                    (value as ReorderableItemChange).rowId,
                    value
                )
            }
            ViewType.ACTION -> {
                // Unlike the other branches, the action handler gets no Context and no value. It
                // gets only the composition and view id.
                updatedSettingsResponse = ActionDataHandler.actionClick(
                    compositionId,
                    id
                )
            }
            else -> {
                // Unimplemented view type
            }
        }

        // Rows are merged only when the response carries an updated settings map. The merge brings
        // the local values in line with what the device reports, without a full fetchViewValues.
        updatedSettingsResponse?.let { response ->
            response.updatedSettingsResponse?.let { map ->
                mergeRows(map)
            }
        }
        return updatedSettingsResponse ?: DeviceSettingsResponse()
    }

    // Replaces each stored row with the updated row that has the same row id
    @Suppress("UNCHECKED_CAST")
    fun mergeRows(map: Map<String, Any>) {
        val existingRows =
            values[ViewKeys.ROWS.key] as? ArrayList<*>

        val updateRows =
            map[ViewKeys.ROWS.key] as? ArrayList<*>

        updateRows?.forEach { update ->
            val updatedRow = update as? HashMap<String, Any?> ?: return@forEach
            val updateRowId =
                Conversions.parseInt(updatedRow[ViewKeys.ROW_ID.key].toString())
            // Every update row is compared against every existing row. So if two existing rows
            // share an id, both are replaced, and update rows with no match are dropped, not
            // appended.
            existingRows?.forEach { existing ->
                val existingRow = existing as? HashMap<String, Any?> ?: return@forEach
                val updatedRowId =
                    Conversions.parseInt(existingRow[ViewKeys.ROW_ID.key].toString())
                if (updateRowId == updatedRowId) {
                    // The updated row is passed through Gson to JSON and back, so the stored row
                    // holds Gson's plain maps, lists, strings and Doubles, not the update's
                    // original objects. For example, an integer 3 in the update comes back as 3.0.
                    val gson = Gson()
                    val json = gson.toJson(updatedRow)
                    val map = gson.fromJson(json, HashMap::class.java) as? HashMap<String, Any>
                    map?.let {
                        // The existing map is cleared and refilled in place rather than swapped,
                        // so other code holding this row map sees the new contents.
                        existingRow.clear()
                        existingRow.putAll(it)
                    }
                }
            }
        }
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. Changing the order or
     * adding a field on one side only would misread every field after it. The jobs are not
     * parceled, so a restored model starts with none running.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readParcelable(LocalizedStringsBundle::class.java.classLoader)
        // The boolean is stored as one byte: any nonzero byte reads as true.
        isRealTimeEnabled = parcel.readByte() != 0.toByte()
        rows = ArrayList()
        parcel.readList(rows, Map::class.java.classLoader)
        val items = ArrayList<Map<String, Any>>()
        menuItems = items
        parcel.readList(items, Map::class.java.classLoader)
        // values is rebuilt as a LinkedHashMap, so the restored map keeps the order the entries
        // had when written.
        values = LinkedHashMap()
        parcel.readMap(values, Map::class.java.classLoader)
        compositionId = parcel.readInt()
        uiVersion = parcel.readParcelable(VersionData::class.java.classLoader)
        valuesVersion = parcel.readParcelable(VersionData::class.java.classLoader)
    }

    /**
     * The write order here must match the read order in the Parcel constructor: title, flag, rows,
     * menuItems, values, compositionId, uiVersion, valuesVersion.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(title, 0)
        parcel.writeByte(if (isRealTimeEnabled) 1 else 0)
        parcel.writeList(rows)
        parcel.writeList(menuItems)
        parcel.writeMap(values)
        parcel.writeInt(compositionId)
        parcel.writeParcelable(uiVersion, 0)
        parcel.writeParcelable(valuesVersion, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This cancels the composition load and does nothing if no job exists. As in
     * fetchUICompositions, a cancelled job normally does not call its success callback.
     */
    fun cancelCompositionJob() {
        compositionJob?.cancel()
    }

    fun cancelViewValuesJob() {
        viewValuesJob?.cancel()
    }

    /**
     * The companion object is named CREATOR and implements Parcelable.Creator, which gives the
     * static CREATOR field that Android looks up to rebuild parceled objects. It delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SettingsDataModel> {
        override fun createFromParcel(parcel: Parcel): SettingsDataModel {
            return SettingsDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SettingsDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
