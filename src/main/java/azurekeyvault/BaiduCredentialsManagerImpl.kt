/*
 * Supplies the app key through the implemented interface, loading it with StringRetriever on the
 * first request.
 */
package azurekeyvault

import android.content.Context
import auth.consumer.BaiduCredentialsManager
import com.garmin.util.StringRetriever

class BaiduCredentialsManagerImpl(context: Context) : BaiduCredentialsManager {
    /**
     * A null lookup throws when the key is read, and lazy keeps no failed result, so the next read
     * tries again.
     */
    val appKeyLazy: Lazy<String> = lazy { StringRetriever.getStringById(context, 0)!! }

    override fun getAppKey(): String = appKeyLazy.value
}
