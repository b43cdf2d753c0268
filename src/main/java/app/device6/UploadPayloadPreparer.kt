/*
 * Suspending contract that builds upload bytes from device info and upload capability, optionally
 * preferring cache, paired with an optional UUID.
 */
package app.device6

import app.device.comm.XmlReader2
import gfdi.messaging.DeviceInfo
import java.util.UUID
import org.slf4j.Logger

internal interface UploadPayloadPreparer {
    suspend fun prepareUploadPayload(
        log: Logger,
        deviceInfo: DeviceInfo,
        uploadCapability: XmlReader2,
        preferCache: Boolean
    ): Pair<ByteArray, UUID?>

}
