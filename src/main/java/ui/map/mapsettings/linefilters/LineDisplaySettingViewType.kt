/*
 * Two view types for the line display settings.
 */
package ui.map.mapsettings.linefilters

enum class LineDisplaySettingViewType {

    MAIN,
    LINE_FILTER;

    /**
     * True only for LINE_FILTER.
     */
    val isLineFilterOrMain: Boolean get() {
        return this != MAIN
    }
}
