/*
 * Maps each search service to its base URL, one constant per endpoint.
 */
package com.garmin.explore.here

enum class HereServiceBaseUrl(val url: String) {
  DISCOVER("https://discover.search.hereapi.com"),
  AUTOSUGGEST("https://autosuggest.search.hereapi.com"),
  LOOKUP("https://lookup.search.hereapi.com");
}
