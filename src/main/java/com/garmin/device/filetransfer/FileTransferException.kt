/*
 * Open base exception for file transfer failures, carrying a message and an optional cause.
 */
package com.garmin.device.filetransfer

open class FileTransferException(message: String, cause: Exception? = null) : Exception(message, cause)
