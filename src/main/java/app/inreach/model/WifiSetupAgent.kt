package app.inreach.model

import com.garmin.explore.devicedefs.smart.GcsLocationType

data class WifiSetupAgent(
    val credentials: OAuthCredentials? = null,
    val storedAccessPoints: List<StoredAccessPoint> = listOf(),
    val limits: Limits? = null,
    val gcsLocationType: GcsLocationType? = null,
){
    // Replaces every stored access point with the same ssid, or appends the new one if none matches
    fun withAccessPoint(accessPoint: StoredAccessPoint): WifiSetupAgent {
        val accessPoints = if (storedAccessPoints.any { it.ssid == accessPoint.ssid }) {
            storedAccessPoints.map { if (it.ssid == accessPoint.ssid) accessPoint else it }
        } else {
            storedAccessPoints + listOf(accessPoint)
        }
        return WifiSetupAgent(
            credentials = credentials,
            storedAccessPoints = accessPoints,
            limits = limits,
            gcsLocationType = gcsLocationType
        )
    }

    /**
     * Only ssid is compared, and every entry with that ssid is dropped. An unknown ssid returns
     * the same entries.
     */
    fun removeAccessPoint(network: StoredAccessPoint): WifiSetupAgent {
        val accessPoints = storedAccessPoints.map { if(it.ssid == network.ssid) null else it}.filterNotNull()
        return WifiSetupAgent(
            credentials = credentials,
            storedAccessPoints = accessPoints,
            limits = limits,
            gcsLocationType = gcsLocationType
        )
    }
}
