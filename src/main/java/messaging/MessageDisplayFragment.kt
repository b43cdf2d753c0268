package messaging

import androidx.fragment.app.Fragment

/**
 * Dismisses its dialog in onDestroy so the dialog does not outlive the fragment.
 */
open class MessageDisplayFragment : Fragment() {

    private val messageDisplayer = MessageDisplayer()

    override fun onDestroy() {
        messageDisplayer.dismissDialog()
        super.onDestroy()
    }

    protected fun getMessageDisplayer(): MessageDisplayer { return messageDisplayer }
}
