package app.switchview

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/** The state of a switch row and the subtext shown under its label. */
data class SwitchOptions(
    val value: Boolean,
    val subText: LocalizedStringsBundle
)
