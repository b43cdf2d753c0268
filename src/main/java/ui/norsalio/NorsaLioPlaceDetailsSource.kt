/*
 * Distinguishes three sources of place details: auto-suggest results, search results and a map
 * pick.
 */
package ui.norsalio

enum class NorsaLioPlaceDetailsSource {
    AUTO_SUGGEST_RESULTS, SEARCH_RESULTS, MAP_PICK;
}
