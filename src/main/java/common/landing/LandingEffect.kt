package common.landing

import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType
import device.unit.UnitId

/**
 * One-off actions of the landing screen that its activity carries out: open a screen, load a page, finish.
 */
sealed class LandingEffect {
    object ShowEula : LandingEffect()
    object ShowPrivacyPolicy : LandingEffect()
    object SelectAuthenticationDomain : LandingEffect()
    object SelectResidence : LandingEffect()
    object Close : LandingEffect()

    /** Loads [url] in the sign-in web view; [forceReload] reloads it even when it is the page shown. */
    data class LoadUrl(val url: String, val forceReload: Boolean) : LandingEffect()

    object ReloadWebView : LandingEffect()

    /**
     * The sign-in page handed over a service ticket: the account is created (or logged in) with it. [syncOptIn] is the
     * user's answer to the sync page, null when not given.
     */
    data class CreateAccount(
        val serviceTicket: String,
        val serviceUrl: String,
        val accountType: GarminAccountType,
        val exploreAccountType: ExploreAccountType,
        val systemUnitId: UnitId?,
        val syncOptIn: Boolean?
    ) : LandingEffect()

    object LoginCompleted : LandingEffect()

    /** The margins (dp) that the sign-in page reports for its form. */
    data class UpdateMargins(val top: Int, val bottom: Int?) : LandingEffect()

    object OpenWifiSettings : LandingEffect()
    object RequestStoragePermissions : LandingEffect()
}
