package about

import com.f2prateek.rx.preferences2.RxSharedPreferences
import optional.MaybeValue
import io.reactivex.Observable

/**
 * Keeps the unit id of the device that the user has selected, as a preference; empty while none is.
 */
class DirtbagAboutInfoManager(rxSharedPreferences: RxSharedPreferences) {

    private val selectedUnitIdPreference = rxSharedPreferences.getString("selected_unit_id", "")

    fun observeSelectedUnitId(): Observable<MaybeValue<String>> =
        selectedUnitIdPreference.asObservable().map { MaybeValue.ofNullable(it.takeIf { id -> id.isNotEmpty() }) }

    fun getSelectedUnitId(): String? = selectedUnitIdPreference.get().takeIf { it.isNotEmpty() }
}
