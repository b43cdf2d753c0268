/*
 * Asks the user to confirm deleting a set of items and, on confirmation, deletes them through a
 * view model. create packs the items and a singular flag into the arguments bundle. onCreate
 * injects dependencies and reads those arguments back, and onCreateDialog then uses them to pick a
 * message. On confirm, the dialog deletes the items, posts a fragment result under
 * DELETE_ITEMS_REQ_KEY and dismisses; cancel does nothing.
 */
package ui.collection.collectionitems

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.garmin.android.apps.explore.R
import base.Injector
import javax.inject.Inject
import app.collection.mapping.CollectionItemsDeleteViewModel
import app.collection.mapping.CollectionItemsViewModelFactory

/**
 * Presents a dialog allowing user to confirm item(s) deletion.
 */
class DeleteItemsDialogFragment : DialogFragment() {

    companion object Companion {
        fun create(
            itemsToDelete: Set<UUIDAndItemType>,
            singularDelete: Boolean = false
        ): DeleteItemsDialogFragment {

            // Values go into arguments rather than fields so they survive fragment recreation;
            // onCreate reads them back.
            return DeleteItemsDialogFragment().apply {
                arguments = Bundle().apply {
                    // The set is copied into an ArrayList because the bundle stores lists;
                    // onCreate turns it back into a set, dropping any duplicates.
                    putParcelableArrayList(
                        ITEMS_TO_DELETE_ARG,
                        ArrayList<UUIDAndItemType>(itemsToDelete)
                    )
                    putBoolean(SINGULAR_DELETE_ARG, singularDelete)
                }
            }
        }

        /**
         * String to use as a fragment result request key for the result of item delete operation.
         */
        internal const val DELETE_ITEMS_REQ_KEY = "DELETE_ITEMS_REQ_KEY"

        /**
         * String to use as a bundle key to retrieve the result of a delete operation from the fragment result bundle.
         */
        internal const val DELETE_ITEM_BUNDLE_KEY = "DELETE_ITEM_BUNDLE_KEY"

        private const val ITEMS_TO_DELETE_ARG = "ITEMS_TO_DELETE_ARG"
        private const val SINGULAR_DELETE_ARG = "SINGULAR_DELETE_ARG"
    }

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    private lateinit var itemsToDelete: Set<UUIDAndItemType>

    private var singularDelete = false

    /**
     * Filled by Injector.inject in onCreate; the viewModels lambda runs lazily on first access of
     * viewModel, after injection.
     */
    @Inject @JvmField
    var viewModelFactory: CollectionItemsViewModelFactory? = null

    private val viewModel: CollectionItemsDeleteViewModel by viewModels {
        viewModelFactory!!.viewModelFactory
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the message differs between the two cases; the buttons stay the same.
        val messageId = when {
            singularDelete -> {
                R.string.alert_message_singular_delete_from_everywhere
            }
            else -> R.string.alert_message_delete_from_everywhere
        }

        return AlertDialog.Builder(requireContext())
            .setMessage(messageId)
            .setPositiveButton(R.string.button_title_delete) { _, _ ->
                viewModel.deleteItems(itemsToDelete)
                // The result only ever carries true, and cancel posts nothing, so listeners hear
                // only about confirmed deletions.
                setFragmentResult(
                    DELETE_ITEMS_REQ_KEY,
                    bundleOf(DELETE_ITEM_BUNDLE_KEY to true)
                )
                dismiss()
            }
            .setNegativeButton(R.string.button_title_cancel, null)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before viewModel is first used, because its factory lambda dereferences
        // viewModelFactory with !!.
        Injector.inject(this)

        // A missing list throws, but an empty list passes and yields an empty set.
        itemsToDelete = arguments?.getParcelableArrayList<UUIDAndItemType>(ITEMS_TO_DELETE_ARG)
            ?.toSet() ?: throw IllegalArgumentException("Missing arg: itemsToDelete")

        // Falls back to false when the flag or the arguments are absent.
        singularDelete = arguments?.getBoolean(SINGULAR_DELETE_ARG, false) ?: false
    }
}
