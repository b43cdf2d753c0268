/*
 * Holds the device info record plus four optional byte arrays, and exposes them to the server
 * delegate through its ServerDeviceData properties. deviceKey returns calmeLin, while unitId and
 * macAddress fall through to the interface's own implementations. Equality, hashing and the string
 * form all use array contents, so two instances built from separate arrays with equal bytes
 * compare equal and hash alike.
 */
package app.pairing3

import com.garmin.device.pairing.devices.DeviceInfoDTO
import pairing3.PairingServerDelegate

class ExploreDeviceData(
    val deviceInfoDTO: DeviceInfoDTO,
    val calmeLin: ByteArray? = null,
    val rand: ByteArray? = null,
    val ltk: ByteArray? = null,
    val div: ByteArray? = null,
) : PairingServerDelegate.ServerDeviceData {
    override val deviceInfo: DeviceInfoDTO get() = deviceInfoDTO

    override val unitId: Long
        get() = super.unitId

    override val macAddress: String?
        get() = super.macAddress
    override val deviceKey: ByteArray?
        get() = calmeLin

    /**
     * Two null arrays count as equal here, but a null and an empty array do not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExploreDeviceData

        if (deviceInfoDTO != other.deviceInfoDTO) return false
        if (!calmeLin.contentEquals(other.calmeLin)) return false
        if (!rand.contentEquals(other.rand)) return false
        if (!ltk.contentEquals(other.ltk)) return false
        if (!div.contentEquals(other.div)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceInfoDTO.hashCode()
        result = 31 * result + (calmeLin?.contentHashCode() ?: 0)
        result = 31 * result + (rand?.contentHashCode() ?: 0)
        result = 31 * result + (ltk?.contentHashCode() ?: 0)
        result = 31 * result + (div?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExploreDeviceData(deviceInfoDTO=" + deviceInfoDTO +
            ", calmeLin=" + calmeLin.contentToString() +
            ", rand=" + rand.contentToString() +
            ", ltk=" + ltk.contentToString() +
            ", div=" + div.contentToString() + ")"
    }
}
