/*
 * Data holder for one optional "id" string, serialized by SupplierJsonAdapter.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Supplier(
    val id: String?
)
