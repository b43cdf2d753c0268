/*
 * Maps each environment to a gateway base URL; every entry except PROD and CHINA shares one
 * staging URL.
 */
package com.garmin.explore.account.network.oauth

/**
 * Because the enum is private, only code in this file can use it.
 */
private enum class ITServicesGatewayEnvironment(val servicesBaseURL: String) {
    PROD("https://gateway.example"),
    CHINA("https://gateway-region.example"),
    TEST("https://gateway-staging.example"),
    DEMO("https://gateway-staging.example"),
    PINK("https://gateway-staging.example"),
    BLUE("https://gateway-staging.example"),
    RED("https://gateway-staging.example"),
    AQUA("https://gateway-staging.example"),
    MANGO("https://gateway-staging.example"),
}
