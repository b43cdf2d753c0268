/*
 * Sorts a link into a SpecialExternalLinkType, or null when none fits. mailto and tel map by
 * scheme alone, and any scheme other than http or https gives null. http and https links go on to
 * host and path tests, where hosts are matched by substring and the first matching branch wins.
 */
package app.settings

import android.net.Uri
import ui.accountdetails.SpecialExternalLinkType
import ui.accountdetails.SpecialExternalLinkType.EU_LEGAL
import ui.accountdetails.SpecialExternalLinkType.GARMIN_LEGAL
import ui.accountdetails.SpecialExternalLinkType.GARMIN_LIVETRACK
import ui.accountdetails.SpecialExternalLinkType.GARMIN_MAPSHARE
import ui.accountdetails.SpecialExternalLinkType.GARMIN_SUPPORT
import ui.accountdetails.SpecialExternalLinkType.LINK_FACEBOOK
import ui.accountdetails.SpecialExternalLinkType.LINK_TWITTER
import ui.accountdetails.SpecialExternalLinkType.MAIL_TO
import ui.accountdetails.SpecialExternalLinkType.PHONE

fun classify(uri: Uri): SpecialExternalLinkType? {
    return when(uri.scheme) {
        "mailto" -> MAIL_TO
        "tel" -> PHONE
        "http", "https" -> {
            val host = uri.host
            // This is a substring test, so any host containing vendor.example, such as a
            // subdomain, counts for the legal path checks below.
            val garminUrl = uri.host?.contains("vendor.example") == true

            // A link without a host yields null.
            host?.let {
                when {
                    host.contains("support.vendor.example") -> GARMIN_SUPPORT

                    host.contains("share.vendor.example") -> GARMIN_MAPSHARE
                    host.contains("share.app.vendor.example") -> GARMIN_MAPSHARE

                    host.contains("live.vendor.example") -> GARMIN_LIVETRACK
                    host.contains("tracking.vendor.example") -> GARMIN_LIVETRACK
                    host.contains("trackingtest.vendor.example") -> GARMIN_LIVETRACK
                    host.contains("tracking.app.vendor.example") -> GARMIN_LIVETRACK
                    host.contains("trackingtest.app.vendor.example") -> GARMIN_LIVETRACK

                    garminUrl && uri.pathSegments.contains("privacy") -> GARMIN_LEGAL
                    garminUrl && uri.pathSegments.contains("legal") -> GARMIN_LEGAL

                    host.contains("ec.europa.eu") -> EU_LEGAL
                    host.contains("emergency.example") && uri.pathSegments.contains("supported-devices") -> GARMIN_SUPPORT
                    host.contains("facebook.com") -> LINK_FACEBOOK
                    isExternalTwitterLink(uri) -> LINK_TWITTER

                    else -> null
                }
            }
        }

        else -> null
    }
}

fun isExternalTwitterLink(uri: Uri) : Boolean {
    val twitterWhitelistPaths = setOf(
        listOf("settings", "applications"),
        listOf("tos"),
        listOf("privacy"),
        listOf("signup")
    )

    // Membership compares the whole segment list, so /settings/applications matches but
    // /settings/applications/extra does not; help.twitter.com matches on any path.
    return uri.host?.contains("help.twitter.com") == true
            || (uri.host?.contains("twitter.com") == true && uri.pathSegments in twitterWhitelistPaths)
            || isInReachTermsAndConditions(uri)
}

fun isInReachTermsAndConditions(uri: Uri): Boolean {
    // The regex is anchored only at the start, so /support/devicewebdocs/TC_en.pdf matches, and so
    // does any longer path with .pdf somewhere after TC_.
    return uri.host?.contains("files.devices.example") == true
            && uri.path?.contains( Regex("^/support/devicewebdocs/TC_.*[.]pdf") ) == true
}
