/*
 * Shows a dialog for renaming an existing collection whose UUID and current name arrive as
 * fragment arguments built by newInstance. onCreate injects dependencies and reads both arguments,
 * throwing if either is absent, so they must be set before the fragment is created. The text field
 * starts with the current name on first creation, or with its saved view state after recreation.
 * OK hands the typed name to a background task that blocks on CollectionRepository.updateName,
 * while Cancel only dismisses the dialog.
 */
package app.collections2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import base.Injector
import app.library.entity.CollectionRepository
import app.settings3.MaxCharactersInputFilter
import schedulers.BackgroundExecutor
import com.garmin.android.apps.explore.R
import java.util.UUID
import javax.inject.Inject

internal class RenameCollectionDialogFragment : DialogFragment() {

    private lateinit var collectionUuid: UUID
    private lateinit var collectionName: String
    private lateinit var nameEditText: EditText

    @Inject
    lateinit var collectionRepository: CollectionRepository

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because AlertDialog.setView attaches it below.
        nameEditText = requireActivity()
            .layoutInflater
            .inflate(R.layout.rename_collection_dialog_edittext, null) as EditText

        nameEditText.filters = arrayOf(MaxCharactersInputFilter(100))

        if (savedInstanceState == null) {
            nameEditText.setText(collectionName)

            val length = collectionName.length
            // Keeps the cursor at the end of the name but never past index 100, the same cap as
            // the input filter. For a 40-character name the cursor goes to 40, and for a
            // 130-character name it goes to 100.
            val clamped = length.coerceAtMost(100)
            nameEditText.setSelection(clamped)
        } else {
            savedInstanceState.getParcelable<Parcelable>(NAME_EDIT_TEXT_STATE)?.run {
                nameEditText.onRestoreInstanceState(this)
            }
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_title_rename_collection)
            .setView(nameEditText)
            .setPositiveButton(R.string.button_title_ok, this::onRenameConfirmed)
            .setNegativeButton(R.string.button_title_cancel, null)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        collectionUuid = arguments?.getParcelable<ParcelUuid>(COLLECTION_UUID_ARG)?.uuid
            ?: throw IllegalArgumentException("Missing argument: collectionUuid")
        collectionName = arguments?.getString(COLLECTION_NAME_ARG)
            ?: throw IllegalArgumentException("Missing argument: collectionName")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(NAME_EDIT_TEXT_STATE, nameEditText.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    private fun onRenameConfirmed(dialog: DialogInterface, which: Int) {
        val name = nameEditText.text.toString()
        // The text is read here on the calling thread, before scheduling, so the background task
        // only receives a plain String and does not touch the view.
        BackgroundExecutor.scheduler().scheduleDirect { renameCollection(name) }
    }

    // Runs on the background scheduler, so blocking until the update finishes is fine.
    private fun renameCollection(name: String) {
        collectionRepository
            .updateName(collectionUuid, name)
            .blockingGet()
    }

    companion object {

        private const val NAME_EDIT_TEXT_STATE = "NAME_EDIT_TEXT_STATE"

        private const val COLLECTION_UUID_ARG = "COLLECTION_UUID_ARG"
        private const val COLLECTION_NAME_ARG = "COLLECTION_NAME_ARG"

        /**
         * Packs the UUID as a ParcelUuid and the name as a String, the two arguments onCreate
         * requires.
         */
        fun newInstance(collectionUuid: UUID, collectionName: String): RenameCollectionDialogFragment =
            RenameCollectionDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(COLLECTION_UUID_ARG, ParcelUuid(collectionUuid))
                    putString(COLLECTION_NAME_ARG, collectionName)
                }
            }
    }
}
