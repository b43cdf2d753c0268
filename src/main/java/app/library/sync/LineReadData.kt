/*
 * Pairs a device line with a set of line capabilities and its protobuf line data.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto

data class LineReadData(
    val line: DeviceLine,
    val lineCaps: Set<ExploreLibrarySyncService.LineCapability>,
    val lineData: LibraryLineDataProto.LineData)
