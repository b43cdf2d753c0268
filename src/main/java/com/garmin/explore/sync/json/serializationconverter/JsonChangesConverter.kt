/*
 * Turns a web changes JSON model into a WebChangesModel by decoding each integer component code
 * into a Component through an adapter built from componentToWebOrdinal.
 */
package com.garmin.explore.sync.json.serializationconverter

import com.garmin.explore.sync.WebChangesModel
import com.garmin.explore.sync.WebChangesModel.Component
import com.garmin.explore.sync.json.WebChangesJsonModel
import com.garmin.network.WebEnumAdapterInt

class JsonChangesConverter {
    /**
     * Built from the code function and every Component value; toChangesModel calls its fromInt,
     * and any null result is dropped by mapNotNull.
     */
    private val componentAdapter = WebEnumAdapterInt(::componentToWebOrdinal, WebChangesModel.Component.values())

    // Integer codes used for change components on the web side
    private fun componentToWebOrdinal(component: WebChangesModel.Component): Int = when (component) {
        Component.WAYPOINT -> 0
        Component.COLLECTION -> 1
        Component.ROUTE -> 2
        Component.TRACK -> 3
        Component.COLLECTION_LIST -> 4
        Component.COLLECTION_ITEM -> 5
        Component.ACTIVITY -> 6
        Component.CONTACT -> 7
        // No component is given code 8, so COURSE sits at 9.
        Component.COURSE -> 9
    }

    // Unknown component codes are skipped
    fun toChangesModel(jsonModel: WebChangesJsonModel) = WebChangesModel(
        maxTransactionId = jsonModel.maxTransactionId,
        changeTypes = jsonModel.changeTypes?.mapNotNull(componentAdapter::fromInt)?.toSet() ?: emptySet(),
    )
}
