package com.garmin.explore.library.database.dao

import io.reactivex.functions.Function

// Flattens all list elements of the combined array into a single list
class ArrayToListMapper : Function<Array<Any?>, List<*>> {
    /**
     * Nulls and non-list elements are skipped, and empty input gives an empty list.
     */
    override fun apply(it: Array<Any?>): List<*> {
        return it.filterIsInstance(List::class.java).flatten()
    }
}
