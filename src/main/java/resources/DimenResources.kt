package resources

import com.garmin.android.apps.explore.R

/** Dimension ids of the settings screens, under the names that their callers use. */
object DimenResources {
    const val spacerBase = R.dimen.rts_spacer_base
    const val textSize = R.dimen.device_link_banner_text_size
    const val padding = R.dimen.device_link_banner_padding
}
