package res

import com.garmin.android.apps.explore.R

/** The themes that the settings dialogs are built with. */
object DialogStyles {
    const val DEFAULT = R.style.RTSDialogTheme
}
