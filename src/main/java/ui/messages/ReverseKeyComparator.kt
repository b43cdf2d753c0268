/*
 * Orders pairs by their device alone and puts those where hasAnyDeviceFlag is true first; the
 * first element is ignored.
 */
package ui.messages

import kotlin.Pair
import app.device.CompositeDevice

internal class ReverseKeyComparator : Comparator<Pair<*, CompositeDevice>> {
    override fun compare(o1: Pair<*, CompositeDevice>, o2: Pair<*, CompositeDevice>): Int {
        return compareValues(o2.second.hasAnyDeviceFlag(), o1.second.hasAnyDeviceFlag())
    }
}
