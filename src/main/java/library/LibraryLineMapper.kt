package library

import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import app.library.entity.LineEntity
import io.reactivex.ObservableTransformer
import ui.collection.LibraryObjectModel.LibraryLineModel

class LibraryLineMapper {

    /**
     * Maps each entity in collection order; an empty collection yields an empty list.
     */
    val listMapper = ObservableTransformer<Collection<LineEntity>, List<LibraryLineModel>> { upstream ->
        upstream
                .map { lines -> lines.map { toLibraryLineModel(it) } }
    }

    /**
     * Single-entity variant of listMapper using the same conversion.
     */
    val lineMapper = ObservableTransformer<LineEntity, LibraryLineModel> { upstream ->
        upstream
                .map { lineEntity -> toLibraryLineModel(lineEntity) }
    }

    /**
     * This when has no else branch, so a new LineType value will not compile until it is mapped
     * here.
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
     * Activity keeps the start date and sport fields that Route, Track and Course omit.
     */
    private fun toActivityModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

    /**
     * CURRENT_RECORDING produces an Activity model with the same fields as ACTIVITY.
     */
    private fun toCurrentRecordingModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

    /**
     * NAVIGATION also produces an Activity model, identical to ACTIVITY.
     */
    private fun toNavigationModel(lineEntity: LineEntity) = LibraryLineModel.Activity(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            startDate = lineEntity.startDate,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            sport = lineEntity.sport,
            subSport = lineEntity.subSport,
            assetType = lineEntity.assetType,
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

    /**
     * Course, Route and Track share one shape: no start date, sport, subSport or assetType.
     */
    private fun toCourseModel(lineEntity: LineEntity) = LibraryLineModel.Course(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

    private fun toRouteModel(lineEntity: LineEntity) = LibraryLineModel.Route(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

    private fun toTrackModel(lineEntity: LineEntity) = LibraryLineModel.Track(
            uuid = lineEntity.uuid,
            name = lineEntity.name,
            creationDate = lineEntity.creationDate,
            coordinates = toCoordinates(lineEntity),
            color = LineColor.getValuesByRawIndex(lineEntity.colorIndex),
            lastUpdateTime = lineEntity.pointsPartHistory.pointsEditDate)

}
