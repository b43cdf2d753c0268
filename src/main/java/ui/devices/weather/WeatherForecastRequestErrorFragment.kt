/*
 * Shows an error screen after a forecast request fails. It picks the title, subtitle, button texts
 * and click handlers from the response status in the navigation args. While the fragment is
 * resumed, it watches for newer forecasts for the same unit, location and request time, and any
 * emission sends the user back with an exit result. Each button either goes back with no result or
 * goes back with a bundle of two boolean flags that tell the caller to end the request or clear
 * the location option. The handlers sit in the companion object and take the fragment as a
 * parameter.
 */
package ui.devices.weather

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.SupportedDevicesBinding
import devices.weather.ForecastRequestResponseStatus
import devices.weather.WeatherDataSource
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.weather2.WeatherForecastRequestErrorFragmentArgs
import app.weather2.toLocationUuid
import app.weather2.toUnitId
import javax.inject.Inject

/**
 * Error screen for a failed forecast request. Which texts and buttons it shows depends on
 * args.responseStatus, and it goes back with a result bundle that tells the caller how to continue.
 */
class WeatherForecastRequestErrorFragment : BaseFragment(R.layout.account_creation_error_fragment) {

    /**
     * This binding is only read in onViewCreated, after the view exists, to fill in texts and
     * attach listeners.
     */
    val views: SupportedDevicesBinding by fragmentViewBinding(SupportedDevicesBinding::bind)

    /**
     * Supplies the unit id, location uuid and request time for the watch in onResume, and the
     * status used in onViewCreated.
     */
    val args: WeatherForecastRequestErrorFragmentArgs by navArgs()

    /**
     * Holds the newer-forecast subscription. onResume adds it and onPause clears it, so none runs
     * while the screen is paused.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Must be injected before onResume reads it, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataSource: WeatherDataSource

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() keeps the container usable, so the next onResume can add a
        // fresh subscription.
        disposables.clear()
    }

    // Leaves the error screen as soon as a newer forecast arrives.
    override fun onResume() {
        super.onResume()
        // The source is watched on the io scheduler and results are delivered on the main thread,
        // so the navigation in onRequestSucceeded runs on the UI thread.
        disposables.add(
            dataSource
                .observeNewerForecasts(args.toUnitId(), args.toLocationUuid(), args.requestTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { n -> onRequestSucceeded(this, n) },
                    { throwable -> onRequestFailed(throwable) }
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any other status leaves the layout's default texts and attaches no click listeners.
        when (args.responseStatus) {
            ForecastRequestResponseStatus.GENERIC -> {
                views.title.setText(R.string.label_forecast_request_failed)
                views.primaryButton.setText(R.string.button_title_retry)
                views.secondaryButton.setText(R.string.button_title_cancel)

                // Retry goes back with no result bundle, while Cancel goes back with
                // exitForecastRequest set.
                views.primaryButton.setOnClickListener { v -> onRetryClick(this, v) }
                views.secondaryButton.setOnClickListener { v -> onCancelClick(this, v) }
            }
            ForecastRequestResponseStatus.NOT_ACTIVATED -> {
                views.title.setText(R.string.alert_message_device_not_activated)
                views.subtitle.setText(R.string.message_device_not_activate)
                views.primaryButton.setText(R.string.button_title_ok)

                // Only the primary button gets a listener in this branch and the two branches that
                // follow.
                views.secondaryButton.setVisibility(View.INVISIBLE)

                views.primaryButton.setOnClickListener { v -> onNotActivatedOkClick(this, v) }
            }
            ForecastRequestResponseStatus.DELETED_LOCATION -> {
                views.title.setText(R.string.label_location_deleted)
                views.subtitle.setText(R.string.message_location_deleted)
                views.primaryButton.setText(R.string.button_title_ok)

                views.secondaryButton.setVisibility(4)

                // This is the only handler that sets clearLocationOption instead of
                // exitForecastRequest.
                views.primaryButton.setOnClickListener { v -> onDeletedLocationOkClick(this, v) }
            }
            ForecastRequestResponseStatus.LOCATION_LIMIT_REACHED -> {
                views.title.setText(R.string.label_location_limit_reached)
                views.subtitle.setText(R.string.message_location_limit_reached)
                views.primaryButton.setText(R.string.button_title_ok)

                views.secondaryButton.setVisibility(4)

                views.primaryButton.setOnClickListener { v -> onLocationLimitOkClick(this, v) }
            }
            // This branch matches GENERIC, with a subtitle added and GPS-specific handlers.
            ForecastRequestResponseStatus.FAILED_TO_GET_GPS_POSITION -> {
                views.title.setText(R.string.label_gps_location_cannot_be_found)
                views.subtitle.setText(R.string.message_ensure_clear_view_of_the_sky)
                views.primaryButton.setText(R.string.button_title_retry)
                views.secondaryButton.setText(R.string.button_title_cancel)

                views.primaryButton.setOnClickListener { v -> onGpsRetryClick(this, v) }
                views.secondaryButton.setOnClickListener { v -> onGpsCancelClick(this, v) }
            }
            else -> {}
        }
    }

    companion object ForecastErrorArgs {

        // Result handed back when leaving the error screen.
        fun buildArgs(exitForecastRequest: Boolean = false, clearLocationOption: Boolean = false): Bundle {
            val args = Bundle()
            // The caller must read these exact key strings. A missing key reads as false through
            // Bundle.getBoolean's default.
            args.putBoolean("KEY_EXIT_FORECAST_REQUEST", exitForecastRequest)
            args.putBoolean("KEY_CLEAR_LOCATION_OPTION", clearLocationOption)
            return args
        }

        /**
         * The emitted Unit carries no data, so only the fact that an emission arrived matters
         * here.
         */
        private fun onRequestSucceeded(fragment: WeatherForecastRequestErrorFragment, n: Unit) {
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(exitForecastRequest = true))
        }

        private fun onRequestFailed(throwable: Throwable) {
            // The error is only logged, and no message is shown to the user.
            timber.log.Timber.e(throwable)
        }

        /**
         * Going back with no bundle leaves both flags unset for the caller.
         */
        private fun onRetryClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            FragmentNavigator.from(fragment).navigateBack()
        }

        private fun onCancelClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(exitForecastRequest = true))
        }

        private fun onNotActivatedOkClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(exitForecastRequest = true))
        }

        private fun onDeletedLocationOkClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            // Produces exitForecastRequest=false and clearLocationOption=true.
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(clearLocationOption = true))
        }

        private fun onLocationLimitOkClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(exitForecastRequest = true))
        }

        private fun onGpsRetryClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            // Behaves the same as onRetryClick.
            FragmentNavigator.from(fragment).navigateBack()
        }

        private fun onGpsCancelClick(fragment: WeatherForecastRequestErrorFragment, view: View) {
            // Behaves the same as onCancelClick.
            FragmentNavigator.from(fragment).navigateBackWithResult(buildArgs(exitForecastRequest = true))
        }
    }
}
