package app.collections.syncoptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.devicefeatures.toParcelableUnitId
import com.jakewharton.rxrelay2.BehaviorRelay
import device.unit.UnitId
import ui.devices.DeviceFragmentHelper
import ui.devices.syncoptions.ActiveCollectionSetupSharedViewModel
import ui.devices.syncoptions.ActiveCollectionUtils

/**
 * Makes the active collection setup's shared view model for one device: its collections come from [utils], the
 * device itself from the paired and registered devices that [deviceFragmentHelper] lists.
 */
class ActiveCollectionSetupViewModelFactory(
    private val utils: ActiveCollectionUtils,
    private val deviceFragmentHelper: DeviceFragmentHelper
) {
    fun create(deviceUnitId: UnitId): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ActiveCollectionSetupSharedViewModel().also {
            val unitId = deviceUnitId.toParcelableUnitId()
            it.deviceUnitId = deviceUnitId
            it.utils = utils
            it.devices = deviceFragmentHelper.observeDeviceListState()
                .flatMapIterable { model -> (model.pairedDevices + model.registeredDevices).filter { d -> d.unitId == unitId }.take(1) }
            it.pageRelay = BehaviorRelay.create()
        } as T
    }
}
