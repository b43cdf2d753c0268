/*
 * Edits the icon, name or position of one named point in a stored line. Each public update method
 * queues work on the background executor and opens a database transaction. Inside it, the method
 * loads the LineData for the UUID, copies its points part into a builder, applies one change and
 * saves the rebuilt LineData. It then calls updatePointsPartImmediate on the editor. The private
 * builder extensions first pad the parallel icon or name lists so the target index exists. When a
 * point gets an icon or name, they also turn a shaping fit type into a generic one.
 */
package ui.details.point

import android.content.Context
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.fit.CoursePoint
import schedulers.BackgroundExecutor
import app.geo.GarminPoint
import app.geo.fromDegrees
import geo3.GeoPoint2dDegrees
import app.library.entity.CollectionEditor
import linedata.LineDataStore
import display.assets.SymbolCodes
import java.util.UUID
import kotlin.math.max

/**
 * Util for mutating marked points on a line.
 */
class LinePointUtils(
    private val context: Context,
    private val collectionDatabase: CollectionDatabase,
    private val lineDataStore: LineDataStore,
    private val lineUpdateDao: CollectionEditor
) {
    /**
     * Icon code used to fill icon slots that have no chosen icon; withPointName also treats a
     * point holding this value as having no icon.
     */
    val defaultIcon = 65535
    /**
     * Localized default name appended when padding the name list.
     */
    val label = context.getString(R.string.label_point)

    private fun LineData.PointsPart.PointsPartBuilder.withPointIcon(
        index: Int,
        pointIcon: Int
    ): LineData.PointsPart.PointsPartBuilder {
        val highestIndexOfNamedPointPositions = namedPointPositionsCount
        val currentNamedPointIcons = namedPointIconsList
        // The range runs from the icon list's current length up to the larger of index and the
        // position count. For example, with one icon, three positions and index 2, it covers 1..3,
        // so three entries are appended before slot 2 is set. When the list is already longer than
        // both, the range is empty and nothing is appended.
        val everythingInBetween = currentNamedPointIcons.size..max(
            index,
            highestIndexOfNamedPointPositions
        )
        // Pad missing entries with the default icon
        val updatedIcons = everythingInBetween.map {
            // Every value in the range is at or past the list's end, so each appended entry is
            // defaultIcon.
            currentNamedPointIcons.getOrNull(it)
                ?: defaultIcon
        }
        // Appending before the set below makes sure slot index exists in the icon list.
        addAllNamedPointIcons(updatedIcons)

        val fitType = namedPointFitTypesList.getOrNull(index)
        // A shaping point that receives an icon is reclassified as generic; if the fit type list
        // is too short to hold index, it is left alone.
        if (fitType != null && fitType == CoursePoint.SHAPING.value.toInt()) {
            setNamedPointFitTypes(index, CoursePoint.GENERIC.value.toInt())
        }
        return setNamedPointIcons(index, pointIcon)
    }

    private fun LineData.PointsPart.PointsPartBuilder.withPointName(
        index: Int,
        pointName: String
    ): LineData.PointsPart.PointsPartBuilder {
        val highestIndexOfNamedPointPositions = namedPointPositionsCount

        val currentNamedPointStrings = namedPointStringsList
        val everythingInBetween = currentNamedPointStrings.size..max(
            index,
            highestIndexOfNamedPointPositions
        )
        // Pad missing entries with the default label
        val updatedStrings = everythingInBetween.map {
            // As with icons, each appended entry is the default label because the range starts at
            // the list's end.
            currentNamedPointStrings.getOrNull(it) ?: label
        }
        addAllNamedPointStrings(updatedStrings)

        // The icon list is not padded here, so this can be null when it is shorter than index.
        val currentPointIcon = namedPointIconsList.getOrNull(index)
        val fitType = namedPointFitTypesList.getOrNull(index)
        if (fitType != null && fitType == CoursePoint.SHAPING.value.toInt()) {
            setNamedPointFitTypes(index, CoursePoint.GENERIC.value.toInt())
            // A shaping point that gains a name but has no real icon gets a blue pin;
            // withPointIcon also pads the icon list.
            if (currentPointIcon == null || currentPointIcon == defaultIcon) {
                withPointIcon(index, SymbolCodes.getCode(Symbol.BLUE_PIN))
            }
        }
        return setNamedPointStrings(index, pointName)
    }

    /**
     * Index is inserted as given, so the caller decides whether numbering starts at zero or one.
     */
    fun getPointNumberLabel(index: Int): String {
        return context.getString(R.string.label_point_number, index.toString())
    }

    /**
     * Returns at once; the change is saved later on the background thread and nothing reports
     * completion.
     */
    fun updateLinePointIcon(lineUuid: UUID, pointIndex: Int, newIcon: Int) {
        BackgroundExecutor.getInstance().execute {
            // Load, rebuild and save run in one transaction, so the stored line is replaced only
            // as a whole.
            collectionDatabase.runInTransaction {
                val lineData = lineDataStore.load(lineUuid)
                val updatedLineDataBuilder = LineData.newBuilder(lineData)
                val updatedPointsBuilder = LineData.PointsPart.newBuilder(lineData.pointsPart)
                    .withPointIcon(pointIndex, newIcon)
                updatedLineDataBuilder.setPointsPart(updatedPointsBuilder)
                lineDataStore.save(lineUuid, updatedLineDataBuilder.build())
                // The editor is notified only after the new line data has been saved.
                lineUpdateDao.updatePointsPartImmediate(lineUuid)
            }
        }
    }

    fun updateLinePointName(lineUuid: UUID, pointIndex: Int, newName: String) {
        BackgroundExecutor.getInstance().execute {
            collectionDatabase.runInTransaction {
                val lineData = lineDataStore.load(lineUuid)
                val updatedLineDataBuilder = LineData.newBuilder(lineData)

                val updatedPointsBuilder = LineData.PointsPart.newBuilder(lineData.pointsPart)
                    .withPointName(pointIndex, newName)
                updatedLineDataBuilder.setPointsPart(updatedPointsBuilder)
                lineDataStore.save(lineUuid, updatedLineDataBuilder.build())
                lineUpdateDao.updatePointsPartImmediate(lineUuid)
            }
        }
    }

    fun updateLinePointPosition(
        lineUuid: UUID,
        pointIndex: Int,
        newPosition: GeoPoint2dDegrees
    ) {
        BackgroundExecutor.getInstance().execute {
            collectionDatabase.runInTransaction {
                // The degrees are converted to a GarminPoint whose value is what the position list
                // stores.
                val geoPoint = GarminPoint.fromDegrees(
                    newPosition.latitudeDegrees,
                    newPosition.longitudeDegrees
                )
                val lineData = lineDataStore.load(lineUuid)
                val updatedPointsPart = LineData.PointsPart.newBuilder(lineData.pointsPart)
                    .setNamedPointPositions(pointIndex, geoPoint.value)
                val updatedLineData = LineData.newBuilder(lineData)
                    .setPointsPart(updatedPointsPart)
                lineDataStore.save(lineUuid, updatedLineData.build())
                lineUpdateDao.updatePointsPartImmediate(lineUuid)
            }
        }
    }
}
