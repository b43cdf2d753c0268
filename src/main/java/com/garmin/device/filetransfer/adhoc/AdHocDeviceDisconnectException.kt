/*
 * Ad hoc transfer failure raised when the device disconnects.
 */
package com.garmin.device.filetransfer.adhoc

class AdHocDeviceDisconnectException(msg: String, cause: Throwable?) : AdHocException(msg, cause)
