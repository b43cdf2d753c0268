package com.garmin.device.filetransfer.firmware.model

/**
 * Thrown when the device has no file transfer manager, so a firmware update transfer can't be run.
 */
class FileTransferNotSupportedException : Exception("File transfer is not supported by the device")
