/*
 * Asks the download manager to check for map updates, suspending until done.
 */
package ui.accountdetails

private suspend fun DeveloperSettingsFragment.onResumeCheckMapUpdates() {
    downloadManager.checkForMapUpdates()
}
