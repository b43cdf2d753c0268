package settings.doublelabel

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/** The second label of a double-label row. */
data class DoubleLabelSubtitle(val subtitle: LocalizedStringsBundle)
