/*
 * Wraps another device-pair comparator and breaks its ties by subscription status.
 */
package ui.messages

import kotlin.Pair
import app.device4.RegisteredDeviceEntity

internal class FlaggedFirstComparator(private val comparator: Comparator<Pair<RegisteredDeviceEntity, *>>) :
    Comparator<Pair<RegisteredDeviceEntity, *>> {
    override fun compare(o1: Pair<RegisteredDeviceEntity, *>, o2: Pair<RegisteredDeviceEntity, *>): Int {
        val result = comparator.compare(o1, o2)
        if (result == 0) {
            // The arguments are swapped so a true flag sorts first: o1 with status 1 against o2
            // without gives compareValues(false, true), which is negative.
            return compareValues(o2.first.inReachSubscriptionStatus == 1, o1.first.inReachSubscriptionStatus == 1)
        }
        return result
    }
}
