package ui.accountdetails

/**
 * Suspending call, so it must run inside a coroutine rather than directly on a click.
 */
private suspend fun DeveloperSettingsFragment.clearHistoricalSyncTimestampsReset() {
    // Reset the last historical sync of all devices
    deviceDao.clearAllDevices()
}
