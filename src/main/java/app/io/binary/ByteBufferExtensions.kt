/*
 * Reads unsigned values and UTF-8 text from a ByteBuffer in its current byte order, advancing its
 * position.
 */
package app.io.binary

import java.nio.ByteBuffer

fun ByteBuffer.getUInt8(): Int {
    // Masking stops sign extension, so the byte 0xFF gives 255, not -1.
    return this.get().toInt().and(0xFF)
}

fun ByteBuffer.getUInt16(): Int {
    return this.short.toInt().and(0xFFFF)
}

fun ByteBuffer.getUInt32(): Long {
    return this.int.toLong().and(0xFFFFFFFF)
}

fun ByteBuffer.getUtf8String(length: Int): String {
    if (length == 0) {
        return ""
    }
    val bytes = ByteArray(length)
    get(bytes)
    return String(bytes, Charsets.UTF_8)
}
