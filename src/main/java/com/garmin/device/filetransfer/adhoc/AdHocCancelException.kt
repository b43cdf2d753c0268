/*
 * Ad hoc transfer failure raised when the transfer is cancelled.
 */
package com.garmin.device.filetransfer.adhoc

class AdHocCancelException(msg: String, cause: Throwable?) : AdHocException(msg, cause)
