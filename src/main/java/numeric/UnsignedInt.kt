package numeric

/**
 * An unsigned 32-bit number of the device protocol (a protocol version, a transaction id, an
 * index), held as Kotlin's UInt.
 */
typealias UnsignedInt = UInt
