/*
 * Maps each search tab to its string resources, Bundle key and allowed errors; every property is
 * an exhaustive when, so a new constant needs a branch in each.
 */
package ui.norsalio

import com.garmin.android.apps.explore.R

enum class TabType {

    POI,
    LIBRARY;

    val titleRes: Int
        get() {
            return when (this) {
                POI -> R.string.symbol_category_poi
                LIBRARY -> R.string.collection_name_library
            }
        }

    val shortTitleRes: Int
        get() {
            return when (this) {
                // Only POI has an abbreviated title; LIBRARY reuses its full title.
                POI -> R.string.symbol_category_poi_abbreviated
                LIBRARY -> R.string.collection_name_library
            }
        }

    val countTemplateRes: Int
        get() {
            return when (this) {
                POI -> R.string.symbol_category_poi_count_param
                LIBRARY -> R.string.collection_name_library_count_param
            }
        }

    val key: String
        get() = when (this) {
            // SearchResultViewModel.restoreState reads that tab's results from the Bundle under
            // this key.
            POI -> "POI_MODEL_LIST"
            LIBRARY -> "LIBRARY_MODEL_LIST"
        }

    val errors: Array<NorsaLioError>
        get() {
            // POI allows every NorsaLioError value, LIBRARY only NO_RESULTS.
            return when (this) {
                POI -> {
                    NorsaLioError.values()
                }

                LIBRARY -> arrayOf(
                    NorsaLioError.NO_RESULTS
                )
            }
        }
}
