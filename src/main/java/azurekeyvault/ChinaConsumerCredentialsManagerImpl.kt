/*
 * Provides a consumer key and secret as ConsumerCredentials, each read through StringRetriever
 * with the held context on first use and then cached by lazy.
 */
package azurekeyvault

import android.content.Context
import auth.consumer.ConsumerCredentials
import com.garmin.util.StringRetriever

class ChinaConsumerCredentialsManagerImpl(private val context: Context) : ConsumerCredentials {
    /**
     * A null lookup throws NullPointerException when the key is read, and lazy stores nothing on
     * failure, so the next read retries.
     */
    private val consumerKeyLazy: Lazy<String> = lazy { StringRetriever.getStringById(getContext(), 3)!! }
    private val consumerSecretLazy: Lazy<String> = lazy { StringRetriever.getStringById(getContext(), 4)!! }

    fun getContext(): Context = context

    override val consumerKey: String get() = consumerKeyLazy.value

    override val consumerSecret: String get() = consumerSecretLazy.value
}
