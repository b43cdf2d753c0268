/*
 * Returns a China credentials manager for China and ChinaTest accounts and a worldwide manager for
 * every other type, building a new one from the held context on each call.
 */
package auth.consumer

import android.content.Context

import azurekeyvault.ChinaConsumerCredentialsManagerImpl
import azurekeyvault.WorldWideConsumerCredentialsManagerImpl

import com.garmin.account.ExploreAccountType

class ConsumerCredentialsProviderImpl(val context: Context) : ConsumerCredentialsProvider {

    override fun getCredentials(accountType: ExploreAccountType): ConsumerCredentials =
        when (accountType) {
            ExploreAccountType.China, ExploreAccountType.ChinaTest -> ChinaConsumerCredentialsManagerImpl(context)
            else -> WorldWideConsumerCredentialsManagerImpl(context)
        }
}
