/*
 * Names the two ways a file can move, each with a short label.
 */
package com.garmin.device.filetransfer.core.data

enum class TransferDirection(val shortName: String) {
    DEVICE_TO_PHONE(shortName = "UPLOAD"),
    PHONE_TO_DEVICE(shortName = "DOWNLOAD");
}
