/*
 * Reports a failed FIT send and can carry the underlying transport or status error as its cause.
 */
package com.garmin.gfdi.fit

class FITHandlerException(message: String, cause: Throwable? = null) : Exception(message, cause)
