/*
 * Backs the sync error interfaces with Moshi-mapped data classes whose properties map to
 * capitalized JSON keys.
 */
package com.garmin.explore.sync

import device.unit.UnitId

import java.util.UUID

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

/**
 * entities narrows the interface's list to the nested concrete type, which List's covariance
 * permits.
 */
@JsonClass(generateAdapter = true)
data class RocksteadySyncV2ErrorMessageImpl(
    @JsonName(name = "Message")
    override val message: String,
    @JsonName(name = "MessageDetail")
    val messageDetail: String?,
    @JsonName(name = "Description")
    val description: String?,
    @JsonName(name = "Code")
    val code: Int?,
    @JsonName(name = "Entities")
    override val entities: List<EntityValidation>,
) : RocksteadySyncV2ErrorMessage {

    @JsonClass(generateAdapter = true)
    data class EntityValidation(
        @JsonName(name = "UUID")
        val uuid: UUID?,
        @JsonName(name = "UnitId")
        val unitId: UnitId?,
        @JsonName(name = "FailureReason")
        val failureReason: String?,
        @JsonName(name = "FailureCode")
        val rawFailureCode: Int,
    ) : RocksteadySyncV2ErrorMessage.EntityValidation {
        /**
         * Raw codes index the enum by ordinal: 0 gives NO_PARTS, 7 gives NO_GENERIC_POINTS, and 8
         * or any negative code gives null instead of throwing.
         */
        override val failureCode: RocksteadySyncV2ErrorMessage.EntityValidation.FailureCode?
            get() = RocksteadySyncV2ErrorMessage.EntityValidation.FailureCode.values().getOrNull(rawFailureCode)
    }
}
