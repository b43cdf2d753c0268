/*
 * Declares callbacks for cancel, retry, close, start, stop, progress visibility and message text.
 */
package messaging

interface DisplayCallbacks {
    fun onCancel()

    fun setProgressVisible(visible: Boolean)

    fun onRetry()

    fun showMessage(message: String)

    fun onClose()

    fun onStart()

    fun onStop()
}
