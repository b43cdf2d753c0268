/*
 * Base fragment that owns a MessageDisplayer and dismisses its dialog when the fragment is
 * destroyed.
 */
package messaging

import androidx.fragment.app.Fragment

open class MessageDisplayFragment : Fragment() {

    val messageDisplayer = MessageDisplayer()

    override fun onDestroy() {
        messageDisplayer.dismissDialog()
        super.onDestroy()
    }
}
