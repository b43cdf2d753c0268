/*
 * Exposes a stream of save and delete operations on line data for observers.
 */
package linedata

import io.reactivex.Observable

interface LineDataChanges {
    val changes: Observable<LineDataOperation>
}
