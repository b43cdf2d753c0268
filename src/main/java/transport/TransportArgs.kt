/*
 * Pairs a transfer handle, widened to Long, with its expected byte count.
 */
package transport

data class TransportArgs(
    val uid: Long,
    val expectedSize: Long,
)
