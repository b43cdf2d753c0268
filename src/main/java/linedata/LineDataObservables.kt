/*
 * Merges two relays into one change stream, so operations accepted by saveRelay or deleteRelay
 * reach every subscriber of changes. PublishRelay keeps no history, so subscribers see only
 * operations that arrive after they subscribe.
 */
package linedata

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class LineDataObservables : LineDataChanges {
    val saveRelay: PublishRelay<LineDataOperation.SaveOperation> = PublishRelay.create()
    val deleteRelay: PublishRelay<LineDataOperation.DeleteOperation> = PublishRelay.create()

    private val operations: Observable<LineDataOperation> = Observable.merge(saveRelay, deleteRelay)

    override val changes: Observable<LineDataOperation>
        get() = operations
}
