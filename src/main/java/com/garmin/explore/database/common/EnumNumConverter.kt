package com.garmin.explore.database.common

open class EnumNumConverter<T: Enum<T>, U: Number>(
    values: Array<T>,
    private val map: T.()->U
) {
    // Number to enum lookup, built from the same mapping on first use
    val reverseMap by lazy {
        // If two values map to the same number, the one later in values wins the lookup.
        values.associate { map(it) to it }
    }
    fun fromNumValue(numValue: U?): T? {
        return numValue?.let { reverseMap[numValue] }
    }
    fun toNumValue(enumValue: T): U {
        return map(enumValue)
    }
    fun toNumValueOrNull(enumValue: T?):U? {
        return enumValue?.let { map(it) }
    }
}
