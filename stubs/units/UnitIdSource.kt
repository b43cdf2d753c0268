// Stand-in for the unit id service of a device that runs the app itself (its system reports the device's own unit
// id, which the landing screen hands to the account creation). The phone that runs the app here is no such device,
// so a binding reports no unit id of its own.
package units

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import optional.MaybeValue

class UnitIdSource {

    private val unitIds = BehaviorRelay.create<MaybeValue<String>>()

    /** The system's unit id, as its service gives it: empty while nothing is bound or the system has none. */
    fun unitIds(): Observable<MaybeValue<String>> = unitIds.hide()

    /** Binds [context] to the system's unit id service until [Binding.unbind]. */
    fun bind(@Suppress("UNUSED_PARAMETER") context: Context): Binding {
        unitIds.accept(MaybeValue.empty())
        return Binding()
    }

    inner class Binding {
        fun unbind() = Unit
    }
}
