/*
 * Exception signalling a file transfer failure because the data source was modified.
 */
package com.garmin.device.filetransfer

class DataSourceModifiedException(message: String, cause: Exception? = null) : FileTransferException(message, cause)
