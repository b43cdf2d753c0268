package ui.legal

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import com.garmin.account.Country
import device.unit.UnitId

/**
 * State of the landing flow.
 *
 * @property acceptedEula Set to true only if the EULA is accepted.
 * @property page The current page of the landing page.
 */
@PaperParcel
data class LandingPageState(
    val acceptedEula: Boolean = false,
    val exploreSyncOptIn: Boolean? = null,
    val systemUnitId: UnitId? = null,
    val networkConnected: Boolean? = null,
    val externalStoragePermissionGranted: Boolean? = null,
    val page: LandingActivity.LandingPageType = LandingActivity.LandingPageType.EulaConsent,
    val backStack: List<LandingActivity.LandingPageType> = emptyList(),
    val currentLocationCountryCode: String? = null,
    val authenticationDomain: Country? = null,
    val deploymentEnvironment: DeploymentEnvironment = DeploymentEnvironment.PRODUCTION,
    val webPage: SignInWebPage? = null,
    val webPageError: SignInWebError? = null
) : PaperParcelable {

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LandingPageState> = PaperParcelLandingPageState.CREATOR
    }
}
