/*
 * Implements ConsumerCredentials with a key and secret that StringRetriever fetches only when they
 * are first read, after which they are kept for the object's lifetime.
 */
package azurekeyvault

import android.content.Context
import auth.consumer.ConsumerCredentials
import com.garmin.util.StringRetriever

class WorldWideConsumerCredentialsManagerImpl(private val context: Context) : ConsumerCredentials {
    /**
     * The secret below follows the same pattern: !! turns a null lookup into NullPointerException,
     * and lazy's default lock lets only one thread run each lookup.
     */
    private val consumerKeyLazy: Lazy<String> = lazy { StringRetriever.getStringById(getContext(), 1)!! }
    private val consumerSecretLazy: Lazy<String> = lazy { StringRetriever.getStringById(getContext(), 2)!! }

    fun getContext(): Context = context

    override val consumerKey: String get() = consumerKeyLazy.value

    override val consumerSecret: String get() = consumerSecretLazy.value
}
