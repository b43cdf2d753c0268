/*
 * Maps each boolean from the flow to a what's-new list: all WhatsNewFeature values when true,
 * otherwise every value but MapUpdate, in declaration order.
 */
package ui.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import util.WhatsNewFeature

internal fun Flow<Boolean>.getExploreWhatsNewFeaturesListFlow(): Flow<List<WhatsNewFeature>> {
    return this.map { shouldShowAllFeatures ->
        if (shouldShowAllFeatures) {
            WhatsNewFeature.values().toList()
        } else {
            WhatsNewFeature.values().filter { it != WhatsNewFeature.MapUpdate }
        }
    }
}
