/*
 * Wraps one GDI settings fetch with retries. Each call to readGarminCalmeLin2 counts an attempt
 * and starts a fetch. The fetch's listener either retries on a null or empty result or passes the
 * result, good or failed, to the caller's listener. close only sets a flag, which every callback
 * and retry checks first.
 */
package calmelin

import org.slf4j.Logger
import pairing3.PairingInitializer
import java.io.Closeable
import java.util.UUID

/**
 * Reads a device's XML through the GDI adapter. A failed read is tried again until [maxAttempts]
 * reads have been made; once closed, no result or progress reaches the listener.
 */
class GarminCalmeLinReader(
    private val logger: Logger,
    private val macAddress: String,
    private val listener: Listener,
    private val maxAttempts: Int,
    private val forwardProgress: Boolean
) : Closeable {

    interface Listener {
        fun onXmlRead(xml: Pair<ByteArray, UUID?>?, errorString: String? = null)

        fun onProgress(read: Long, expected: Long) {}
    }

    @Volatile
    private var closed = false
    private var attempts = 0

    fun readGarminCalmeLin2() {
        if (closed) return
        attempts++
        logger.debug("readGarminCalmeLin($macAddress) attempt $attempts of $maxAttempts")
        PairingInitializer.gdiAdapter.fetchDeviceSettings(macAddress, object : Listener {
            override fun onXmlRead(xml: Pair<ByteArray, UUID?>?, errorString: String?) {
                if (closed) return
                // With maxAttempts 3, failures on attempts 1 and 2 retry and the third failure
                // reaches the listener; with 1 or less, the first failure goes straight through.
                if ((xml == null || xml.first.isEmpty()) && attempts < maxAttempts) {
                    logger.warn("readGarminCalmeLin($macAddress) failed: $errorString, retrying")
                    readGarminCalmeLin2()
                } else {
                    listener.onXmlRead(xml, errorString)
                }
            }

            override fun onProgress(read: Long, expected: Long) {
                if (!closed && forwardProgress) {
                    listener.onProgress(read, expected)
                }
            }
        })
    }

    override fun close() {
        closed = true
    }
}
