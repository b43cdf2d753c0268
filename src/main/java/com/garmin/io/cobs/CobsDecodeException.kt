package com.garmin.io.cobs

/**
 * A frame read from the stream is not valid COBS: a code byte points past the end of the frame.
 */
class CobsDecodeException(message: String) : Exception(message)
