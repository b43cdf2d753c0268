/*
 * Groups four mutable localized string bundles: title, message, positive text and negative text.
 */
package actionview

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class ActionConfirmationOptions(
    var title: LocalizedStringsBundle,
    var message: LocalizedStringsBundle,
    var positiveText: LocalizedStringsBundle,
    var negativeText: LocalizedStringsBundle
)
