/*
 * Runs the sign-in and legal-consent screen: a web view showing the single sign-on page sits under
 * a collapsing app bar and a list of items, and a view model decides what is shown. User input
 * from the buttons, the toolbar menu and back goes to the view model. While resumed, the activity
 * subscribes to the view model's state stream, drawn by renderState, and to its effect stream,
 * carried out by handleEffect. Country, connectivity and unit-id streams also feed into the view
 * model. Activity results are queued and handled only in onPostResume, and LayoutOffsetListener
 * keeps the sign-in form's CSS top margin in step with the app bar offset.
 */
package ui.legal

import analytics.ExploreAnalytics
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.WebBackForwardList
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.R
import com.garmin.explore.azure.network.AzureImageDescription
import com.garmin.util.EnvironmentCheck
import com.google.android.material.appbar.AppBarLayout
import com.squareup.picasso.Picasso
import app.ui.support.dpToPx
import common.landing.ExperimentalPrivacyActivity
import common.landing.LandingAdapter
import common.landing.LandingDialogs
import common.landing.LandingEffect
import common.landing.LandingJavascriptInterface
import common.landing.LandingMenu
import common.landing.LandingViewModel
import common.landing.LandingViewState
import common.landing.LandingViewStateMapper
import common.landing.LandingWebViewClient
import common.landing.attachJavascriptInterface
import common.landing.detachJavascriptInterface
import cloudstorage.AccountDataCloudStorageRepository
import common.pxToDp
import ui.account.creation.data.CloudStorageAcceptanceState
import app.ui.input.setVisible
import geolocation.GarminCountryCodesWorker
import geolocation.WhereAmIUpdateWorker
import map.lordevia.LordeViaWorker
import util.NetworkConnectionObserver
import app.settings3.getSharedUri
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import app.geolocation2.CountrySource
import app.account.toGarminEnvironment
import com.garmin.account.Country
import analytics4.EventTracker
import app.jalvivio.AzureImageApi
import androidx.startup.AppInitializer
import androidx.lifecycle.ProcessLifecycleInitializer
import device.unit.UnitId
import device.unit.parseUnitId
import optional.MaybeValue
import io.reactivex.Maybe
import ui.MainActivity
import ui.account.CountryListPage
import ui.account.CountrySettingActivity
import ui.account.creation.AccountCreationActivity
import ui.gpx.GpxFeature
import units.UnitIdSource
import util.InternetConnectionStatus
import javax.inject.Inject
import kotlin.math.abs

/**
 * Landing Page
 *
 * Sign-in and EULA screen.
 */
class LandingActivity : dagger.android.support.DaggerAppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds subscriptions made in onCreate; cleared only in onDestroy, so the device image fetch
     * keeps running while paused.
     */
    private val destroyDisposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Holds subscriptions made in onResume; cleared in onPause, so state and effects are not
     * handled while the activity is paused.
     */
    private val resumeDisposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Set at the end of view setup in onCreate and null before that; callbacks use safe calls,
     * except the LoadUrl effect, which asserts it is set.
     */
    private var viewHolder: LandingActivityViewHolder? = null
    /**
     * Wraps the toolbar menu once it is inflated in onCreate; renderState sets item visibility and
     * checked state through it.
     */
    private var menuItems: LandingMenu? = null
    @Inject
    lateinit var adapter: LandingAdapter
    @Inject
    lateinit var viewModel: LandingViewModel
    /**
     * Results queued by onActivityResult and handled in onPostResume, then reset to empty; each
     * append builds a new list.
     */
    private var pendingActivityResults: List<ActivityResult> = emptyList()

    @Inject
    lateinit var imageServiceFactory: AzureImageApi.AzureImageApiProvider
    @Inject
    lateinit var picasso: Picasso
    @Inject
    lateinit var countryCodesWorker: GarminCountryCodesWorker.UniqueWorkScheduler
    @Inject
    lateinit var whereAmIWorker: WhereAmIUpdateWorker.WorkScheduler
    @Inject
    lateinit var viewStateMapper: LandingViewStateMapper
    @Inject
    lateinit var startupInitializer: AppInitializer
    @Inject
    lateinit var webViewClient: LandingWebViewClient
    @Inject
    lateinit var javascriptBridge: LandingJavascriptInterface
    @Inject
    lateinit var connectionMonitor: NetworkConnectionObserver
    @Inject
    lateinit var countrySelectionSource: CountrySource
    @Inject
    lateinit var settingsStore: EventTracker
    @Inject
    lateinit var preferenceWriter: AccountDataCloudStorageRepository
    @Inject
    lateinit var imageLoaderFactory: UnitIdSource
    @Inject
    lateinit var lordeViaWorker: LordeViaWorker.LordeViaScheduler
    @Inject
    lateinit var inputMethodManager: InputMethodManager
    /**
     * Binding returned by imageLoaderFactory.bind in onCreate; unbound and set to null in
     * onDestroy.
     */
    private var imageSubscription: UnitIdSource.Binding? = null
    /**
     * Becomes true after a storage permission is denied; from then on a permanent denial sends
     * requestStoragePermissions to the app settings dialog instead of a new request.
     */
    private var storageRationaleNeeded = false
    @Inject
    lateinit var dialogHandler: LandingDialogs
    @Inject
    lateinit var analytics: EventTracker
    @Inject
    lateinit var gpxFeature: GpxFeature
    /**
     * Created in onCreate; renderState registers or removes it as layout and offset listener
     * depending on whether the app bar may be dragged.
     */
    private lateinit var layoutListener: LayoutOffsetListener

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Touch the resources configuration on API 21 and 22 before applying the override
        if (Build.VERSION.SDK_INT in setOf(21, 22)) {
            val resources = resources
            resources.configuration
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    enum class LandingPageType {
        EulaConsent,
        SignIn,
        OverlanderNoNetwork,
        ExploreSyncOptIn,
        LordeViaExternalStorageRequest
    }

    /**
     * One queued onActivityResult call; data stays null when none was delivered.
     */
    data class ActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent? = null
    )

    companion object {

        /**
         * Bundle key for the view model's parcelable state, written in onSaveInstanceState and
         * read back in onCreate.
         */
        private const val BUNDLE_KEY = "LANDING_PAGE_STATE"
        /**
         * Bundle key for the web view's own saved page and history.
         */
        private const val BUNDLE_KEY_WEB_VIEW = "WEB_VIEW"

        /**
         * Request codes for startActivityForResult; onPostResume acts only on
         * REQUEST_ACCOUNT_CREATION results and drops the others.
         */
        private const val REQUEST_AUTHENTICATION_DOMAIN_SETTING = 1
        private const val REQUEST_REGION_SETTING = 2
        private const val REQUEST_ACCOUNT_CREATION = 3
    }

    /**
     * Together with ResultValueMapper, keeps only results that hold a value and passes on that
     * value.
     */
    object SuccessResultFilter : io.reactivex.functions.Predicate<MaybeValue<String>> {
        override fun test(optional: MaybeValue<String>) = optional.isPresent
    }

    object ResultValueMapper : io.reactivex.functions.Function<MaybeValue<String>, String> {
        override fun apply(optional: MaybeValue<String>): String = optional.value
    }

    /**
     * Drops statuses not yet known, so the view model only hears a definite connected or
     * disconnected value.
     */
    object ConnectionKnownFilter : io.reactivex.functions.Predicate<InternetConnectionStatus> {
        override fun test(status: InternetConnectionStatus) = status != InternetConnectionStatus.UNKNOWN
    }

    /**
     * Lets only connected statuses through; each one starts a new fetch of the device image list.
     */
    object ConnectedFilter : io.reactivex.functions.Predicate<InternetConnectionStatus> {
        override fun test(status: InternetConnectionStatus) = status.isConnected()
    }

    /**
     * True only when both read and write external storage are granted.
     */
    fun hasStoragePermissions(): Boolean {
        return EasyPermissions.hasPermissions(this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Does nothing when both permissions are granted. After an earlier denial, with at least one
     * permission permanently denied, it opens the app settings dialog with request code 2. In
     * every other case it asks again with request code 1 and the preloaded-maps rationale.
     */
    fun requestStoragePermissions() {
        if (!hasStoragePermissions()) {
            if (storageRationaleNeeded &&
                EasyPermissions.somePermissionPermanentlyDenied(this, listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ) {
                val settingsDialogBuilder = AppSettingsDialog.Builder(this)
                settingsDialogBuilder.setRequestCode(2)
                settingsDialogBuilder.build().show()
            } else {
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                val requestBuilder = PermissionRequest.Builder(this, 1, *permissions)
                requestBuilder.setRationale(R.string.preloaded_maps_external_storage_rationale)
                EasyPermissions.requestPermissions(requestBuilder.build())
            }
        }
    }

    /**
     * Any grant enqueues the worker again; the request code and permission list are not checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        lordeViaWorker.enqueue()
    }

    /**
     * Remembers that a storage permission was denied, so the next request can go to the app
     * settings dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
            perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageRationaleNeeded = true
        }
    }

    /**
     * Results are not handled here but queued; onPostResume handles them once the activity has
     * resumed and its subscriptions exist again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pendingActivityResults = pendingActivityResults + ActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back presses all go to the view model, and so does the toolbar navigation icon; the activity
     * does not finish by itself here.
     */
    override fun onBackPressed() = viewModel.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Close the screen when the environment check detects a robot.
        if ((EnvironmentCheck.getStatusCode(this) and 2) != 0 ||
            !EnvironmentCheck.isSupported(this) ||
            EnvironmentCheck.isCompatible(this)) {
            a1.a.a.a("Robot detected")
            finish()
        }

        startupInitializer.initializeComponent(ProcessLifecycleInitializer::class.java)

        // The adapter is bound to the view model before the layout is set and before it is
        // attached to the recycler view.
        adapter.bind(viewModel)
        setContentView(R.layout.activity_landing)

        val window = window
        applyStatusBarStyle(window)

        val holder = LandingActivityViewHolder(this)
        holder.webView.webViewClient = webViewClient
        attachJavascriptInterface(holder.webView, javascriptBridge)
        // A saved web view bundle restores the page and its history after recreation; only a fresh
        // start loads the embedded sign-in URL of the production environment.
        val webViewState = savedInstanceState?.getBundle(BUNDLE_KEY_WEB_VIEW)
        if (webViewState != null) {
            holder.webView.restoreState(webViewState)
        } else {
            holder.webView.loadUrl(ExploreAccountType.Prod.toGarminEnvironment().ssoUrl + "/sso/embed")
        }
        holder.recyclerView.adapter = adapter
        // Button taps and toolbar navigation only notify the view model; what changes on screen
        // comes back through the state and effect streams.
        holder.positiveButton.setOnClickListener { viewModel.onPositiveButtonClicked() }
        holder.negativeButton.setOnClickListener { viewModel.onNegativeButtonClicked() }
        holder.toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
        holder.toolbar.inflateMenu(R.menu.landing_menu)
        menuItems = LandingMenu(holder.toolbar.menu)
        // Handled items return true; any other id returns false so the toolbar treats it as
        // unhandled.
        holder.toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menuItemAdvanced -> viewModel.onAdvancedSelected()
                R.id.menuItemProdEnvironment -> viewModel.onEnvironmentSelected(DeploymentEnvironment.PRODUCTION)
                R.id.menuItemTestEnvironment -> viewModel.onEnvironmentSelected(DeploymentEnvironment.TEST)
                R.id.menuItemDevEnvironment -> viewModel.onEnvironmentSelected(DeploymentEnvironment.DEV)
                else -> return@OnMenuItemClickListener false
            }
            true
        })

        configureWebView(holder)

        // The listener needs the holder, so it is built after the holder and before the view model
        // starts emitting.
        layoutListener = LayoutOffsetListener(holder, resources)
        viewHolder = holder

        // A saved state from a recreated activity takes precedence over the view model's initial
        // state.
        val initialState = savedInstanceState?.getParcelable<LandingPageState>(BUNDLE_KEY)
            ?: viewModel.initialState()
        viewModel.start(initialState)

        // Subscribed again for each connected status. From each list, the smallest image wider
        // than the screen wins: on a 1080 px screen with widths 720, 1440 and 2160 that is 1440.
        // With widths 720 and 960 none is wider, so the closest in width, 960, is used. An empty
        // list gives no URL, and the Maybe completes empty.
        val compatibleDevicesImage = imageServiceFactory
            .getImageMap(getString(R.string.azure_image_service_base_url))
            .getImageList("images/CompatibleDevices.json")
            .toMaybe()
            .map(io.reactivex.functions.Function<List<AzureImageDescription>, MaybeValue<String>> { descriptions ->
                val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                // Prefer the smallest image wider than the screen, else the closest in width
                val description = pickImageForWidth(descriptions, widthPixels)
                    ?: descriptions.minByOrNull { abs(it.width - widthPixels) }
                MaybeValue.ofNullable(description?.url)
            })
            .filter(SuccessResultFilter)
            .map(ResultValueMapper)

        // Each connected status triggers a fetch. The chosen URL is loaded at low priority into
        // the background image, resized to screen width with height 0 so the aspect ratio is kept.
        destroyDisposables.add(
            connectionMonitor.observeInternetStatus()
                .filter(ConnectedFilter)
                .flatMapMaybe(io.reactivex.functions.Function<InternetConnectionStatus, Maybe<String>> { compatibleDevicesImage })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<String> { imageUrl ->
                        viewHolder?.background
                            ?.let { imageView ->
                                picasso.load(imageUrl)
                                    .apply {
                                        priority(Picasso.Priority.LOW)
                                        resize(Resources.getSystem().displayMetrics.widthPixels, 0)
                                        into(imageView)
                                    }
                            }
                    },
                    ImageDescriptionErrorLogger
                )
        )

        // Schedules background work on every onCreate, recreations included.
        lordeViaWorker.enqueue()

        countryCodesWorker.enqueueUniqueWork()
        whereAmIWorker.enqueuePeriodicWork()

        // Kept so onDestroy can unbind it.
        imageSubscription = imageLoaderFactory.bind(this)
    }

    /**
     * A present value becomes a UnitId via parseUnitId (empty when it is no unit id). Any other
     * value maps to the empty value.
     */
    object ImageResultMapper : io.reactivex.functions.Function<MaybeValue<String>, MaybeValue<UnitId>> {
        override fun apply(optional: MaybeValue<String>): MaybeValue<UnitId> = when {
            optional.isPresent -> MaybeValue.ofNullable(UnitId.parseUnitId(optional.value))
            else -> MaybeValue.empty()
        }
    }

    /**
     * Error handler for the connection status subscription made in onResume.
     */
    object ConnectionErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.b(e)
        }
    }

    /**
     * Error handler for the unit id subscription made in onResume.
     */
    object UnitIdErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.b(e)
        }
    }

    /**
     * Walks from the current entry back to the oldest and returns how many steps back the newest
     * entry with this original URL lies. It returns 0 when that entry is the current one;
     * currentIndex 4 and a match at index 1 give 3. Entries ahead of the current one are not
     * searched, and no match gives null.
     */
    private fun findHistoryOffset(historyList: WebBackForwardList, url: String): Int? {
        for (i in historyList.currentIndex downTo 0) {
            val historyItem = historyList.getItemAtIndex(i)
            if (historyItem?.originalUrl == url) {
                return historyList.currentIndex - i
            }
        }
        return null
    }

    /**
     * JavaScript must be on for the page itself and for the margin CSS that LayoutOffsetListener
     * injects through javascript: URLs.
     */
    private fun configureWebView(holder: LandingActivityViewHolder) {
        holder.webView.settings.javaScriptEnabled = true
        holder.webView.setBackgroundColor(Color.TRANSPARENT)
        holder.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        holder.webView.settings.loadWithOverviewMode
    }

    /**
     * Reuses history when the URL was visited before: it moves back that many steps, and when the
     * URL is already current (offset 0) it reloads only if isRegionSwitch is set. A URL not found
     * in the history clears the history and is loaded fresh.
     */
    private fun loadUrlWithHistory(holder: LandingActivityViewHolder, url: String, isRegionSwitch: Boolean) {
        val historyList = holder.webView.copyBackForwardList()
        val historyIndex = findHistoryOffset(historyList, url)
        if (historyIndex != null) {
            holder.webView.goBackOrForward(-historyIndex)
            if (historyIndex == 0 && isRegionSwitch) {
                holder.webView.reload()
            }
        } else {
            holder.webView.clearHistory()
            holder.webView.loadUrl(url)
        }
    }

    /**
     * Only the light-status-bar bit is cleared from the decor view flags; all other system UI
     * flags are kept.
     */
    private fun applyStatusBarStyle(window: Window) {
        // Always use black as the status bar color
        val blackStatusBarColor = androidx.core.content.ContextCompat.getColor(window.context, R.color.black)
        window.statusBarColor = blackStatusBarColor

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clear the light status bar flag
            window.decorView.systemUiVisibility = this.window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Tears down in this order: the JavaScript bridge off the web view, the onCreate
     * subscriptions, the pending image load, the adapter from the list, then the unit id binding.
     * Any Throwable from unbinding is swallowed, so the binding is still set to null afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewHolder?.webView?.let { webView ->
            detachJavascriptInterface(webView, javascriptBridge)
        }
        destroyDisposables.clear()

        viewHolder?.background?.let { imageView ->
            picasso.cancelRequest(imageView)
        }

        viewHolder?.recyclerView?.adapter = null

        try {
            imageSubscription?.unbind()
        } catch (e: Throwable) {
            // Ignore
        }

        imageSubscription = null
    }

    /**
     * Ends all onResume subscriptions; onResume makes new ones, so none pile up across pause and
     * resume cycles.
     */
    override fun onPause() {
        super.onPause()
        resumeDisposables.clear()
    }

    /**
     * Handles the queued results now that the onResume subscriptions exist again. Account creation
     * is reported as created on RESULT_OK and as cancelled on any other result code. The queue is
     * then emptied, and the current storage permission state is reported each time, which also
     * covers changes made in the app settings screen.
     */
    override fun onPostResume() {
        super.onPostResume()
        pendingActivityResults.joinToString()
        pendingActivityResults.forEach { activityResult ->
            when (activityResult.requestCode) {
                REQUEST_ACCOUNT_CREATION ->
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        viewModel.onAccountCreated()
                    } else {
                        viewModel.onAccountCreationCancelled()
                    }
            }
        }
        pendingActivityResults = emptyList()
        viewModel.onStoragePermissionResult(hasStoragePermissions())
    }

    /**
     * The permission state is read fresh rather than from grantResults, so the granted and denied
     * paths report the same way.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded to EasyPermissions before the view model reads the current permission
        // state.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        viewModel.onStoragePermissionResult(hasStoragePermissions())
    }

    /**
     * Each subscription below goes into resumeDisposables and ends in onPause.
     */
    override fun onResume() {
        super.onResume()
        // State is mapped to view state off the main thread and repeats are dropped, so only
        // changed view states are rendered.
        resumeDisposables.add(
            viewModel.stateChanges()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map { state -> viewStateMapper.map(state) }
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<LandingViewState> { viewState ->
                        renderState(viewState)
                    },
                    StateErrorLogger
                )
        )
        // Effects are one-off actions and are carried out on the main thread.
        resumeDisposables.add(
            viewModel.effects()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<LandingEffect> { effect ->
                        handleEffect(effect)
                    },
                    EffectErrorLogger
                )
        )
        // Repeated countries are dropped before they reach the view model.
        resumeDisposables.add(
            countrySelectionSource.observeCountry().distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<Country> { countryDetails ->
                        viewModel.onCountryChanged(countryDetails)
                    },
                    ErrorLogger
                )
        )

        // Only known statuses reach the view model, reduced to a connected flag.
        resumeDisposables.add(connectionMonitor.observeInternetStatus()
            .filter(ConnectionKnownFilter)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                io.reactivex.functions.Consumer<InternetConnectionStatus> { status ->
                    viewModel.onConnectionChanged(status.isConnected())
                },
                ConnectionErrorLogger
            )
        )

        // Ids that fail to parse map to the empty value and are ignored; only present ids reach
        // the view model.
        resumeDisposables.add(
            imageLoaderFactory.unitIds().map(ImageResultMapper)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    io.reactivex.functions.Consumer<MaybeValue<UnitId>> { optional ->
                         if (optional.isPresent) {
                             optional.value.let { unitId ->
                                 viewModel.onUnitIdReceived(unitId)
                            }
                         }
                    },
                    UnitIdErrorLogger
                )
        )
    }

    /**
     * Saves both the view model state and the web view history, so onCreate can restore them
     * instead of starting over.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(BUNDLE_KEY, viewModel.state)
        viewHolder?.webView?.let { webView ->
            val webViewState = Bundle()
            webView.saveState(webViewState)
            outState.putBundle(BUNDLE_KEY_WEB_VIEW, webViewState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Error handler for the view state subscription; an error ends that subscription until the
     * next onResume.
     */
    object StateErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.b(e)
        }
    }

    /**
     * Error handler for the effect subscription; an error ends that subscription until the next
     * onResume.
     */
    object EffectErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.b(e)
        }
    }

    /**
     * Error handler for the device image fetch; a failure ends that onCreate subscription for the
     * rest of the activity's life.
     */
    object ImageDescriptionErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.b(e, "Error downloading image descriptions")
        }
    }

    /**
     * Carries out one-off effects: opening legal documents and country pickers, loading pages in
     * the web view, starting account creation, requesting permissions and finishing.
     */
    private fun handleEffect(effect: LandingEffect) {
        when (effect) {
            LandingEffect.ShowEula -> {
                if ("production" == "develop") {
                    startActivity(ExperimentalEulaActivity.newIntent(this))
                } else {
                    // The document to show is chosen by the EXTRA_DOCUMENT_ENUM extra.
                    val eulaIntent = Intent(this, LegalDocumentActivity::class.java)
                    eulaIntent.putExtra("EXTRA_DOCUMENT_ENUM", ExploreLegalProvider.SupportedDocuments.APP_EULA)
                    startActivity(eulaIntent)
                }
            }
            LandingEffect.ShowPrivacyPolicy -> {
                // Launches legal document interface
                if ("production" == "develop") {
                    startActivity(
                        ExperimentalPrivacyActivity.newIntent(this)
                    )
                } else {
                    val privacyIntent = Intent(this, LegalDocumentActivity::class.java)
                    privacyIntent.putExtra("EXTRA_DOCUMENT_ENUM", ExploreLegalProvider.SupportedDocuments.PRIVACY_POLICY)
                    startActivity(privacyIntent)
                }
            }
            LandingEffect.SelectAuthenticationDomain -> {
                // Launches sub-activity for the authentication domain
                startActivityForResult(CountrySettingActivity.createIntent(
                    this,
                    CountryListPage.AUTHENTICATION_DOMAIN
                ), REQUEST_AUTHENTICATION_DOMAIN_SETTING)
            }
            LandingEffect.SelectResidence -> {
                // Launches sub-activity for account region
                startActivityForResult(CountrySettingActivity.createIntent(
                    this,
                    CountryListPage.RESIDENCE
                ), REQUEST_REGION_SETTING)
            }
            LandingEffect.Close -> finish()
            is LandingEffect.LoadUrl -> {
                // Throws if the view holder has not been set yet.
                val holder = viewHolder!!
                loadUrlWithHistory(holder, effect.url, effect.forceReload)
            }
            LandingEffect.ReloadWebView -> {
                viewHolder?.webView?.reload()
            }
            is LandingEffect.CreateAccount -> {
                // A null opt-in leaves the stored acceptance state unchanged; true or false is
                // written before account creation starts.
                effect.syncOptIn?.let {
                    preferenceWriter.setAcceptanceState(
                        if (it) CloudStorageAcceptanceState.Enabled else CloudStorageAcceptanceState.Disabled)
                }
                val parameters = AccountCreationActivity.InputParameters(
                    effect.serviceTicket,
                    effect.serviceUrl,
                    effect.accountType,
                    effect.exploreAccountType,
                    effect.systemUnitId
                )

                // The result comes back through onActivityResult and onPostResume under
                // REQUEST_ACCOUNT_CREATION.
                startActivityForResult(AccountCreationActivity.createIntent(this, parameters), REQUEST_ACCOUNT_CREATION)
            }
            // After login the screen finishes first. A shared ACTION_SEND intent opens its GPX
            // file, and any other action starts the main screen; an ACTION_SEND intent without a
            // shared URI starts nothing.
            LandingEffect.LoginCompleted -> {
                analytics.logSimpleEvent(ExploreAnalytics.Event.Login)

                finish()

                if (intent.action == Intent.ACTION_SEND) {
                    intent.getSharedUri()?.let { uri ->
                        gpxFeature.openGpxFile(uri) {
                            startActivity(it)
                        }
                    }
                } else {
                    MainActivity.start(this)
                }
            }
            is LandingEffect.UpdateMargins -> {
                // Margins reported by the page; the listener applies them at once only while it is
                // active.
                layoutListener.setMargins(
                    effect.top,
                    effect.bottom
                )
            }
            // Devices without a Wi-Fi settings screen throw ActivityNotFoundException, which is
            // caught so the screen stays open.
            LandingEffect.OpenWifiSettings -> {
                try {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                } catch (e: ActivityNotFoundException) {
                    a1.a.a.b(e)
                }
            }
            LandingEffect.RequestStoragePermissions -> requestStoragePermissions()
        }
    }

    /**
     * Applies a full view state. A null item list hides the list but keeps its old contents, and
     * null button texts and a null title become empty strings.
     */
    private fun renderState(state: LandingViewState) {
        state.items?.let { adapter.submitList(it) }
        viewHolder?.let { holder ->
            holder.recyclerView.setVisible(state.items != null)

            // INVISIBLE rather than GONE keeps the web view's layout space while it is hidden.
            holder.webView.visibility = if (state.isWebViewVisible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            holder.positiveButton.isEnabled = state.isPositiveButtonEnabled
            holder.positiveButton.setVisible(state.isPositiveButtonVisible)
            holder.positiveButton.text = state.positiveButtonText ?: ""
            holder.negativeButton.setVisible(state.isNegativeButtonVisible)
            holder.negativeButton.text = state.negativeButtonText ?: ""

            // Show the collapsing toolbar title only if there is a landing title
            holder.collapsingToolbarLayout.isTitleEnabled = state.title != null
            holder.collapsingToolbarLayout.title = state.title ?: ""

            holder.setItemDecorationEnabled(false)

            holder.setNavigationIconVisible(state.isNavigationIconVisible)

            (holder.appbar.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
                (lp.behavior as? AppBarLayout.Behavior)?.let { behavior ->
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout) = state.isAppBarDraggable
                    })
                    lp.behavior = behavior
                }
            }

            // A draggable app bar detaches the listener and marks it inactive. Otherwise the
            // layout listener is removed before being added, so repeated renders do not register
            // it twice on the view tree.
            if (state.isAppBarDraggable) {
                holder.container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                holder.appbar.removeOnOffsetChangedListener(layoutListener)
                layoutListener.setActive(false)
            } else {
                holder.container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                holder.container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                holder.appbar.addOnOffsetChangedListener(layoutListener)
                layoutListener.setActive(true)
            }

            // If there's no field on the page to display the keyboard, hide it
            if (!state.isKeyboardAllowed) {
                inputMethodManager.hideSoftInputFromWindow(holder.webView.windowToken, 0)
            }
        }
        // A null environment checks the production item.
        menuItems?.let { items ->
            items.advancedItem.isVisible = state.menuState.isAdvancedVisible
            items.environmentItem.isVisible = state.menuState.isEnvironmentVisible && "production" == "develop"
            items.devEnvironmentItem.isVisible = state.menuState.isDevEnvironmentVisible
            when (state.menuState.environment) {
                DeploymentEnvironment.PRODUCTION, null -> items.prodEnvironmentItem.isChecked = true
                DeploymentEnvironment.TEST -> items.testEnvironmentItem.isChecked = true
                DeploymentEnvironment.DEV -> items.devEnvironmentItem.isChecked = true
            }
        }
    }

    /**
     * Smallest width strictly greater than the screen width; null when none is wider or the list
     * is empty.
     */
    private fun pickImageForWidth(
        descriptions: List<AzureImageDescription>,
        widthPixels: Int
    ): AzureImageDescription? = descriptions.filter { it.width > widthPixels }
        .minByOrNull { it.width }

    /**
     * Keeps the sign-in form below the app bar. onOffsetChanged records the app bar offset and
     * injects a CSS top margin when the resulting offset changes. onGlobalLayout re-checks the fit
     * when the content height changes, and setMargins stores the page's margins.
     */
    class LayoutOffsetListener(
        private val holder: LandingActivityViewHolder,
        private val resources: Resources
    ) : ViewTreeObserver.OnGlobalLayoutListener, AppBarLayout.OnOffsetChangedListener {
        /**
         * Set through setActive; in this class it only gates setMargins, and the layout and offset
         * callbacks run regardless.
         */
        private var active = false
        /**
         * Content height at the last layout pass; null while the content is not laid out.
         */
        private var lastLayoutHeight: Int? = null
        /**
         * Last app bar offset: 0 when expanded, -totalScrollRange when collapsed, null until the
         * first callback.
         */
        private var lastVerticalOffset: Int? = null
        /**
         * Last offset injected as CSS, kept to skip injecting the same value again.
         */
        private var lastAppliedOffset: Int? = null
        /**
         * Page margins in dp from the UpdateMargins effect; null until first set.
         */
        private var topMargin: Int? = null
        private var bottomMargin: Int? = null

        /**
         * Collapses the app bar when the margins reported by the web content together with the
         * toolbar no longer fit into the content area.
         */
        fun updateWebViewMargin() {
            // Null while the content is not laid out; together with a missing top margin this
            // makes the method do nothing.
            val contentHeight = holder.content.takeIf { it.isLaidOut }?.height
            val toolbarBottom = holder.toolbar.height
            val bottomDecoration = bottomMargin?.let { resources.displayMetrics.dpToPx(it) }
            val topDecoration = topMargin?.let { resources.displayMetrics.dpToPx(it) }
            // Suppose dpToPx turns top 400 and bottom 100 into 800 and 200 px. The decoration is
            // then 600 px, and with a 112 px toolbar the total is 712 px, which exceeds 700 px of
            // content and collapses the app bar.
            val decoration = topDecoration?.let { it - (bottomDecoration ?: 0F) }
            val landingBottom = decoration?.plus(toolbarBottom)
            if (contentHeight != null && landingBottom != null && landingBottom.compareTo(contentHeight.toFloat()) > 0) {
                val totalScrollRange = holder.appbar.totalScrollRange
                // Skips the call when the app bar is already fully collapsed.
                if (lastVerticalOffset == null || lastVerticalOffset != -totalScrollRange) {
                    // Collapse the app bar so that the web content can be viewed
                    holder.appbar.setExpanded(false, true)
                }
            }
        }

        fun setActive(isActive: Boolean) {
            active = isActive
            // Re-checks the fit immediately, even when turning inactive.
            updateWebViewMargin()
        }

        override fun onGlobalLayout() {
            val contentHeight = holder.content.takeIf { it.isLaidOut }?.height
            // Runs only when the content height changes, not on every layout pass.
            if (lastLayoutHeight != contentHeight) {
                updateWebViewMargin()
                lastLayoutHeight = contentHeight
            }
        }

        /**
         * Toolbar height plus how much of the scroll range is still expanded. A 112 px toolbar
         * with range 300 and offset -100 gives 112 + 200 = 312 px. With no offset yet the app bar
         * counts as collapsed, which gives just the toolbar height.
         */
        private fun computeWebViewOffset(): Int {
            val totalScrollRange = holder.appbar.totalScrollRange
            val verticalOffset = lastVerticalOffset ?: -totalScrollRange
            val campedOffset = totalScrollRange + verticalOffset
            return holder.toolbar.height + campedOffset
        }

        /**
         * Sets the top margin of the first element with class g__sso__form through a javascript:
         * URL; the offset goes through pxToDp in the display metrics' scope first.
         */
        private fun injectSsoOffsetCss(webView: WebView, offset: Int) {
            webView.resources.displayMetrics.apply {
                webView.loadUrl("javascript:(function() {" +
                    "document.getElementsByClassName(\"g__sso__form\")[0].style.cssText = " +
                    "'margin-top: ${pxToDp(offset)}px';" +
                    "})()")
            }
        }

        /**
         * forced injects even when the offset equals the last applied one, as setMargins does.
         */
        fun applyWebViewOffset(forced: Boolean = false) {
            val webViewOffset = computeWebViewOffset()
            if (forced || lastAppliedOffset == null || webViewOffset != lastAppliedOffset) {
                injectSsoOffsetCss(holder.webView, webViewOffset)
                lastAppliedOffset = webViewOffset
            }
        }

        /**
         * Ignores repeated offsets, so CSS is only injected when the offset changes.
         */
        override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
            if (lastVerticalOffset == null || lastVerticalOffset != offset) {
                // Update the internal offset state used to calculate the matching CSS offset
                lastVerticalOffset = offset
                // Calculate and apply the new CSS offset so that the web content stays
                // aligned with the app bar
                applyWebViewOffset()
            }
        }

        /**
         * Stores the new margins; only while active does it re-check the fit and re-inject the
         * offset right away. Otherwise the stored margins take effect at the next setActive call.
         */
        fun setMargins(topMargin: Int, bottomMargin: Int?) {
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
            if (active) {
                updateWebViewMargin()
                applyWebViewOffset(true)
            }
        }
    }

    /**
     * Error handler for the country subscription made in onResume.
     */
    object ErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            a1.a.a.a(e)
        }
    }
}
