package com.garmin.android.lib.garminmobileanalytics

/**
 * How a reported operation ended; an event carries it as [jsonValue] under its "Result" attribute.
 */
enum class ResultType(val jsonValue: String) {
    SUCCESS("SUCCESS"),
    FAILURE("FAILURE"),
    ABANDON("ABANDON"),
    ABORT("ABORT"),
}
