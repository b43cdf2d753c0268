/*
 * Shows an alert dialog with one text field for naming a new collection, and reports the outcome
 * to its target fragment through onActivityResult. Dependencies are injected in onCreate, before
 * the dialog is built, and the field's view state is saved and restored across recreation under
 * NAME_EDIT_TEXT_STATE. OK sends the text to CollectionRepository.addCollection off the main
 * thread. Once a collection with a UUID comes back on the main thread, it returns RESULT_OK with
 * the UUID as a ParcelUuid extra, records a feedback trigger and logs an analytics event. Cancel
 * returns RESULT_CANCELED with an empty Intent.
 */
package app.collections2

import analytics.ExploreAnalytics
import analytics4.EventTracker
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import base.Injector
import app.library.entity.CollectionEntity
import app.library.entity.CollectionRepository
import optional.MaybeValue
import optional.unwrap
import app.settings3.MaxCharactersInputFilter
import schedulers.BackgroundExecutor
import app.ui.support.dpToPixels
import schedulers.AndroidSchedulerFactory
import com.garmin.android.apps.explore.R
import ui.feedback.FeedbackTriggersRepository
import java.util.UUID
import javax.inject.Inject

internal class NewCollectionDialogFragment : DialogFragment() {

    private lateinit var nameEditText: EditText

    @Inject
    lateinit var collectionRepository: CollectionRepository

    @Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    @Inject
    lateinit var analytics: EventTracker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        nameEditText = EditText(requireContext()).apply {
            // Caps the name at 100 characters as it is typed.
            filters = arrayOf(MaxCharactersInputFilter(100))
        }

        if (savedInstanceState != null) {
            // Restores the typed text after recreation; a bundle without this key leaves the field
            // empty.
            savedInstanceState.getParcelable<Parcelable>(NAME_EDIT_TEXT_STATE)?.run {
                nameEditText.onRestoreInstanceState(this)
            }
        }

        val container = FrameLayout(requireContext()).apply {
            addView(nameEditText)
            // Side margins of 16 dp are converted to pixels for the current screen density and
            // applied only on the left and right.
            val margin = 16.dpToPixels(requireContext())
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(margin, 0, margin, 0)
            nameEditText.layoutParams = lp
        }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_title_new_collection)
            .setMessage(R.string.alert_message_new_collection)
            .setView(container)
            .setPositiveButton(R.string.button_title_ok) { dialog, which ->
                createCollection(dialog, which)
            }
            .setNegativeButton(R.string.button_title_cancel) { dialog, which ->
                onCancelClick(dialog, which)
            }
        nameEditText.requestFocus()
        return builder.create().apply {
            // Asks for the keyboard to be shown when the dialog window appears, alongside the
            // focus request above.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(NAME_EDIT_TEXT_STATE, nameEditText.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    private fun createCollection(dialog: DialogInterface, which: Int) {
        // Whatever text is in the field is passed as it is, including an empty string. The insert
        // runs on the background scheduler and the result handler on the Android scheduler.
        collectionRepository
            .addCollection(nameEditText.text.toString())
            .subscribeOn(BackgroundExecutor.scheduler())
            .observeOn(AndroidSchedulerFactory.scheduler())
            .subscribe { result ->
                onCollectionCreated(result)
            }
    }

    private fun onCollectionCreated(result: MaybeValue<CollectionEntity>) {
        // An empty result or a collection without a UUID ends here, so the target gets no result
        // and no trigger or event is recorded.
        val collection = result.unwrap<CollectionEntity>() ?: return
        val collectionUuid = collection.uuid ?: return
        targetFragment?.onActivityResult(
            targetRequestCode,
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(NEW_COLLECTION_UUID, ParcelUuid(collectionUuid))
            }
        )
        feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.CollectionCreated)

        analytics.logEvent(ExploreAnalytics.Event.CreateEntity, ExploreAnalytics.Parameter.EntityType.Collection)
    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        targetFragment?.onActivityResult(
            targetRequestCode,
            Activity.RESULT_CANCELED,
            Intent()
        )
    }

    companion object {

        private const val NAME_EDIT_TEXT_STATE = "NAME_EDIT_TEXT_STATE"

        internal const val NEW_COLLECTION_UUID = "NEW_COLLECTION_UUID"

        /**
         * Reads the UUID that onCollectionCreated put in the RESULT_OK intent; a null intent or a
         * missing extra throws IllegalArgumentException.
         */
        fun getNewCollectionUuid(data: Intent?): UUID =
            data?.getParcelableExtra<ParcelUuid>(NEW_COLLECTION_UUID)?.uuid
                ?: throw IllegalArgumentException("Missing argument: newCollectionUuid")

        fun newInstance(): NewCollectionDialogFragment = NewCollectionDialogFragment()
    }
}
