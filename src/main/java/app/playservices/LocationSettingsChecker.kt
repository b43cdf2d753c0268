package app.playservices

import io.reactivex.Single

interface LocationSettingsChecker {
    /**
     * The Boolean result comes wrapped in Single rather than returned directly.
     */
    fun checkSettings(): Single<Boolean>
}
