package com.garmin.android.ancs

/**
 * ANCSInvalidParameterException is thrown when an invalid parameter is found in an ANCS message
 */
class ANCSInvalidParameterException(message: String) : Exception(message)
