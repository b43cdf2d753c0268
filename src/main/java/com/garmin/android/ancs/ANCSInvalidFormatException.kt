package com.garmin.android.ancs

/**
 * ANCSInvalidFormatException is thrown when an ANCS message is received that has an invalid format
 */
class ANCSInvalidFormatException(message: String, cause: Throwable? = null) : Exception(message, cause)
