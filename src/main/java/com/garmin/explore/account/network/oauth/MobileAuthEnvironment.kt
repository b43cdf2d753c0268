package com.garmin.explore.account.network.oauth

import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * The sign-in environments that the account types map to; value is the environment's connect API URL.
 */
enum class MobileAuthEnvironment(val value: String) {
    PROD(GarminEnvironment.PROD.baseUrl),
    TEST(GarminEnvironment.TEST.baseUrl),
    CHINA(GarminEnvironment.CHINA.baseUrl),
}
