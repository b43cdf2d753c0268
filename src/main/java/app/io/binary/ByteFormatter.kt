package app.io.binary

/** Bytes as text for the logs: hexadecimal, two digits a byte. */
object ByteFormatter {
    /** All bytes run together, e.g. "0A1BFF"; "null" for no array. */
    @JvmStatic
    fun toHexString(data: ByteArray?): String =
        data?.joinToString("") { String.format("%02X", it.toInt() and 0xFF) } ?: "null"

    /** The bytes in brackets, separated by spaces, e.g. "[0A 1B FF]"; "null" for no array. */
    @JvmStatic
    fun format(data: ByteArray?): String =
        data?.joinToString(" ", "[", "]") { String.format("%02X", it.toInt() and 0xFF) } ?: "null"
}
