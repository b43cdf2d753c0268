/*
 * Fulfils BlacklistService by passing each call straight to the BlacklistApi.
 */
package blacklist

import okhttp3.ResponseBody

class BlacklistServiceImpl(
    private val api: BlacklistApi
) : BlacklistService {
    override suspend fun fetchBlacklist(): ResponseBody = api.fetchBlacklist()
}
