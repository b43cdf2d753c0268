/*
 * Shows a frameless, full-screen dialog with a title, a message and an optional extra message, all
 * read from its arguments bundle. The companion's create packs the three strings into that bundle,
 * and onCreateView reads them back. When the dialog closes, the parent fragment is told only if it
 * implements DismissListener.
 */
package app.collection.mapping

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.GpxImportResultBinding
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R

/**
 * A simple dialog fragment to show the results of Gpx import.
 */
class GpxImportDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the app theme removes the default dialog frame, so the inflated
        // layout fills the window.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = GpxImportResultBinding.inflate(inflater, container, false)

        // Need message to continue
        val title = requireNotNull(arguments?.getString(ARG_TITLE)) { "Title argument required" }
        // Both title and message are mandatory, and requireNotNull throws IllegalArgumentException
        // when either is absent. A fragment built without create therefore fails here.
        val message = requireNotNull(arguments?.getString(ARG_MESSAGE)) { "Message argument required" }
        // The extra message is optional; it is null whenever create was given null.
        val extraMessage = arguments?.getString(ARG_EXTRA_MESSAGE)

        binding.gpxImportTitle.text = title
        binding.gpxImportMessage.text = message
        // The extra-message view's visibility follows whether an extra message exists, and its
        // text is set further down only in that case.
        binding.gpxImportExtraMessage.setVisibleOrHidden(extraMessage != null)

        // The done button calls dismiss(), which leads to onDismiss and so to the parent's
        // DismissListener.
        binding.gpxImportDone.setOnClickListener { onCloseClick(it) }

        if (extraMessage != null) {
            binding.gpxImportExtraMessage.text = extraMessage
        }

        return binding.root
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * The parent is cast with as?, so a parent that does not implement DismissListener, or no
     * parent at all, is simply not notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? DismissListener)?.onDismissed()
    }

    companion object {

        private const val ARG_TITLE = "GPX_IMPORT_TITLE"
        private const val ARG_MESSAGE = "GPX_IMPORT_MESSAGE"
        private const val ARG_EXTRA_MESSAGE = "GPX_IMPORT_EXTRA_MESSAGE"

        /**
         * The only supported way to build this dialog, because onCreateView needs the argument
         * keys set here.
         */
        fun create(title: String, message: String, extraMessage: String?): GpxImportDialogFragment {
            val dialog = GpxImportDialogFragment()
            dialog.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_EXTRA_MESSAGE, extraMessage)
            }
            return dialog
        }
    }
}
