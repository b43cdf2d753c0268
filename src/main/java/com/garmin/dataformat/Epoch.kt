/*
 * Declares two epoch choices, UNIX and GARMIN, with no further data.
 */
package com.garmin.dataformat

enum class Epoch {
   UNIX,
   GARMIN
}
