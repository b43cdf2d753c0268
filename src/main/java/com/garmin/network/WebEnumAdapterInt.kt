/*
 * Maps enum constants to integers with a supplied function and back through a lazily built reverse
 * map; a null or unmapped integer decodes to null.
 */
package com.garmin.network

class WebEnumAdapterInt<T: Enum<T>>(private val numMap: (T) -> Int, values: Array<T>) {

    /**
     * Mapping of numerical values to enum values.
     */
    private val reverseIntMap: Map<Int, T> by lazy {
        // On a duplicate integer, the later constant in values wins.
        values.associateBy { e -> numMap(e) }
    }

    fun fromInt(nullableValue: Int?): T? = nullableValue?.let { value ->
        reverseIntMap[value]
    }

    fun toInt(value: T): Int = numMap(value)

    companion object

}
