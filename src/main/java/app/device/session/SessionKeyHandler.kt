/*
 * Device feature handler that receives a session key as raw bytes.
 */
package app.device.session

import gfdi.messaging.DeviceFeatureHandler

interface SessionKeyHandler : DeviceFeatureHandler {
    fun setSessionKey(key: ByteArray)
}
