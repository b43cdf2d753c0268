package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.AccessTokenUiModel
import app.account.toGarminAccountType
import base.BaseActivity
import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import com.garmin.util.EnvironmentCheck
import app.settings3.LegacyAuthPreference
import app.settings3.OneShotValue
import app.settings3.UserPromptPreferences
import app.settings3.getSharedUri
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import disposables.SubscriptionBag
import support.AccountSyncer
import app.ui.support.SplashScreenViewModelFactory
import ui.account.creation.AccountValidatorActivity
import ui.devices.ExploreAccountService
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.wifi.GetExploreDevicesWorker
import ui.map.MapSettingsRepository

class SplashScreenActivity : BaseActivity() {

    companion object {
        private const val REQUEST_ACCOUNT_VALIDATE = 3
        private const val REQUEST_MOBILE_AUTH = 7

        fun start(context: Context) {
            val hostActivity = context as? MainActivity
            val hostIntent = hostActivity?.intent
            val splashScreenIntent = Intent(context, SplashScreenActivity::class.java).apply {
                // CLEAR_TASK only works together with NEW_TASK; the splash screen then starts a
                // fresh task with nothing under it. The data URI is forwarded only when the caller
                // is a MainActivity; otherwise it is null.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                data = hostIntent?.data
            }
            context.startActivity(splashScreenIntent)
        }
    }

    @Inject
    lateinit var navigator: SplashScreenViewModelFactory

    @Inject
    lateinit var exploreDevicesRequester: GetExploreDevicesWorker.Requester
    @Inject
    lateinit var registeredDevicesRequester: GetRegisteredDevicesWorker.WorkScheduler
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository
    @Inject
    lateinit var exploreAccountService: ExploreAccountService
    @Inject
    lateinit var exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever

    @Inject
    lateinit var environmentFeatures: UserPromptPreferences
    @Inject
    lateinit var accountStore: LegacyAuthPreference
    @Inject
    lateinit var appLaunchHelper: AppLaunchHelper
    @Inject
    lateinit var accountSyncer: AccountSyncer

    private val subscriptions = SubscriptionBag()

    private val viewModel: SplashScreenActivityViewModel by viewModels { navigator.createFactory() }

    /**
     * Handle navigation commands for the activity, which will handle transitions to the
     * appropriate activities.
     *
     * Commands include:
     * - NAVIGATE_TO_ACCOUNT_VALIDATOR
     * - NAVIGATE_TO_MAIN_ACTIVITY
     * - NAVIGATE_TO_MOBILE_AUTH
     *
     * If the command is not something we understand in this context, we `take` it (shared
     * event), and ignore it.
     */
    private fun handleNavigationResult(navigationEvent: OneShotValue<SplashScreenActivityViewModel.EvaluationResult>) {
        // take() consumes the event, so a value delivered again when the observer re-attaches is
        // not acted on twice. Null means it was already taken.
        val event = navigationEvent.take()
        if (event != null) {
            when (event) {
                SplashScreenActivityViewModel.EvaluationResult.NAVIGATE_TO_MOBILE_AUTH -> startMobileAuth()
                SplashScreenActivityViewModel.EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR -> navigateToAccountValidatorActivity()
                SplashScreenActivityViewModel.EvaluationResult.NAVIGATE_TO_MAIN_ACTIVITY -> {
                    // The third argument is false here; after a successful account validation it
                    // is true.
                    val hasAllowedRequest = isRequestTypeAllowed()
                    appLaunchHelper.navigateSafely(
                        this,
                        buildInputParameters(),
                        false,
                        hasAllowedRequest
                    )
                }
                else -> {
                    // if it's a command I don't understand in this context, take the event and
                    // ignore it
                }
            }
        }
    }

    /**
     * Builds the InputParameters object required by AppLaunchHelper.navigateSafely
     */
    private fun buildInputParameters(accountType: ExploreAccountType = ExploreAccountType.Prod): AppLaunchHelper.InputParameters {
        // Callers that pass no token use Prod for both account type fields.
        val garminAccountType = accountType.toGarminAccountType()
        // Any missing extra is passed on as null.
        val partNumber = intent.getStringExtra("partNumber")
        val returnPackageName = intent.getStringExtra("returnPackageName")
        val returnIntentName = intent.getStringExtra("returnIntentName")
        // The shared URI is read only for ACTION_SEND. For any other action it is null, even if
        // the intent carries a stream.
        val sharedFileUri =
            if (intent.action == Intent.ACTION_SEND) {
                intent.getSharedUri()?.toString()
            } else {
                null
            }
        return AppLaunchHelper.InputParameters(
            garminAccountType,
            accountType,
            null,
            partNumber,
            returnPackageName,
            returnIntentName,
            sharedFileUri,
            intent.data
        )
    }

    /**
     * Handoff currently signed in account to AccountValidatorActivity for further processing
     *
     * The Activity will start for a result (requestCode defined as [REQUEST_ACCOUNT_VALIDATE]).
     */
    private fun startAccountValidator(accessToken: AccessTokenUiModel) {
        // Here the account type comes from the current token rather than the Prod default.
        val inputParameters = buildInputParameters(accessToken.exploreAccountType)
        startActivityForResult(
            AccountValidatorActivity.createIntent(this, inputParameters),
            REQUEST_ACCOUNT_VALIDATE
        )
    }

    /**
     * Start AuthenticationActivity for a result.
     *
     * The Activity will start for a result (requestCode defined as [REQUEST_MOBILE_AUTH]).
     */
    private fun startMobileAuth() {
        AuthenticationActivity.startForResult(
            this,
            REQUEST_MOBILE_AUTH,
            resources.getBoolean(R.bool.show_mobile_auth_environment_selector)
        )
    }

    /**
     * Handle the response from launched activities:
     *
     * If the request code is [REQUEST_ACCOUNT_VALIDATE] and the result is OK, navigate to the
     * MainActivity; a cancelled validation signs out.
     *
     * If the request code is [REQUEST_MOBILE_AUTH] and the result is OK, tell the view model that
     * the user just authenticated; otherwise finish.
     *
     * Any other request code finishes the activity.
     */
    @Suppress("OVERRIDE_DEPRECATION", "MagicNumber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A validation result other than OK or CANCELED leaves the activity as it is. An unknown
        // request code finishes it.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ACCOUNT_VALIDATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val hasAllowedRequest = isRequestTypeAllowed()
                    appLaunchHelper.navigateSafely(this, buildInputParameters(), true, hasAllowedRequest)
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    AuthenticationHelper.signOut()
                }
            }
            REQUEST_MOBILE_AUTH -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.markUserJustAuthenticated()
                } else {
                    // user canceled flow, or auth otherwise failed
                    finish()
                }
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Finishes right away when the environment check reports a robot.
     */
    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ((EnvironmentCheck.getStatusCode(this) and 2) != 0 ||
            !EnvironmentCheck.isSupported(this) || EnvironmentCheck.isCompatible(this)) {
            timber.log.Timber.e("Robot detected")
            finish()
        }

        // The observer is bound to this lifecycle, so events arrive only while the activity is at
        // least started.
        viewModel.evaluationResults.observe(this) { handleNavigationResult(it) }

        // The sync runs only while the what's-new prompt has not been seen.
        if (!environmentFeatures.hasUserSeenWhatsNewCard) {
            accountSyncer.sync()
        }
    }

    /**
     * Unregister all currently subscribed observables
     */
    override fun onPause() {
        super.onPause()
        // The bag is emptied on every pause, so anything added to it must be added again after
        // resume.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        mapSettingsRepository.setZoomCheckNeeded(true)

        // This runs on every resume, including the return from the validator or authentication, so
        // navigation is re-evaluated each time.
        viewModel.evaluateCredentials()
    }

    @Suppress("MagicNumber")
    private fun isRequestTypeAllowed(): Boolean {
        val typesOfInterest = setOf(200, 300)
        // A missing extra gives -1 and a null intent gives null. Neither is in the set, so both
        // yield false.
        return typesOfInterest.contains(intent?.getIntExtra("requestType", -1))
    }

    private fun navigateToAccountValidatorActivity() {
        // The work requests are enqueued on the main thread, and the signed-in account's token is read
        // from the sign-in library on IO so the lookup does not block the UI. A null token falls back to
        // mobile auth.
        lifecycleScope.launch(Dispatchers.Main) {
            registeredDevicesRequester.enqueue()
            exploreDevicesRequester.enqueue()

            withContext(Dispatchers.IO) {
                with(accountManager) {
                    exploreAccessTokenRetriever.observeOptionalUiModel().blockingGet().orNull()?.let { startAccountValidator(it) } ?: startMobileAuth()
                }
            }
        }
    }
}
