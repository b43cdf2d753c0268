/*
 * Holds one customer record as a Kotlin data class that Moshi reads and writes through
 * CustomerInfoJsonAdapter. The non-null properties active, id, primaryEmailAddress and version
 * must be present in the JSON, while every other property may be absent or null.
 */
package com.garmin.account.network

import java.util.Date
import java.util.Locale
import java.util.UUID
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerInfo(
        val active: Boolean,
        val createdDate: Date?,
        val customerLocation: CustomerLocation?,
        val displayName: String?,
        val firstName: String?,
        val foreignIdentifiers: List<CustomerForeignIdentifier>?,
        val fullName: String?,
        val id: UUID,
        val lastName: String?,
        val lastUpdateDateTime: Date?,
        val locale: Locale?,
        val middleName: String?,
        val namePrefix: String?,
        val nameSuffix: String?,
        val primaryAddress: CustomerAddress?,
        val primaryEmailAddress: CustomerEmailAddress,
        val primaryPhoneNumber: CustomerPhoneNumber?,
        val type: String?,
        val username: String?,
        val version: Int
)
