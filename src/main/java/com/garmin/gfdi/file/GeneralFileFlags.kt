package com.garmin.gfdi.file

/**
 * Represents general flags used in managing files on the device.
 */
enum class GeneralFileFlags(val rawValue: Int) {
    READ(0x80),
    WRITE(0x40),
    ERASE(0x20),
    ARCHIVE(0x10),
    APPEND(0x08),
    CRYPTO(0x04);

    /**
     * decode keeps every flag whose bit is set in raw; for example, 0xC0 gives READ and WRITE.
     */
    companion object {

        /**
         * Decode the general flags for a file.
         */
        fun decode(raw: Int) = values().filterTo(mutableSetOf()) { (raw and it.rawValue) != 0 }
    }
}
