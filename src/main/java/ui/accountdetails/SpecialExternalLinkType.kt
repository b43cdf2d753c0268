/*
 * Fixed set of special external link categories, with no logic attached.
 */
package ui.accountdetails

enum class SpecialExternalLinkType {
    MAIL_TO,
    PHONE,
    GARMIN_LEGAL,
    GARMIN_SUPPORT,
    GARMIN_MAPSHARE,
    GARMIN_LIVETRACK,
    EU_LEGAL,
    LINK_FACEBOOK,
    LINK_TWITTER
}
