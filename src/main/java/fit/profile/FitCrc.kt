package fit.profile

/**
 * The 16-bit CRC that FIT data and GFDI messages and file chunks carry: CRC-16 with the reflected
 * polynomial 0xA001, seeded with 0 and updated one byte at a time.
 */
object FitCrc {
    @JvmStatic
    fun update(crc: Int, byte: Byte): Int {
        var result = (crc xor (byte.toInt() and 0xFF)) and 0xFFFF
        repeat(8) {
            result = if (result and 1 != 0) (result ushr 1) xor 0xA001 else result ushr 1
        }
        return result
    }
}
