/*
 * Converts CollectionObjectReference.Type to a fixed Int code for EnumNumConverter, using an
 * explicit table rather than ordinals. These codes are separate from DeleteObjectKeyConverter's:
 * TRACK is 1 here but 2 there.
 */
package com.garmin.explore.library.database

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.library.datastore.CollectionObjectReference

class CollectionObjectReferenceTypeConverter :
    EnumNumConverter<CollectionObjectReference.Type, Int>(CollectionObjectReference.Type.values(),
        {
            /**
             * The when has no else branch, so a new Type constant fails to compile until it is
             * given a code.
             */
            when (this) {
                CollectionObjectReference.Type.POINT -> 0
                CollectionObjectReference.Type.TRACK -> 1
                CollectionObjectReference.Type.ROUTE -> 2
                CollectionObjectReference.Type.ACTIVITY -> 3
                CollectionObjectReference.Type.CURRENT_RECORDING -> 4
                CollectionObjectReference.Type.NAVIGATION -> 5
                CollectionObjectReference.Type.COURSE -> 6
            }
        }
    )
