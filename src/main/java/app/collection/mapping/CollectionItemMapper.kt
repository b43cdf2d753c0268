/*
 * Turns a stored waypoint or line entity into the CollectionItemModel used by collection lists.
 * toItemType picks the list type from the entity's class and, for lines, its lineType.
 * toCollectionItemModel builds the model from the entity's own fields and the optional TalbeRen
 * stats. It also fills in a fallback name, date and position.
 */
package app.collection.mapping

import app.library.entity.GeoItemBase
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import app.talberen.TalbeRen
import com.garmin.explore.library.datastore.LineType
import geo3.GeoUtils
import geo3.toParcelable
import library.toCoordinates
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType
import ui.stringformat.DateFormatter

class CollectionItemMapper(
    private val dateFormatter: DateFormatter
) {

    /**
     * Every waypoint maps to WAYPOINT. A line maps by its lineType, and any line type other than
     * the four listed throws IllegalArgumentException, so such lines cannot be shown as items.
     */
    fun toItemType(
        dataEntity: GeoItemBase
    ) = when (dataEntity) {
        is LineEntity -> when (dataEntity.lineType) {
            LineType.ROUTE -> ItemType.ROUTE
            LineType.COURSE -> ItemType.COURSE
            LineType.TRACK -> ItemType.TRACK
            LineType.ACTIVITY -> ItemType.ACTIVITY
            else -> throw IllegalArgumentException("Wrong Collection Item Type")
        }
        is WaypointEntity -> ItemType.WAYPOINT
    }

    fun toCollectionItemModel(
        dataEntity: GeoItemBase,
        talbeRen: TalbeRen? = null
    ): CollectionItemModel {
        // Each cast yields null for the other entity kind, so only waypoints carry a symbol and
        // only lines carry a colour index.
        val symbol = (dataEntity as? WaypointEntity)?.dataPart?.rawSymbol
        val colorIndex = (dataEntity as? LineEntity)?.colorIndex
        val activity = (dataEntity as? LineEntity)?.takeIf { it.lineType == LineType.ACTIVITY }
        val sport = activity?.sport
        val subSport = activity?.subSport
        // Only ACTIVITY lines use their start date; every other item uses its creation date.
        val date = activity?.startDate ?: dataEntity.creationDate
        // A null or blank name, such as "  ", is replaced by the formatted date.
        val name = dataEntity.name?.takeIf { it.isNotBlank() }
            ?: dateFormatter.formatDateWithYear(date)
        // -180.0 in either coordinate counts as no location, like null.
        val hasValidLocation = dataEntity.latitude != null && dataEntity.latitude != -180.0 &&
                dataEntity.longitude != null && dataEntity.longitude != -180.0
        return CollectionItemModel(
            uuid = dataEntity.uuid,
            rawSymbol = symbol,
            colorIndex = colorIndex,
            sport = sport,
            subSport = subSport,
            assetType = (dataEntity as? LineEntity)?.assetType,
            name = name,
            itemType = toItemType(dataEntity),
            position = (toCoordinates(dataEntity) ?: GeoUtils.empty).toParcelable(),
            startOrCreationDate = date,
            distance = talbeRen?.distance.takeIf { hasValidLocation },
            duration = talbeRen?.duration,
            averageSpeed = talbeRen?.averageSpeed.takeIf { hasValidLocation },
            isPlaybackCapable = talbeRen?.isPlaybackCapable == true,
        )
    }

}
