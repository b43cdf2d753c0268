/*
 * Decides whether the in-app feedback banner is shown and moves it through its selection and
 * confirmation states. observeConditions folds repository timing flags, trigger changes and device
 * tracking states into a single Boolean, which callers pass back into updateBannerState.
 * updateBannerState then applies the remaining repository checks and shows or hides the banner.
 * User actions come in through the Consumer from getSelectionEvents; each one sets the next state,
 * and some also log analytics or record progress in the repository. All state lives in one
 * BehaviorRelay that starts HIDDEN and replays its latest value to new subscribers.
 */
package ui.feedback

import analytics.ExploreAnalytics
import analytics4.EventTracker
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.TrackingState
import app.devicefeatures.LiveTrackModel
import devices.ExploreDeviceFeaturesDataSource
import feedback.FeedbackAction
import com.jakewharton.rxrelay2.BehaviorRelay
import play.AppStoreIntents
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class FeedbackManager(
    private val appStoreIntents: AppStoreIntents,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource,
    private val eventAnalytics: EventTracker,
) {
    enum class FeedbackBannerState {
        FEEDBACK_BANNER_HIDDEN,
        FEEDBACK_BANNER_SELECTION_STATE_NONE,
        FEEDBACK_BANNER_SELECTION_STATE_POSITIVE,
        FEEDBACK_BANNER_SELECTION_STATE_NEGATIVE,
        FEEDBACK_BANNER_CONFIRMATION_STATE_POSITIVE,
        FEEDBACK_BANNER_CONFIRMATION_STATE_NEGATIVE,
    }

    internal val feedbackState =
        BehaviorRelay.createDefault(FeedbackBannerState.FEEDBACK_BANNER_HIDDEN)
    /**
     * hide() wraps the relay so subscribers of getFeedbackState cannot cast it back and push
     * states; only this module can write, through the internal feedbackState.
     */
    private val feedbackStateObservable = feedbackState.hide()

    /**
     * Evaluated by the first isReviewAvailable call and then cached for the manager's lifetime.
     * NONE mode adds no synchronization, so the first access should come from a single thread.
     */
    private val _userCanReviewExploreOnAppStore by lazy(LazyThreadSafetyMode.NONE) {
        appStoreIntents.launch(
            AppStoreIntents.App.EXPLORE,
            AppStoreIntents.Action.REVIEW,
            AppStoreIntents.FallbackAllowance.REQUIRE_APP_STORE_APP,
        )
    }

    /**
     * A null argument counts as false and hides the banner. When the criteria hold, the banner
     * moves to SELECTION_STATE_NONE only from HIDDEN, so a selection or confirmation already on
     * screen is not reset by a later true.
     */
    fun updateBannerState(areObservableConditionsValid: Boolean?): Unit =
        with(feedbackTriggersRepository) {
            val meetsDisplayCriteria = shouldShowBanner(areObservableConditionsValid)
            if (meetsDisplayCriteria) {
                if (feedbackState.getValue() == FeedbackBannerState.FEEDBACK_BANNER_HIDDEN) {
                    feedbackState.accept(FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NONE)
                }
            } else {
                feedbackState.accept(FeedbackBannerState.FEEDBACK_BANNER_HIDDEN)
            }
        }

    fun observeConditions(): Observable<Boolean> {
        // combineLatest emits only after all four sources have each emitted once. The
        // trigger-change value itself is ignored; it is there so that every trigger change re-runs
        // the check.
        return Observable.combineLatest(
            feedbackTriggersRepository.lastDisplayedObservable(),
            feedbackTriggersRepository.firstStartupObservable(),
            feedbackTriggersRepository.observeTriggerChanges(),
            io.reactivex.Observable.fromPublisher(
                exploreDeviceFeaturesDataSource.inReachTrackingStates
                    .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            ),
        ) { lastDisplayedOk, firstStartupOk, triggersChanged, liveTrackModelList ->
            lastDisplayedOk && firstStartupOk && isNotInEmergency(liveTrackModelList)
        }
    }

    /**
     * all() is true for an empty list, so with no tracked devices this counts as not in emergency.
     */
    fun isNotInEmergency(liveTrackModelList: List<LiveTrackModel>) = liveTrackModelList.all { liveTrackModel ->
        liveTrackModel.sessionState != TrackingState.Emergency
    }

    private fun shouldShowBanner(areObservableConditionsValid: Boolean?): Boolean = with(feedbackTriggersRepository) {
        // The && chain stops at the first false check, so the cached store check runs first and
        // the repository checks run only when review is available.
        isReviewAvailable() &&
            (areObservableConditionsValid == true) &&
            !isAlreadyCompletedInThisVersion &&
            !isDoneSuccessfully() &&
            hasEnoughTriggers()
    }

    fun isReviewAvailable(): Boolean = _userCanReviewExploreOnAppStore

    fun getFeedbackState(): Observable<FeedbackBannerState> = feedbackStateObservable

    /**
     * Maps each action to the next banner state and then pushes it to the relay. Selection actions
     * only change the state. AskLater records the display time, VisitStore marks success, and
     * Dismiss and VisitSupport mark this version as completed; all four of those hide the banner.
     * Dismiss is the only hiding action that logs no analytics event.
     */
    private val selectionEvents = Consumer<FeedbackAction> { action ->
        val newFeedbackState = when (action) {
            FeedbackAction.SelectPositive -> {
                FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_POSITIVE
            }

            FeedbackAction.SelectNegative -> {
                FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NEGATIVE
            }

            FeedbackAction.Deselect -> {
                FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NONE
            }

            is FeedbackAction.SubmitNegative -> {
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.FeedbackRequested,
                    ExploreAnalytics.Parameter.FeedbackRequestedState.Negative,
                )
                FeedbackBannerState.FEEDBACK_BANNER_CONFIRMATION_STATE_NEGATIVE
            }

            is FeedbackAction.SubmitPositive -> {
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.FeedbackRequested,
                    ExploreAnalytics.Parameter.FeedbackRequestedState.Positive,
                )
                FeedbackBannerState.FEEDBACK_BANNER_CONFIRMATION_STATE_POSITIVE
            }

            is FeedbackAction.AskLater -> {
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.FeedbackRequested,
                    ExploreAnalytics.Parameter.FeedbackRequestedState.AskMeLater,
                )
                // Records the time before hiding, which presumably feeds the last-displayed
                // condition that observeConditions watches.
                feedbackTriggersRepository.markLastDisplayedNow()
                FeedbackBannerState.FEEDBACK_BANNER_HIDDEN
            }

            is FeedbackAction.Dismiss -> {
                feedbackTriggersRepository.markAlreadyCompletedInThisVersion()
                FeedbackBannerState.FEEDBACK_BANNER_HIDDEN
            }

            is FeedbackAction.VisitStore -> {
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.FeedbackRequested,
                    ExploreAnalytics.Parameter.FeedbackRequestedState.GoToStore,
                )
                feedbackTriggersRepository.markDoneSuccessfully()
                FeedbackBannerState.FEEDBACK_BANNER_HIDDEN
            }

            is FeedbackAction.VisitSupport -> {
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.FeedbackRequested,
                    ExploreAnalytics.Parameter.FeedbackRequestedState.VisitSupport,
                )
                feedbackTriggersRepository.markAlreadyCompletedInThisVersion()
                FeedbackBannerState.FEEDBACK_BANNER_HIDDEN
            }
        }
        // The single write point for user-driven changes; the relay replays this value to any
        // later subscriber.
        feedbackState.accept(newFeedbackState)
    }

    fun getSelectionEvents(): Consumer<FeedbackAction> = selectionEvents

    companion object {
        val excludedLabelIds = listOf(
            R.string.library_fragment_label,
            R.string.devices_fragment_label,
        )
    }
}
