/*
 * Holds the map-share and live-track consent flags, enabled flags and URLs.
 */
package app.settings

data class MapShareInfoModel(
    val isMapShareConsented: Boolean = false,
    val isMapShareEnabled: Boolean = false,
    val mapShareUrl: String? = null,
    val wasLiveTrackReleased: Boolean = false,
    val isLiveTrackEnabled: Boolean = false,
    val isLiveTrackConsented: Boolean = false,
    val liveTrackUrl: String? = null,
) {
    val isLiveTrackActive: Boolean
        get() = isLiveTrackEnabled

    /**
     * True only when map sharing is on and live tracking is off.
     */
    val isMapShareOnly: Boolean
        get() = isMapShareEnabled && !isLiveTrackEnabled
}
