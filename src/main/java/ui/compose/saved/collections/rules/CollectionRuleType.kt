/*
 * Lists the kinds of rules a collection can use. Each kind maps, through exhaustive when
 * expressions, to a title string, an icon drawable and a description string. The companion also
 * exposes the subset of kinds that are offered.
 */
package ui.compose.saved.collections.rules

import com.garmin.android.apps.explore.R

enum class CollectionRuleType {
    LOCATION,
    DATE,
    DEVICE,
    ITEM_TYPE;

    fun getTitleRes(): Int = when (this) {
        LOCATION -> R.string.button_title_location
        DATE -> R.string.label_date_created
        DEVICE -> R.string.message_details_label_device
        ITEM_TYPE -> R.string.label_item_type
    }

    fun getIconRes(): Int = when (this) {
        LOCATION -> R.drawable.ic_waypoint
        DATE -> R.drawable.ic_calendar
        // DEVICE and ITEM_TYPE return the same drawable, so they cannot be told apart by icon.
        DEVICE -> R.drawable.ic_tbd
        ITEM_TYPE -> R.drawable.ic_tbd
    }

    fun getDescriptionRes(): Int {
        return when (this) {
            LOCATION -> R.string.info_field_collection_rules_location_description
            DATE -> R.string.info_field_collection_rules_date_created_description
            DEVICE -> R.string.info_field_collection_rules_selected_device_description
            ITEM_TYPE -> R.string.info_field_collection_rules_selected_type_description
        }
    }

    companion object {
        /**
         * LOCATION is left out of this list even though it has a title, icon and description.
         * Callers of getAvailableRules therefore get only three kinds, in the order date, device,
         * item type.
         */
        private val availableRules: List<CollectionRuleType> = listOf(
            DATE,
            DEVICE,
            ITEM_TYPE,
        )

        fun getAvailableRules(): List<CollectionRuleType> {
            return availableRules
        }
    }
}
