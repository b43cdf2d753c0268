/*
 * Read-only contract of three independent boolean flags that implementers set.
 */
package status

interface ConnectionStatus2 {
    val isEnabled: Boolean
    val isConnected: Boolean
    val isSupported: Boolean
}
