package account

/**
 * The map share and live track state of the account, as the account service reports it.
 */
interface WebMapShareInfo {
    val isMapShareConsented: Boolean
    val isMapShareEnabled: Boolean
    val mapShareUrl: String?
    val wasLiveTrackReleased: Boolean
    val isLiveTrackEnabled: Boolean
    val isLiveTrackConsented: Boolean
    val liveTrackUrl: String?
}
