package com.garmin.android.library.mobileauth.model

/**
 * Describes the method by which the credential was updated.
 */
enum class CredentialUpdateMethod {
    /**
     * Denotes that the client credential wasn't updated.
     */
    NONE,

    /**
     * Denotes that the client credential was refreshed.
     */
    REFRESHED,

    /**
     * Denotes that the client credential was updated via token exchange using a token issued to the requesting client itself.
     */
    EXCHANGED_SAME_APP,

    /**
     * Denotes that the client credential was updated via token exchange using a token issued to another client.
     */
    EXCHANGED_OTHER_APP;
}
