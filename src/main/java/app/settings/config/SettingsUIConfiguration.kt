/*
 * Display options for the settings screens: a loading view resource, optional regular and
 * semi-bold typefaces, and an orientation that defaults to portrait.
 */
package app.settings.config

import android.content.pm.ActivityInfo
import android.graphics.Typeface

data class SettingsUIConfiguration(
        var loadingViewResourceId: Int = 0,
        val regularTypeface: Typeface? = null,
        val semiBoldTypeface: Typeface? = null,
        val requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
)
