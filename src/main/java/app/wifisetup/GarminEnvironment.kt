package app.wifisetup

import app.wifisetup.GarminEnvironment
import com.garmin.explore.devicedefs.smart.GcsLocationType

/**
 * The account service environments that a user can sign in to, with the sign-in (SSO) and services base URLs of
 * each. The test colours share the test hosts; both China environments share the China services host.
 */
enum class GarminEnvironment(val ssoUrl: String, val servicesUrl: String) {
    PROD("https://sso.vendor.example", "https://services.vendor.example"),
    CHINA("https://sso.vendor-cn.example", "https://services.vendor-cn.example"),
    CHINA_TEST("https://ssotest.vendor-cn.example", "https://services.vendor-cn.example"),
    TEST("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    STAGE("https://ssostg.vendor.example", "https://servicesstg.vendor.example"),
    DEMO("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    PINK("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    BLUE("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    RED("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    AQUA("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    MANGO("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
    JADE("https://ssotest.vendor.example", "https://servicestest.vendor.example"),
}

/**
 * Any environment not listed falls back to Production. Both China variants share the China
 * location.
 */
fun GarminEnvironment.toGcsLocationType(): GcsLocationType = when (this) {
    GarminEnvironment.PROD -> GcsLocationType.Production
    GarminEnvironment.TEST -> GcsLocationType.Test
    GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> GcsLocationType.China
    GarminEnvironment.STAGE -> GcsLocationType.Stage
    else -> GcsLocationType.Production
}
