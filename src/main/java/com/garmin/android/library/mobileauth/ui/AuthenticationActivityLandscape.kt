package com.garmin.android.library.mobileauth.ui

/**
 * The sign-in activity for apps whose sign-in screens are not locked to portrait; the manifest entry of this class
 * sets its orientation.
 */
class AuthenticationActivityLandscape : AuthenticationActivity()
