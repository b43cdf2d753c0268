/*
 * Exception whose message is msg; the response code and URL are held privately.
 */
package com.garmin.android.lib.networking.exceptions

class UnexpectedResponseCodeException(
    private var responseCode: Int,
    private var url: String,
    private var msg: String
) : Exception(msg)
