package app.map2

import lq.b_2
import java.util.UUID

class MapCountsHolder {

    val countsSubject = b_2.T1( mapOf<UUID, Int>())

    /**
     * The subject is seeded with an empty map. !! throws if U1 yields null.
     */
    fun getCounts() = countsSubject.U1()!!

    fun setCounts(counts: Map<UUID, Int>){
        countsSubject.accept(counts)
    }

}
