/*
 * Maps LineType to Int through toLineTypeIndex instead of an inline table.
 */
package com.garmin.explore.library.database

import collection.database.toLineTypeIndex
import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.library.datastore.LineType

class LineTypeConverter : EnumNumConverter<LineType, Int>(LineType.values(),
    LineType::toLineTypeIndex
)
