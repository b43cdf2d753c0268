/*
 * Reads and writes unsigned little-endian integers at an offset in a byte array, least significant
 * byte first, masking each byte so sign extension never reaches the result.
 */
package app.io.binary

/**
 * The bytes 34 12 at offset give 0x1234.
 */
fun ByteArray.readUInt16(offset: Int): Int {
    return ((this[offset].toInt() and 0xFF) shl 0) or
            ((this[offset + 1].toInt() and 0xFF) shl 8)
}

fun ByteArray.writeUInt16(offset: Int, value: Int) {
    this[offset] = (value and 0xFF).toByte()
    this[offset + 1] = ((value shr 8) and 0xFF).toByte()
}

fun ByteArray.readUInt8(offset: Int): Int {
    return (this[offset].toInt() and 0xFF)
}

fun ByteArray.readUInt32(offset: Int): Long {
    // Returns Long so that FF FF FF FF reads as 4294967295, not -1.
    return ((this[offset].toLong() and 0xFF shl 0) or
            ((this[offset + 1].toLong() shl 8) and 0xFF00) or
            ((this[offset + 2].toLong() shl 16) and 0xFF0000) or
            ((this[offset + 3].toLong() shl 24) and 0xFF000000))
}

fun ByteArray.writeUInt32(offset: Int, value: Long) {
    // Keeps only the low 32 bits and needs offset + 3 to lie inside the array.
    this[offset] = (value and 0xFF).toByte()
    this[offset + 1] = ((value shr 8) and 0xFF).toByte()
    this[offset + 2] = ((value shr 16) and 0xFF).toByte()
    this[offset + 3] = ((value shr 24) and 0xFF).toByte()
}

fun ByteArray.writeUInt32(offset: Int, value: Int) {
    this.writeUInt32(offset, value.toLong())
}
