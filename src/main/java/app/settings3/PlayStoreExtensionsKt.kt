/*
 * Opens the app's store page from a fragment, trying the store-app URL first and the web store URL
 * as a fallback. It returns true only when the first URL opened. The web fallback yields false
 * even when it opens.
 */
package app.settings3

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.garmin.android.apps.explore.R
import app.ui.support.logNoActivityResolved

fun Fragment.openPlayStore(): Boolean {
    val playStoreUrl = getString(R.string.play_store_url)
    // requireActivity throws if the fragment is not attached, so this must be called while it is
    // attached.
    with(requireActivity()) {
        val uri = Uri.parse(playStoreUrl)
        val appIntent = Intent(Intent.ACTION_VIEW, uri)
        // Checking for a handler first matters because startActivity throws when no activity
        // matches the intent.
        val playStoreAppExists = appIntent.resolveActivity(packageManager) != null
        if (playStoreAppExists) {
            startActivity(appIntent)
            return true
        }
        // No Play Store app
        val webPlayStoreUrl = getString(R.string.play_store_web_app_url)
        val webPlayStoreUri = Uri.parse(webPlayStoreUrl)
        val webPlayStoreIntent = Intent(Intent.ACTION_VIEW, webPlayStoreUri)
        if (webPlayStoreIntent.resolveActivity(packageManager) != null) {
            startActivity(webPlayStoreIntent)
        } else {
            // When neither URL resolves, nothing is opened and the URI is only logged.
            logNoActivityResolved(webPlayStoreUri)
        }
    }
    return false
}
