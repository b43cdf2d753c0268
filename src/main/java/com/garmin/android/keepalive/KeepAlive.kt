/*
 * Runs a keep-alive service over a multilink channel with a fixed interval. start registers the
 * channel in a coroutine, attaches a reply listener and then sends the enable message. The channel
 * is kept in messageChannel, which enableKeepAlive reads, so a call made before start finishes
 * only stores the interval. Replies are logged and change no state.
 */
package com.garmin.android.keepalive

import app.io.binary.ByteFormatter
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import multilink.MultiLinkChannel
import multilink.MultiLinkCommunicator
import multilink.MultiLinkListener
import multilink3.HandlerRegistry
import multilink3.MultiLinkHandler
import org.slf4j.LoggerFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder

class KeepAlive(
    private val mCommunicator: MultiLinkCommunicator,
    private var mIntervalSeconds: Int,
) : MultiLinkHandler {

    private val scope = CoroutineScope(CoroutineName("KeepAlive"))
    private var messageChannel: MultiLinkChannel? = null

    companion object {
        private val logger = LoggerFactory.getLogger("KeepAlive")

        @JvmStatic
        fun registerService(interval: Int) {
            // Every handler this factory builds gets the interval given here, and the first two
            // factory arguments are ignored.
            HandlerRegistry.register(22) { _, _, communicator ->
                KeepAlive(communicator, interval)
            }
        }
    }

    override fun start(service: Int) {
        scope.launch {
            try {
                // A null channel ends the coroutine silently, with no listener attached and no
                // enable message sent.
                val channel = mCommunicator.registerService(service, false).await() ?: return@launch

                messageChannel = channel

                // The listener is attached before enableKeepAlive sends, so replies that arrive
                // after the send reach it.
                channel.setListener(object: MultiLinkListener {
                    override fun onPageReceived(channelNumber: Int, data: ByteArray) {
                        try {
                            // Pages shorter than two bytes cannot hold the type and status bytes
                            // read below.
                            if (data.size < 2) {
                                logger.warn("Invalid KeepAlive message size:" + ByteFormatter.toHexString(data))
                                return
                            }
                            // When the first byte is 2, byte 1 is a status: zero stays silent and
                            // anything else is logged as a failure. A first byte of 0 is ignored,
                            // and any other value is logged as unexpected.
                            when (data[0].toInt()) {
                                2 -> {
                                    if (data[1].toInt() != 0) {
                                        logger.error("Failed to enable KeepAlive:" + ByteFormatter.toHexString(data))
                                    }
                                }
                                0 -> return
                                else -> {
                                    logger.warn("Unexpected device KeepAlive request:" + ByteFormatter.toHexString(data))
                                }
                            }

                        } catch (ex: Exception) {
                            logger.error("Failed to parse KeepAlive data:" + ByteFormatter.toHexString(data), ex)
                        }
                    }

                    override fun onPageRemoved(channelNumber: Int) {}
                })

                enableKeepAlive(mIntervalSeconds)
            } catch (ex: Exception) {
                logger.error("Failed to start KeepAlive", ex)
            }
        }
    }

    suspend fun enableKeepAlive(intervalSeconds: Int) {
        // Negative intervals are clamped to 0, and the clamped value is what gets stored.
        this.mIntervalSeconds = if (intervalSeconds >= 0) {
            intervalSeconds
        } else {
            0
        }

        // Five bytes: a 1 in byte 0, then the interval as a little-endian int at absolute index 1.
        // For 30 seconds the message is 01 1E 00 00 00.
        val message = ByteBuffer.allocate(5)
        message.order(ByteOrder.LITTLE_ENDIAN)
        message.put(1.toByte())
        message.putInt(1, this.mIntervalSeconds)

        val msgBytes = message.array()
        logger.debug("enableKeepAlive:" + this.mIntervalSeconds + " seconds; msg:" + ByteFormatter.toHexString(msgBytes))

        messageChannel?.sendBytes(msgBytes)
    }

    override fun disconnect() {}
}
