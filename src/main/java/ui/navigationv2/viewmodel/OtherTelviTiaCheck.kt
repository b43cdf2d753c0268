/*
 * Reports whether a unit other than the one in a navigation-stopped event is doing primary
 * navigation. An empty map yields true. Otherwise the event must be NavigationStopped, or the cast
 * throws.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.UnitEvent
import app.sync.action.NavigationDeviceState
import device.unit.UnitId

internal class OtherTelviTiaCheck(
    private val action: UnitEvent,
) {
    suspend operator fun invoke(map: Map<UnitId, NavigationDeviceState>): Boolean = if (map.isNotEmpty()) {
        val navigationEventUnitId: UnitId = (action as UnitEvent.NavigationStopped).unitId
        map.any { (unitId, navigationDeviceState) ->
            unitId != navigationEventUnitId && navigationDeviceState.isPrimaryNavigation
        }
    } else {
        true
    }
}
