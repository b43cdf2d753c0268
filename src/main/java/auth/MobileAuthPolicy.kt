package auth

/**
 * Says whether sign-in goes through the mobile-auth library. When it does, automatic sync also
 * waits for the sync policy and, after a login, for the mobile-auth login flag.
 */
class MobileAuthPolicy(private val mobileAuthBuild: Boolean = true) {

    fun isMobileAuthEnabled(): Boolean = mobileAuthBuild
}
