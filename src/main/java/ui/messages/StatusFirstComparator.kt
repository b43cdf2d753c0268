/*
 * Wraps another device-pair comparator and, only where it reports a tie, sorts devices whose
 * subscription status is 2 ahead of the rest.
 */
package ui.messages

import kotlin.Pair
import app.device4.RegisteredDeviceEntity

internal class StatusFirstComparator(private val comparator: Comparator<Pair<RegisteredDeviceEntity, *>>) :
    Comparator<Pair<RegisteredDeviceEntity, *>> {
    override fun compare(o1: Pair<RegisteredDeviceEntity, *>, o2: Pair<RegisteredDeviceEntity, *>): Int {
        val result = comparator.compare(o1, o2)
        if (result == 0) {
            // The arguments are swapped so true sorts first; two tied entries that both have
            // status 2, or both lack it, still compare as 0.
            return compareValues(
                o2.first.inReachSubscriptionStatus == 2,
                o1.first.inReachSubscriptionStatus == 2
            )
        }
        return result
    }
}
