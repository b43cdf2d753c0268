/*
 * Extension functions let the developer settings screen run collection-rule, device-refresh and
 * map-snapshot measurement jobs through the fragment's helpers, and show toasts reporting results;
 * the suspend ones must be called from a coroutine.
 */
package ui.accountdetails

import android.widget.Toast
import com.garmin.android.apps.explore.R

suspend fun DeveloperSettingsFragment.runCreateCollectionWithRules() = collectionRulesHelper.createCollectionWithRules()

suspend fun DeveloperSettingsFragment.runApplyCollectionRulesTest() = collectionRulesHelper.applyCollectionRulesTest()

suspend fun DeveloperSettingsFragment.runRefreshDevices() = deviceDao.refreshDevices()

fun DeveloperSettingsFragment.showHistoricalSyncSuccessToast() {
    // requireContext throws if the fragment is not attached, so call this only while it is.
    Toast.makeText(requireContext(), "Historical sync marked as successful for all devices", Toast.LENGTH_SHORT).show()
}

suspend fun DeveloperSettingsFragment.runAndroidVitalsMeasurement() = mapSnapshotVitalsTester.measure()

/**
 * Unlike the vitals run, this discards the measurement's result.
 */
suspend fun DeveloperSettingsFragment.runMapSnapshotGeneratorMeasurement() {
    mapSnapshotTester.measure()
}

fun DeveloperSettingsFragment.showMapSnapshotGeneratorTestToast() {
    Toast.makeText(context, R.string.finished_map_snapshot_generator_start_test, Toast.LENGTH_LONG).show()
}
