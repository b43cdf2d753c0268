/*
 * Holds one integer setting's value, bounds, default and localized texts. IntegerInputTransform
 * turns these into the dialog's metadata map.
 */
package welritec

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/**
 * integerValue becomes the dialog's prefilled value, and default feeds its use-default button.
 */
data class IntegerInputOptions(val integerValue: Int,
                               val formattedValue: LocalizedStringsBundle,
                               val measurementUnit: LocalizedStringsBundle,
                               val minimum: Int,
                               val maximum: Int,
                               val default: Int,
                               val title: LocalizedStringsBundle,
                               val informationMessage: LocalizedStringsBundle,
                               val errorMessage: LocalizedStringsBundle
)
