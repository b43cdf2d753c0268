package com.garmin.gfdi

/**
 * Thrown when a response message is not successful
 *
 * @property status return code of the request
 * @property payload response payload
 */
class ResponseStatusException(
    val status: ResponseStatus,
    private val payload: ByteArray,
) : Exception("Request failed. Status = ${status.name}")
