/*
 * Appends unsigned integers little-endian, and short UTF-8 strings with a one-byte length prefix,
 * to a ByteArrayOutputStream.
 */
package app.io.binary

import java.io.ByteArrayOutputStream

fun ByteArrayOutputStream.writeUInt8(aByte: Int) {
    // Only the low 8 bits are written, so 0x1FF writes 0xFF.
    val outputByte = (aByte and 0xFF)
    this.write(outputByte)
}

fun ByteArrayOutputStream.writeUInt8(aByte: Byte) {
    this.write(aByte.toInt())
}

fun ByteArrayOutputStream.writeUInt16(aShort: Int) {
    this.writeUInt8(aShort)
    this.writeUInt8(aShort shr Byte.SIZE_BITS)
}

fun ByteArrayOutputStream.writeUInt32(aInt: Int) {
    this.writeUInt32(aInt.toLong())
}

fun ByteArrayOutputStream.writeUInt32(aInt: Long) {
    // Least significant byte first, so 0x12345678 is written as 78 56 34 12.
    this.writeUInt8(aInt.toInt())
    this.writeUInt8((aInt shr 1 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aInt shr 2 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aInt shr 3 * Byte.SIZE_BITS).toInt())
}

fun ByteArrayOutputStream.writeUInt64(aLong: Long) {
    this.writeUInt8(aLong.toInt())
    this.writeUInt8((aLong shr 1 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 2 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 3 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 4 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 5 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 6 * Byte.SIZE_BITS).toInt())
    this.writeUInt8((aLong shr 7 * Byte.SIZE_BITS).toInt())
}

fun ByteArrayOutputStream.writeUtf8String(str: String) {
    // An empty string is written as the single length byte 0.
    if (str.isEmpty()) {
        this.writeUInt8(0)
        return
    }
    var strBytes = str.toByteArray(Charsets.UTF_8)
    // The length must fit in one byte, so longer text is cut to its first 255 bytes; abc is
    // written as 03 followed by its three bytes.
    if (strBytes.size > 255) {
        strBytes = strBytes.copyOf(255)
    }
    this.writeUInt8(strBytes.size)
    this.write(strBytes)
}
