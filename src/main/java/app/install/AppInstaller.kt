/*
 * Sends the user to a place where a chosen companion app can be installed. It picks the Play Store
 * listing or the app's page on the vendor's web site, depending on the build setting. It then
 * opens that URI with an ACTION_VIEW intent for whichever activity handles it.
 */
package app.install

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.TaggedLogger
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.initialization.appinitialization.GarminAppDeepLink

class AppInstaller {
    companion object {
        private val logger = TaggedLogger("AppInstallation")

        fun installApp(
            context: Context,
            appDeepLink: GarminAppDeepLink
        ) {
            logger.logInfo("installApp: ${appDeepLink.name}")
            val isPlayStoreBuild: Boolean = WelnoNixInitializer.settingsConfiguration.isGooglePlayBuild()

            // Play Store builds open the store listing, other builds open the app page on the vendor's site
            val pdiUriStr =
                if (isPlayStoreBuild) "https://play.google.com/store/apps/details?id=${appDeepLink.playStoreDeepLink}"
                else "https://www.vendor-apps.example/products/apps/${getDeepLinkPath(appDeepLink)}"

            val redirectUri = Uri.parse(pdiUriStr)

            logger.logInfo("installApp: Redirect URI $redirectUri")

            val appGalleryInstallActionIntent = Intent(Intent.ACTION_VIEW, redirectUri)
            // The intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an
            // activity. Android throws if no installed app can view the URI.
            context.startActivity(appGalleryInstallActionIntent)
        }

        /**
         * The when must cover every enum entry, so adding an entry breaks compilation here until
         * it gets a path. Each path ends in a slash and is appended directly after the
         * products/apps segment.
         */
        fun getDeepLinkPath(appDeepLink: GarminAppDeepLink): String {
            return when (appDeepLink) {
                GarminAppDeepLink.GARMIN_CONNECT_MOBILE -> "Vendor_Connect_Mobile/"
                GarminAppDeepLink.GARMIN_DIVE -> "vendor-dive-app/"
                GarminAppDeepLink.GARMIN_TOY_STORE -> "connect-iq/"
                GarminAppDeepLink.GARMIN_VIRB -> "vendor_virbapp/"
                GarminAppDeepLink.GARMIN_GOLF -> "vendorgolfapp/"
            }
        }
    }
}
