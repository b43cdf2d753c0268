/*
 * Finds a device by unit id, builds a launcher and a settings configuration for it, and then runs
 * the WelnoNix library init. initialize must run first and find the device, because start reads
 * the two objects it stores in fields. A flag keeps init from running again until the launcher
 * callback clears it.
 */
package welnonix

import android.content.Context
import app.devicefeatures.toUnitId
import app.rts.ui.RtsLauncher
import app.rts.ui.RtsLauncherFactory
import app.rts.ui.RtsParamsFactory
import app.settings.config.SettingsConfiguration
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import kotlinx.coroutines.rx2.awaitFirstOrNull
import ui.devices.DeviceFragmentHelper

class ExploreWelnoNixInitializer(
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val deviceSettingsConfigurationFactory: RtsParamsFactory,
    private val settingsTunnelFactory: RtsLauncherFactory
) {

    private var settingsTunnel: RtsLauncher? = null
    private var deviceSettingsConfiguration: SettingsConfiguration? = null
    private var initialized = false

    /**
     * Takes only the first emission of the device list state and checks registered, then paired,
     * then GCM devices. The first match wins, so a unit in several lists gets its record from the
     * earliest list. Returns null if the stream completes without emitting or no list holds the
     * unit.
     */
    private suspend fun getWelnoNixDeviceRecord(unitId: UnitId): RTSDeviceRecord? {
           val deviceListState = deviceFragmentHelper.observeDeviceListState()
            .awaitFirstOrNull() ?: return null

        val device = deviceListState.registeredDevices.firstOrNull { it.unitId.toUnitId() == unitId }
            ?: deviceListState.pairedDevices.firstOrNull { it.unitId.toUnitId() == unitId }
            ?: deviceListState.gcmDevices.firstOrNull { it.unitId.toUnitId() == unitId }

        // A missing image URL becomes an empty string in the record.
        return device?.let {
            RTSDeviceRecord(
                unitId.unitIdUnsignedLong(),
                it.address,
                it.friendlyName,
                it.imageUrl ?: ""
            )
        }
    }

    /**
     * When no record is found it returns without touching the fields, which keep whatever an
     * earlier call stored.
     */
    suspend fun initialize(unitId: UnitId, context: Context) {

        val device = getWelnoNixDeviceRecord(unitId) ?: return

        deviceSettingsConfiguration = deviceSettingsConfigurationFactory.createRecordParams(device, context)

        // The lambda given to the launcher resets initialized, so the next start call runs init
        // again.
        settingsTunnel = settingsTunnelFactory.createLauncher(device) {
            initialized = false
        }
    }

    fun start(context: Context) {
        // The init runs at most once until the launcher callback clears the flag. A start before
        // initialize has found the device runs nothing and leaves the flag clear.
        if (!initialized) {
            // Copying the mutable fields into locals lets the null checks smart-cast them for the
            // init call.
            val localSettingsTunnel = settingsTunnel
            val localDeviceSettingsConfiguration = deviceSettingsConfiguration
            if (localSettingsTunnel != null && localDeviceSettingsConfiguration != null) {
                initialized = true
                WelnoNixInitializer.init(context, 0x8E00, localSettingsTunnel, localDeviceSettingsConfiguration, true)
            }
        }
    }
}
