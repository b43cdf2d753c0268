package com.garmin.android.gfdi.framework;

/**
 * Why reading a message from the device failed, or SUCCESS; ResponseBase.statusCode turns it into
 * the status code of the response.
 */
public enum MessageReadStatus {
    SUCCESS,
    COBS_DECODE_ERROR,
    CRC_ERROR,
    LENGTH_ERROR
}
