/*
 * Keys for the attribute maps sent along with analytic events.
 */
package com.garmin.android.library.mobileauth.analytic

enum class AnalyticAttributeKey {
    SOURCE, REASON
}
