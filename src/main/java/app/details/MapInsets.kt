/*
 * Builds map padding rectangles in whole pixels from dimension resources. Each method reads its
 * dimensions again and rounds them when called, so the results follow the Resources it was given.
 * Only insets is computed once, at construction. collectionDetailsInsets passes start, top, end
 * and bottom in that order, and the other methods fill the same four slots.
 */
package app.details

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import geo3.Rect2
import kotlin.math.roundToInt

class MapInsets(private val resources: Resources) {

    /**
     * Doubles the rounded large inset in the second slot. Example: 12.4 px rounds to 12, giving
     * 12, 24, 12, 12. Rounding happens before doubling, so 12.6 px gives 26 there, not 25.
     */
    val insets = Rect2(
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt() * 2,
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt()
    )

    private fun collectionDetailsStartInset() =
        resources.getDimension(R.dimen.collection_details_map_inset_start)

    private fun collectionDetailsTopInset() =
        resources.getDimension(R.dimen.collection_details_map_inset_top)

    private fun collectionDetailsEndInset() =
        resources.getDimension(R.dimen.collection_details_map_inset_end)

    private fun collectionDetailsBottomInset() =
        resources.getDimension(R.dimen.collection_details_map_inset_bottom)

    private fun largeMapInset() =
        resources.getDimension(R.dimen.map_inset_large)

    fun collectionDetailsInsets() = Rect2(
        collectionDetailsStartInset().roundToInt(),
        collectionDetailsTopInset().roundToInt(),
        collectionDetailsEndInset().roundToInt(),
        collectionDetailsBottomInset().roundToInt(),
    )

    /**
     * The china GPX dimension fills the second slot, and the top dimension is reused in the last
     * slot.
     */
    fun chinaGpxMapInsets() = Rect2(
        collectionDetailsStartInset().roundToInt(),
        resources.getDimension(R.dimen.china_reposition_gpx_map_inset).roundToInt(),
        collectionDetailsEndInset().roundToInt(),
        collectionDetailsTopInset().roundToInt()
    )

    fun largeMapInsets() = Rect2(
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt()
    )

    /**
     * Mixes the collection-details edges with the large inset in the second slot.
     */
    fun largeTopInsets() = Rect2(
        collectionDetailsStartInset().roundToInt(),
        largeMapInset().roundToInt(),
        collectionDetailsEndInset().roundToInt(),
        collectionDetailsBottomInset().roundToInt()
    )

    /**
     * Adds dynamicHeight to the rounded large inset in the last slot; for example, 12 plus 100
     * gives 112.
     */
    fun largeMapInsetsWithHeight(dynamicHeight: Int) = Rect2(
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt(),
        largeMapInset().roundToInt() + dynamicHeight
    )

    /**
     * The playback dimension fills both the second and third slots.
     */
    fun playbackMapInsets() = Rect2(
        collectionDetailsStartInset().roundToInt(),
        resources.getDimension(R.dimen.playback_map_inset).roundToInt(),
        resources.getDimension(R.dimen.playback_map_inset).roundToInt(),
        collectionDetailsBottomInset().roundToInt(),
    )

}
