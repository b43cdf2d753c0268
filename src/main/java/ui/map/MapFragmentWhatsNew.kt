/*
 * Gives the fragment the available features not yet shown, as a set, and returns whether any
 * remain.
 */
package ui.map

import util.WhatsNewFeature

fun MapFragment.applyWhatsNewFeatures(shownFeatures: List<WhatsNewFeature>,
                                      availableFeatures: List<WhatsNewFeature>): Boolean {
    val filteredList = availableFeatures - shownFeatures
    this.setWhatsNewFeatures(filteredList.toSet())
    return filteredList.isNotEmpty()
}
