package app.sync.model

import app.library.entity.LineEntity
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto

/**
 * Represents a pair of [LineEntity] and [LibraryLineDataProto.LineData]
 */
data class LineDataPair(
    val lineEntity: LineEntity,
    val lineDataProto: LibraryLineDataProto.LineData
)
