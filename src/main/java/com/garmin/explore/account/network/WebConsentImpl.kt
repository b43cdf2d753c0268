/*
 * Carries one consent record decoded by Moshi, exposing only its type and state through
 * ConsentRecord.
 */
package com.garmin.explore.account.network

import account.ConsentRecord
import java.util.Date
import java.util.UUID
import com.squareup.moshi.JsonClass

/**
 * JSON keys must equal the property names, and every field is nullable, so a missing key decodes
 * as null.
 */
@JsonClass(generateAdapter = true)
data class WebConsentImpl(
    override val consentTypeId: ConsentType?,
    val correlationId: String?,
    val createdDate: Date?,
    val id: String?,
    val lastUpdatedDate: Date?,
    val locale: String?,
    val referenceId: UUID?,
    val referenceType: String?,
    val sourceSystem: String?,
    override val state: ConsentState?,
    val version: String?
) : ConsentRecord
