package actionview

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/** The subtext that an action row shows under its label. */
data class ActionSubtext(val label: LocalizedStringsBundle)
