/*
 * Names the line-data files and supplies the shared empty message. A file name is the UUID's text
 * in lowercase.
 */
package linedata

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.util.UUID

internal object LineDataFiles {

    private val emptyLineData: LineData = LineData.newBuilder().build()

    fun empty(): LineData = emptyLineData

    fun fileName(uuid: UUID): String = uuidKey(uuid)

    fun uuidKey(uuid: UUID): String {
        return uuid.toString().lowercase()
    }

}
