/*
 * Selects consumer credentials for a given account type.
 */
package auth.consumer

import com.garmin.account.ExploreAccountType

interface ConsumerCredentialsProvider {
   fun getCredentials(accountType: ExploreAccountType): ConsumerCredentials
}
