package com.garmin.android.library.mobileauth.ui

/**
 * The account deletion activity locked to landscape; the manifest entry of this class sets its orientation.
 */
internal class DeleteAccountActivityLandscape : DeleteAccountActivity()
