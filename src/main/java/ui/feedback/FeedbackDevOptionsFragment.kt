package ui.feedback

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.RatingPromptSettingsBinding as FragmentFeedbackDevOptionsBinding
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding

/**
 * Developer screen for feedback trigger settings. Picker edits stay local until the save dialog is
 * confirmed, while a confirmed reset changes the repository at once.
 */
internal class FeedbackDevOptionsFragment : BaseFragment(R.layout.fragment_feedback_dev_options) {

    @Inject
    lateinit var triggersRepository: FeedbackTriggersRepository

    private val views by fragmentViewBinding(FragmentFeedbackDevOptionsBinding::bind)

    /**
     * Confirming clears every trigger in the repository and refreshes the count text. The pickers
     * keep their values.
     */
    private fun showResetDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.label_feedback_dev_options_reset_triggers))

            setPositiveButton(getString(R.string.label_feedback_dev_options_reset)) { di, int ->
                onResetConfirmed(di, int)
            }

            setNegativeButton(getString(R.string.button_title_cancel)) { di, int ->
                dismissResetDialog(di, int)
            }
        }.create().show()
    }

    /**
     * Confirming writes all picker values to the repository. Nothing is written on cancel or by
     * leaving the screen.
     */
    private fun showSaveDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.label_feedback_dev_options_save_changes))

            setPositiveButton(getString(R.string.label_save)) { di, int ->
                onSaveConfirmed(di, int)
            }

            setNegativeButton(getString(R.string.button_title_cancel)) { di, int ->
                dismissSaveDialog(di, int)
            }
        }.create().show()
    }

    /**
     * Startup wait has no day picker, so days is always 0 here. Example for ask-later 1 d 2 h 3 m
     * 4 s: 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000 ms.
     */
    private fun saveChanges() {
        triggersRepository.setMinimumTriggers(views.minTriggersPicker.value)
        with(SplitTimeConverter) {
            triggersRepository.setAppStartWaitTime(toMillis(SplitTimeValues(
                days = 0L,
                hours = views.startupHoursPicker.value.toLong(),
                minutes = views.startupMinutesPicker.value.toLong(),
                seconds = views.startupSecondsPicker.value.toLong(),
            )))
            triggersRepository.setAskMeLaterWaitTime(toMillis(SplitTimeValues(
                days = views.askLaterDaysPicker.value.toLong(),
                hours = views.askLaterHoursPicker.value.toLong(),
                minutes = views.askLaterMinutesPicker.value.toLong(),
                seconds = views.askLaterSecondsPicker.value.toLong(),
            )))
        }
    }

    /**
     * Called on creation and after a reset. A save does not refresh this text.
     */
    private fun updateTriggeredCount() {
        views.currentlyTriggeredText.text = getString(
            R.string.label_feedback_dev_options_currently_triggered,
            triggersRepository.countTriggeredTriggers().toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        views.saveButton.setOnClickListener { onSaveClicked(it) }
        views.resetAllButton.setOnClickListener { onResetClicked(it) }

        // Ranges are set before restoreValues assigns values, so each value is placed into a
        // picker whose range already exists.
        configurePickers()
        restoreValues(savedInstanceState)
        updateTriggeredCount()
    }

    private fun onNavigationClick(view: View) {
        findNavController().navigateUp()
    }

    private fun onSaveClicked(view: View) {
        showSaveDialog()
    }

    private fun onResetClicked(view: View) {
        showResetDialog()
    }

    private fun dismissResetDialog(di: DialogInterface, int: Int) {
        di.dismiss()
    }

    private fun onResetConfirmed(di: DialogInterface, int: Int) {
        triggersRepository.resetAllTriggers()
        updateTriggeredCount()
    }

    private fun onSaveConfirmed(di: DialogInterface, int: Int) {
        saveChanges()
    }

    private fun dismissSaveDialog(di: DialogInterface, int: Int) {
        di.dismiss()
    }

    /**
     * Hour, minute and second pickers stop one short of the next larger unit: hours 0..23, minutes
     * and seconds 0..59. Minimum triggers and ask-later days span 0..9.
     */
    private fun configurePickers() {
        views.minTriggersPicker.minValue = 0
        views.minTriggersPicker.maxValue = 9

        views.startupHoursPicker.minValue = 0
        views.startupHoursPicker.maxValue = TimeUnit.DAYS.toHours(1).toInt() - 1

        views.startupMinutesPicker.minValue = 0
        views.startupMinutesPicker.maxValue = TimeUnit.HOURS.toMinutes(1).toInt() - 1

        views.startupSecondsPicker.minValue = 0
        views.startupSecondsPicker.maxValue = TimeUnit.MINUTES.toSeconds(1).toInt() - 1

        views.askLaterDaysPicker.minValue = 0
        views.askLaterDaysPicker.maxValue = 9

        views.askLaterHoursPicker.minValue = 0
        views.askLaterHoursPicker.maxValue = TimeUnit.DAYS.toHours(1).toInt() - 1

        views.askLaterMinutesPicker.minValue = 0
        views.askLaterMinutesPicker.maxValue = TimeUnit.HOURS.toMinutes(1).toInt() - 1

        views.askLaterSecondsPicker.minValue = 0
        views.askLaterSecondsPicker.maxValue = TimeUnit.MINUTES.toSeconds(1).toInt() - 1
    }

    /**
     * A saved state takes precedence over the repository, so unsaved edits survive recreation.
     * With no saved state, values come from the repository.
     */
    private fun restoreValues(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys sets the
            // pickers to 0.
            views.minTriggersPicker.value = savedInstanceState.getInt(KEY_MIN_TRIGGERS)
            views.startupHoursPicker.value = savedInstanceState.getInt(KEY_STARTUP_HOURS)
            views.startupMinutesPicker.value = savedInstanceState.getInt(KEY_STARTUP_MINUTES)
            views.startupSecondsPicker.value = savedInstanceState.getInt(KEY_STARTUP_SECONDS)
            views.askLaterDaysPicker.value = savedInstanceState.getInt(KEY_ASK_LATER_DAYS)
            views.askLaterHoursPicker.value = savedInstanceState.getInt(KEY_ASK_LATER_HOURS)
            views.askLaterMinutesPicker.value = savedInstanceState.getInt(KEY_ASK_LATER_MINUTES)
            views.askLaterSecondsPicker.value = savedInstanceState.getInt(KEY_ASK_LATER_SECONDS)
        } else {
            views.minTriggersPicker.value = triggersRepository.minimumTriggers
            with(SplitTimeConverter) {
                // The day part of this split is not shown for startup, and a later save stores
                // startup days as 0.
                splitMillis(triggersRepository.appStartWaitTime).let { splitTimes ->
                    views.startupHoursPicker.value = splitTimes.hours.toInt()
                    views.startupMinutesPicker.value = splitTimes.minutes.toInt()
                    views.startupSecondsPicker.value = splitTimes.seconds.toInt()
                }
                splitMillis(triggersRepository.askMeLaterWaitTime).let { splitTimes ->
                    views.askLaterDaysPicker.value = splitTimes.days.toInt()
                    views.askLaterHoursPicker.value = splitTimes.hours.toInt()
                    views.askLaterMinutesPicker.value = splitTimes.minutes.toInt()
                    views.askLaterSecondsPicker.value = splitTimes.seconds.toInt()
                }
            }
        }
    }

    /**
     * Stores the current picker values, unsaved edits included, under the same keys restoreValues
     * reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        with(outState) {
            putInt(KEY_MIN_TRIGGERS, views.minTriggersPicker.value)
            putInt(KEY_STARTUP_HOURS, views.startupHoursPicker.value)
            putInt(KEY_STARTUP_MINUTES, views.startupMinutesPicker.value)
            putInt(KEY_STARTUP_SECONDS, views.startupSecondsPicker.value)
            putInt(KEY_ASK_LATER_DAYS, views.askLaterDaysPicker.value)
            putInt(KEY_ASK_LATER_HOURS, views.askLaterHoursPicker.value)
            putInt(KEY_ASK_LATER_MINUTES, views.askLaterMinutesPicker.value)
            putInt(KEY_ASK_LATER_SECONDS, views.askLaterSecondsPicker.value)
        }
    }

    /**
     * Converts between milliseconds and day, hour, minute and second parts. Both directions use
     * the same TimeUnit factors.
     */
    private object SplitTimeConverter {
        private val MILLIS_PER_HOUR = TimeUnit.HOURS.toMillis(1)
        private val MILLIS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1)
        private val MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1)
        private val SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1)
        private val MINUTES_PER_HOUR = TimeUnit.HOURS.toMinutes(1)
        private val HOURS_PER_DAY = TimeUnit.DAYS.toHours(1)

        /**
         * Example: 93,784,999 ms gives 93,784 s, 1,563 min, 26 h and 1 day, and the remainders
         * give 1 d 2 h 3 m 4 s. Sub-second milliseconds are dropped.
         */
        fun splitMillis(millis: Long): SplitTimeValues {
            val seconds = millis / MILLIS_PER_SECOND
            val minutes = seconds / SECONDS_PER_MINUTE
            val hours = minutes / MINUTES_PER_HOUR
            val days = hours / HOURS_PER_DAY

            return SplitTimeValues(
                days = days,
                hours = hours % HOURS_PER_DAY,
                minutes = minutes % MINUTES_PER_HOUR,
                seconds = seconds % SECONDS_PER_MINUTE,
            )
        }

        /**
         * Parts are not range-checked, so hours = 25 adds 90,000,000 ms, the same as 1 d 1 h.
         */
        fun toMillis(splitTimeValues: SplitTimeValues): Long {
            return (splitTimeValues.days * HOURS_PER_DAY) * MILLIS_PER_HOUR +
                splitTimeValues.hours * MILLIS_PER_HOUR +
                splitTimeValues.minutes * MILLIS_PER_MINUTE +
                splitTimeValues.seconds * MILLIS_PER_SECOND
        }
    }

    /**
     * When produced by splitMillis, each field except days is the remainder below the next larger
     * unit. Days has no upper bound.
     */
    private data class SplitTimeValues(
        val days: Long,
        val hours: Long,
        val minutes: Long,
        val seconds: Long,
    )

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and restoreValues. Both sides must use the
         * same key for a value to be restored.
         */
        private const val KEY_MIN_TRIGGERS = "KEY_MIN_TRIGGERS"
        private const val KEY_STARTUP_HOURS = "KEY_STARTUP_HOURS"
        private const val KEY_STARTUP_MINUTES = "KEY_STARTUP_MINUTES"
        private const val KEY_STARTUP_SECONDS = "KEY_STARTUP_SECONDS"
        private const val KEY_ASK_LATER_DAYS = "KEY_ASK_LATER_DAYS"
        private const val KEY_ASK_LATER_HOURS = "KEY_ASK_LATER_HOURS"
        private const val KEY_ASK_LATER_MINUTES = "KEY_ASK_LATER_MINUTES"
        private const val KEY_ASK_LATER_SECONDS = "KEY_ASK_LATER_SECONDS"
    }
}
