/*
 * Maps DeleteObjectType to Int codes for EnumNumConverter. ROUTE is 1 and TRACK is 2 here, the
 * reverse of CollectionObjectReferenceTypeConverter.
 */
package com.garmin.explore.library.database

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.library.datastore.DeleteObjectType

class DeleteObjectKeyConverter : EnumNumConverter<DeleteObjectType, Int>(
    DeleteObjectType.values(),
    {
        /**
         * Exhaustive over the enum, so each new constant must be given its own unused code.
         */
        when (this) {
            DeleteObjectType.POINT -> 0
            DeleteObjectType.ROUTE -> 1
            DeleteObjectType.TRACK -> 2
            DeleteObjectType.COLLECTION -> 3
            DeleteObjectType.ACTIVITY -> 4
            DeleteObjectType.CURRENT_RECORDING -> 5
            DeleteObjectType.NAVIGATION -> 6
            DeleteObjectType.COURSE -> 7
        }
    }
)
