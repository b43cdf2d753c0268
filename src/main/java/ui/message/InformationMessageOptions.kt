/*
 * Holds the localized title, message and neutral text for an information message.
 */
package ui.message

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class InformationMessageOptions(
    val title: LocalizedStringsBundle,
    val message: LocalizedStringsBundle,
    val neutralText: LocalizedStringsBundle
)
