package com.garmin.net.weather.model

/**
 * The environment for the Weather API.
 *
 * @property host the host URL
 */
enum class WeatherEnvironment(
    val host: String
) {
    PROD("https://api.weather.example/weather"),
    CHINA("https://api.weather-cn.example/weather"),
    /**
     * CHINA and CHINA_TEST share the same host, so the host alone cannot tell them apart.
     */
    CHINA_TEST("https://api.weather-cn.example/weather"),
    TEST("https://api.test.weather.example/weather");

}
