package com.garmin.android.library.mobileauth.model

/**
 * Sign-in flows that can be initiated with Multi User Mode.
 */
enum class MultiUserModeFlow {
    /**
     * Parcels carry these constants by name, so renaming one makes older parcels fail in valueOf.
     */
    CREATE_ACCOUNT,
    SIGN_IN,
    DELETE_ACCOUNT
}
