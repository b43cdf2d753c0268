/*
 * Handles the end of a web sync. terminate returns a Completable that does its work only when
 * subscribed. A clean run first stores the customer's last successful sync time. Then every
 * termination is reported, logged and sent to analytics by its kind, followed by its validation
 * warnings. Finally a copy stamped with the current time is pushed into a BehaviorRelay.
 * observeTerminations filters that relay by customer, so a new subscriber first receives the
 * latest termination if it belongs to that customer. resetTerminationRelay swaps in a fresh relay,
 * and streams obtained before a reset stay attached to the old one and see no later terminations.
 */
package app.sync.model

import analytics4.EventTracker
import app.sync.model.WebSyncTermination.TerminationDescription.CompletedDescription
import app.sync.model.WebSyncTermination.TerminationDescription.EmptyDescription
import app.sync.model.WebSyncTermination.TerminationDescription.Exception as ExceptionDescription
import app.sync.model.WebSyncTermination.TerminationDescription.WebHttpError as HttpErrorDescription
import app.sync.model.WebSyncTermination.TerminationDescription.MissingSyncUrl as MissingUrlDescription
import app.sync3.WebValidationWarning
import app.device4.ExploreWebSyncHistoryDao
import com.garmin.account.database.insertLastSuccessfulSyncTime
import com.garmin.explore.sync.analytics.SyncAnalytics
import com.garmin.explore.sync.analytics.SyncAnalytics.Parameter.WebSyncErrorCode
import java.util.Date
import java.util.UUID
import com.jakewharton.rxrelay2.BehaviorRelay
import logging.Logger2
import reporting.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Monitors and reports the result of a web sync.
 *
 * Listeners can observe the termination results reported for a customer.
 */
class WebSyncTerminationReporter(
    private val syncLogger: Logger2,
    private val eventAnalytics: EventTracker,
    private val webSyncHistory: ExploreWebSyncHistoryDao
) {
    /**
     * Declared var only so that resetTerminationRelay can replace it. A BehaviorRelay replays its
     * latest value to each new subscriber and never ends.
     */
    private var errorRelay = BehaviorRelay.create<WebSyncTermination>()

    /**
     * Reports the result of a completed/failed web sync operation
     */
    fun terminate(webSyncTermination: WebSyncTermination): Completable {
        // Nothing runs until the Completable is subscribed, and each subscription repeats the
        // whole report, including the history insert and the relay emission.
        return Completable.fromCallable {
            // A sync that ended well is the customer's last successful sync time.
            if (webSyncTermination.description == EmptyDescription) {
                // blockingAwait holds the subscribing thread until the insert finishes. If the
                // insert fails, the error ends this Completable and reportTermination is not
                // reached.
                webSyncHistory.insertLastSuccessfulSyncTime(webSyncTermination.customerId, Date()).blockingAwait()
            }
            reportTermination(this, webSyncTermination)
        }
    }

    /**
     * Observes the termination events reported for the given customer.
     */
    fun observeTerminations(customerId: UUID): Observable<WebSyncTermination> {
        // The filter is attached to whichever relay exists at call time.
        return errorRelay.filter { termination -> termination.customerId == customerId }
    }

    fun resetTerminationRelay() {
        // Earlier subscribers keep the old relay, so they must call observeTerminations again to
        // see terminations reported after this.
        this.errorRelay = BehaviorRelay.create<WebSyncTermination>()
    }

    private fun logTerminationStatus(terminationDescription: WebSyncTermination.TerminationDescription) {
        when (terminationDescription) {
            is HttpErrorDescription -> {
                // The HttpError is converted first, so the error reporter receives either a
                // CloudflareException or a WebSyncHttpException. The analytics code separately
                // distinguishes CloudFlare from HttpError using the same body test.
                ErrorReporter.report((terminationDescription.httpClientError.toSyncThrowable()))
                syncLogger.logWarning("Web sync failed: {}", terminationDescription.httpClientError)
                val errorCode = when {
                    terminationDescription.httpClientError.isCloudflareFailure() -> WebSyncErrorCode.CloudFlare
                    else -> WebSyncErrorCode.HttpError
                }
                eventAnalytics.logEvent(
                    event = SyncAnalytics.Event.WebSyncFail,
                    errorCode
                )
            }
            is ExceptionDescription -> {
                ErrorReporter.report((terminationDescription.e))
                syncLogger.logError(terminationDescription.e, "Web sync failed.")
                eventAnalytics.logEvent(
                    event = SyncAnalytics.Event.WebSyncFail,
                    WebSyncErrorCode.SessionError
                )
            }
            is MissingUrlDescription -> {
                // This branch is logged and sent to analytics but not passed to ErrorReporter. A
                // Cloudflare body is logged through the error's toString, and any other error is
                // logged as the fixed text "missing sync url".
                val (errorCode, error) = when {
                    terminationDescription.error.isCloudflareFailure() -> {
                        WebSyncErrorCode.CloudFlare to terminationDescription.error.toString()
                    }
                    else -> {
                        WebSyncErrorCode.MissingSyncUrl to "missing sync url"
                    }
                }
                syncLogger.logWarning("Web sync failed: $error")
                eventAnalytics.logEvent(
                    event = SyncAnalytics.Event.WebSyncFail,
                    errorCode
                )
            }
            CompletedDescription -> {
                syncLogger.logWarning("Web sync failed: not logged in")
                eventAnalytics.logEvent(
                    event = SyncAnalytics.Event.WebSyncFail,
                    WebSyncErrorCode.NotLoggedIn
                )
            }
            EmptyDescription -> {
                // EmptyDescription is the success case, the same one terminate checks before
                // storing the successful sync time.
                syncLogger.logDebug("Web sync terminated successfully")
                eventAnalytics.logSimpleEvent(SyncAnalytics.Event.WebSyncSuccess)
            }
        }
    }

    private fun logNonFatalErrors(validationWarnings: List<WebValidationWarning>) {
        // Warnings are logged one line each whatever the termination kind, and an empty list logs
        // nothing.
        validationWarnings.forEach { webValidationWarning ->
            syncLogger.logWarning("Non-fatal web-sync error: {}", webValidationWarning)
        }
    }

    companion object {
        private fun reportTermination(termination: WebSyncTerminationReporter, webSyncTermination: WebSyncTermination) {
            // The order is status first, then warnings, and only then the emission, so observers
            // are notified after logging and analytics are done.
            termination.logTerminationStatus(webSyncTermination.description)
            termination.logNonFatalErrors(webSyncTermination.validationWarnings)
            // Emit the termination stamped with the time it was reported
            val observedWebSyncTermination = webSyncTermination.copy(timestamp = System.currentTimeMillis())
            // The relay is read at this point, so after a reset the emission goes to the new
            // relay.
            termination.errorRelay.accept(observedWebSyncTermination)
        }
    }
}
