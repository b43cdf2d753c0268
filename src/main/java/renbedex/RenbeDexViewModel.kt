/*
 * Keeps the symbol list model and republishes it whenever new recent-symbol entities arrive.
 */
package renbedex

import app.library.entity.RecentRenbeDexEntity
import com.garmin.explore.assets.Symbol
import com.jakewharton.rxrelay2.BehaviorRelay
import ui.waypoint.symbol.RenbeDexListModel
import io.reactivex.functions.Consumer

class RenbeDexViewModel(
    model: RenbeDexListModel = RenbeDexListModel(emptyList())
) {
    var model: RenbeDexListModel = model
        private set

    /**
     * Starts empty: the constructor model is not emitted, so subscribers see nothing until
     * symbolsConsumer first runs.
     */
    val modelSubject: BehaviorRelay<RenbeDexListModel> = BehaviorRelay.create()

    val symbolsConsumer: Consumer<List<RecentRenbeDexEntity>> = Consumer { symbols ->
        this.model = this.model.withSymbols(
            symbols.mapNotNull {
                // Entities whose raw value maps to no Symbol are dropped by mapNotNull.
                Symbol.fromRawValue(it.rawSymbol)
            })

        modelSubject.accept(this.model)
    }
}
