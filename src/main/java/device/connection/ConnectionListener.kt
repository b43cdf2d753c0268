/*
 * Extends a message transport with callbacks for connection closing and state changes.
 */
package device.connection

import gfdi.messaging.MessageTransport

interface ConnectionListener : MessageTransport {
    fun onConnectionClosed()
    fun onStateChanged(state: Int)
}
