package start

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_FOREGROUND
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN
import android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import geolocation.GarminCountryCodesWorker
import app.account.toGarminAccountType
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.garmin.account.creation.LoginFlowController
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import com.garmin.util.EnvironmentCheck
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.android.HasAndroidInjector
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.xmlpull.v1.XmlPullParser
import standin.signin.SignInServiceStandIn
import timber.log.Timber
import ui.AppLaunchHelper
import ui.SplashScreenActivity
import ui.SplashScreenActivityViewModel
import sync.InreachWebSyncWorker
import sync.LibraryWebSyncWorker
import ui.account.CountryListPage
import ui.account.creation.AccountValidatorActivity
import ui.account.creation.CreationStep
import ui.account.creation.data.AccountDataCloudStorageFragment
import ui.account.creation.data.AccountDataCloudStorageViewModel
import ui.account.creation.data.CloudStorageAcceptanceState

/**
 * The start command (README): starts the program under Robolectric from its launcher, as Android starts it from the
 * manifest, with the sign-in service stand-in (stubs/standin/signin) and the local account web service
 * (stubs/localweb) running, prints each activity that opens, what the environment check says and what the app logs,
 * and writes a screenshot of each screen, and of each bottom-navigation tab of the main screen, to target/start/.
 * As a test, it fails where the flow stops short of the main screen or a tab shows no screen.
 *
 * The environment check stays in force: its stand-in refuses, so each activity that asks it finishes in onCreate,
 * and its onCreate runs on behind finish(), as the code does; such an activity is never started or resumed. Where
 * the code that ran starts no next screen, the run goes on with the next step of the start flow, through the flow's
 * own code: the launcher's view model evaluates the credentials and the sign-in screen opens with the intent that
 * the launcher builds; the validator's login takes the user's residence choice; after the login,
 * AppLaunchHelper.navigateSafely opens the main screen, and the user's yes to the cloud storage starts the web syncs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunTest {

    private val out = File("target/start")
    private var shots = 0

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process; the next test's application
    // initializes them again.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun start() {
        out.mkdirs()
        val web = services!!
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        println("sign-in stand-in: ${SignInServiceStandIn.BASE_URL}, account web stand-in: ${web.baseUrl()}")
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                println("  log ${LEVELS.getOrElse(priority) { "$priority" }}: $message" + (t?.let { " ($it)" } ?: ""))
            }
        })
        println(
            "environment check: supported=${EnvironmentCheck.isSupported(app)}, " +
                "compatible=${EnvironmentCheck.isCompatible(app)}, status=${EnvironmentCheck.getStatusCode(app)}"
        )

        registerAccountAuthenticators(app)
        bindableServices(app)

        // The launcher, as Android starts it from the manifest.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcherName = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo?.name
            ?: return fail("the manifest names no launcher activity")
        launch.setClassName(app.packageName, launcherName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val launcher = open(launch).get() as SplashScreenActivity
        startedBy(launcher)?.let { return fail("the launcher starts ${it.component?.className}") }

        // The launcher's code behind the check starts no screen: the flow's next step is its view model's evaluation.
        val viewModel = ViewModelProvider(launcher, launcher.navigator.createFactory())[SplashScreenActivityViewModel::class.java]
        var verdict = evaluate(viewModel)
        if (verdict != SplashScreenActivityViewModel.EvaluationResult.NAVIGATE_TO_MOBILE_AUTH) return fail("evaluation: $verdict")
        val signIn = open(
            AuthenticationActivity.createIntent(launcher, launcher.resources.getBoolean(R.bool.show_mobile_auth_environment_selector))
        )
        val signedIn = signIn(signIn)
        println("  sign-in ends with ${resultName(shadowOf(signIn.get()).resultCode)}")
        if (!signedIn) return fail("the sign-in does not end with RESULT_OK")

        // The launcher's answer to a sign-in that ends with RESULT_OK: evaluate again, for a user just signed in.
        viewModel.markUserJustAuthenticated()
        verdict = evaluate(viewModel)
        if (verdict != SplashScreenActivityViewModel.EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR) return fail("evaluation: $verdict")
        launcher.registeredDevicesRequester.enqueue()
        launcher.exploreDevicesRequester.enqueue()
        // The launcher reads the signed-in account's token from the sign-in library, off the main thread.
        val token = runBlocking(Dispatchers.IO) { launcher.exploreAccessTokenRetriever.observeOptionalUiModel().blockingGet().orNull() }
            ?: return fail("the sign-in library has no token of the signed-in account: the launcher goes back to the sign-in")
        println("  access token of the signed-in customer ${token.customerId} (${token.exploreAccountType})")
        val input = inputParameters(token.exploreAccountType)
        val validator = open(AccountValidatorActivity.createIntent(launcher, input)).get() as AccountValidatorActivity
        val status = awaitLogin(validator)
        if (status is LoginFlowController.LoginValidationStatus.ResidenceVerificationRequiredError) chooseResidence(validator, status)
        println("  login status: ${launcher.exploreAccessTokenRetriever.observeLoggedInStatus().blockingFirst()}")
        networkAvailable(app)

        // The validator's code behind the check starts no screen; after a validation the flow opens the main screen.
        launcher.appLaunchHelper.navigateSafely(launcher, input, true, false)
        val main = startedBy(launcher) ?: return fail("navigateSafely starts no screen")
        val mainActivity = open(main).get()
        val screens = tabs(mainActivity)
        acceptCloudStorage(app, mainActivity)
        println("screenshots: $shots in ${out.path}")
        // The work that the start enqueued, once the device is on a network: the validator's country codes' request
        // and, with the cloud storage accepted, the web syncs run.
        val syncs = listOf(GarminCountryCodesWorker::class.java.name, LibraryWebSyncWorker::class.java.name, InreachWebSyncWorker::class.java.name)
        await("the start's work") { networkAvailable(app); syncs.all { tag -> work(app, tag).all { it.state.isFinished } } }
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get()
            .forEach { println("  work ${it.tags.filter { tag -> '.' in tag }}: ${it.state}, ${it.runAttemptCount} runs") }
        assertTrue("each tab shows its first screen: $screens", screens.isNotEmpty() && screens.values.all { it != null })
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), work(app, GarminCountryCodesWorker::class.java.name).map { it.state })
        assertTrue("the library web sync succeeds", WorkInfo.State.SUCCEEDED in work(app, LibraryWebSyncWorker::class.java.name).map { it.state })
    }

    /**
     * The validator's answer to a login that needs a verified residence, as its resumed subscriptions give it (the
     * validator finished in onCreate and is never resumed): the residence step, whose country list
     * (CountrySettingFragment) it shows; the user's choice there, the customer's country, retries the login.
     */
    private fun chooseResidence(validator: AccountValidatorActivity, status: LoginFlowController.LoginValidationStatus) {
        fun handler(name: String, arg: Class<*>) = Class.forName("ui.account.creation.AccountValidatorActivityKt")
            .getDeclaredMethod(name, AccountValidatorActivity::class.java, arg).apply { isAccessible = true }
        handler("handleLoginFlowEvent", LoginFlowController.LoginValidationStatus::class.java).invoke(null, validator, status)
        handler("handleCreationStep", CreationStep::class.java).invoke(null, validator, validator.stateRelay.getValue()!!.step)
        idle()
        println("  the validator shows ${validator.supportFragmentManager.findFragmentById(R.id.accountCreationContainer)?.javaClass?.name}")
        screenshot(validator, "AccountValidatorActivity-residence")
        validator.onCountrySelected(CountryListPage.RESIDENCE, Country("US"))
        println("  residence: US chosen")
        awaitLogin(validator)
    }

    /**
     * The user's yes on the account data cloud storage screen (AccountDataCloudStorageFragment, whose injector the
     * app binds): its view model's Enabled answer, which turns the account's web syncs on.
     */
    private fun acceptCloudStorage(app: android.app.Application, owner: Activity) {
        val screen = AccountDataCloudStorageFragment()
        (app as HasAndroidInjector).androidInjector().inject(screen)
        val answer = ViewModelProvider(owner as FragmentActivity, screen.viewModelFactory)[AccountDataCloudStorageViewModel::class.java]
        answer.setAcceptanceState(CloudStorageAcceptanceState.Enabled)
        println("  cloud storage: ${CloudStorageAcceptanceState.Enabled} answered")
    }

    /**
     * The system's account service registers each account authenticator that a manifest declares (a service with the
     * AccountAuthenticator action and its account-authenticator XML); Robolectric's account manager knows only the
     * types it is told of, so the run tells it of the manifest's.
     */
    private fun registerAccountAuthenticators(app: android.app.Application) {
        val action = Intent("android.accounts.AccountAuthenticator").setPackage(app.packageName)
        for (service in app.packageManager.queryIntentServices(action, PackageManager.GET_META_DATA)) {
            val xml = service.serviceInfo.metaData?.getInt("android.accounts.AccountAuthenticator") ?: continue
            val parser = app.resources.getXml(xml)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "account-authenticator") continue
                val typeId = parser.getAttributeResourceValue(ANDROID_NS, "accountType", 0)
                val type = if (typeId != 0) app.getString(typeId) else parser.getAttributeValue(ANDROID_NS, "accountType")
                shadowOf(AccountManager.get(app)).addAuthenticator(type)
                println("account authenticator: $type (${service.serviceInfo.name})")
            }
        }
    }

    /**
     * The system creates a service that an activity binds to and hands the binder that its onBind returns to the
     * connection; Robolectric hands on only the binders it is told of, so the run creates each service of the manifest
     * that returns one and tells Robolectric of it.
     */
    private fun bindableServices(app: android.app.Application) {
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        for (info in services) {
            val intent = Intent().setClassName(app.packageName, info.name)
            val binder = try {
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildService(Class.forName(info.name) as Class<android.app.Service>, intent)
                // The system hands a binder to each connection once the service is created, also to one that the
                // service opens in its own onCreate; Robolectric looks the binder up when bindService is called, so a
                // binder that the service holds from its construction is told of before onCreate.
                val early = try { controller.get().onBind(intent) } catch (e: Throwable) { null }
                early?.let { shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, it) }
                try { controller.create() } catch (e: Throwable) { println("service ${info.name}'s onCreate: $e") }
                early ?: controller.get().onBind(intent)
            } catch (e: Throwable) {
                null.also { println("service ${info.name} can't be bound: $e") }
            } ?: continue
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
            println("bound service: ${info.name}")
        }
    }

    /**
     * The system tells the app's connectivity callbacks of the network it is on; Robolectric's connectivity manager
     * tells them only of capabilities set on it, and not of the blocked status. The run's device is on a validated Wi-Fi network, as a phone at home.
     */
    private fun networkAvailable(app: android.app.Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // Its type's name, which the shadow leaves unset and the app's network observer compares.
        NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(wifi, "WIFI")
        shadowOf(connectivity).addNetwork(network, wifi)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        listOf(
            NET_CAPABILITY_INTERNET, NET_CAPABILITY_NOT_RESTRICTED, NET_CAPABILITY_TRUSTED, NET_CAPABILITY_NOT_VPN,
            NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_METERED, NET_CAPABILITY_NOT_ROAMING, NET_CAPABILITY_FOREGROUND,
            NET_CAPABILITY_NOT_CONGESTED, NET_CAPABILITY_NOT_SUSPENDED, NET_CAPABILITY_NOT_VCN_MANAGED
        ).forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        idle()
        // The system also tells each callback that the app's access to the network is not blocked.
        shadowOf(connectivity).networkCallbacks.forEach { it.onBlockedStatusChanged(network, false) }
        idle()
    }

    private fun work(app: android.app.Application, tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    /** Creates an activity as Android does for [intent]; one that finishes in onCreate is not started. */
    private fun open(intent: Intent): ActivityController<Activity> {
        val name = intent.component!!.className
        println("opens $name")
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).create()
        if (controller.get().isFinishing) {
            println("  $name finishes in onCreate (environment check); its onCreate ran on behind finish()")
        } else {
            controller.start().postCreate(null).resume().visible()
        }
        idle()
        screenshot(controller.get(), name.substringAfterLast('.'))
        return controller
    }

    private fun startedBy(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun evaluate(viewModel: SplashScreenActivityViewModel): SplashScreenActivityViewModel.EvaluationResult? {
        val job = viewModel.evaluateCredentials()
        await("the credentials' evaluation") { job.isCompleted }
        val verdict = viewModel.evaluationResults.value?.content
        println("  evaluateCredentials: $verdict")
        return verdict
    }

    // The launcher's input parameters for a launch intent without extras.
    private fun inputParameters(type: ExploreAccountType) =
        AppLaunchHelper.InputParameters(type.toGarminAccountType(), type, null, null, null, null, null, null)

    /**
     * Goes through the sign-in screens as a user does: on the welcome screen the environment picker's choice (the
     * TEST environment, which the sign-in stand-in serves), sign in, the terms (age box ticked), then the sign-in
     * page, which a browser would show: the form is posted to the stand-in, and the page's loads are reported to the
     * sign-in code's WebView client, which finds the ticket and exchanges it.
     */
    private fun signIn(controller: ActivityController<Activity>): Boolean {
        val activity = controller.get() as FragmentActivity
        if (activity.isFinishing) return false
        if (!await("the welcome screen") { fragment(activity, "WELCOME") != null }) return false
        AuthenticationHelper.setPreferredUserEnvironment(GarminEnvironment.TEST)
        println("  welcome: environment ${AuthenticationHelper.getPreferredUserEnvironment()} chosen")
        screenshot(activity, "AuthenticationActivity-welcome")
        click(activity, "primary_button")
        if (!await("the terms of use") { fragment(activity, "TERMS_OF_USE")?.view != null }) return false
        fragment(activity, "TERMS_OF_USE")!!.view!!.allViews().filterIsInstance<CheckBox>().forEach { it.isChecked = true }
        screenshot(activity, "AuthenticationActivity-terms")
        click(activity, "terms_of_use_button_next")
        if (!await("the sign-in page") { fragment(activity, "SIGN_IN")?.view != null }) return false
        val webView = fragment(activity, "SIGN_IN")!!.view!!.allViews().filterIsInstance<WebView>().first()
        if (!await("the sign-in page's address") { shadowOf(webView).lastLoadedUrl != null }) return false
        screenshot(activity, "AuthenticationActivity-signin")
        val client = shadowOf(webView).webViewClient
        val ticketUrl = postSignInForm(shadowOf(webView).lastLoadedUrl)
        println("  sign-in page answers ${ticketUrl.substringBefore('?')}?ticket=...")
        client.onPageStarted(webView, ticketUrl, null)
        client.onLoadResource(webView, ticketUrl)
        client.onPageFinished(webView, ticketUrl)
        await("the ticket's exchange") { activity.isFinishing }
        return shadowOf(activity).resultCode == Activity.RESULT_OK
    }

    // What the browser does with the sign-in page: loads it and posts the form with the test user's email and password.
    private fun postSignInForm(startUrl: String): String {
        val page = (URL(startUrl).openConnection() as HttpURLConnection).run { inputStream.use { String(it.readAllBytes()) } }
        val service = Regex("name=\"service\" value=\"([^\"]*)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        val form = mapOf("service" to service, "username" to SignInServiceStandIn.TEST_EMAIL, "password" to SignInServiceStandIn.TEST_PASSWORD)
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val post = URL(URL(startUrl), "/sso/signin").openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write(form.toByteArray()) }
        return post.getHeaderField("Location") ?: error("the sign-in page answers ${post.responseCode} without a ticket")
    }

    // The validator's onCreate starts the login behind finish(); its login flow reports the result.
    private fun awaitLogin(validator: Activity): Any? {
        val controller = AccountValidatorActivity::class.java.getDeclaredField("loginFlowController")
            .apply { isAccessible = true }.get(validator) as com.garmin.account.creation.LoginFlowController
        var status: Any? = null
        await("the validator's login") {
            status = controller.validationStatus.getValue()
            status?.javaClass?.simpleName != "ValidatingStatus"
        }
        println("  login: ${status?.javaClass?.simpleName ?: status}")
        return status
    }

    // Each tab through the main screen's own bottom navigation (BottomNavigationViewManager links it to the graphs).
    private fun tabs(activity: Activity): Map<String, String?> {
        val screens = LinkedHashMap<String, String?>()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
            ?: return screens.also { println("  the main screen shows no bottom navigation") }
        val menu = bar.menu
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            bar.selectedItemId = item.itemId
            idle()
            val host = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.exploreNavContainer)
            val shown = host?.childFragmentManager?.primaryNavigationFragment ?: host?.childFragmentManager?.fragments?.lastOrNull()
            println("  tab ${item.title}: ${shown?.javaClass?.name ?: "no screen created"}")
            screenshot(activity, "MainActivity-tab-${item.title.toString().replace(Regex("\\W+"), "_")}")
            screens[item.title.toString()] = shown?.javaClass?.name
        }
        return screens
    }

    private fun fragment(activity: FragmentActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    private fun click(activity: Activity, idName: String) {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

    private fun await(what: String, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + WAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        println("  no $what within ${WAIT_MILLIS / 1000} s")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.allViews()?.filterIsInstance<TextView>()
            ?.joinToString(" / ") { it.text }?.let { println("  the screen shows a dialog: $it") }
        return false
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    // What the window shows; a window that never became visible is laid out at a phone's size first.
    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, WIDTH, HEIGHT)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "${++shots}-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }

    private fun resultName(code: Int) = when (code) {
        Activity.RESULT_OK -> "RESULT_OK"
        Activity.RESULT_CANCELED -> "RESULT_CANCELED"
        else -> "result $code"
    }

    private companion object {
        const val WAIT_MILLIS = 15_000L
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        const val WIDTH = 1080
        const val HEIGHT = 1920
        val LEVELS = mapOf(Log.VERBOSE to "V", Log.DEBUG to "D", Log.INFO to "I", Log.WARN to "W", Log.ERROR to "E")

        /**
         * The stand-ins, started when the class loads (before the application is created, so that the code's
         * service URLs point at them): the sign-in service, and the account web service holding the test user's
         * customer record and country, one registered device and the supported devices list.
         */
        val services: LocalWebServer? = run {
            SignInServiceStandIn.start()
            LocalWebServer().install().apply {
                val user = UUID.fromString(SignInServiceStandIn.TEST_GUID)
                trustTokensOf(SignInServiceStandIn::userOf)
                addCustomer(user, SignInServiceStandIn.TEST_EMAIL, SignInServiceStandIn.TEST_DISPLAY_NAME, "US")
                setCountryForAddress("127.0.0.1", "US")
                addSupportedDevice("inReach", "inReach Messenger", "006-B3446-00", false)
                addRegisteredDevice(user, "3442151424", "EXCLUSIVE")
            }
        }
    }
}
