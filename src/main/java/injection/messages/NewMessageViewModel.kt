/*
 * Holds new-message screen state in a relay seeded with an empty state, replaying the latest value
 * to each new subscriber.
 */
package injection.messages

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import ui.messages.newmessage.EntryChipItem
import ui.messages.newmessage.NewMessageState

internal class NewMessageViewModel : ViewModel() {
	val stateSubject: BehaviorRelay<NewMessageState> =
		BehaviorRelay.createDefault(NewMessageState(
			"",
			emptyList(),
			EntryChipItem(""),
			emptyList(),
			emptyList()
		))
}
