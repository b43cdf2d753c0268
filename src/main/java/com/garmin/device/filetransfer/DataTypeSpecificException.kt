package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDIFileAccess

/**
 * Exception thrown for data-type-specific errors reported by the device.
 */
class DataTypeSpecificException(val source: Int, val code: Int, msgPrefix: String) :
    ItemAccessException(
        GDIFileAccess.ItemAccessResult.DATA_TYPE_ERROR,
        "${msgPrefix}Data specific device exception, source=$source, code=$code"
    )
