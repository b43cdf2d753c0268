// Stand-in for the maker's environment library (not served): the fixed service hosts that the
// pairing server delegate names. The host names are this project's own example names.
package com.garmin.connectenvironment

enum class StaticEnvironment(val hostName: String, val hostNameChina: String) {
    GARMIN_ATP_GATEWAY("https://gateway.example/", "https://gateway-region.example/"),
}
