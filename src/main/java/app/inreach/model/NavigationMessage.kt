/*
 * Models start and stop navigation requests and their responses, each as an
 * ExternalMapsConfiguration.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.NavigationResponseStatus

sealed class NavigationMessage : ExternalMapsConfiguration {
    data class StartNavigationRequest(val navigationItem: NavigationItemRef?) : NavigationMessage()

    data class StartNavigationResponse(val navigationStatus: NavigationResponseStatus?) :
        NavigationMessage()

    /**
     * StopNavigationRequest is a singleton object because it carries no data, unlike
     * StartNavigationRequest with its item.
     */
    object StopNavigationRequest : NavigationMessage()

    data class StopNavigationResponse(val navigationStopped: Boolean?) : NavigationMessage()
}
