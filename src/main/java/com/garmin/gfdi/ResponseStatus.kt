/*
 * Maps the integer status codes 0 through 5 to named response statuses.
 */
package com.garmin.gfdi

enum class ResponseStatus(val raw: Int) {
    ACK(0x00),
    NAK(0x01),
    UNKNOWN_OR_NOT_SUPPORTED(0x02),
    COBS_DECODER_ERROR(0x03),
    CRC_ERROR(0x04),
    LENGTH_ERROR(0x05);

    companion object {
        /**
         * Any code outside 0..5, such as 7 or -1, is treated as NAK.
         */
        fun fromRaw(raw: Int): ResponseStatus {
            return when (raw) {
                0 -> ACK
                1 -> NAK
                2 -> UNKNOWN_OR_NOT_SUPPORTED
                3 -> COBS_DECODER_ERROR
                4 -> CRC_ERROR
                5 -> LENGTH_ERROR
                else -> NAK
            }
        }
    }
}
