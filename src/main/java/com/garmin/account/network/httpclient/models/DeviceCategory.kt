/*
 * Maps device categories to power-of-two flag values and converts between an integer bitmask, a
 * list of categories and a list of category names. toBitmask resolves each name through fromName
 * before OR-ing the values together.
 */
package com.garmin.account.network.httpclient.models

enum class DeviceCategory(val value: Int) {
    ALL_CATEGORIES(0),
    AVIATION(2),
    FITNESS(4),
    GOLF(8),
    OUTDOOR(16),
    WELLNESS(32),
    DIVE(64);

    companion object {
        fun fromBitmask(serializedValue: Int?): List<DeviceCategory> {
            if (serializedValue == null) {
                return listOf()
            }

            val categories = mutableListOf<DeviceCategory>()

            for (value in DeviceCategory.values()) {
                // ALL_CATEGORIES has value 0, so it never matches here. For example, 20 (16 or 4)
                // yields FITNESS then OUTDOOR, in declaration order.
                if ((value.value and serializedValue) != 0) {
                    categories.add(value)
                }
            }

            return categories
        }

        fun fromName(stringValue: String): DeviceCategory? {
            for (value in DeviceCategory.values()) {
                // Matching is exact and case-sensitive against the enum constant name.
                if (value.name == stringValue) {
                    return value
                }
            }
            return null
        }
        fun toBitmask(categories: List<String>?):Int?{
            if(categories == null){
                return null
            }
            // An empty list gives 0. Unknown names are skipped, and duplicates leave the result
            // unchanged.
            var res = 0
            for(value in categories){
                val category = fromName(value)
                if(category != null){
                    res = res or category.value
                }
            }
            return res
        }
    }
}
