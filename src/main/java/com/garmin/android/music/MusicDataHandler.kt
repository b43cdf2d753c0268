/*
 * Bridges music control between a connected device and the phone's music manager over GFDI
 * messages. start stores the transport and registers this object for capability and control
 * messages, and onMessageReceived routes each one to a handler that runs on a private coroutine
 * scope. Each handler replies through the ResponseAwaiter, then subscribes, unsubscribes or
 * forwards a command to MusicManager. In the other direction, sendMediaEntityUpdate frames entity
 * updates and sends them on the same scope. start must run before any send or reply, and close
 * cancels the scope so that later launched work never runs its body.
 */
package com.garmin.android.music

import com.garmin.android.gncs.SmartNotificationsUtil
import com.garmin.android.util.GNCSCoreUtil
import com.garmin.gfdi.ResponseStatus
import app.io.binary.writeUInt8
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import java.io.ByteArrayOutputStream

class MusicDataHandler(private val profile: DeviceInfo) : DeviceFeatureHandler, MessageHandler {
    /**
     * Set only by start. If it is read earlier, the access throws inside the launched block and
     * the catch logs it.
     */
    lateinit var messenger : MessageTransport
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others that share this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default +
            SupervisorJob(null) + CoroutineName("MusicDataHandler"))

    /**
     * Send entity updates message to the device with GFDI
     * @param entityUpdates list of [AMSEntityUpdate] to update
     */
    fun sendMediaEntityUpdate(entityUpdates: List<AMSEntityUpdate>) {
        val entityUpdatesStream = ByteArrayOutputStream()
        entityUpdates.forEach { entityUpdate ->
            val entityUpdateMsg = entityUpdate.toMessage()
            // Each update is framed by a one-byte length prefix followed by its bytes, because
            // write(Int) keeps only the low 8 bits. For example, a 3-byte message adds 4 bytes to
            // the stream.
            entityUpdatesStream.write(entityUpdateMsg.size)
            entityUpdatesStream.write(entityUpdateMsg)
        }
        // The payload is built on the caller's thread and only sent from the coroutine.
        coroutineScope.launch {
            try {
                val entityUpdates = entityUpdatesStream.toByteArray()
                messenger.sendMessage(MUSIC_ENTITY_UPDATE_MESSAGE_ID, entityUpdates)
                GNCSCoreUtil.logDebug("MusicDataHandler.sendMediaEntityUpdate -> sent entity update(s)," +
                        " size: " + entityUpdates.size + " byte(s)," +
                        " payload: " + SmartNotificationsUtil.obfuscatePayloadIfNeeded(entityUpdates))
            } catch (e: Exception) {
                GNCSCoreUtil.logError("MusicDataHandler.sendMediaEntityUpdate", e)
            }
        }
    }

    // region DeviceFeatureHandler Implementation

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        /**
         * Register for important messages for message handler
         * to receive those messages
         */
        this.messenger = messenger
        // Only the capability and control ids are registered. The entity update id is only ever
        // sent.
        messenger.registerHandler(MUSIC_CAPABILITIES_MESSAGE_ID, this)
        messenger.registerHandler(MUSIC_CONTROL_MESSAGE_ID, this)
    }

    override fun close(connectionId: String) {
        // connectionId is not used. Once cancelled, this scope is not recreated by start, so this
        // instance stays inert.
        coroutineScope.cancel("MusicDataHandler closed")
    }

    // endregion DeviceFeatureHandler Implementation

    // region MessageHandler Implementation

    override fun onMessageReceived(
        messageId: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        // Any other message id is ignored without a reply.
        when (messageId) {
            MUSIC_CAPABILITIES_MESSAGE_ID -> {
                onMusicControlCapabilitiesReceived(payload, responder)
            }
            MUSIC_CONTROL_MESSAGE_ID -> {
                onMusicControlMessageReceived(payload, responder)
            }
        }
    }

    override fun getConfiguration(): Set<Int> = setOf(7, 52)

    // endregion MessageHandler Implementation

    internal fun onMusicControlCapabilitiesReceived(payload: ByteArray, responder: ResponseAwaiter) =
        coroutineScope.launch {
            try {
                GNCSCoreUtil.logDebug("MusicDataHandler.onMusicControlCapabilitiesReceived -> capability flags: " +
                        ((if (payload.isNotEmpty()) payload.first() else null) ?: "null"))
                // The first payload byte holds the device's capability flags
                val musicControlCapabilities = if (payload.isNotEmpty()) {
                    payload[0]
                } else {
                    // An empty payload falls back to this nonzero value, so it leads to a
                    // subscribe rather than an unsubscribe.
                    0x7F.toByte()
                }
                val supportedCapabilityFlags = ByteArrayOutputStream().apply {
                    // This leading byte equals the number of command ids written after it.
                    writeUInt8(5)
                    write(byteArrayOf(
                            MusicControlCommand.TOGGLE_PLAY_PAUSE.id,
                            MusicControlCommand.SKIP_TO_NEXT_ITEM.id,
                            MusicControlCommand.SKIP_TO_PREVIOUS_ITEM.id,
                            MusicControlCommand.VOLUME_UP.id,
                            MusicControlCommand.VOLUME_DOWN.id)
                    )
                }
                // The ACK with supported commands is sent before the manager is told, whatever the
                // device's flags are.
                responder.awaitResponse(ResponseStatus.ACK, supportedCapabilityFlags.toByteArray())

                // Notify the music manager that remote capabilities are now available
                val deviceConnectionId = profile.connectionId
                // With an empty connection id, the manager is neither subscribed nor unsubscribed.
                if (deviceConnectionId.isNotEmpty()) {
                    // Flags of zero mean unsubscribe. Any other value subscribes with those flags
                    // and a transport wrapping this handler.
                    if (musicControlCapabilities != 0.toByte()) {
                        // Subscribe
                        MusicManager.getInstance().subscribe(deviceConnectionId, musicControlCapabilities, GfdiMusicControlTransport(this@MusicDataHandler))
                    } else {
                        // Unsubscribe
                        MusicManager.getInstance().unsubscribe(deviceConnectionId)
                    }
                }
            } catch (e: Exception) {
                GNCSCoreUtil.logError("MusicDataHandler.onMusicControlCapabilitiesReceived", e)
            }
        }

    internal fun onMusicControlMessageReceived(payload: ByteArray, responder: ResponseAwaiter) =
        coroutineScope.launch {
            try {
                GNCSCoreUtil.logDebug("MusicDataHandler.onMusicControlMessageReceived -> command: " +
                        ((if (payload.isNotEmpty()) payload.first() else null) ?: "null"))
                // Check for the payload
                if (payload.isEmpty()) {
                    // An empty payload is rejected with LENGTH_ERROR, and no command is run.
                    responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                    return@launch
                } else {
                    // The ACK goes out before the command id is parsed, so an id that fromId
                    // rejects is still acknowledged.
                    responder.awaitStatus(ResponseStatus.ACK)
                }
                // The inner catch logs parse or dispatch failures after the ACK. The outer catch
                // covers failures in the log call and the status replies.
                try {
                    val musicControlCommand = MusicControlCommand.fromId(payload[0])
                    // Command the music player
                    MusicManager.getInstance().onMusicControlCommandReceived(musicControlCommand)
                } catch (e: Exception) {
                    GNCSCoreUtil.logError("MusicDataHandler.onMusicControlMessageReceived", e)
                }
            } catch (e: Exception) {
                GNCSCoreUtil.logError("MusicDataHandler.onMusicControlMessageReceived", e)
            }
        }

    companion object {
        const val MUSIC_CAPABILITIES_MESSAGE_ID = 5042
        const val MUSIC_ENTITY_UPDATE_MESSAGE_ID = 5049
        const val MUSIC_CONTROL_MESSAGE_ID = 5041
    }


}
