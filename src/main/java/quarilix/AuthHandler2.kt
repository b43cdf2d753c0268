/*
 * Device feature handler that exposes a deferred auth result and can be reset.
 */
package quarilix

import kotlinx.coroutines.Deferred
import gfdi.messaging.DeviceFeatureHandler

interface AuthHandler2 : DeviceFeatureHandler {
    fun getAuthResult(): Deferred<AuthResult?>
    fun reset()
}
