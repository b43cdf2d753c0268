package resources

import com.garmin.android.apps.explore.R

/**
 * Colour ids that tint the settings screens' label icons, under the names that their callers use.
 */
object ColorRes {
    const val syncDeviceTint = R.color.active_icon_tint
    const val bannerBackground = R.color.device_link_banner_background
    const val textColor = R.color.device_link_banner_text
    const val linkColor = R.color.device_link_banner_link
}
