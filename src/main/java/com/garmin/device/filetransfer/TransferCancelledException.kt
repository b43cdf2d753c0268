package com.garmin.device.filetransfer

/**
 * The transfer was cancelled on this side before it finished.
 */
class TransferCancelledException : FileTransferException("Transfer cancelled")
