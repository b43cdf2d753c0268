/*
 * Converts an auth environment value into the matching explore account type; toAccountType only
 * wraps the extension for callers that prefer a plain function.
 */
package app.account.explore

import com.garmin.account.ExploreAccountType
import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * PROD and any environment not listed both give Prod.
 */
internal fun GarminEnvironment.mapEnvironmentType(): ExploreAccountType {
    return when (this) {
        GarminEnvironment.CHINA -> ExploreAccountType.China
        GarminEnvironment.CHINA_TEST -> ExploreAccountType.ChinaTest
        GarminEnvironment.TEST -> ExploreAccountType.Test
        GarminEnvironment.PROD -> ExploreAccountType.Prod
        else -> ExploreAccountType.Prod
    }
}

internal fun toAccountType(environment: GarminEnvironment): ExploreAccountType {
    return environment.mapEnvironmentType()
}
