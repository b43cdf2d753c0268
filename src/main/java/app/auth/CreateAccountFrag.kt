/*
 * Builds the address of the embedded web widget opened straight to account creation, adding
 * legal-terms, opt-in, legal-age and location-prompt flags read from config. It also supplies the
 * title, back handling and background choices to the base web fragment.
 */
package app.auth

import com.garmin.android.apps.explore.R.string as StringIds
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import com.garmin.android.library.mobileauth.ui.MobileAuthAbstractWebFrag

/**
 * This is the create account fragment.
 */
class CreateAccountFrag: MobileAuthAbstractWebFrag() {

    override fun buildStartUrl(): String {
        var url = environmentId
        //Append URI path to the environment
        url += "/sso/embed?clientId=$clientId"
        url += "&locale=$appVersion"
        url += "&gauthHost=$environmentId/sso"
        url += "&reauth=true"
        url += "&mobile=true&id=gauth-widget&embedWidget=true"
        url += "&openCreateAccount=true"
        //auto dis/opt in
        url += "&globalOptInShown=" + config.isGlobalOptInShown()
        url += "&connectLegalTerms=true"
        url += "&locationPromptShown=true"
        url += "&showConnectLegalAge="+config.isConnectLegalAgeShown()

        url += "&showPassword="+sessionEnabled

        //MFA
        url += "&mfaRequired="+privacyEnabled

        //CSS Whitelabeling
        url += "&cssUrl="+cssUrl

        // Consent parameters are always appended here, unlike sign-in, where a China environment
        // or an email lock leaves them out.
        url += consentParams

        return url
    }

    /**
     * The create-account button text goes through the same region-suffix helper that the sign-in
     * title uses.
     */
    override val title: String
        get() {
            val baseString = getString(StringIds.account_create_account_button)
            return MobileAuthUtil.appendChinaRegionSuffix(resources,
                baseString,
                environment
            )
        }

    /**
     * If the host is not an AuthenticationActivity, or there is no host, this cast throws.
     */
    override fun onBackNavigated() {
        (activity as AuthenticationActivity).onBackPressed()
    }

    override fun usesBackgroundImage(): Boolean {
        return config.isCreateAccountBackgroundEnabled()
    }

    override fun usesBlurOverlay(): Boolean {
        return config.isCreateAccountBlurEnabled()
    }

}
