package app.playservices

import rs.x_2

interface LocationSettingsChecker {
    /**
     * The Boolean result comes wrapped in x_2 rather than returned directly.
     */
    fun checkSettings(): x_2<Boolean>
}
