/*
 * Asks the user to confirm removing a set of items from a collection, and on confirmation hands
 * the change to a background executor. The companion's create stores the collection UUID and the
 * items in the arguments bundle. onCreate injects the DAO and value store, then unpacks those
 * arguments into lateinit fields. Because DialogFragment calls onCreate before onCreateDialog,
 * those fields are always set by the time the alert is built and a button is pressed.
 */
package app.collection.mapping

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.ParcelUuid
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import com.garmin.android.apps.explore.R
import com.garmin.sync.TransactionKey
import schedulers.BackgroundExecutor
import base.Injector
import ui.collection.collectionitems.UUIDAndItemType
import java.util.Date
import java.util.UUID
import javax.inject.Inject

class RemoveFromCollectionDialogFragment : DialogFragment() {

    @Inject
    internal lateinit var collectionRepository: LibraryDao

    @Inject
    internal lateinit var transactions: TransactionValueStore

    private lateinit var collectionId: UUID
    private lateinit var itemsToRemove: Set<UUIDAndItemType>

    /**
     * The wording depends on the item count: exactly one item uses the singular string, while any
     * other count, including zero, uses the plural one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog
            .Builder(requireContext())
            .setMessage(
                    if (itemsToRemove.size == 1)
                        R.string.alert_message_remove_one_item_from_collection
                    else
                        R.string.alert_message_remove_from_collection
            )
            .setPositiveButton(R.string.button_title_remove, ::onRemoveConfirmed)
            .setNegativeButton(R.string.button_title_cancel, null)
            .create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onRemoveConfirmed, which reads both injected fields.
        Injector.inject(this)

        // A missing collection argument throws IllegalArgumentException, which stops the fragment
        // from being created.
        collectionId = arguments?.getParcelable<ParcelUuid>(ARG_REMOVE_FROM_COLLECTION)?.uuid
                ?: throw IllegalArgumentException("Missing arg: removeFromCollection")

        // The list is turned back into a set, so any duplicate entries collapse into one.
        itemsToRemove = arguments?.getParcelableArrayList<UUIDAndItemType>(ARG_ITEMS_TO_REMOVE)?.toSet()
                ?: throw IllegalArgumentException("Missing arg: itemsToRemove")
    }

    /**
     * Runs only when the positive button is pressed; the negative button has no listener and just
     * closes the dialog.
     */
    private fun onRemoveConfirmed(dialog: DialogInterface, id: Int) {
        BackgroundExecutor.getInstance().execute({
            // The value stored under TransactionKey.CURRENT is read on the background thread,
            // converted to Int and passed on as transactionId.
            val sortOrder = transactions.getValue(TransactionKey.CURRENT).toInt()
            // Only the UUIDs are passed; the item type in each UUIDAndItemType is dropped here.
            collectionRepository.updateObjectsCollection(
                    objects = itemsToRemove.map { it.uuid },
                    collection = collectionId,
                    editDate = Date(),
                    transactionId = sortOrder
            )
        })
    }

    companion object {
        private const val ARG_REMOVE_FROM_COLLECTION = "REMOVE_FROM_COLLECTION"
        private const val ARG_ITEMS_TO_REMOVE = "ITEMS_TO_REMOVE_ARG"

        fun create(removeFromCollection: UUID, itemsToRemove: Set<UUIDAndItemType>): RemoveFromCollectionDialogFragment {
            val fragment = RemoveFromCollectionDialogFragment()
            val args = Bundle()
            args.putParcelable(ARG_REMOVE_FROM_COLLECTION, ParcelUuid(removeFromCollection))
            // The set is copied into an ArrayList because the Bundle stores parcelable lists, not
            // sets.
            args.putParcelableArrayList(ARG_ITEMS_TO_REMOVE, ArrayList(itemsToRemove))
            fragment.arguments = args
            return fragment
        }
    }
}
