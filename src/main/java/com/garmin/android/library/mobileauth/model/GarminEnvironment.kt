package com.garmin.android.library.mobileauth.model

/**
 * The account environments a user can sign in to. It is stored and parcelled by its name, so the
 * constants keep their names.
 *
 * @property id Key of the environment in the sign-in pages' URLs
 * @property ssoUrl Base URL of the single sign-on pages
 * @property baseUrl Base URL of the connect API that issues OAuth tokens
 * @property servicesUrl Base URL of the customer services
 * @property connectApiHost Host of the connect API, sent as a header by the environments that
 * share the test servers
 * @property gcServerUrl Base URL of the connect web server
 */
enum class GarminEnvironment(
    val id: String,
    val ssoUrl: String,
    val baseUrl: String,
    val servicesUrl: String,
    val connectApiHost: String,
    val gcServerUrl: String,
) {
    PROD("prod", "https://sso.vendor.example", "https://connectapi.vendor.example", "https://services.vendor.example", "connectapi.vendor.example", "https://connect.vendor.example"),
    CHINA("china", "https://sso.vendor-cn.example", "https://connectapi.vendor-cn.example", "https://services.vendor-cn.example", "connectapi.vendor-cn.example", "https://connect.vendor-cn.example"),
    CHINA_TEST("chinatest", "https://ssotest.vendor-cn.example", "https://connectapitest.vendor-cn.example", "https://services.vendor-cn.example", "connectapitest.vendor-cn.example", "https://connecttest.vendor-cn.example"),
    // The test environment is served by the local sign-in stand-in (stubs/standin/signin/SignInServiceStandIn.java).
    TEST("test", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "127.0.0.1:18080", "http://127.0.0.1:18080"),
    STAGE("stage", "https://ssostg.vendor.example", "https://connectapistg.vendor.example", "https://servicesstg.vendor.example", "connectapistg.vendor.example", "https://connectstg.vendor.example"),
    DEMO("demo", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-demo.vendor.example", "https://connecttest.vendor.example"),
    PINK("pink", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-pink.vendor.example", "https://connecttest.vendor.example"),
    BLUE("blue", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-blue.vendor.example", "https://connecttest.vendor.example"),
    RED("red", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-red.vendor.example", "https://connecttest.vendor.example"),
    AQUA("aqua", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-aqua.vendor.example", "https://connecttest.vendor.example"),
    MANGO("mango", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-mango.vendor.example", "https://connecttest.vendor.example"),
    JADE("jade", "https://ssotest.vendor.example", "https://connectapitest.vendor.example", "https://servicestest.vendor.example", "connectapi-jade.vendor.example", "https://connecttest.vendor.example");

    /**
     * The connect API's base URL, which the GC requests put their paths after.
     */
    fun connectHost(): String = baseUrl
}
