/*
 * Pairs each named environment with a sign-on host and an API host.
 */
package com.garmin.explore.account.network.oauth

enum class ConnectEnvironment (val ssoHost: String, val hostName: String) {
    PROD("login.example", "api.example"),
    CHINA("login-region.example", "api-region.example"),
    /**
     * From here on, every environment uses the same staging sign-on host and differs only in its
     * API host, so the sign-on host alone cannot tell these environments apart.
     */
    CHINA_TEST("login-staging.example", "api-region-staging.example"),
    STAGE("login-staging.example", "api-stage.example"),
    TEST("login-staging.example", "api-staging.example"),
    DEMO("login-staging.example", "api-demo.example"),
    PINK("login-staging.example", "api-pink.example"),
    BLUE("login-staging.example", "api-blue.example"),
    RED("login-staging.example", "api-red.example"),
    AQUA("login-staging.example", "api-aqua.example"),
    MANGO("login-staging.example", "api-mango.example"),
    JADE("login-staging.example", "api-jade.example"),
}
