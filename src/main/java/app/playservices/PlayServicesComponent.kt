/*
 * Groups four Play services dependencies: fonts, store intents, error dialogs and location.
 */
package app.playservices

import play.AppStoreIntents

interface PlayServicesComponent {
    val fontInitializer: FontInitializer
    val appStoreIntents: AppStoreIntents
    val dialogHelper: ErrorDialogHelper

    val locationClient: LocationClient
}
