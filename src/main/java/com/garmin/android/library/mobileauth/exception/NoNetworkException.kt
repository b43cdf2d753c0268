package com.garmin.android.library.mobileauth.exception

/**
 * Thrown when a sign-in step needs the network and the device has none.
 */
class NoNetworkException : Exception("No network connection")
