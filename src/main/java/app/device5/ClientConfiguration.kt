/*
 * Holds the connection settings a client app supplies: its app UUID, dedicated GFDI service UUIDs,
 * BLE service types, keep-alive interval, Bluetooth Classic UUID and whether pairing may overwrite
 * the customer GUID. The public constructor rejects an appUuid of 0 and adds the multi-link
 * placeholder UUID, while create and withServiceTypes build instances through the private
 * constructor. Setters are private, so changed settings come as a new instance, although
 * dedicatedGfdiUuids stays a mutable set.
 */
package app.device5

import ble.BleUuids
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.deviceinterface.connection.ble.ServiceType
import org.slf4j.LoggerFactory
import java.util.EnumSet
import java.util.HashSet
import java.util.Objects
import java.util.UUID

class ClientConfiguration private constructor() {
    var keepAliveInterval = 25
        private set
    private var serviceTypes: Set<ServiceType>? = null
    /**
     * Exposed as a mutable set; adding to it after construction changes equals and hashCode for
     * this instance.
     */
    val dedicatedGfdiUuids: MutableSet<UUID> = HashSet()
    var autoOverwriteCustomerGuid = true
        private set
    var appUuid: Long = 0
        private set
    var bluetoothClassicUuid: UUID? = null
        private set

    constructor(
        appUuid: Long,
        dedicatedGfdiServiceUuids: Set<UUID> = emptySet(),
        keepAliveInterval: Int = 25,
        bluetoothClassicUuid: UUID? = null,
        shouldAutoOverwriteCustomerGUIDDuringPairing: Boolean = true
    ) : this() {
        dedicatedGfdiUuids.addAll(dedicatedGfdiServiceUuids)

        // Added on every public construction, even when the caller passed no UUIDs, so the set is
        // never empty after that constructor.
        dedicatedGfdiUuids.add(BleUuids.GFDI_MULTI_LINK_PLACEHOLDER_UUID)

        this.appUuid = appUuid
        this.keepAliveInterval = keepAliveInterval
        this.bluetoothClassicUuid = bluetoothClassicUuid
        autoOverwriteCustomerGuid = shouldAutoOverwriteCustomerGUIDDuringPairing

        // Runs last, after the fields are set; an appUuid of 0 logs an error and throws
        // IllegalStateException, so construction fails.
        checkClientUuid()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other != null && javaClass == other.javaClass) {
            other as ClientConfiguration
            // Compares the same five fields that hashCode hashes; autoOverwriteCustomerGuid is
            // left out of both, so keep the two in step when adding fields.
            return !(appUuid != other.appUuid || keepAliveInterval != other.keepAliveInterval || serviceTypes != other.serviceTypes || dedicatedGfdiUuids != other.dedicatedGfdiUuids || bluetoothClassicUuid != other.bluetoothClassicUuid)
        }
        return false
    }

    /**
     * Appends a line such as "key: A,B" for two constants, or "key: none" for an empty array; a
     * null array appends nothing.
     */
    fun appendEnumNames(s: StringBuilder, array: Array<out Enum<*>>?, key: String?) {
        if (null != array) {
            s.append("\n   ")
            s.append(key)
            s.append(": ")
            for (j in array.indices) {
                val e = array[j]
                s.append(e.name)
                if (j + 1 != array.size) s.append(",")
            }
            if (array.isEmpty()) s.append("none")
        }
    }

    private fun checkClientUuid() {
        if (0L == appUuid) {
            log.error("static 'client_uuid' required in client_config.xml")
            throw IllegalStateException("static 'client_uuid' required in client_config.xml")
        }
    }

    override fun toString(): String {
        val s = StringBuilder("clientId: ")
        s.append(appUuid)
        s.append("\n   BTC UUID: ")
        s.append(bluetoothClassicUuid)
        appendEnumNames(s, serviceTypes?.toTypedArray(), "serviceTypes")
        for (uuid in dedicatedGfdiUuids) {
            s.append("\n   Dedicated GFDI UUID: ")
            s.append(uuid)
        }
        return s.toString()
    }

    override fun hashCode(): Int {
        return Objects.hash(
            serviceTypes,
            dedicatedGfdiUuids,
            appUuid,
            bluetoothClassicUuid,
            keepAliveInterval
        )
    }

    /**
     * Never null: returns an empty set when no service types were set, as after the public
     * constructor.
     */
    val typeableServiceTypes: Set<ServiceType>
        get() = serviceTypes ?: emptySet<ServiceType>()

    fun hasBluetoothClassicUuid(): Boolean {
        return bluetoothClassicUuid != null
    }

    companion object {
        private val log = LoggerFactory.getLogger("GDI#ClientConfiguration")

        fun withCandidateServiceTypes(
            config: ClientConfiguration,
            candidate: BluetoothDeviceCandidate?
        ): ClientConfiguration {
            var result = config
            if (null != candidate) {
                // A candidate with null service types makes withServiceTypes return config itself.
                result = withServiceTypes(result, candidate.serviceTypes?.toSet())
            }
            return result
        }

        fun withServiceTypes(
            config: ClientConfiguration,
            serviceTypes: Set<ServiceType>?
        ): ClientConfiguration {
            if (serviceTypes == null) return config
            // The private constructor skips the placeholder and the appUuid check.
            // autoOverwriteCustomerGuid is copied from the source config.
            val result = ClientConfiguration()
            result.autoOverwriteCustomerGuid = config.autoOverwriteCustomerGuid
            result.dedicatedGfdiUuids.addAll(config.dedicatedGfdiUuids)
            // A non-empty set replaces the source's types and is kept as given; an empty one keeps
            // a copy of the source's types, so {GFDI} with an empty candidate set stays {GFDI}.
            if (serviceTypes.isNotEmpty()) {
                result.serviceTypes = serviceTypes
            } else if (null != config.serviceTypes) {
                result.serviceTypes = EnumSet.copyOf(config.serviceTypes)
            }
            result.appUuid = config.appUuid
            result.bluetoothClassicUuid = config.bluetoothClassicUuid
            result.keepAliveInterval = config.keepAliveInterval
            return result
        }

        /**
         * @param uuids Set of dedicated GFDI service uuids, may be null or empty
         * @return ClientConfiguration with the GFDI service type
         */
        @JvmStatic
        fun create(uuids: Set<UUID>?, appUuid: Long): ClientConfiguration {
            val result = ClientConfiguration()
            // Unlike the public constructor, this adds no placeholder UUID and does not reject an
            // appUuid of 0; the other fields keep their defaults, such as a keep-alive of 25.
            if (!uuids.isNullOrEmpty()) result.dedicatedGfdiUuids.addAll(uuids)
            result.serviceTypes = EnumSet.of(ServiceType.GFDI)
            result.appUuid = appUuid
            return result
        }
    }
}
