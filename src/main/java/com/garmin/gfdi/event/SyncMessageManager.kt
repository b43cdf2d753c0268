/*
 * Receives three device message types, checks their payload lengths, acknowledges them through the
 * responder, and turns them into sync requests for the held SyncHandler. start must run first: it
 * sets the logger and connection info that every handler reads, registers this object for the
 * three types, and seeds the file-type set from any queued download payload in the connection
 * info. The file-type set is one atomic value written by the queued-download path and read by the
 * file-ready path and by onHandshakeComplete. Every response and listener call runs as a coroutine
 * in one scope, which close cancels.
 */
package com.garmin.gfdi.event

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.file.GeneralFileFlags
import com.garmin.gfdi.util.launchAndRespond
import com.garmin.gfdi.util.launchSupervised
import com.google.protobuf.ExtensionRegistryLite
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import gfdi.handlers.SyncHandler
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import app.device.file.FileRecord
import app.protocol.ProtobufExchange
import device.connection.ConnectionInfo
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import smart.ExtensionRegistryHolder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 *  大意
 *  一个用于管理文件同步流程消息的处理器
 */
class SyncMessageManager : DeviceFeatureHandler, MessageHandler {
    /**
     * Set in start; reading it before start throws, so start must come before any message is
     * handled.
     */
    private lateinit var logger: Logger
    private lateinit var deviceInfo: ConnectionInfo
    private var gfdiMessenger: MessageTransport? = null
    private var messenger: ProtobufExchange? = null

    // 持有一个 SyncHandler 的引用
    private val syncListener = AtomicReference<SyncHandler>()

    // 所有的异步任务都会在这个作用域内执行
    private val scope = CoroutineScope(CoroutineName("SyncMessageManager"))

    /**
     * Decoded file-type numbers; null until a bitmap has been stored, which lets notifyDefaultSync
     * tell "none received" apart from an empty set.
     */
    private val fileTypes = AtomicReference<Set<Int>>()
    private val running = AtomicBoolean(true)

    /**
     * Stores the protobuf exchange and registers all extensions into the given registry; it
     * touches none of the state that start sets.
     */
    fun initialize(messenger: ProtobufExchange, extensionRegistry: ExtensionRegistryLite) {
        this.messenger = messenger
        ExtensionRegistryHolder.registerAllExtensions(extensionRegistry)
    }

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        // Any other DeviceInfo fails with IllegalStateException, because productNumber and
        // originalConfiguration are later read from ConnectionInfo.
        check(deviceInfo is ConnectionInfo) { "Expected GfdiDeviceInfo" }
        logger = LoggerFactory.getLogger(
            LogFormatter.formatTag("SyncMessageManager", this, deviceInfo.connectionId)
        )
        this.deviceInfo = deviceInfo
        gfdiMessenger = messenger

        // Each type registered here must match a branch in onMessageReceived, otherwise it is only
        // logged as invalid.
        messenger.registerHandler(5009, this)
        messenger.registerHandler(5027, this)
        messenger.registerHandler(5037, this)

        // Same rule as handleQueuedDownload: byte 0 gives n bitmap bytes, so at least n+1 bytes
        // are needed; a short payload is logged and leaves the set null.
        deviceInfo.queuedDownloadPayload?.let {
            if (it.isNotEmpty() && it.size >= it.readUInt8(0) + 1) {
                storeFileTypes(it)
            } else {
                logger.warn("Invalid queued download payload")
            }
        }
    }

    override fun getConfiguration(): Set<Int> = emptySet()

    /**
     * Clearing the handler first means a notification still queued finds nothing to call;
     * cancelling the scope stops pending responses and notifications.
     */
    override fun close(connectionId: String) {
        syncListener.set(null)
        scope.cancel("SyncMessageManager closed")
    }

    /**
     *  按消息类型分发收到的消息
     */
    override fun onMessageReceived(messageType: Int, payload: ByteArray, responder: ResponseAwaiter) {
        when (messageType) {
            5009 -> handleFileReady(payload, responder)
            5027 -> handleQueuedDownload(payload, responder)
            5037 -> handleSyncRequest(payload, responder)
            else -> logger.error("Invalid message type: $messageType")
        }
    }

    /**
     * Reads the count byte and decodes that many bitmap bytes after it, replacing any earlier set;
     * callers check the length first.
     */
    private fun storeFileTypes(bytes: ByteArray) {
        val size = bytes.readUInt8(0)
        val offsets = 1
        fileTypes.set(parseFileTypes(bytes, offsets, size))
    }

    private fun handleQueuedDownload(payload: ByteArray, responder: ResponseAwaiter) {
        // 第一个字节为文件类型位图的字节数。如果 payload 为空，则默认使用 -1。
        val dataTypeId: Int = payload.firstOrNull()?.toInt()?.and(0xFF) ?: -1
        // Example: [2, 0x05, 0x01] has size 3, at least 2+1, so it is accepted and yields {0, 2,
        // 8}; an empty payload gives -1 and is rejected.
        if (dataTypeId != -1 && payload.size >= dataTypeId + 1) {
            // 进行后续数据处理
            responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(0))
            storeFileTypes(payload)

            // Non-null right after storeFileTypes, so the handler is asked to sync the newly
            // stored types as VISIBLE_AS_NEEDED.
            fileTypes.get()?.let { types ->
                val option: SyncOption = SyncOption.VISIBLE_AS_NEEDED
                notifyListener(option, types)
            }
        } else {
            // 打印警告日志并响应错误
            logger.warn("Invalid queued download payload")
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
        }
    }

    private fun handleSyncRequest(payload: ByteArray, responder: ResponseAwaiter) {
        // Layout: byte 0 is the sync option, byte 1 the bitmap length n, then n bitmap bytes; with
        // n=1 at least 3 bytes are required.
        if (payload.size < 2 || payload.size < (payload.readUInt8(1) + 2)) {
            logger.warn("Invalid sync request payload")
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        val optionType = payload.readUInt8(0)
        // Unknown option codes are logged and treated like 2, VISIBLE_AS_NEEDED, instead of being
        // rejected.
        val option = when (optionType) {
            0 -> SyncOption.MANUAL
            1 -> SyncOption.INVISIBLE
            2 -> SyncOption.VISIBLE_AS_NEEDED
            else -> {
                logger.warn("Unknown sync option: ${payload.readUInt8(0)}")
                SyncOption.VISIBLE_AS_NEEDED
            }
        }

        // These types go only to the handler and do not replace the stored set.
        val fileTypes = parseFileTypes(payload, 2, payload.readUInt8(1))
        responder.launchAndRespond(scope, ResponseStatus.ACK)
        notifyListener(option, fileTypes)
    }

    // Helper to parse file types bitmask from bytes
    private fun parseFileTypes(byteArray: ByteArray, offset: Int, length: Int): Set<Int> {
        val types = mutableSetOf<Int>()
        // Byte i, bit b maps to type i*8+b, lowest bit first: bytes 0x05, 0x01 give {0, 2, 8}; a
        // length of 0 gives an empty set.
        for ( i in 0 until length) {
            val byte = byteArray.readUInt8(offset + i)
            for (bit in 0 until 8) {
                if (byte and (1 shl bit) != 0) {
                    types.add(i * 8 + bit)
                }
            }
        }
        return types
    }

    private fun handleFileReady(payload: ByteArray, responder: ResponseAwaiter) {
        // Fixed 16-byte layout: index (2 bytes), data type, 3-byte identifier, file type, flags,
        // 32-bit size, 32-bit modified time; bytes past 16 are ignored.
        if (payload.size < 16) {
            logger.warn("Invalid file ready payload")
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        val index = payload.readUInt16(0)
        val dataType = payload.readUInt8(2)
        val serialNumber = payload.copyOfRange(3, 6)
        val fileType = payload.readUInt8(6)
        val flags = GeneralFileFlags.decode(payload.readUInt8(7))

        val fileSize = payload.readUInt32(8).toInt()
        val modifiedTime = payload.readUInt32(12)

        val fileRecord = FileRecord(
            index = index,
            dataType = dataType,
            identifier = serialNumber,
            flags = flags,
            size = fileSize,
            timestamp = modifiedTime,
            xmlDataType = null
        )

        responder.launchAndRespond(scope, ResponseStatus.ACK)

        val option = SyncOption.MANUAL
        // Uses the stored types, or an empty set if none were ever stored, and passes the built
        // record along with MANUAL.
        val set = fileTypes.get() ?: setOf()
        notifyListener(option, set, fileRecord)
    }

    fun getFileTypes(): Set<Int>? {
        return fileTypes.get()
    }

    /**
     * For product numbers 3307 and 3192 a missing set becomes empty so the notification still goes
     * out; other devices notify only once a set exists, and nothing is sent when the original
     * configuration contains 4.
     */
    private fun notifyDefaultSync() {
        val productNumber: Int = deviceInfo.productNumber
        // 这两个产品号的设备若尚未收到文件类型，则使用空集合
        if (productNumber == 3307 ||
            productNumber == 3192) {
            if (fileTypes.get() == null) {
                fileTypes.set(emptySet())
            }
        }

        fileTypes.get()?.let { fileTypes ->
            if (! deviceInfo.originalConfiguration.contains(4)) {
                notifyListener(SyncOption.VISIBLE_AS_NEEDED, fileTypes)
            }
        }
    }

    private fun notifyListener(option: SyncOption, fileTypes: Set<Int>, queuedDownloadRecord: FileRecord? = null) {
        // Runs as its own coroutine, so the handler does not block message handling; an exception
        // is logged, and nothing is called when no handler is held.
        scope.launchSupervised {
            try {
                syncListener.get()?.startSync(deviceInfo, option, fileTypes, queuedDownloadRecord)
            } catch (ex: Exception) {
                logger.error("Exception calling SyncMessageListener", ex)
            }
        }
    }

    /**
     * Called by SystemEventSender after it sends HANDSHAKE_COMPLETE.
     */
    fun onHandshakeComplete() {
        notifyDefaultSync()
    }
}
