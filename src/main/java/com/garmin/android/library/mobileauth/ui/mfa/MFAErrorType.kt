/*
 * Kinds of MFA failure, carried inside MFAError.
 */
package com.garmin.android.library.mobileauth.ui.mfa

enum class MFAErrorType {
    EXCEPTION,
    NO_NETWORK_CONNECTION,
    NO_USER_SIGNED_IN;
}
