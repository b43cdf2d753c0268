/*
 * Converts line entities into LibraryLineModel values, either one at a time or as lists inside Rx
 * streams. The entity's lineType picks one private builder. Each builder copies the uuid, name,
 * creation date, coordinates, colour and points edit date. The builders that produce Activity
 * models also copy the start date, sport, sub sport and asset type. Three line types share the
 * Activity model.
 */
package library

import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import app.library.entity.LineEntity
import io.reactivex.ObservableTransformer
import ui.collection.LibraryObjectModel.LibraryLineModel

class LibraryLineMapper {

    /**
     * Applies toLibraryLineModel to each element of every emitted collection. An empty collection
     * yields an empty list, and the element order follows the collection's iteration order.
     */
    val listMapper = ObservableTransformer<Collection<LineEntity>, List<LibraryLineModel>> { upstream ->
        upstream
                .map { lines -> lines.map { toLibraryLineModel(it) } }
    }

    /**
     * The single-entity counterpart of listMapper, for streams that emit one LineEntity at a time.
     */
    val lineMapper = ObservableTransformer<LineEntity, LibraryLineModel> { upstream ->
        upstream
                .map { lineEntity -> toLibraryLineModel(lineEntity) }
    }

    /**
     * This when has no else branch, so it must cover every LineType; adding a LineType value needs
     * a new branch here.
     */
    fun toLibraryLineModel(lineEntity: LineEntity) = when (lineEntity.lineType) {
        LineType.ROUTE -> toRouteModel(lineEntity)
        LineType.TRACK -> toTrackModel(lineEntity)
        LineType.ACTIVITY -> toActivityModel(lineEntity)
        LineType.CURRENT_RECORDING -> toCurrentRecordingModel(lineEntity)
        LineType.NAVIGATION -> toNavigationModel(lineEntity)
        LineType.COURSE -> toCourseModel(lineEntity)
    }

    /**
     * The colour index goes through LineColor.getByRawIndexOrDefault. The coordinate comes from
     * toCoordinates, which is null when latitude or longitude is missing.
     */
    private fun toActivityModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

    /**
     * A current recording maps to the same Activity model, with the same fields, as a finished
     * activity.
     */
    private fun toCurrentRecordingModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

    /**
     * Navigation lines also become Activity models, field for field like toActivityModel.
     */
    private fun toNavigationModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

    /**
     * Unlike the Activity models, a course has no start date, sport, sub sport or asset type.
     */
    private fun toCourseModel(lineEntity: LineEntity) = LibraryLineModel.Course(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

    /**
     * Route and track models take the same six fields as a course.
     */
    private fun toRouteModel(lineEntity: LineEntity) = LibraryLineModel.Route(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

    private fun toTrackModel(lineEntity: LineEntity) = LibraryLineModel.Track(
            uuid = lineEntity.uuid,
            rawName = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinate = toCoordinates(lineEntity),
            color = LineColor.getByRawIndexOrDefault(lineEntity.colorIndex),
            pointsEditDate = lineEntity.pointsPartHistory.editDate)

}
