package app.inreach.model

import com.garmin.explore.devicedefs.smart.GcsLocationType

data class WifiSetupDevice(
    val scannedAccessPoints: List<ScannedAccessPoint> = listOf(),
    val storedAccessPoints: List<StoredAccessPoint> = listOf(),
    val limits: Limits? = null,
    val needsCredentials: Boolean? = null
) {
    /**
     * Scanned access points and needsCredentials are dropped, and credentials stay null in the
     * returned agent.
     */
    fun toAgent(gcsLocationType: GcsLocationType): WifiSetupAgent {
        return WifiSetupAgent(
            storedAccessPoints = storedAccessPoints, gcsLocationType = gcsLocationType, limits = limits
        )
    }
}
