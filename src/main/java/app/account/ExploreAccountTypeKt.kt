/*
 * Collapses the five explore account types into three account types: Test and Dev both map to
 * Test, China and ChinaTest both to China.
 */
package app.account

import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType

fun ExploreAccountType.toGarminAccountType(): GarminAccountType {
    return when (this) {
        ExploreAccountType.Prod -> GarminAccountType.Production
        ExploreAccountType.Test -> GarminAccountType.Test
        ExploreAccountType.Dev -> GarminAccountType.Test
        ExploreAccountType.China -> GarminAccountType.China
        ExploreAccountType.ChinaTest -> GarminAccountType.China
    }
}
