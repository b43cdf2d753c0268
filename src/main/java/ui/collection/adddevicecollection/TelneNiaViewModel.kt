/*
 * Builds and acts on a prompt offering to add a waypoint or line item to the active collections of
 * devices. Each setItem overload wraps its model in a HandshakeProbeCallback case and stores it in
 * currentItem. It then launches getMessage on the IO dispatcher and writes the text into the
 * message flow, which getMessageLiveData exposes with nulls and repeats dropped. applyUserChoice
 * and handleUserChoice both act on that same stored item, so setItem must run before either one,
 * or nothing is added.
 */
package ui.collection.adddevicecollection

import telnenia.HandshakeProbeCallback
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.settings3.AddToDevicePromptPreference
import app.settings3.CoroutineDispatcherProvider
import ui.details.line.LineDetailsModel
import ui.waypoint.WaypointDetailsModel
import util.DeviceCollectionHelper

class TelneNiaViewModel(
    private val deviceCollectionHelper: DeviceCollectionHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val telneNiaSettingRepository: AddToDevicePromptPreference,
    private val context: Context
) : ViewModel() {

    /**
     * Stays null until setItem runs. While null, getMessage returns an empty string and the add
     * step is skipped.
     */
    private var currentItem: HandshakeProbeCallback? = null

    /**
     * Only handleUserChoice reads this flag. When it is true, the prompt is disabled whether or
     * not the user agreed to add the item.
     */
    var doNotAskAgain = MutableStateFlow(false)
    private val message = MutableStateFlow<String?>(null)

    private suspend fun addItemToDeviceActiveCollections() {
        currentItem?.run {
            when (this) {
                is HandshakeProbeCallback.ListScrollState -> deviceCollectionHelper.addItemToDevicesActiveCollections(item)
                is HandshakeProbeCallback.GridScrollState -> deviceCollectionHelper.addItemToDevicesActiveCollections(item)
            }
        }
    }

    /**
     * filterNotNull hides the initial null, so observers get nothing until the first message is
     * built. Each call returns a new LiveData.
     */
    fun getMessageLiveData(): LiveData<String> = message.filterNotNull().distinctUntilChanged().asLiveData()

    suspend fun getMessage(): String {
        return currentItem?.run {
            // Get the names of the device collections this item will be added to
            val devicesAndActiveCollections = when (this) {
                is HandshakeProbeCallback.ListScrollState -> deviceCollectionHelper.getDevicesWithActiveCollectionSyncableWithItem(item)
                is HandshakeProbeCallback.GridScrollState -> deviceCollectionHelper.getDevicesWithActiveCollectionSyncableWithItem(item)
            }
            val listString = devicesAndActiveCollections.map {
                context.resources.getString(R.string.device_collection, it.first.deviceName, it.second.name)
            }.let {
                // Pairs each device with its active collection. Three entries A, B and C join as
                // "A, B" and are passed with "C" to and_separator. Two entries are passed to it
                // directly.
                when (it.size) {
                    1 -> it.first()
                    2 -> context.resources.getString(R.string.and_separator, it.first(), it.last())
                    else -> context.resources.getString(
                        R.string.and_separator,
                        it.dropLast(1).joinToString(", "),
                        it.last()
                    )
                }
            }

            // Find the item's name, e.g. Waypoint, Route, etc
            val itemName = when (this) {
                is HandshakeProbeCallback.ListScrollState -> R.string.label_waypoint
                is HandshakeProbeCallback.GridScrollState -> when (item.lineType) {
                    LineType.ROUTE -> R.string.label_route
                    LineType.TRACK -> R.string.label_track
                    // Any other line type has no label, so the item name becomes an empty string.
                    LineType.COURSE -> R.string.label_course_object
                    else -> null
                }
            }?.let { context.resources.getString(it) } ?: ""

            context.resources.getString(R.string.label_add_to_device_collection, itemName, listString)
        } ?: ""
    }

    suspend fun applyUserChoice(telneNiaUserChoice: TelneNiaUserChoice) {
        // Any other choice neither adds the item nor changes the setting.
        when (telneNiaUserChoice) {
            TelneNiaUserChoice.Yes -> addItemToDeviceActiveCollections()
            TelneNiaUserChoice.NoAndDoNotAskAgain -> {
                telneNiaSettingRepository.updateTelneNiaPromptEnabled(false)
            }
            else -> {}
        }
    }

    suspend fun handleUserChoice(telneNia: Boolean) {
        // Adding and disabling are independent steps, so declining while doNotAskAgain is set
        // still turns the prompt off.
        if (telneNia) {
            addItemToDeviceActiveCollections()
        }
        if (doNotAskAgain.value) {
            telneNiaSettingRepository.updateTelneNiaPromptEnabled(false)
        }
    }

    fun setItem(lineDetailsModel: LineDetailsModel) {
        // Replaces any earlier item. The message is rebuilt in the background, so the LiveData
        // updates only after getMessage finishes.
        currentItem = HandshakeProbeCallback.GridScrollState(lineDetailsModel)
        viewModelScope.launch(dispatcherProvider.io) {
            message.value = getMessage()
        }
    }

    fun setItem(waypointDetailsModel: WaypointDetailsModel) {
        currentItem = HandshakeProbeCallback.ListScrollState(waypointDetailsModel)
        viewModelScope.launch(dispatcherProvider.io) {
            message.value = getMessage()
        }
    }
}
