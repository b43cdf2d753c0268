package account

import device.unit.Imei
import device.unit.UnitId
import java.util.Date

/**
 * Item of getRegisteredDevices. Only expiresAt, deletedAt and lastSyncTime may be null; updatedAt
 * and createdAt are always present.
 */
interface ExploreDevice {
    val isRegistered: Boolean
    val model: String
    val capabilityList: List<String>

    val isBetaDevice: Boolean

    val isDefault: Boolean
    val isDisabled: Boolean
    val unitId: UnitId

    val permissions: List<String>
    val owner: String
    val id: String
    val isHidden: Boolean
    val sortOrder: Int

    val description: String
    val firmware: String
    val isActive: Boolean
    val location: String

    val isLinked: Boolean

    val expiresAt: Date?
    val deletedAt: Date?
    val updatedAt: Date

    val lastSyncTime: Date?
    val createdAt: Date

    val serial: String
    val tags: List<String>
    val partNumber : String
    val name: String
    val status: Imei
    val nickname: String
    val isReady: Boolean
}
