/*
 * Immutable snapshot of the app settings screen; all four fields are required.
 */
package app.settings

import ui.settings.app.AppTheme

data class AppSettingsState(
    val allowInBackground: Boolean,
    val appTheme: AppTheme,
    val gncsDevices: Boolean,
    val isDevicePaired: Boolean,
)
