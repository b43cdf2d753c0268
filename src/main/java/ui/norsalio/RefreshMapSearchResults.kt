/*
 * Extension on the search fragment that only delegates to its refreshResults, doing nothing else.
 */
package ui.norsalio

internal suspend fun NorsaLioSearchFragment.refreshMapSearchResults() {
    refreshResults()
}
