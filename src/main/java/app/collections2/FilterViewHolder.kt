/*
 * Holds the filter row from the item-types binding: eight buttons, one each for waypoints, tracks,
 * routes, courses and activities, plus unorganized, duplicates and all, along with the binding's
 * buttonLayout.
 */
package app.collections2

import android.widget.LinearLayout
import ui.collection.ExploreListIconButton
import app.binding.CollectionItemTypesBinding as CollectionsFilterBinding

internal class FilterViewHolder(view: CollectionsFilterBinding) :
        BaseViewHolder(view.root) {
    val layout: LinearLayout = view.buttonLayout
    val waypointsButton: ExploreListIconButton = view.waypointsButton
    val tracksButton: ExploreListIconButton = view.tracksButton
    val routesButton: ExploreListIconButton = view.routesButton
    val coursesButton: ExploreListIconButton = view.coursesButton
    val activitiesButton: ExploreListIconButton = view.activitiesButton
    val unorganizedButton: ExploreListIconButton = view.unorganizedButton
    val duplicatesButton: ExploreListIconButton = view.duplicatesButton
    val allButton: ExploreListIconButton = view.allButton
}
