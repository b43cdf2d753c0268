/*
 * Bundles field models, flagged details items, and map-button visibility, which defaults to
 * hidden.
 */
package app.details

import kotlin.Pair

import ui.details.DataFieldAdapterModel
import ui.details.DetailsItem

data class DetailsFieldsAndItems(
    val dataFieldList: List<DataFieldAdapterModel>,
    val detailsItemList: List<Pair<DetailsItem, Boolean>>,
    val isMapButtonVisible: Boolean = false
)
