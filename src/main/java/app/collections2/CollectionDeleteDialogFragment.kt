/*
 * Asks the user to confirm deleting one collection and reports a confirmed delete to the fragment
 * set as its target. newInstance packs the UUID, name and active flag into the arguments bundle.
 * onCreate unpacks them into the fields, and onCreateDialog builds the alert from those fields.
 * The dialog must therefore be created through newInstance, or onCreate throws. Cancel only
 * dismisses the dialog; Delete calls the listener.
 */
package app.collections2

import android.app.Dialog
import android.os.Bundle
import android.os.ParcelUuid
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R
import java.util.UUID

internal class CollectionDeleteDialogFragment : DialogFragment() {
    private var collectionName: String? = null

    private var collectionUuid: UUID? = null

    private var isActiveCollection: Boolean = false

    /**
     * Implemented by the target fragment. The Delete button casts targetFragment to this interface
     * and does nothing if the cast fails.
     */
    interface CollectionDeleteListener {
        fun onCollectionDelete(collectionUuid: UUID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fragment arguments are restored when the fragment is recreated, so reading them here
        // keeps the fields filled after a configuration change.
        collectionUuid = arguments?.getParcelable<ParcelUuid>(COLLECTION_UUID_ARG)?.uuid
            ?: throw IllegalArgumentException("Missing arg: collectionUuid")

        collectionName = arguments?.getString(COLLECTION_NAME_ARG)
            ?: throw IllegalArgumentException("Missing arg: collectionName")

        // A missing key reads as false, which gives the shorter non-active dialog.
        isActiveCollection = arguments?.getBoolean(COLLECTION_IS_ACTIVE_ARG) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // An active collection shows the name as a title plus a separate warning message. Any
        // other collection shows only the title text, used as the message.
        if (isActiveCollection) {
            builder.setTitle(getString(R.string.message_title_delete_collection, collectionName))
            builder.setMessage(getString(R.string.message_content_delete_active_collection, collectionName))
        } else {
            builder.setMessage(getString(R.string.message_title_delete_collection, collectionName))
        }

        // collectionUuid is non-null when the button is pressed because onCreate throws if it is
        // missing.
        return builder
            .setNegativeButton(R.string.button_title_cancel, null)
            .setPositiveButton(R.string.button_title_delete) { _, _ ->
                (targetFragment as? CollectionDeleteListener)
                    ?.onCollectionDelete(collectionUuid!!)
            }
            .create()
    }

    companion object {
        private const val COLLECTION_UUID_ARG = "COLLECTION_UUID_ARG"
        private const val COLLECTION_NAME_ARG = "COLLECTION_NAME_ARG"
        private const val COLLECTION_IS_ACTIVE_ARG = "COLLECTION_IS_ACTIVE_ARG"

        fun newInstance(
            collectionUuid: UUID,
            collectionName: String,
            isActiveCollection: Boolean
        ): CollectionDeleteDialogFragment {
            val fragment = CollectionDeleteDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(COLLECTION_UUID_ARG, ParcelUuid(collectionUuid))
            bundle.putString(COLLECTION_NAME_ARG, collectionName)
            bundle.putBoolean(COLLECTION_IS_ACTIVE_ARG, isActiveCollection)
            fragment.arguments = bundle
            return fragment
        }
    }
}
