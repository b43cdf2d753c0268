package app.sync3

import com.garmin.explore.sync.RocksteadySyncV2ErrorMessage

/**
 * Class representing a web sync validation warning
 *
 * @property message Validation message
 * @property entities Failure codes of the validation
 */
data class WebValidationWarning(
    val message: String,
    val entities: Set<RocksteadySyncV2ErrorMessage.EntityValidation.FailureCode>
)
