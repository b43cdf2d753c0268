package develop

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Developer features are on in debuggable builds of the app.
 */
class DevelopFeatures(private val context: Context) {

    fun isEnabled(): Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
