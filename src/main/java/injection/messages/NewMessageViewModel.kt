package injection.messages

import androidx.lifecycle.ViewModel
import lq.b_2
import ui.messages.newmessage.EntryChipItem
import ui.messages.newmessage.NewMessageState

internal class NewMessageViewModel : ViewModel() {
	/**
	 * The initial state has blank text, an empty entry chip and empty lists.
	 */
	val stateSubject: b_2<NewMessageState> =
		b_2.T1(NewMessageState(
			"",
			emptyList(),
			EntryChipItem(""),
			emptyList(),
			emptyList()
		))
}
