package locale2

import android.content.Context
import android.net.ConnectivityManager

/** Whether the phone has a connected network right now. */
object NetworkHelper {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return connectivity?.activeNetworkInfo?.isConnected == true
    }
}
