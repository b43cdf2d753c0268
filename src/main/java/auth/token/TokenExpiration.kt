/*
 * Builds expiry Dates by adding seconds, times 1000, to a millisecond base.
 */
package auth.token

import app.device4.AccessToken2
import java.util.Date

val AccessToken2.accessTokenExpireTime: Date
    get() = Date(j().time + d() * 1000)

val AccessToken2.refreshTokenExpireTime: Date?
    get() {
        // Null whenever g() is null.
        return g()?.let { ttl ->
            Date(j().time + ttl * 1000)
        }
    }
