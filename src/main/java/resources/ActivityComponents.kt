package resources

import com.garmin.android.apps.explore.R

/**
 * Drawable ids of the settings screens' label icons, under the names that their callers use.
 */
object ActivityComponents {
    const val syncDeviceIcon = R.drawable.ic_em_icon_sync
}
