/*
 * Checked exception type that carries only its message.
 */
package com.garmin.net.weather.exception

internal class ApiSpamException(msg: String) : Exception(msg)
