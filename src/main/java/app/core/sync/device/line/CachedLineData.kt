package app.core.sync.device.line

import app.library.sync.DeviceLine
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto

/**
 * The stored line and its data file last read for a device, with the capability bits it was
 * read for; paging through one line's points reads its file once.
 */
data class CachedLineData(
    val line: DeviceLine,
    val capabilities: Int,
    val lineData: LibraryLineDataProto.LineData,
)
