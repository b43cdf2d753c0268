package app.map.support

import com.garmin.mapengine.FeatureTable
import com.garmin.mapengine.MapRegulatoryRegime

/** Maps a regulatory regime to the map-engine feature table. */
public fun MapRegulatoryRegime.toFeatureTable(): FeatureTable =
    when (this) {
        // The when has no else branch, so adding a regime fails to compile until it is mapped
        // here.
        MapRegulatoryRegime.WORLD -> FeatureTable.DEFAULT
        MapRegulatoryRegime.CHINA -> FeatureTable.NAVINFO
    }

/** Same as [toFeatureTable]. */
public fun MapRegulatoryRegime.featureTableFor(): FeatureTable = toFeatureTable()
