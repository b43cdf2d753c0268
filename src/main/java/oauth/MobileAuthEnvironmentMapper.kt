/*
 * Maps an account environment to the string value of the matching mobile auth environment. Dev and
 * Test both map to TEST, and China and ChinaTest both map to CHINA. The when has no else branch,
 * so a new account type stops compiling until it is mapped.
 */
package oauth

import com.garmin.account.ExploreAccountType
import com.garmin.explore.account.network.oauth.MobileAuthEnvironment

object MobileAuthEnvironmentMapper {

    fun getAuthEnvironment(exploreEnvironment: ExploreAccountType): String = when (exploreEnvironment) {
        ExploreAccountType.Prod -> MobileAuthEnvironment.PROD.value
        ExploreAccountType.Dev -> MobileAuthEnvironment.TEST.value
        ExploreAccountType.Test -> MobileAuthEnvironment.TEST.value
        ExploreAccountType.China -> MobileAuthEnvironment.CHINA.value
        ExploreAccountType.ChinaTest -> MobileAuthEnvironment.CHINA.value
    }
}
