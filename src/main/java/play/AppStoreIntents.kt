/*
 * Contract for opening a store page to review or install one of three listed apps.
 */
package play

interface AppStoreIntents {

    /**
     * fallbackAllowance chooses whether a web page may be used when the store app is not
     * available.
     */
    fun launch(app: App, action: Action, fallbackAllowance: FallbackAllowance): Boolean

    enum class App {
        EXPLORE, EARTHMATE, CONNECT
    }

    enum class Action {
        REVIEW, INSTALL
    }

    enum class FallbackAllowance {
        REQUIRE_APP_STORE_APP, ALLOW_FALLBACK_TO_WEB
    }
}
