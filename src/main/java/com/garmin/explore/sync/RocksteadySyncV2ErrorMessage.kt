/*
 * Describes a sync error body: a message plus per-entity validation results, each with an optional
 * failure code.
 */
package com.garmin.explore.sync

import httpclient.HttpError

interface RocksteadySyncV2ErrorMessage : HttpError.ParsedErrorMessage {
    val entities: List<EntityValidation>

    val message: String

    interface EntityValidation {
        val failureCode: FailureCode?

        enum class FailureCode {
            // Order matters: the implementation maps raw codes to these constants by position.
            NO_PARTS,
            NO_UUID,
            NO_UNIT_ID,
            INVALID_PART_TYPE,
            NO_POINTS_WITH_VALID_LOCATIONS,
            ONLY_ONE_POINT,
            NO_NAMED_POINTS,
            NO_GENERIC_POINTS,
        }
    }
}
