package app.playservices

import io.reactivex.Single

interface LocationSettingsChecker {
    /**
     * The Boolean result comes wrapped in x_2 rather than returned directly.
     */
    fun checkSettings(): Single<Boolean>
}
