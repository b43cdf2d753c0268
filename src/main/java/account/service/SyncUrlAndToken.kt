/*
 * A bearer token paired with a parsed sync URL, produced by syncUrlAndToken only when both exist.
 */
package account.service

import okhttp3.HttpUrl

class SyncUrlAndToken(val token: String, val syncUrl: HttpUrl) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncUrlAndToken) return false

        if (token != other.token) return false
        if (syncUrl != other.syncUrl) return false

        return true
    }
    /**
     * Combines both fields in the same order as equals, so equal instances always hash alike.
     */
    override fun hashCode(): Int = 31 * token.hashCode() + syncUrl.hashCode()
    override fun toString(): String = "SyncUrlAndToken(token=$token, syncUrl=$syncUrl)"
}
