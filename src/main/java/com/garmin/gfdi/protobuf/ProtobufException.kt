/*
 * An exception whose message and cause are both optional and default to null.
 */
package com.garmin.gfdi.protobuf

class ProtobufException(message: String? = null,
                        cause: Throwable? = null) : Exception(message, cause)
