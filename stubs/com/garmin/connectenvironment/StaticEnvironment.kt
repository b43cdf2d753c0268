// Stand-in for the maker's environment library (not served): the service hosts that the pairing server
// delegate names. They point at the local web server (the `explore.web.baseUrl` setting, see the README);
// without it, at this project's own example names.
package com.garmin.connectenvironment

enum class StaticEnvironment(val hostName: String, val hostNameChina: String) {
    GARMIN_ATP_GATEWAY(
        System.getProperty("explore.web.baseUrl") ?: "https://gateway.example/",
        System.getProperty("explore.web.baseUrl") ?: "https://gateway-region.example/"
    ),
}
