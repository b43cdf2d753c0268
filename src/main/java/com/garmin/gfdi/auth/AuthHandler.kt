/*
 * Runs the host side of a device authentication handshake over a MessageTransport. It answers
 * seven incoming message types in private handlers and sends its own requests (5101, 5102, 5104,
 * 5105, 5106) as suspend calls on its scope. State builds up in mutable fields in a fixed order:
 * negotiation start or LTK distribution fills longTermKey, ediv and rand; the passkey path
 * produces shortTermKey; the diversifier turns the long-term key into sessionKey; and the
 * secure-session message completes authStatus with that key. Callers await authStatus, which also
 * completes through reset, through errors, or through the timeout that monitorAuthStatus watches
 * using authStartTime and passkeyTimeout under lock.
 */
package com.garmin.gfdi.auth

import android.os.SystemClock
import com.garmin.android.gfdi.auth.Auth
import quarilix.AuthCipher
import quarilix.AuthHandler2
import quarilix.AuthKeyStore
import quarilix.AuthResult
import quarilix.PasskeyCallback
import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import app.io.binary.writeUInt32
import app.io.binary.writeUInt8
import com.garmin.gfdi.GfdiException
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.util.launchAndRespond
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor registers the handler, so messages can arrive before start is called. authStatus
 * is a child of the scope's Job, which CoroutineScope adds when the context has none, so
 * cancelling the scope in close also cancels an unfinished authStatus.
 */
class AuthHandler(
  private val connectionId: String,
  private val messenger: MessageTransport,
  private val authDelegate: AuthKeyStore,
  coroutineScope: CoroutineScope? = null
) : AuthHandler2, MessageHandler {

  private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("AuthManager", this, connectionId))
  private val scope = coroutineScope ?: CoroutineScope(CoroutineName("AuthManager"))
  /**
   * Makes sure that only the first passkey starts short-term key calculation. restartAuth clears
   * it so that a new round can begin.
   */
  private val keyGenerationStarted = AtomicBoolean(false)

  /**
   * An empty array used only as a monitor. Handlers write authStartTime and passkeyTimeout while
   * monitorAuthStatus reads them from another coroutine.
   */
  private val lock = ByteArray(0)
  /**
   * Timeout in milliseconds, measured from authStartTime. The passkey modes and restartAuth
   * replace it.
   */
  private var passkeyTimeout = 30000L

  private val authStatus = CompletableDeferred<AuthResult>(scope.coroutineContext[Job])
  /**
   * Set only after the device's confirm value matches. handleLtkDistribution needs it to decrypt
   * the long-term key.
   */
  private var shortTermKey: ByteArray? = null
  /**
   * These three come either from a stored bond (negotiation start) or from a freshly distributed
   * key (5107).
   */
  private var longTermKey: ByteArray? = null
  private var ediv: ByteArray? = null
  private var rand: ByteArray? = null
  /**
   * Derived by the diversifier handler and then used to verify and decrypt the last two steps.
   */
  private var sessionKey: ByteArray? = null

  /**
   * Baseline for the timeout. It stays 0 until negotiation starts.
   */
  private var authStartTime = 0L

  /**
   * Each type registered here must have a branch in onMessageReceived; any other type reaches
   * error().
   */
  init {
    messenger.registerHandler(5101, this)
    messenger.registerHandler(5103, this)
    messenger.registerHandler(5107, this)
    messenger.registerHandler(5108, this)
    messenger.registerHandler(5109, this)
    messenger.registerHandler(5111, this)
    messenger.registerHandler(5112, this)
  }

  /**
   * Completes with whatever session key exists, possibly null, and no IVs. If authStatus has
   * already completed, complete returns false and nothing changes.
   */
  override fun reset() {
    val result = AuthResult(sessionKey, null, null)
    authStatus.complete(result)
  }

  /**
   * Runs on the transport's calling thread. Handlers reply through launchAndRespond and push
   * longer work onto scope.
   */
  override fun onMessageReceived(messageType: Int, payload: ByteArray, responder: ResponseAwaiter) {
    when (messageType) {
      5101 -> handleAuthNegotiationStart(payload, responder)
      5103 -> handlePasskeyMode(payload, responder)
      5107 -> handleLtkDistribution(payload, responder)
      5108 -> handleSessionKeyDiversifier(payload, responder)
      5109 -> handleSessionKeyVerification(payload, responder)
      5111 -> handleSecureSession(payload, responder)
      // Out-of-band passkey data: this connection has no other link to hand the key to, so it answers 1.
      5112 -> responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(1))
      else -> error("Unexpected message type: $messageType")
    }
  }

  override fun getAuthResult(): CompletableDeferred<AuthResult> {
    return authStatus
  }

  /**
   * The device's confirm value (5104) is fetched before its random value (5105), so it is
   * committed first. Recomputing it from the revealed random value with the same temp key and
   * connectionId must reproduce the value received.
   */
  private suspend fun calculateShortTermKey(tempKey: ByteArray) {
    val masterRand = Auth.generateRandomBytes()
    val masterConfirm = Auth.computeEncryptedLtk(tempKey, masterRand, connectionId)

    val slaveConfirmValue = requestSlaveStkConfirm(masterConfirm)
    val slaveRand = requestSlaveRand(masterRand)
    // Null means the device reported status 2, so negotiation restarts instead of failing.
    if (slaveRand == null) {
      restartAuth()
      return
    }

    val slaveConfirm = Auth.computeEncryptedLtk(tempKey, slaveRand, connectionId)
    // On a match, byte 0 is sent with 5106. On a mismatch, byte 1 is sent and the exception thrown
    // here reaches setPasskey, which fails authStatus.
    if (slaveConfirmValue.contentEquals(slaveConfirm)) {
      // The confirm values match
      shortTermKey = Auth.deriveSessionKey(tempKey, masterRand, slaveRand)
      try {
        messenger.sendMessage(5106, byteArrayOf(0))
      } catch (e: Exception) {
        throw GfdiException("Failed to send STK Being Generation", e)
      }
    } else {
      try {
        messenger.sendMessage(5106, byteArrayOf(1))
      } catch (e: Exception) {
        // A send failure is only logged here because the throw below fails the round anyway.
        logger.error("Failed to send STK Begin Generation", e)
      }
      throw GfdiException("Slave confirm did not match")
    }
  }

  /**
   * The payload needs 5 bytes: byte 0, then a 32-bit algorithm mask at offset 1. The clock
   * restarts here and a timeout monitor is launched.
   */
  private fun handleAuthNegotiationStart(message: ByteArray, responder: ResponseAwaiter) {
    if (message.size < 5) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    synchronized(lock) {
      authStartTime = SystemClock.elapsedRealtime()
    }
    scope.launch {
      monitorAuthStatus()
    }
    val algorithms = message.readUInt32(1)
    val response = ByteArrayOutputStream()
    val supportedAlgorithmsMask = Auth.computeAlgorithmMask().toLong()
    // Example: a device mask of 0b0110 with a supported mask of 0b0010 gives 2, which is not 0, so
    // status 0 is written. The infix and binds tighter than ==.
    if (algorithms and supportedAlgorithmsMask == 0L) {
      // No matching algorithms
      response.write(1)
    } else {
      response.write(0)
    }

    // The reply layout is status byte, bonded flag, then the host's 32-bit mask.
    val ltk = authDelegate.getSessionKey(connectionId)
    val ediv = authDelegate.getDeviceInitializationVector(connectionId)
    val rand = authDelegate.getHostInitializationVector(connectionId)
    // All three stored values are needed to treat the device as bonded.
    if (ltk != null && ediv != null && rand != null) {
      // We have a previous bonding with the device
      longTermKey = ltk
      this.ediv = ediv
      this.rand = rand
      response.writeUInt8(1)
    } else {
      response.writeUInt8(0)
    }

    response.writeUInt32(supportedAlgorithmsMask)

    // The ACK is queued before the reconnect request is launched.
    responder.launchAndRespond(scope, ResponseStatus.ACK, response.toByteArray())
    if (ltk != null && ediv != null && rand != null) {
      val ltkRequest = ByteArrayOutputStream()
      ltkRequest.write(ediv)
      ltkRequest.write(rand)
      scope.launch {
        try {
          // The request body is ediv followed by rand. The reply is only logged, and a send
          // failure fails authStatus.
          val ltkReconnectResponse = messenger.sendMessage(5102, ltkRequest.toByteArray())
          // A null or empty reply is logged as -1.
          val responseFlags: Byte = ltkReconnectResponse?.firstOrNull() ?: -1
          logger.trace("LTK Reconnect response: $responseFlags")
        } catch (e: Exception) {
          authStatus.completeExceptionally(GfdiException("Failed to send LTK Reconnect request", e))
        }
      }
    }
  }

  /**
   * 32 encrypted bytes start at offset 1, hence the 33-byte minimum. Of the 32 decrypted bytes, 16
   * are the key, 2 are ediv and 8 are rand; the remaining 6 are unused.
   */
  private fun handleLtkDistribution(message: ByteArray, responder: ResponseAwaiter) {
    if (message.size < 33) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    val stk = shortTermKey
    if (stk == null) {
      // The STK is somehow missing so we can't decrypt this LTK.
      logger.warn("Received LTK distribution with no short term key")
      // Reply byte 1 reports the missing key; byte 0 below reports success.
      responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(1))
      return
    }
    val decrypted = AuthCipher.decrypt(message, 1, 32, stk, false)
    val ltk = decrypted.copyOfRange(0, 16)
    val ediv = decrypted.copyOfRange(16, 18)
    val rand = decrypted.copyOfRange(18, 26)
    // Only the key's length is logged, never its bytes.
    logger.trace("ltk = <${ltk.size} bytes>")
    logger.trace("ediv = ${Auth.bytesToHex(ediv)}")
    logger.trace("rand = ${Auth.bytesToHex(rand)}")
    // The keys are persisted before the fields are set, so a later negotiation start finds them as
    // a bond.
    authDelegate.storeKeys(connectionId, ltk, ediv, rand)

    this.longTermKey = ltk
    this.ediv = ediv
    this.rand = rand

    responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(0))
  }

  /**
   * 16 bytes from offset 0 are decrypted with the session key, and bytes 8–11 become the device
   * IV. The 16-byte reply echoes byte 0, leaves bytes 1–7 zero and puts the host IV at 8–11 and a
   * nonce at 12–15, all encrypted.
   */
  private fun handleSecureSession(message: ByteArray, responder: ResponseAwaiter) {
    if (message.size < 16) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    val sessionKey = this.sessionKey
    if (sessionKey == null) {
      // We have no key to decrypt this message. Ignore it?
      logger.warn("Received Secure Session with no session key")
      return
    }

    val decrypted = AuthCipher.decrypt(message, 0, 16, sessionKey, false)
    val iv = decrypted.copyOfRange(8, 12)

    val response = ByteArray(16)
    response[0] = decrypted[0]

    val masterIv = random.generateSeed(4)
    masterIv.copyInto(response, 8)
    val authNonce = ByteArray(4)
    random.nextBytes(authNonce)
    authNonce.copyInto(response, 12)
    val encrypted = AuthCipher.encrypt(response, sessionKey, false)
    responder.launchAndRespond(scope, ResponseStatus.ACK, encrypted)
    // This is the success path for authStatus, carrying the key and both IVs.
    authStatus.complete(AuthResult(sessionKey, iv, masterIv))
  }

  /**
   * The first 8 bytes come from the device. The host takes bytes 8–15 of a fresh random value as
   * its own part, derives sessionKey, and replies with 0 followed by those 8 bytes, 9 bytes in
   * all.
   */
  private fun handleSessionKeyDiversifier(message: ByteArray, responder: ResponseAwaiter) {
    if (message.size < 8) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    val ltk = longTermKey
    if (ltk == null) {
      // We have no key to derive the session. Fail.
      logger.warn("Received session key diversifier with no long term key")
      // Reply byte 1 means no key; any later message that needs sessionKey then finds it null.
      responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(1))
      return
    }

    val generatedMasterRand = Auth.generateRandomBytes()
    val rand = generatedMasterRand.copyOfRange(8, 16)
    val masterRand = message.copyOfRange(0, 8)
    sessionKey = Auth.computeSessionKey2(ltk, rand, masterRand)
    val response = ByteArrayOutputStream()
    response.write(0)
    response.write(rand)
    responder.launchAndRespond(scope, ResponseStatus.ACK, response.toByteArray())
  }

  /**
   * 24 bytes from offset 1 are decrypted, and the first 16 must equal sessionKey. The reply is 0
   * for a match, 2 for a mismatch and 1 when there is no key.
   */
  private fun handleSessionKeyVerification(message: ByteArray, responder: ResponseAwaiter) {
    if (message.size < 25) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    val sessionKey = this.sessionKey
    if (sessionKey == null) {
      // We have no key to verify the session. Fail.
      logger.warn("Receive session key verification with no session key")
      responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(1))
      return
    }

    val decrypted = AuthCipher.decrypt(message, 1, 24, sessionKey, false)
    val originalSessionKey = decrypted.copyOfRange(0, 16)
    if (sessionKey.contentEquals(originalSessionKey)) {
      responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(0))
    } else {
      responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(2))
    }
  }

  /**
   * Bytes 1–2 hold the wait in seconds. Byte 5 holds the mode only when the payload has at least 6
   * bytes; otherwise the mode is 0. Example: a 3-byte payload with a wait of 0 gives visible mode
   * and a passkeyTimeout of 30000.
   */
  private fun handlePasskeyMode(payload: ByteArray, responder: ResponseAwaiter) {
    if (payload.size < 3) {
      responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
      return
    }

    var waitSeconds = payload.readUInt16(1)
    val passkeyMode = if (payload.size >= 6) {
      payload.readUInt8(5)
    } else {
      0
    }
    val error = passkeyMode !in 0..2

    val response = ByteArrayOutputStream()
    response.writeUInt8(0)
    // An accepted mode gets 0xFF; a rejected mode is echoed back before authStatus fails.
    response.writeUInt8(if (error) passkeyMode else 0xFF)
    responder.launchAndRespond(scope, ResponseStatus.ACK, response.toByteArray())
    if (error) {
      authStatus.completeExceptionally(GfdiException("Authentication failed: Unsupported passkey mode ($passkeyMode)"))
      return
    }

    when (passkeyMode) {
      0 -> {
        logger.debug("Visible mode requested! Waiting for user to enter passkey...")
        // A wait of 0 is treated as 30 seconds.
        if (waitSeconds == 0) {
          waitSeconds = 30
        }

        // The clock restarts so that the user's entry time counts from this prompt, not from
        // negotiation start.
        synchronized(lock) {
          authStartTime = SystemClock.elapsedRealtime()
          passkeyTimeout = waitSeconds * 1000L
        }

        authDelegate.requestKeyWithTimeout(connectionId, waitSeconds, object : PasskeyCallback {
          override fun onKeyReady(passkey: ByteArray) {
            setPasskey(passkey)
          }

          override fun onError(message: String) {
            authStatus.completeExceptionally(GfdiException(message))
          }
        })
      }
      // No user input is needed: the shared 16 zero bytes serve as the temporary key.
      1 -> setPasskey(zeroKey)
      2 -> {
        logger.warn("Out-of-band passkey mode requested! Waiting for the OOB passkey...")

        // Out-of-band mode always gets a fixed 30-second window.
        synchronized(lock) {
          authStartTime = SystemClock.elapsedRealtime()
          passkeyTimeout = 30000L
        }

        authDelegate.requestTemporaryKey(connectionId, object : PasskeyCallback {
          override fun onKeyReady(passkey: ByteArray) {
            logger.debug("Out-of-band mode requested! OOB passkey available, proceeding...")
            setPasskey(passkey)
          }

          override fun onError(message: String) {
            authStatus.completeExceptionally(GfdiException(message))
          }
        })
      }
      else -> error("Unhandled passkey mode")
    }
  }

  /**
   * Timing values are reread each loop, so a reset extends the deadline. Example: a start at 0
   * with a 30000 timeout, reset at 10000 to 60000. The first wait ends at 30000 with null; elapsed
   * is then 20000, so the loop waits 40000 more.
   */
  private suspend fun monitorAuthStatus() {
    while (true) {
      if (!getAuthResult().isActive) {
        break
      }

      val currentTime = SystemClock.elapsedRealtime()
      val (lastStartTime, timeout) = synchronized(lock) {
        authStartTime to passkeyTimeout
      }
      val elapsed = currentTime - lastStartTime
      if (elapsed > timeout) {
        getAuthResult().completeExceptionally(GfdiException("Authentication failed: Timeout"))
        break
      }

      try {
        // A timeout yields null and loops again. await throws when authStatus fails, and the next
        // pass sees it is inactive and exits.
        val result = withTimeoutOrNull(timeout - elapsed) {
          getAuthResult().await()
        }
        if (result != null) {
          break
        }
      } catch (e: Exception) {
        logger.error("Acme Auth failed")
      }
    }
  }

  /**
   * Sends the host's random value and expects a status byte plus 16 bytes. Only IO and
   * response-status errors are wrapped; other exceptions pass through unchanged.
   */
  private suspend fun requestSlaveRand(masterRand: ByteArray): ByteArray? {
    val response = try {
      messenger.sendMessage(5105, masterRand) ?: ByteArray(0)
    } catch (e: IOException) {
      throw GfdiException("Failed to send STK Rand Number request", e)
    } catch (e: ResponseStatusException) {
      throw GfdiException("Failed to send STK Rand Number request", e)
    }

    // Masking reads the byte as unsigned, so 0xFF is 255. A null or empty response also becomes
    // 255, which is reported as an unknown status.
    val status = response.firstOrNull()?.toInt()?.and(0xFF) ?: 0xFF
    if (status == 2) {
      logger.warn("Confirm value failed. Restarting auth")
      return null
    }
    if (status != 0) {
      val error = when (status) {
        1 -> "Auth not started"
        else -> "Unknown status ($status)"
      }
      throw GfdiException("STK Rand Number failed: $error")
    }
    if (response.size < 17) {
      throw GfdiException("Received STK Rand Number response with invalid length: ${response.size}")
    }

    val slaveRand = response.copyOfRange(1, 17)
    return slaveRand
  }

  private suspend fun requestSlaveStkConfirm(masterConfirm: ByteArray): ByteArray {
    val response = try {
      messenger.sendMessage(5104, masterConfirm) ?: ByteArray(0)
    } catch (e: Exception) {
      throw GfdiException("Failed to send STK Confirm request", e)
    }

    // The status is not masked here, so a byte of 0xFF appears as -1 in the message.
    val status = response.firstOrNull()?.toInt() ?: 0xFF
    if (status != 0) {
      throw GfdiException("STK Confirm failed; status = $status")
    } else if (response.size < 17) {
      throw GfdiException("Received STK Confirm response with invalid length: ${response.size}")
    }

    val slaveConfirm = response.copyOfRange(1, 17)
    return slaveConfirm
  }

  /**
   * Resets the clock to 30 seconds and clears keyGenerationStarted before sending 5101 with a 0
   * byte and the host mask. A failed send, or a nonzero or missing status, fails authStatus.
   */
  private suspend fun restartAuth() {
    synchronized(lock) {
      authStartTime = SystemClock.elapsedRealtime()
      passkeyTimeout = 30000L
    }
    keyGenerationStarted.set(false)

    val response = try {
      val negotiate = ByteArrayOutputStream()
      negotiate.writeUInt8(0)
      negotiate.writeUInt32(Auth.computeAlgorithmMask())
      messenger.sendMessage(5101, negotiate.toByteArray()) ?: ByteArray(0)
    } catch (e: Exception) {
      authStatus.completeExceptionally(GfdiException("Failed to restart authentication", e))
      return
    }

    val status: Byte = response.firstOrNull() ?: -1
    if (status.toInt() != 0) {
      authStatus.completeExceptionally(GfdiException("No common algorithms"))
    }
  }

  /**
   * getAndSet is atomic, so when callbacks race only the first caller proceeds. Calculation runs
   * on scope, and its GfdiException fails authStatus.
   */
  private fun setPasskey(passkey: ByteArray) {
    if (keyGenerationStarted.getAndSet(true)) {
      logger.warn("Key generation already started")
      return
    } else if (passkey.size != 16) {
      throw IllegalArgumentException("16-byte passkey required")
    }

    scope.launch {
      try {
        calculateShortTermKey(passkey)
      } catch (e: GfdiException) {
        authStatus.completeExceptionally(e)
      }
    }
  }

  /**
   * Has no body; registration already happens in init.
   */
  override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
  }

  /**
   * The argument is ignored. Cancelling the scope stops the monitors and pending key work.
   */
  override fun close(connectionId: String) {
    scope.cancel("AuthManager closed")
  }

  override fun getConfiguration(): Set<Int> = emptySet()

  companion object {
    // Both objects are shared by every instance. zeroKey serves as the fixed key for passkey mode
    // 1.
    private val zeroKey = ByteArray(16)
    private val random = SecureRandom()
  }
}
