/*
 * Parses multi-link info pages into an accumulating MultiLinkInfo. Each page is a byte array whose
 * first byte is the page number. Each recognised page replaces one field of info through copy, so
 * info builds up as pages arrive and the latest parse of a page wins. Subclasses supply
 * observeInfo and can use the mutable pagesToRead set, the atomic started flag and the
 * pendingCount counter.
 */
package multilink

import app.io.binary.ByteFormatter
import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import com.garmin.device.multilink.MultiLinkInfo
import com.garmin.device.multilink.MultiLinkInfoPage
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class MultiLinkInfoParser(connectionId: String, pagesToRead: Collection<MultiLinkInfoPage>) {

    @JvmField var debugLogging = false

    @JvmField val logger: Logger = LoggerFactory.getLogger(MultiLinkUtils.buildLogTag("MultiLinkInfo", null, connectionId))

    /**
     * A mutable copy, so the caller's collection is never altered.
     */
    @JvmField protected val pagesToRead = pagesToRead.toMutableSet()
    @JvmField protected val started = AtomicBoolean()
    @JvmField protected val pendingCount = AtomicInteger()
    var info = MultiLinkInfo(connectionId)

    abstract fun observeInfo(): ListenableFuture<MultiLinkInfo>

    fun parsePage(data: ByteArray): MultiLinkInfoPage? {
        // A page byte plus at least one payload byte is required, because several branches below
        // read data[1].
        if (data.size < 2) {
            logger.warn("Info page data too short ${data.size}")
            return null
        }
        if (debugLogging) logger.debug("Parse page ${data[0].toInt()} - ${ByteFormatter.format(data)}")
        val page = data[0]
        if (page == MultiLinkInfoPage.SUPPORTED_PROTOCOLS.pageNumber) {
            val protocols = parseSupportedProtocols(data)
            info = info.copy(supportedServiceIds = protocols)
            return MultiLinkInfoPage.SUPPORTED_PROTOCOLS
        } else if (page == MultiLinkInfoPage.ADVERTISING_DATA.pageNumber) {
            // The payload is everything after the page byte, stored as-is.
            val data = data.copyOfRange(1, data.size)
            info = info.copy(advertisingServiceData = data)
            return MultiLinkInfoPage.ADVERTISING_DATA
        } else if (page == MultiLinkInfoPage.MULTI_LINK_VERSION.pageNumber) {
            val version = parseVersion(data)
            info = info.copy(multiLinkVersion = version)
            return MultiLinkInfoPage.MULTI_LINK_VERSION
        } else if (page == MultiLinkInfoPage.PRODUCT_NUMBER.pageNumber) {
            // A product page shorter than 3 bytes returns null and leaves info unchanged.
            val productInfo = parseProductInfo(data) ?: return null
            info = info.copy(productInfo = productInfo)
            return MultiLinkInfoPage.PRODUCT_NUMBER
        } else if (page == MultiLinkInfoPage.IDENTITY_ADDRESS.pageNumber) {
            val data = data.copyOfRange(1, data.size)
            info = info.copy(identityAddress = data)
            return MultiLinkInfoPage.IDENTITY_ADDRESS
        } else if (page == 0xff.toByte()) {
            if (debugLogging) logger.debug("Invalid page ${page.toInt()}, remove unsupported page ${data[1].toInt()}")
            return MultiLinkInfoPage.values().firstOrNull { it.pageNumber == data[1] }
        }
        logger.warn("Unknown page $page")
        return null
    }

    private fun parseProductInfo(data: ByteArray): ProductInfo? {
        // Bytes 1-2 hold the product number, 3-4 the firmware version and 5-8 the unit id. The
        // last two are read only when at least 9 bytes are present, so a 5-byte page gives just
        // the product number.
        if (data.size < 3) return null
        val productNumber = data.readUInt16(1)
        if (data.size >= 9) {
            return ProductInfo(
                productNumber = productNumber,
                firmwareVersion = data.readUInt16(3),
                unitId = data.readUInt32(5)
            )
        }
        return ProductInfo(productNumber = productNumber, firmwareVersion = null, unitId = null)
    }

    private fun parseVersion(data: ByteArray): MultiLinkVersion {
        val micro = data.readUInt8(1)
        // Pages of 2 or 3 bytes carry only micro, so [page, 7] gives version 0.0.7. Otherwise byte
        // 2 is minor and byte 3 is major.
        if (data.size < 4) {
            return MultiLinkVersion(
                major = 0,
                minor = 0,
                micro = micro,
            )
        }
        return MultiLinkVersion(
            major = data.readUInt8(3),
            minor = data.readUInt8(2),
            micro = micro
        )
    }

    private fun parseSupportedProtocols(data: ByteArray): List<Int> {
        val protocols = mutableListOf<Int>()
        // The payload is a bitmask: bit b of payload byte i means service id i*8+b. For example,
        // payload [0x05, 0x01] gives ids 0, 2 and 8.
        data.drop(1).forEachIndexed { index, byte ->
            (0 until 8).forEach { bit ->
                if ((1 shl bit) and byte.toInt() == (1 shl bit)) {
                    protocols.add(index * 8 + bit)
                }
            }
        }
        return protocols
    }
}
