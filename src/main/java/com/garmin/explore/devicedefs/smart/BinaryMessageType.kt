/*
 * Enumerates binary message types, with GENERIC as its only constant.
 */
package com.garmin.explore.devicedefs.smart

enum class BinaryMessageType {
    GENERIC,
    ;
}
