/*
 * Describes one change to stored line data, keyed by UUID: a save carrying the new message, or a
 * delete.
 */
package linedata

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.util.UUID

sealed class LineDataOperation {
    abstract val uuid: UUID

    class SaveOperation(override val uuid: UUID, val lineData: LineData) : LineDataOperation()
    class DeleteOperation(override val uuid: UUID, ) : LineDataOperation()
}
