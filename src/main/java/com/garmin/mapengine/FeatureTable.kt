/*
 * Names each feature table and holds its filename resource identifier.
 */
package com.garmin.mapengine

import map.FeatureFilenameResources

enum class FeatureTable(val filenameResource: Int) {
    DEFAULT(FeatureFilenameResources.DEFAULT_FILENAME),
    NAVINFO(FeatureFilenameResources.NAVINFO_FILENAME);
}
