/*
 * Opens the account data-deletion web page in the shared web fragment. The host comes from the
 * environment and the path locale from the device default. The page shows on white, with no
 * background image or blur.
 */
package app.auth

import android.os.Bundle
import android.view.View
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.ui.DeleteAccountActivity
import com.garmin.android.library.mobileauth.ui.MobileAuthAbstractWebFrag
import locale2.LocaleUtils

class DeleteAccountFrag : MobileAuthAbstractWebFrag() {

    override val title: String
        get() = config.getDeleteAccountTitle()

    override fun buildStartUrl(): String {
        // Only PROD and CHINA get their own hosts; every other environment, CHINA_TEST included,
        // uses the dev host.
        val host = when (environment) {
            GarminEnvironment.PROD -> "www.garmin.com"
            GarminEnvironment.CHINA -> "www.garmin.cn"
            else -> "www.dev.garmin.com"
        }
        // Turns a code such as en_US into en-US for the URL path.
        val wwwLocale = LocaleUtils.getDefaultLocaleCode().replace('_', '-')
        return "https://$host/$wwwLocale/account/datamanagement/deletedata/"
    }

    override fun onBackNavigated() {
        (activity as DeleteAccountActivity).onBackPressed()
    }

    override fun usesBlurOverlay(): Boolean {
        return false
    }

    override fun usesBackgroundImage(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opaque white (alpha FF) shows behind the page while it loads.
        webView.setBackgroundColor(0xFFFFFFFF.toInt())
    }

}
