package com.garmin.device.filetransfer.firmware.legacymanager

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.firmware.model.XmlTransferListener
import app.device.comm.XmlReader2
import app.device6.PairedDeviceProvider
import app.device6.PairingCachedDeviceProvider
import app.device6.UploadPayloadPreparer
import device.store.XmlStore
import gfdi.messaging.DeviceInfo
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import kotlin.coroutines.suspendCoroutine
import org.slf4j.Logger

internal class CalmeLinRetrieverImpl(
    private val xmlCacheFactory: PairedDeviceProvider = PairingCachedDeviceProvider()
) : UploadPayloadPreparer {
    private companion object {
        // cached when no MD5 checksum of the xml can be computed
        private val REPLACEMENT_UUID = UUID(0, 0xFFFD)
    }

    override suspend fun prepareUploadPayload(
        log: Logger,
        deviceInfo: DeviceInfo,
        uploadCapability: XmlReader2, // to fetch the payload
        preferCache: Boolean
    ): Pair<ByteArray, UUID?> {
        log.debug("retrieving device xml, preferCache: $preferCache, unitId: ${deviceInfo.unitId}")

        val cache: XmlStore? = xmlCacheFactory.createPairedDevice()

        if (preferCache) {
            // Any failure reading the cache, including an Error, is swallowed so the xml is read
            // from the device instead.
            try {
                val cached = cache?.getXml(deviceInfo)
                // With no cache or no entry, the xml is read from the device below.
                cached?.first?.let { return Pair(it, cached?.second) }
            } catch (e: Throwable) {
                // fall back to reading the xml from the device
            }
        }

        return fetchXml(cache, deviceInfo, uploadCapability)
    }


    /**
     * @param cache - Xml cache reference (nullable)
     * @param deviceInfo - Information about the target device
     * @param uploadCapability - Fetches the actual device payload
     * @return The Xml file, and optionally a UUID
     *
     * @throws CoreTransferException
     * */
    private suspend fun fetchXml(
        cache: XmlStore?,
        deviceInfo: DeviceInfo,
        uploadCapability: XmlReader2
    ): Pair<ByteArray, UUID?> {
        // the actual file
        val calmeLin: ByteArray = try {
            // Suspends until the listener resumes cont. It must resume exactly once, and a resumed
            // exception is wrapped below.
            suspendCoroutine<ByteArray> { cont ->
                uploadCapability.readXml(
                    XmlTransferListener(
                        cont
                    )
                )
            }
        } catch (e: Exception) {
            throw CoreTransferException(
                CoreTransferFailure.DEVICE_LIST_FILES_FAILED,
                "failed to fetch device xml, unit ${deviceInfo.unitId}",
                e
            )
        }

        try {
            // The checksum UUID goes only into the cache. A fresh read always returns a null UUID.
            // A failing cache write fails the whole fetch even though the xml was read.
            cache?.putXml(deviceInfo, Pair(calmeLin, md5Uuid(calmeLin) ?: REPLACEMENT_UUID))
            return Pair(calmeLin, null)
        } catch (e: Exception) {
            throw CoreTransferException(
                CoreTransferFailure.DEVICE_LIST_FILES_FAILED,
                "failed to fetch device xml, unit ${deviceInfo.unitId}",
                e
            )
        }
    }

    /**
     * Returns null only when MD5 is unavailable. The UUID is a name-based UUID built from the
     * digest bytes.
     */
    private fun md5Uuid(bytes: ByteArray): UUID? {
        return try {
            UUID.nameUUIDFromBytes(MessageDigest.getInstance("MD5").digest(bytes))
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }
}
