/*
 * Reads two strings through StringRetriever on first access, and either throws
 * NullPointerException if its lookup returns null.
 */
package azurekeyvault

import android.content.Context
import com.garmin.util.StringRetriever

class AzureCredentialsManagerImpl(context: Context) {
    val clientIdLazy: Lazy<String> = lazy { StringRetriever.getString(context)!! }
    val clientSecretLazy: Lazy<String> = lazy { StringRetriever.getName(context)!! }
}
