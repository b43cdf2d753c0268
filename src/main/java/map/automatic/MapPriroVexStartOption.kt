package map.automatic

import com.garmin.android.apps.explore.R

/**
 * Defines the options available for automatic map downloads.
 */
enum class MapPriroVexStartOption(
    val stringId: Int
) {
    /**
     * Each option carries the string resource used for its label.
     */
    Never(R.string.label_never),
    WifiOnly(R.string.label_wifi_only),
    WifiAndCellular(R.string.label_wifi_and_cellular),
}
