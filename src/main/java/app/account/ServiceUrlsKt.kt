/*
 * Picks the services base URL per account type and the account API URL per explore type. Each
 * lookup first yields to the explore.web.baseUrl system property when it is set.
 */
package app.account

import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType

fun GarminAccountType.serviceBaseUrl(): String {
    // With the property set, the same override is returned whatever the account type.
    System.getProperty("explore.web.baseUrl")?.let { return it }  // local web service stand-in (stubs/localweb)
    return when (this) {
        GarminAccountType.Dev -> "https://servicesdev.vendor.example"
        GarminAccountType.Integration -> "https://servicesint.vendor.example"
        GarminAccountType.Test -> "https://servicestest.vendor.example"
        GarminAccountType.Stage -> "https://servicesstg.vendor.example"
        GarminAccountType.Production -> "https://services.vendor.example"
        GarminAccountType.China -> "https://services.vendor-cn.example"
    }
}

fun ExploreAccountType.accountApiUrl(): String {
    System.getProperty("explore.web.baseUrl")?.let { return it }  // local web service stand-in (stubs/localweb)
    // There is no else branch, so adding an explore type breaks compilation until it gets a URL
    // here.
    return when (this) {
        ExploreAccountType.Prod -> "https://account-api.legacy-vendor.example"
        ExploreAccountType.Dev -> "https://account-api-dev.legacy-vendor.example"
        ExploreAccountType.Test -> "https://account-api-test.legacy-vendor.example"
        ExploreAccountType.China -> "https://explore-account-api.vendor-cn.example"
        ExploreAccountType.ChinaTest -> "https://explore-account-api-staging.vendor-cn.example"
    }
}
