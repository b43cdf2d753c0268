/*
 * Checked exception that keeps the failing HTTP status code with its message.
 */
package com.garmin.net.weather.exception

internal class FailedHttpRequestException constructor(val httpStatusCode: Int, msg: String) :
  Exception(msg)
