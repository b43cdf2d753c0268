package injection.messages

import android.widget.EditText
import app.binding.MessageContactEntryBinding
import app.ui.support.dpToPixels
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * View holder for the contact search entry.
 */
internal class SearchViewHolder(binding: MessageContactEntryBinding) : BindingViewHolder(binding) {
	val searchEditText: EditText = binding.text

	init {// Size the entry when it sits in a flexbox layout
		// Only applied when the root sits in a flexbox; other layout params are left untouched.
		binding.root.layoutParams.let { if(it is FlexboxLayoutManager.LayoutParams) it else null } ?.apply {
			flexGrow = 0f
			flexShrink = 1f
			// The 48 and 40 values are in dp, converted to pixels for this view's context.
			minWidth = 48.dpToPixels(binding.root.context)
			minHeight = 40.dpToPixels(binding.root.context)
		}
	}
}
