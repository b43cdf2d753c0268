/*
 * Turns each upstream device list into the names of devices whose capabilities, fetched from the
 * fragment's library repository, lack courses.
 */
package ui.details.line

import app.device.CompositeDevice
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a list of devices down to names of devices that do not support Courses
 */
private class CoursesDeviceNamesFlow(
    private val upstream: Flow<List<CompositeDevice>>,
    private val lineDetailsFragment: LineDetailsFragment,
) : Flow<List<String>> {
    /**
     * Capabilities are looked up again for each device on every emission; unnamed devices are
     * dropped, and an empty result is still emitted.
     */
    override suspend fun collect(collector: FlowCollector<List<String>>) = upstream.collect { value ->
        collector.emit(value
            .filter { device ->
                !lineDetailsFragment.libraryRepository.fetchSyncCapabilities(device.unitID)
                    .contains(ExploreLibrarySyncService.SyncCapability.COURSES)
            }
            .mapNotNull { device ->
                device.deviceName
            })
    }
}
