/*
 * Holds the latest account-details state in a BehaviorRelay that callers feed through
 * stateConsumer; listItems maps each state into list items, and a new subscriber first receives
 * the most recent state.
 */
package app.settings

import androidx.lifecycle.ViewModel
import app.devices2.AccountListAdapter
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class AccountDetailsViewModel : ViewModel() {

    private val stateRx =
        BehaviorRelay.create<AccountDetailsState>()

    val stateConsumer: Consumer<AccountDetailsState> = stateRx

    val listItems: Observable<List<AccountListAdapter.ListItem>>
        get() =
            stateRx.map {
                it.toListItems()
            }
}
