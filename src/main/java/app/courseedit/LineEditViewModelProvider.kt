/*
 * Builds ViewModelProvider factories for the line edit screen. Services come from the constructor,
 * while the new-line flag, line UUID and recalculation flag are captured per factory, so each
 * screen can open its own line.
 */
package app.courseedit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics4.EventTracker
import app.bearing.format.DistanceFormatter
import app.map.ElevationService
import app.settings3.UserPromptPreferences
import geo3.MapViewFactory
import java.util.UUID
import ui.feedback.FeedbackTriggersRepository
import ui.lineedit.LineEditSharedViewModel
import ui.lineedit.LineEditUtils

class LineEditViewModelProvider(
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val eventAnalytics: EventTracker,
    private val mapProjectionFactory: MapViewFactory,
    private val lineEditUtils: LineEditUtils,
    private val distanceFormatter: DistanceFormatter,
    private val elevationLookup: ElevationService,
    private val userAlertsRepository: UserPromptPreferences,
) {
    /**
     * The three parameters are captured by the returned factory and reach every view model it
     * creates.
     */
    fun createViewModelFactory(isNewLine: Boolean, lineUuid: UUID, forceRecalculateCourse: Boolean) = object : ViewModelProvider.Factory {
        // create ignores modelClass and always builds a LineEditSharedViewModel, so the unchecked
        // cast only holds when that class, or a supertype of it, is requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LineEditSharedViewModel(
                isNewLine,
                lineUuid,
                forceRecalculateCourse,
                elevationLookup,
                feedbackTriggersRepository,
                eventAnalytics,
                mapProjectionFactory,
                lineEditUtils,
                distanceFormatter,
                userAlertsRepository,
            ) as T
        }
    }
}
