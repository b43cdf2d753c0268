/*
 * Builds the error for maps the route engine failed to load, with a message that names the fail
 * type and every requested path.
 */
package com.garmin.mapengine

class RouteEngineLoadMapsException(private val errorMessage: String) : Throwable(errorMessage) {
    companion object {
        fun create(type: LoadMapsFailType, paths: List<String>): RouteEngineLoadMapsException {
            return RouteEngineLoadMapsException("$type - Failed to load $paths into the Route Engine.")
        }
    }
}
