/*
 * Pairs two nullable strings, identifier and foreignSystemName, for JSON mapping.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerForeignIdentifier(
    val identifier: String?,
    val foreignSystemName: String?
)
