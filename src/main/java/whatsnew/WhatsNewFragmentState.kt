/*
 * Immutable screen state holding two slide indexes and the feature items, which default to zero
 * and to empty.
 */
package whatsnew

import ui.whatsnew.WhatsNewItem

data class WhatsNewFragmentState(
    val slideIndex: Int = 0,
    val maxSlidedIndex: Int = 0,
    val featureItems: List<WhatsNewItem> = emptyList()
)
