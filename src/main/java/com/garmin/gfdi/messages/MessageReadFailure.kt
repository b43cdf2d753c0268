/*
 * Names the four ways reading a message can fail: decoding, CRC, length and decryption.
 */
package com.garmin.gfdi.messages

enum class MessageReadFailure {
    COBS_DECODE_ERROR,
    CRC_ERROR,
    INVALID_LENGTH,
    DECRYPTION_ERROR
}
