/*
 * Collects WebIdWithParts entries that share the same part, id and attribute types.
 */
package app.talbetra

import sync.model.Stamped

data class WebIdWithPartsList<PART_TYPE : Stamped, ID, ATTRIBUTE>(
    val changed: List<WebIdWithParts<PART_TYPE, ID, ATTRIBUTE>>
)
