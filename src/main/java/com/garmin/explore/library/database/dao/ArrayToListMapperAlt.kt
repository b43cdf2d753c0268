package com.garmin.explore.library.database.dao

import io.reactivex.functions.Function

// Flattens all list elements of the combined array into a single list
class ArrayToListMapperAlt : Function<Array<Any?>, List<*>> {
    /**
     * Drops nulls and non-list elements, and an empty array yields an empty list.
     */
    override fun apply(it: Array<Any?>): List<*> {
        return it.filterIsInstance(List::class.java).flatten()
    }
}
