/*
 * Reports a non-200 response, with its code and the body as UTF-8 text.
 */
package com.garmin.android.library.geolocationrestapi

class HttpResponseException(responseCode: Int, body: ByteArray?) :
    RuntimeException("Unexpected HTTP response code: $responseCode. Message: ${body?.toString(Charsets.UTF_8)}")
