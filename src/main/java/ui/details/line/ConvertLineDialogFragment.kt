/*
 * Shows a confirmation dialog for copying a stored line from one LineType to another, and runs the
 * copy on a background executor once the user confirms. The source UUID and both types are stored
 * in the fragment arguments by newInstance and are read lazily on first use. The dialog's title
 * and message are chosen from the pair of types, and a pair with no matching branch throws while
 * the dialog is being built. The result goes to the target fragment through ConvertLineListener,
 * and some successful copies are also logged to analytics.
 */
package ui.details.line

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.Context
import analytics.ExploreAnalytics.Parameter.EntityType
import android.app.Dialog
import android.os.Bundle
import android.os.ParcelUuid
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import schedulers.BackgroundExecutor
import analytics4.EventTracker
import ui.lineedit.LineEditUtils
import base.Injector
import java.util.UUID
import javax.inject.Inject

class ConvertLineDialogFragment : DialogFragment() {

    /**
     * The target fragment implements this to receive the result; if the target is null or does not
     * implement it, the cast yields null and neither callback runs.
     */
    interface ConvertLineListener {
        fun onLineConverted(uuid: UUID, lineType: LineType)

        fun onConvertFailed(lineType: LineType)
    }

    val originalUuid: UUID by lazy {
        // Throws on first access if there are no arguments or no UUID entry, which happens when
        // the copy button runs the conversion.
        arguments?.getParcelable<ParcelUuid>(UUID_PARAM)?.uuid ?: throw IllegalStateException()
    }
    val originalLineType: LineType by lazy {
        val lineTypeName = arguments?.getString(ORIGINAL_LINE_TYPE_PARAM)
        // A missing name falls back to COURSE, while a name that matches no enum constant makes
        // valueOf throw IllegalArgumentException.
        lineTypeName?.let { LineType.valueOf(it) } ?: LineType.COURSE
    }
    val newLineType: LineType by lazy {
        val lineTypeName = arguments?.getString(NEW_LINE_TYPE_PARAM)
        lineTypeName?.let { LineType.valueOf(it) } ?: LineType.COURSE
    }

    @Inject
    lateinit var lineEditUtils: LineEditUtils

    @Inject
    lateinit var analytics: EventTracker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).setTitle(copyTitleRes).setMessage(copyMessageRes).setPositiveButton(R.string.button_title_copy) { di, _ ->
            // The conversion runs off the main thread; the target fragment is told about the result
            BackgroundExecutor.getInstance().execute {
                // Any Throwable from the conversion is caught and treated the same as a null
                // result, so both lead to onConvertFailed.
                val newUUID = try {
                    lineEditUtils.convertLine(originalUuid, originalLineType, newLineType)
                } catch (t: Throwable) {
                    null
                }
                if (newUUID != null) {
                    // The analytics event is sent only after a successful conversion, before the
                    // listener is notified.
                    trackCopyEvent()
                    val listener = targetFragment as? ConvertLineListener
                    listener?.onLineConverted(newUUID, newLineType)
                } else {
                    val listener = targetFragment as? ConvertLineListener
                    listener?.onConvertFailed(newLineType)
                }
                // The dialog is dismissed after either callback, whether the copy succeeded or
                // failed.
                di.dismiss()
            }
        }.setNegativeButton(R.string.button_title_cancel) { di, _ ->
            di.dismiss()
        }.create()
    }

    fun trackCopyEvent() {
        // Only a COURSE copied into TRACK or ROUTE is logged, with the new type as the entity. For
        // example, ACTIVITY to TRACK hits else, and the return exits the method without logging
        // anything.
        val entityType = when {
            originalLineType == LineType.COURSE && newLineType == LineType.TRACK -> EntityType.Track
            originalLineType == LineType.COURSE && newLineType == LineType.ROUTE -> EntityType.Route
            else -> return
        }
        analytics.logEvent(
            Event.CreateEntity,
            entityType,
            Context.CopyCourse
        )
    }

    val copyTitleRes: Int
        get() = when {
            originalLineType == LineType.COURSE && newLineType == LineType.TRACK -> R.string.button_copy_as_track
            originalLineType == LineType.COURSE && newLineType == LineType.ROUTE -> R.string.button_copy_as_route
            originalLineType == LineType.COURSE && newLineType == LineType.COURSE -> R.string.title_save_a_copy
            originalLineType == LineType.ACTIVITY && newLineType == LineType.TRACK -> R.string.alert_title_copy_activity_as_track
            originalLineType == LineType.ACTIVITY && newLineType == LineType.COURSE -> R.string.alert_title_copy_activity_as_course
            originalLineType == LineType.TRACK && newLineType == LineType.COURSE -> R.string.alert_title_copy_track_as_course
            originalLineType == LineType.ROUTE && newLineType == LineType.COURSE -> R.string.alert_title_copy_route_as_course
            else -> throw IllegalStateException("Unsupported ")
        }

    val copyMessageRes: Int
        get() = when {
            originalLineType == LineType.COURSE
                    && newLineType == LineType.TRACK -> R.string.alert_message_copy_as_track_despription

            originalLineType == LineType.COURSE
                    && newLineType == LineType.ROUTE -> R.string.alert_message_copy_as_route_despription

            originalLineType == LineType.COURSE
                    && newLineType == LineType.COURSE -> R.string.label_course_copy_description

            originalLineType == LineType.ACTIVITY
                    && newLineType == LineType.TRACK -> R.string.alert_message_copy_activity_as_track

            // Catches every pair ending in COURSE that the branches above do not match, such as
            // ACTIVITY, TRACK or ROUTE to COURSE. All of these share one message, while their
            // titles differ.
            newLineType == LineType.COURSE -> R.string.alert_message_copy_as_course_despription
            else -> throw IllegalStateException("Unsupported ")
        }

    companion object {
        private const val UUID_PARAM = "UUID"
        private const val ORIGINAL_LINE_TYPE_PARAM = "ORIGINAL_LINE_TYPE"
        private const val NEW_LINE_TYPE_PARAM = "NEW_LINE_TYPE"

        fun newInstance(
            uuid: UUID,
            originalLineType: LineType,
            newLineType: LineType
        ): ConvertLineDialogFragment {

            // The arguments are set before the instance is returned, so the lazy properties find
            // their values when the dialog is later built.
            return ConvertLineDialogFragment().apply {
                val bundle = Bundle().apply {
                    putParcelable(UUID_PARAM, ParcelUuid(uuid))
                    putString(ORIGINAL_LINE_TYPE_PARAM, originalLineType.name)
                    putString(NEW_LINE_TYPE_PARAM, newLineType.name)
                }
                arguments = bundle
            }
        }

        /**
         * Picks the failure alert text for the requested new type. Any other type returns 0, which
         * is not a valid resource id.
         */
        fun getAddFailMessageRes(lineType: LineType) = when (lineType) {
            LineType.TRACK ->
                R.string.add_track_fail_alert

            LineType.ROUTE ->
                R.string.add_route_fail_alert

            LineType.COURSE ->
                R.string.add_course_fail_alert
            else -> 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills lineEditUtils and analytics. The click handler in onCreateDialog uses both, so
        // injection has to happen first, as it does here in onCreate.
        Injector.inject(this)
    }
}
