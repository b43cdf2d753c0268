/*
 * Saves a destination for a Stopped navigation event, then resets the map settings repository. The
 * name comes from the event or falls back to a string resource, and the device display name is
 * included when the event's unit id has a cached device.
 */
package devices.gdi

import com.garmin.android.apps.explore.R
import device.pairing.ConsumableValue
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationManager

/**
 * Collector that handles the Stopped navigation event.
 * It looks up the name of the device the event came from, saves the destination and resets the map settings
 * repository.
 */
private class StoppedNavigationCollector(private val service: GdiForegrounderService) :
    FlowCollector<ConsumableValue<NavigationManager.NavigationCallbackEvent>> {
    override suspend fun emit(value: ConsumableValue<NavigationManager.NavigationCallbackEvent>) {
        // The cast throws for any other event type, so this collector has to sit behind
        // StoppedNavigationFilterCollector, which forwards only Stopped content.
        val event = value.content as NavigationManager.NavigationCallbackEvent.Stopped

        val destinationName = event.destinationName ?: service.resources.getString(R.string.title_map_pick)

        // Both values are read before take() and reset(), so every saveDestination call gets the
        // values held before the reset.
        val longitude = service.mapSettingsRepository.getPosition()
        val baseAltitude = service.mapSettingsRepository.getAltitude()

        // A null from take() skips both saving and resetting.
        value.take()?.let { consumable ->
            when (val consumableValue = consumable) {
                is NavigationManager.NavigationCallbackEvent.Stopped -> {
                    // With no unitId, or no cached device for it, an empty device name is saved.
                    consumableValue.unitId?.let { unitId ->
                        val device = service.gcmCacheDevicesDao.deviceSuspend(unitId)
                        service.registrationStore.saveDestination(
                            destinationName,
                            device?.displayName ?: "",
                            longitude,
                            baseAltitude
                        )
                        service.mapSettingsRepository.reset()
                    }
                        ?: kotlin.run {
                            service.registrationStore.saveDestination(destinationName, "", longitude, baseAltitude)
                            service.mapSettingsRepository.reset()
                        }
                }

                else -> {
                    service.registrationStore.saveDestination(destinationName, "", longitude, baseAltitude)
                    service.mapSettingsRepository.reset()
                }
            }
        }
    }
}
