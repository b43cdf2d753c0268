package util

/**
 * The user's answer to the data consent question; None until an answer is stored.
 */
enum class DataConsentAcceptanceState {
    None,
    Accepted,
    Declined;

    companion object {
        /**
         * Turns a stored enum name back into the state. An unknown name reads as None.
         */
        fun fromStringValue(value: String?): DataConsentAcceptanceState =
            values().firstOrNull { it.name == value } ?: None
    }
}
