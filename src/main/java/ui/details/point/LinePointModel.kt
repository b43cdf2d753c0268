/*
 * Models one point of a library line for the details screen and lets it travel through Android
 * parcels. The companion's factories build points from line protobuf data in one of three ways:
 * per-position asset states, named points, or the line's first position. Each factory passes an
 * index and a count to LinePosition.positionFor to place the point in the line. writeToParcel and
 * ParcelCreator must keep the same field order. Nullable symbol and elevation are each written
 * behind a 1/0 presence flag.
 */
package ui.details.point

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.garmin.explore.assets.DogStateSymbolWithColor
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.fit.CoursePoint
import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geo3.GeoUtils
import geo3.MapSource
import geo3.toParcelable
import units.Distance
import app.geo.GarminPoint
import ui.collection.LibraryLinePoints
import java.util.UUID

/**
 * Asset-state and start points leave symbol null and put a handle in symbolRawName. Named points
 * do the reverse.
 */
data class LinePointModel(
    val lineUuid: ParcelUuid,
    val linePointIndex: Int,
    val name: String,
    val point: ParcelableGeoPoint2d,
    val symbol: Symbol?,
    val elevation: ParcelableLength?,
    val positionInLine: LinePosition,
    val symbolRawName: String? = null,
    val isShapingPoint: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(lineUuid, flags)
        out.writeInt(linePointIndex)
        out.writeString(name)
        point.writeToParcel(out, flags)
        // The flag comes first because createFromParcel reads it to decide whether a name follows.
        // Dropping it would shift every later field.
        symbol.let {
            if (it != null) {
                out.writeInt(1)
                out.writeString(it.name)
            }
            else out.writeInt(0)
        }
        elevation.let {
            if (it != null) {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
            else out.writeInt(0)
        }
        // The enum is stored by name and restored with valueOf, so renaming a constant breaks
        // reading older parcels.
        out.writeString(positionInLine.name)
        // No presence flag is needed here, because writeString accepts null and readString returns
        // it.
        out.writeString(symbolRawName)
        out.writeInt(if (isShapingPoint) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LinePointModel> = ParcelCreator()

        private fun fromAssetPoint(
            lineUuid: UUID,
            lineColorIndex: Int?,
            pointIndex: Int,
            points: LibraryLinePoints.AssetState
        ): LinePointModel? {
            // The total count of positions, not the count of points kept, goes with the index to
            // choose the LinePosition.
            val pointCount = points.unsanitizedPositions.size
            // A missing or null state becomes 0. When create yields null for that state and
            // colour, the point is dropped, and fromAssetState skips it through mapIndexedNotNull.
            val symbol = DogStateSymbolWithColor.create(
                points.assetStates.getOrElse(pointIndex) { 0 } ?: 0,
                LineColor.getByRawIndexOrDefault(lineColorIndex)
            ) ?: return null

            // The index stays the raw position index even when earlier points were dropped. A
            // missing position falls back to GeoUtils.getEmpty, and a missing altitude leaves
            // elevation null.
            return LinePointModel(
                ParcelUuid(lineUuid),
                pointIndex,
                "",
                points.unsanitizedPositions.getOrElse(pointIndex) { GeoUtils.getEmpty() }.toParcelable(),
                null,
                points.altitudesMeters.getOrNull(pointIndex)?.let { MapSource.toParcelableLength(Distance(it.toDouble() * 1.0)) },
                LinePosition.positionFor(pointIndex, pointCount),
                symbol.handle,
                false
            )
        }

        /**
         * Consecutive points with the same symbolRawName are collapsed, keeping the first of each
         * run. Each point is compared with its neighbour in the unfiltered list, so handles A, A,
         * B, A give A, B, A.
         */
        fun fromAssetState(
            lineUuid: UUID,
            lineColorIndex: Int?,
            lineData: LibraryLineDataProto.LineData
        ): List<LinePointModel> {
            // Returns an empty list when AssetState.create yields null.
            val points = LibraryLinePoints.AssetState.create(lineData)
                ?.let { state ->
                    state.unsanitizedPositions.mapIndexedNotNull { idx, _ -> fromAssetPoint(lineUuid, lineColorIndex, idx, state) }
                }
                ?: listOf()
            // Remove duplicates, we assume duplicates only follow each other
            return points.filterIndexed { idx, point ->
                idx == 0 || point.symbolRawName != points[idx - 1].symbolRawName
            }
        }

        /**
         * Every list is read with getOrNull, so a short list gives the default name, no symbol, no
         * elevation or an empty position rather than an exception.
         */
        fun fromNamedPoint(
            lineUuid: UUID,
            pointIndex: Int,
            namedPoints: LibraryLinePoints.GenericAndNamed,
            defaultPointName: String
        ): LinePointModel {
            val pointCount = namedPoints.namedPositions.size
            val symbol = namedPoints.namedPointIconList.getOrNull(pointIndex)?.let(Symbol::fromIconId)
            return LinePointModel(
                ParcelUuid(lineUuid),
                pointIndex,
                namedPoints.namedPointNameList.getOrNull(pointIndex) ?: defaultPointName,
                (namedPoints.namedPositions.getOrNull(pointIndex) ?: GeoUtils.getEmpty()).toParcelable(),
                symbol,
                namedPoints.altitudesMeters.getOrNull(pointIndex)?.let { MapSource.toParcelableLength(Distance(it.toDouble() * 1.0)) },
                LinePosition.positionFor(pointIndex, pointCount),
                symbolRawName = null,
                isShapingPoint = namedPoints.namedPointsFitTypes.getOrNull(pointIndex) == CoursePoint.SHAPING.value.toInt()
            )
        }

        /**
         * Returns null when the line has no positions. The point uses positionsCount as its index,
         * one past the last position. For five positions, linePointIndex is 5 and positionFor gets
         * (5, 5). Its symbol handle depends only on the line colour.
         */
        fun fromLineDataStart(
            lineUuid: UUID, lineColorIndex: Int?,
            lineData: LibraryLineDataProto.LineData
        ): LinePointModel? {
            return lineData.pointsPart.positionsList.firstOrNull()
                ?.let {
                    it.toCoordinate(
                        lineData.pointsPart.coordinateSystem.toGeoCoordinateSystem()
                    )
                }
                ?.let { startPoint ->
                    LinePointModel(
                        ParcelUuid(lineUuid),
                        lineData.pointsPart.positionsCount,
                        "",
                        startPoint.toParcelable(),
                        null,
                        null,
                        LinePosition.positionFor(
                            lineData.pointsPart.positionsCount,
                            lineData.pointsPart.positionsCount
                        ),
                        DogStateSymbolWithColor.handleFor(LineColor.getByRawIndexOrDefault(lineColorIndex)),
                        isShapingPoint = false
                    )
                }
        }

        /**
         * Builds one model per named position, and an empty list when GenericAndNamed.create
         * yields null.
         */
        fun fromNamedLineData(
            lineUuid: UUID,
            lineData: LibraryLineDataProto.LineData,
            defaultPointName: String
        ): List<LinePointModel> =
            LibraryLinePoints.GenericAndNamed.create(lineData)
                ?.let { namedPointData ->
                    namedPointData.namedPositions.mapIndexed { idx, _ ->
                        fromNamedPoint(lineUuid, idx, namedPointData, defaultPointName)
                    }
                } ?: listOf()
    }

    class ParcelCreator : Parcelable.Creator<LinePointModel> {

        /**
         * The reads mirror writeToParcel in order. The non-null assertions rely on the uuid, name
         * and enum names always having been written.
         */
        override fun createFromParcel(parcel: Parcel): LinePointModel {
            return LinePointModel(
                parcel.readParcelable<ParcelUuid>(LinePointModel::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString()!!,
                ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                parcel.readInt().let {
                    if (it == 0) null else Symbol.valueOf(parcel.readString()!!)
                },
                parcel.readInt().let {
                    if (it == 0) null else ParcelableLength.CREATOR.createFromParcel(parcel)
                },
                LinePosition.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LinePointModel?> = arrayOfNulls(size)
    }
}
