package com.garmin.android.lib.networking.exceptions

import java.io.IOException

/**
 * Thrown instead of making a request when the device has no usable network connection.
 */
class NoNetworkException : IOException("No network connection")
