/*
 * Open base exception for ad hoc transfer failures, holding a message and an optional cause.
 */
package com.garmin.device.filetransfer.adhoc

open class AdHocException(msg: String, cause: Throwable?) : Exception(msg, cause)
