/*
 * Carries an environment together with an OAuth1 user token and secret. Its toString labels the
 * type ConnectMigrationDTO.
 */
package auth2

import com.garmin.android.library.mobileauth.model.GarminEnvironment

data class ConnectMigrationDto (
    val environment: GarminEnvironment,
    val oAuth1UserToken: String,
    val oAuth1UserSecret: String
) {
    override fun toString(): String {
        return "ConnectMigrationDTO(environment=$environment, oAuth1UserToken=$oAuth1UserToken, oAuth1UserSecret=$oAuth1UserSecret)"
    }
}
