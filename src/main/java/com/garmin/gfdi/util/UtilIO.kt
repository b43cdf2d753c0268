/*
 * Computes a FIT CRC over a byte range and formats bytes as hex.
 */
package com.garmin.gfdi.util

import fit.profile.FitCrc

internal fun ByteArray.checksum(offset: Int, length: Int) =
    slice(offset until offset + length)
        .fold(0) { sum, element -> FitCrc.update(sum, element) }

/**
 * Example: bytes 0x01 and 0xFF give "[01ff]".
 */
internal fun ByteArray.hexString(): String = joinToString("", "[", "]") { "%02x".format(it) }
