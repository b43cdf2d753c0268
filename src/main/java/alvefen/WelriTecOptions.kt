package alvefen

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/**
 * Captures data about an WelriTecOption.
 */
data class WelriTecOptions(
    val integerValue: Int,
    val formattedValue: LocalizedStringsBundle,
    val pickerTitle: LocalizedStringsBundle,
    val measurementUnit: LocalizedStringsBundle,
    val minimum: Int,
    val maximum: Int,
    val granularity: Int
)
