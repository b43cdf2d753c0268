/*
 * Passes on only the consumable navigation events whose value is a Start event, reading value
 * without calling take().
 */
package ui.map

import device.pairing.ConsumableValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import app.sync.action.NavigationManager

fun Flow<ConsumableValue<out NavigationManager.NavigationEvent>>
        .filterStartNavigationEvents(): Flow<ConsumableValue<out NavigationManager.NavigationEvent>> {
    return this.filter { it.value is NavigationManager.NavigationEvent.Start }
}
