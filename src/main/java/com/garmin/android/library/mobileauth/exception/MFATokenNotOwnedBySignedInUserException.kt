package com.garmin.android.library.mobileauth.exception

/**
 * Thrown when the sign-in service says an MFA token belongs to another customer than the one
 * signed in.
 */
class MFATokenNotOwnedBySignedInUserException : Exception("MFA token not owned by the signed-in user")
