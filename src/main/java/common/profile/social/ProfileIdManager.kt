package common.profile.social

import com.garmin.android.library.mobileauth.AuthenticationHelper
import io.reactivex.Single
import optional.Optional

/**
 * The signed-in account's social profile id, as the sign-in library holds it for the active account.
 */
class ProfileIdManager {
    @Volatile
    private var lastProfileId: Long? = null

    /**
     * The social profile id, or empty when no account is signed in. [refresh] reads the active account again;
     * otherwise the id read last is given while there is one.
     */
    fun getSocialProfileId(refresh: Boolean): Single<Optional<Long>> = Single.fromCallable {
        val known = lastProfileId
        val id = if (refresh || known == null) {
            AuthenticationHelper.getActiveAccount()?.connectData?.userProfileId.also { lastProfileId = it }
        } else {
            known
        }
        Optional.ofNullable(id)
    }
}
