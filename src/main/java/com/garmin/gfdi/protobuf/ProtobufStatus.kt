/*
 * Gives each status a raw integer code, sorts the statuses into success or failure, and turns a
 * raw code back into a status.
 */
package com.garmin.gfdi.protobuf

/**
 * Status codes used to indicate the resolution of a GFDI Protobuf command exchange.
 */
enum class ProtobufStatus(val rawValue: Int) {

    NO_ERROR(0),

    /**
     * Codes from 100 to 103 cover request ids and packet order, and codes 200 and 201 cover
     * parsing.
     */
    UNKNOWN_REQUEST_ID(100),
    DUPLICATE_PACKET(101),
    MISSING_PACKET(102),
    EXCEEDED_PROTOBUF_LENGTH(103),

    PARSE_ERROR(200),
    UNKNOWN_PROTOBUF_MESSAGE(201);

    /**
     * DUPLICATE_PACKET counts as a success, the same as NO_ERROR. The when has no else branch, so
     * adding a new constant will not compile until it is put in a group.
     */
    val isSuccess: Boolean
        get() = when (this) {
            NO_ERROR,
            DUPLICATE_PACKET -> true

            UNKNOWN_REQUEST_ID,
            MISSING_PACKET,
            EXCEEDED_PROTOBUF_LENGTH,
            PARSE_ERROR,
            UNKNOWN_PROTOBUF_MESSAGE -> false
        }

    companion object {
        /**
         * Looks up a status by its raw code. For example, 102 gives MISSING_PACKET, while an
         * unlisted code such as 300 gives null and does not throw. A new constant must be added
         * here by hand.
         */
        operator fun invoke(rawValue: Int): ProtobufStatus? = when (rawValue) {
            NO_ERROR.rawValue -> NO_ERROR

            UNKNOWN_REQUEST_ID.rawValue -> UNKNOWN_REQUEST_ID
            DUPLICATE_PACKET.rawValue -> DUPLICATE_PACKET
            MISSING_PACKET.rawValue -> MISSING_PACKET
            EXCEEDED_PROTOBUF_LENGTH.rawValue -> EXCEEDED_PROTOBUF_LENGTH

            PARSE_ERROR.rawValue -> PARSE_ERROR
            UNKNOWN_PROTOBUF_MESSAGE.rawValue -> UNKNOWN_PROTOBUF_MESSAGE

            else -> null
        }
    }
}
