/*
 * Keeps the latest UUID-to-count map in a relay that starts empty and replays the newest map.
 */
package app.map2

import com.jakewharton.rxrelay2.BehaviorRelay
import java.util.UUID

class MapCountsHolder {

    val countsSubject = BehaviorRelay.createDefault( mapOf<UUID, Int>())

    fun getCounts() = countsSubject.getValue()!!

    fun setCounts(counts: Map<UUID, Int>){
        countsSubject.accept(counts)
    }

}
