package com.garmin.device.filetransfer.core.util

import com.garmin.device.filetransfer.core.CoreTransferFailure

/**
 * Thrown when a transfer needs the device and the device is not connected; its failure is
 * DEVICE_NOT_CONNECTED.
 */
class DeviceNotConnectedException : CoreTransferException(CoreTransferFailure.DEVICE_NOT_CONNECTED)
