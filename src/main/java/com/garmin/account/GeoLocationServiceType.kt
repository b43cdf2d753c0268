package com.garmin.account

/**
 * Represents different GeoLocation Backend that we can connect to for our Explore Account Service.
 */
enum class GeoLocationServiceType(private val url: String) {
    /**
     * Trailing slash keeps relative paths resolving beneath each base URL.
     */
    Production("https://geolocation.vendor.example/"),
    Test("https://geolocation-test.vendor.example/"),
    China("https://geolocation.vendor-cn.example/");

    val baseUrl: String get() = System.getProperty("explore.web.baseUrl") ?: url  // local web service stand-in (stubs/localweb)
}
