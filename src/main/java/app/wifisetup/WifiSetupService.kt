package app.wifisetup

import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint
import app.inreach.model.WifiSetupAgent
import app.inreach.model.WifiSetupEvent
import device.unit.UnitId

/**
 * Every call suspends and targets a single unit by UnitId. updateAccessPoint, storeAccessPoint,
 * getConnectionStatus and scanAccessPoints may return null when the unit gives no answer, so
 * callers must handle the absent case. sendWifiSetupAgent reports its outcome only as a Boolean, and sendNotification returns nothing.
 */
interface WifiSetupService {

    // ################################################################################################################
    // UPDATE ACCESS POINT
    // ################################################################################################################
    /**
     * Updates an access point on the unit together with the given setup agent.
     */
    suspend fun updateAccessPoint(unitId: UnitId, accessPoint: StoredAccessPoint, wifiSetupAgent: WifiSetupAgent) : StoredAccessPoint?

    // ################################################################################################################
    // STORE ACCESS POINT
    // ################################################################################################################
    /**
     * Stores one access point on the unit.
     */
    suspend fun storeAccessPoint(unitId: UnitId, accessPoint: StoredAccessPoint): StoredAccessPoint?

    // ################################################################################################################
    // GET CONNECTION STATUS
    // ################################################################################################################
    /**
     * Requests the connection status from the unit.
     */
    suspend fun getConnectionStatus(unitId: UnitId): WifiSetupEvent.StoredAccessPointResponse?

    // ################################################################################################################
    // SEND NOTIFICATION
    // ################################################################################################################
    /**
     * Send a notification to the unit
     */
    suspend fun sendNotification(unitId: UnitId, notification: WifiSetupEvent)

    // ################################################################################################################
    // SCAN ACCESS POINTS
    // ################################################################################################################
    /**
     * scan for available access points
     */
    suspend fun scanAccessPoints(unitId: UnitId): List<ScannedAccessPoint>?

    // ################################################################################################################
    // SEND SETUP
    // ################################################################################################################
    /**
     * Sends the setup agent to the unit.
     */
    suspend fun sendWifiSetupAgent(unitId: UnitId, wifiSetupAgent: WifiSetupAgent): Boolean
}
