/*
 * Reports a device-side data error as DATA_SPECIFIC_ERROR and puts the source and code into the
 * details, for example "source=1, code=2".
 */
package com.garmin.device.filetransfer.core.util

import com.garmin.device.filetransfer.core.CoreTransferFailure

open class DeviceDataTypeException(val source: Int,
                                   private val code: Int) :
    CoreTransferException(CoreTransferFailure.DATA_SPECIFIC_ERROR,
        "Data specific device exception, source=$source, code=$code") {

    companion object
}
