/*
 * Orders SyncLine values by numPoints descending, because o2 is compared before o1.
 */
package app.sync.model

import com.garmin.explore.sync.library.web.SyncLine

class SyncLineComparator<T> : Comparator<SyncLine> {

    override fun compare(o1: SyncLine, o2: SyncLine) = compareValues(o2.numPoints, o1.numPoints)

}
