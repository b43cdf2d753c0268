package app.account

import com.garmin.account.GeoLocationServiceType
import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * Unlisted environments default to Production.
 */
fun toGeoLocationServiceType(env: GarminEnvironment): GeoLocationServiceType {
    return when (env) {
        GarminEnvironment.PROD -> GeoLocationServiceType.Production
        GarminEnvironment.TEST -> GeoLocationServiceType.Test
        GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> GeoLocationServiceType.China
        else -> GeoLocationServiceType.Production
    }
}

/**
 * Returns the China service type for Production, and the Production service type for any other type.
 */
fun GeoLocationServiceType.withChinaFallback(): GeoLocationServiceType {
    // Any type other than Production, China and Test included, falls back to Production.
    return if (this == GeoLocationServiceType.Production) GeoLocationServiceType.China else GeoLocationServiceType.Production
}
