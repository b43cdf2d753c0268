/*
 * Base exception type carrying a message and an optional underlying cause.
 */
package com.garmin.gfdi

open class GfdiException(message: String, cause: Throwable? = null) : Exception(message, cause)
