/*
 * Models one-off navigation effects: an alert naming a device, or none.
 */
package app.navigation.card

import device.unit.UnitId

sealed class NavigationEffect {
    data class ShowAlert(
        val unitId: UnitId,
        val deviceName: String,
    ) : NavigationEffect()

    object NoEffect : NavigationEffect()
}
