/*
 * Maps explore account types onto environments, and environments onto host names and base URLs.
 * The URL functions fall back to the production address for any environment not listed, including
 * null. The China and China test environments share one address.
 */
package app.account

import com.garmin.account.ExploreAccountType
import com.garmin.android.library.mobileauth.model.GarminEnvironment

fun ExploreAccountType.toGarminEnvironment(): GarminEnvironment {
    return when (this) {
        ExploreAccountType.Prod -> GarminEnvironment.PROD
        ExploreAccountType.Test -> GarminEnvironment.TEST
        // Dev has no environment of its own and is treated as TEST.
        ExploreAccountType.Dev -> GarminEnvironment.TEST
        ExploreAccountType.China -> GarminEnvironment.CHINA
        ExploreAccountType.ChinaTest -> GarminEnvironment.CHINA_TEST
    }
}

fun exploreHost(environment: GarminEnvironment): String {
    return when (environment) {
        // This is a bare host name without a scheme, unlike the URL functions below; PROD falls to
        // the else branch.
        GarminEnvironment.TEST -> "test.explore.vendor.example"
        GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> "explore.vendor-cn.example"
        else -> "explore.vendor.example"
    }
}

fun connectBaseUrl(environment: GarminEnvironment?): String {
    return when (environment) {
        GarminEnvironment.PROD -> "https://connect.vendor.example"
        GarminEnvironment.TEST -> "https://connecttest.vendor.example"
        GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> "https://connect.vendor-cn.example"
        else -> "https://connect.vendor.example"
    }
}

fun omtBaseUrl(environment: GarminEnvironment?): String {
    return when (environment) {
        GarminEnvironment.PROD -> "https://omt.vendor.example"
        GarminEnvironment.TEST -> "https://omttest.vendor.example"
        GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> "https://omt.vendor-cn.example"
        else -> "https://omt.vendor.example"
    }
}

fun servicesBaseUrl(environment: GarminEnvironment?): String {
    // When the explore.web.baseUrl system property is set, it overrides the environment entirely;
    // the property is read again on every call.
    System.getProperty("explore.web.baseUrl")?.let { return it }  // local web service stand-in (stubs/localweb)
    return when (environment) {
        GarminEnvironment.PROD -> "https://services.vendor.example"
        GarminEnvironment.TEST -> "https://servicestest.vendor.example"
        GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> "https://services.vendor-cn.example"
        else -> "https://services.vendor.example"
    }
}
