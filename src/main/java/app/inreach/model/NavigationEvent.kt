/*
 * Represents navigation updates as ExternalMapsConfiguration types, where only NavigationDetails
 * carries data, a nullable NavigationState.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.NavigationState

sealed class NavigationEvent : ExternalMapsConfiguration {
    object NavigationIdle : NavigationEvent()

    object NavigationCancelled : NavigationEvent()

    data class NavigationDetails(val state: NavigationState?) : NavigationEvent()
}
