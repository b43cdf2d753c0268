package app.talbetra

import sync.model.Stamped

/**
 * [ID] The identifier for the unit.
 * [PART_TYPE] The part type in the unit.
 * [ATTRIBUTE] The attribute that applies to the whole unit.
 */
data class WebIdWithParts<out PART_TYPE : Stamped, out ID, out ATTRIBUTE>(
    val id: ID,
    val attribute: ATTRIBUTE,
    val parts: List<PART_TYPE>
)
