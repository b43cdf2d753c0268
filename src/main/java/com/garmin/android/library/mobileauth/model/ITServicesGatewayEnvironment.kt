package com.garmin.android.library.mobileauth.model

/**
 * Service gateway environments available via the IT Services APIs.
 *
 * @property servicesBaseURL Base host URL for the [ITServicesGatewayEnvironment] instance
 */
enum class ITServicesGatewayEnvironment(val servicesBaseURL: String) {
    /**
     * Several constants share one base URL. A URL alone therefore cannot tell which environment
     * was chosen; keep the constant itself.
     */
    PROD("https://services.vendor.example"),
    CHINA("https://services.vendor-cn.example"),
    CHINA_TEST("https://services.vendor-cn.example"),
    TEST("https://servicestest.vendor.example"),
    STAGE("https://servicesstg.vendor.example"),
    DEMO("https://servicestest.vendor.example"),
    PINK("https://servicestest.vendor.example"),
    BLUE("https://servicestest.vendor.example"),
    RED("https://servicestest.vendor.example"),
    AQUA("https://servicestest.vendor.example"),
    MANGO("https://servicestest.vendor.example"),
    JADE("https://servicestest.vendor.example");
}
