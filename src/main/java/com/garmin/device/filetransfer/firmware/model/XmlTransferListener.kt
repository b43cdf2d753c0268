package com.garmin.device.filetransfer.firmware.model

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.device.comm.XmlReader2
import firmware.transfer.FirmwareTransferHelperApi

/**
 * Turns XmlReader2 callbacks into the result of a suspended coroutine. A read with bytes resumes
 * cont with them. A null or empty read, or a failure, resumes it with a CoreTransferException
 * marked DEVICE_FAILED_TRANSFER. cont can be resumed only once.
 */
class XmlTransferListener(private val cont: Continuation<ByteArray>) : XmlReader2.XmlReadListener {
    private val atomicMetadata = AtomicReference<FileMetadata?>(null)

    override fun onGarminCalmeLinRead(calmeLin: ByteArray?) {
        // An empty array fails like null, so the caller never receives zero bytes.
        if (calmeLin == null || calmeLin.isEmpty()) {
            cont.resumeWithException(
                CoreTransferException(
                    CoreTransferFailure.DEVICE_FAILED_TRANSFER,
                    "Empty Device XML"
                )
            )
        } else {
            cont.resume(calmeLin)
        }
    }

    /**
     * statusDescription may be null and becomes the exception message as it is.
     */
    override fun onGarminCalmeLinReadFailure(statusDescription: String?) {
        cont.resumeWithException(
            CoreTransferException(
                CoreTransferFailure.DEVICE_FAILED_TRANSFER,
                statusDescription
            )
        )
    }

    /**
     * Progress is ignored.
     */
    override fun onGarminCalmeLinReadProgress(bytesTransferred: Long, bytesTotal: Long) = Unit

    /**
     * Returns the stored metadata if set; otherwise builds it with PLACEHOLDER_UUID and size,
     * which defaults to 0.
     */
    private fun getMetadata(size: Long = 0L) =
        atomicMetadata.get() ?: FileMetadata.createGdXml(FirmwareTransferHelperApi.PLACEHOLDER_UUID, size)
}
