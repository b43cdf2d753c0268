package map

import com.garmin.android.apps.explore.R

/**
 * String resources naming the feature table file of each map region inside the feature table
 * assets folder.
 */
object FeatureFilenameResources {
    val DEFAULT_FILENAME = R.string.feature_table_default_filename
    val NAVINFO_FILENAME = R.string.feature_table_navinfo_filename
}
