/*
 * Shows a confirmation dialog that copies an existing library item into a new track under a fresh
 * UUID. newInstance puts the source UUID in the arguments, and onCreate reads it back after
 * injection. The copy button runs the work on an IO thread. Inside one database transaction, it
 * copies the stored line data and inserts a retyped record stamped with a new part history. It
 * then posts to the main thread so the parent fragment, if it implements OnTrackCopiedListener,
 * receives the new UUID.
 */
package ui.details.activity

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.sync.TransactionKey
import dagger.android.support.AndroidSupportInjection
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import app.library.entity.LibraryDao
import app.library.entity.LibraryLineCopy
import app.library.entity.PartHistory
import app.library.entity.TransactionValueStore
import linedata.LineDataStore
import ui.stringformat.DateFormatter

class CopyAsTrackDialogFragment : DialogFragment() {

    @Inject
    lateinit var settings: TransactionValueStore

    @Inject
    lateinit var executor: CollectionDatabase

    @Inject
    lateinit var trackRepository: LibraryDao

    @Inject
    lateinit var workManager: WorkManager

    @Inject
    lateinit var trackStore: LineDataStore

    @Inject
    lateinit var dateFormatter: DateFormatter

    private lateinit var itemUuid: UUID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the button handler later reads the injected fields.
        AndroidSupportInjection.inject(this)
        // Without the argument the fragment throws here, so instances are expected to come from
        // newInstance.
        itemUuid = arguments?.getParcelable<ParcelUuid>(ITEM_TO_COPY)?.uuid
            ?: throw IllegalArgumentException("Missing arg: itemToCopy")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setTitle(R.string.alert_title_copy_activity_as_track)
        dialog.setMessage(R.string.alert_message_copy_activity_as_track)
        dialog.setPositiveButton(R.string.button_title_copy) { _, _ ->
            val listener = parentFragment as? OnTrackCopiedListener
            Schedulers.io().scheduleDirect {
                val editDate = Date()
                // The current version is read once and converted to an Int for both the part
                // history and insertParts.
                val activeSystemVersion = settings.getValue(TransactionKey.CURRENT)
                val partHistory = PartHistory(editDate, activeSystemVersion.toInt(), false)

                // Created outside the transaction so one UUID names the saved line data, the new
                // record and the value sent to the listener.
                val trackUuid = UUID.randomUUID()
                executor.runInTransaction {
                    val displayerTrackFile = trackStore.load(itemUuid)
                    trackStore.save(trackUuid, displayerTrackFile)
                    // If no record exists for itemUuid, trackRecord is null and insertParts gets
                    // an empty list, even though the line data was already saved under trackUuid.
                    val trackRecord = trackRepository.getLine(itemUuid)?.let {
                        // The record's creation date gives its default name.
                        val defaultName = dateFormatter.formatDateWithYear(it.creationDate)
                        // A blank name falls back to the formatted date
                        val displayName = it.name?.takeIf { name -> name.isNotBlank() } ?: defaultName
                        // Every part history of the copy gets the same new history, and the
                        // creation date becomes the copy time instead of the source's.
                        it.copy(
                            uuid = trackUuid,
                            creationDate = editDate,
                            summaryPartHistory = partHistory,
                            displayPartHistory = partHistory,
                            name = displayName,
                            pointsPartHistory = partHistory,
                            lineType = LineType.TRACK,
                            sportPartHistory = partHistory,
                            statsPartHistory = partHistory
                        )
                    }
                    trackRepository.insertParts(
                        listOfNotNull(trackRecord?.let { LibraryLineCopy(itemUuid, it) }), partHistory, activeSystemVersion.toInt()
                    )
                }

                Handler(Looper.getMainLooper()).post {
                    // The != false test also passes when listener is null or not a Fragment, so
                    // only a Fragment listener that is no longer added is skipped.
                    if ((listener as? Fragment)?.isAdded != false) {
                        listener?.onTrackCopied(trackUuid)
                    }
                }
            }
        }
        dialog.setNegativeButton(R.string.button_title_cancel, null)
        return dialog.create()
    }

    interface OnTrackCopiedListener {
        fun onTrackCopied(uuid: UUID)
    }

    companion object {
        private const val ITEM_TO_COPY = "ITEM_TO_COPY"

        /**
         * Wraps the UUID in a ParcelUuid, the form onCreate reads back under ITEM_TO_COPY.
         */
        fun newInstance(uuid: UUID) = CopyAsTrackDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ITEM_TO_COPY, ParcelUuid(uuid))
            }
        }
    }
}
