package ui.map

import gx.Flow
import gx.map
import util.WhatsNewFeature

internal fun Flow<Boolean>.getExploreWhatsNewFeaturesListFlow(): Flow<List<WhatsNewFeature>> {
    // MapUpdate is included only when the upstream value is true; enum order is kept.
    return this.map { shouldShowAllFeatures ->
        if (shouldShowAllFeatures) {
            WhatsNewFeature.values().toList()
        } else {
            WhatsNewFeature.values().filter { it != WhatsNewFeature.MapUpdate }
        }
    }
}
