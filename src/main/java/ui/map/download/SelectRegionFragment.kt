/*
 * Hosts a web-page map in a WebView where the user picks a download region, then passes the chosen
 * extent on through navigation. The page calls back through the bridge object registered as
 * "downloadMap", and the fragment drives the page by loading "javascript:" URLs. A relay holding
 * the page state gates the main script pushes: only MapWebViewLoaded sends device settings,
 * orientation and the stored center or extent. The last center lives in a view model scoped to the
 * download navigation graph, and a flag controls a one-time zoom hint overlay.
 */
package ui.map.download

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import app.binding.MapNavigationBinding
import app.map.download.MapWebInterface
import app.map.download.SelectRegionFragmentArgs
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay3.BehaviorRelay
import geo3.CoordinateHelpers
import geo3.GeoRect2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import vallavex.Tracker
import map.download.ExploreMapDownloadManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SelectRegionFragment : BaseFragment(R.layout.fragment_select_region)
{

    companion object
    {

        // Yields an empty Bundle when mbr is null, so the next screen gets no "selected_region"
        // entry at all.
        fun buildArgs(mbr: GeoRect2?) = Bundle().apply {
            mbr?.let {
                putParcelable("selected_region", CoordinateHelpers.toParcelableGeoRect(it))
            }
        }
    }

    @Inject
    lateinit var tracker: Tracker

    @Inject
    lateinit var downloadManager: ExploreMapDownloadManager

    /**
     * Initial extent from the navigation arguments; it positions the map only when no stored
     * center exists.
     */
    private var selectedMbr: GeoRect2? = null
    /**
     * Copied from the shared view model in onActivityCreated, and it takes precedence over
     * selectedMbr in updateWebViewUrls.
     */
    private var mapCenter: MapCenterWithZoom? = null
    /**
     * Restored from saved state if present, otherwise from the navigation argument; the first
     * center report clears it, so the hint and re-centering happen once.
     */
    private var hasShownZoomLabel = false

    private val viewHolder by fragmentViewBinding(MapNavigationBinding::bind)

    /**
     * BehaviorRelay keeps the latest state and replays it to new subscribers, so the onViewCreated
     * subscription fires at once if the page is already loaded.
     */
    private var mapWebViewStateSubject = BehaviorRelay.createDefault(MapWebViewState.MapWebViewNotYetLoaded)
    private val jsBridge = MapWebInterface()
    private val pauseDisposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()
    private val navArgs by navArgs<SelectRegionFragmentArgs>()

    /**
     * Scoped to the map download navigation graph, so the stored center outlives this fragment
     * while that graph stays on the back stack.
     */
    private val mapCenterViewModel by navGraphViewModels<MapCenterViewModel>(R.id.nav_graph_map_download)

    /**
     * The state of the javascript based map UI
     */
    enum class MapWebViewState
    {
        MapWebViewLoaded,
        MapWebViewNotYetLoaded,
        MapWebViewMapPageGone
    }


    /**
     * Re-sends orientation data on layout changes such as rotation, but only after the page has
     * loaded; earlier calls are dropped and updateWebViewUrls sends it instead.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        // on page load the changed listener is attached and called before the page has been loaded, thus this order
        if (mapWebViewStateSubject.value == MapWebViewState.MapWebViewLoaded)
        {
            val script = MapWebInterface.orientationScript(resources.configuration, view)
            viewHolder.mapWebView.loadUrl(script)
        }
    }

    /**
     * Bridge callbacks; UI and navigation work is posted to the main thread and skipped when the
     * fragment has no activity.
     */
    private val jsCallback = object : MapWebInterface.MapWebListener
    {
        override fun onMapReady()
        {
            setState(MapWebViewState.MapWebViewLoaded)
        }

        // Navigates with the extent the page reported; a null extent gives an empty argument
        // Bundle.
        override fun onNextClicked(mbr: GeoRect2?)
        {
            activity?.runOnUiThread {
                FragmentNavigator.from(this@SelectRegionFragment).navigate(buildArgs(mbr))
            }
        }

        override fun onMbrChanged(mbr: GeoRect2) = Unit

        override fun onCenterWithZoomChanged(mapCenterWithZoom: MapCenterWithZoom)
        {
            activity?.runOnUiThread {
                // While the flag is set, the reported center is sent back with its zoom overridden
                // and the flag cleared, so later reports only update the stored center.
                if (hasShownZoomLabel)
                {
                    // the zoom label is shown only once; zoom the map in after it
                    hasShownZoomLabel = false
                    mapCenterWithZoom.zoom = 7.0
                    viewHolder.mapWebView.loadUrl(MapWebInterface.centerMapScript(mapCenterWithZoom))
                }
                // Every report is stored in the shared view model so a recreated fragment can
                // restore the view.
                mapCenterViewModel.mapCenter = mapCenterWithZoom
            }
        }
    }

    /**
     * Runs on the main thread after the page reaches MapWebViewLoaded. Device settings go first
     * (skipped without an activity), then orientation, then at most one positioning script: a
     * stored center wins over the initial extent, and with neither the page keeps its own view.
     */
    private fun updateWebViewUrls()
    {
        val orientationScript = MapWebInterface.orientationScript(resources.configuration, viewHolder.mapWebView)
        @Suppress("DEPRECATION")
        activity?.let { act ->
            val bridgeScript = MapWebInterface.deviceSettingsScript(act.windowManager.defaultDisplay)
            viewHolder.mapWebView.loadUrl(bridgeScript)
        }
        viewHolder.mapWebView.loadUrl(orientationScript)

        val mapCenter = mapCenter
        val selectedMbr = selectedMbr

        when
        {
            mapCenter != null             ->
            {
                val bridgeScript = MapWebInterface.centerMapScript(mapCenter)
                viewHolder.mapWebView.loadUrl(bridgeScript)
            }
            selectedMbr != null ->
            {
                val bridgeScript = MapWebInterface.zoomToExtentScript(selectedMbr)
                viewHolder.mapWebView.loadUrl(bridgeScript)
            }
        }

        // While the hint flag is still set, asks the page to report its current center and zoom
        // through the bridge.
        if (hasShownZoomLabel)
        {
            viewHolder.mapWebView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentCenterAndZoom(getMapCenterAndZoom())")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView()
    {
        @Suppress("DEPRECATION")
        viewHolder.mapWebView.run {
            settings.javaScriptEnabled = true
            webViewClient = RegionWebViewClient()
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            jsBridge.setObserver(jsCallback)
            // Every injected script and the load listener reach the bridge under this name.
            addJavascriptInterface(jsBridge, "downloadMap")
            addOnLayoutChangeListener(layoutChangeListener)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // On each touch, asks the page to report its current extent and center through the
            // bridge.
            setOnTouchListener(View.OnTouchListener { view: View, motionEvent: MotionEvent ->
                // report the current extent and center to the bridge on touch
                viewHolder.mapWebView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentMbr(getCurrentMBR())")
                viewHolder.mapWebView.loadUrl("javascript:downloadMap.onMapTouchedWithCurrentCenterAndZoom(getMapCenterAndZoom())")
                // Returning false leaves the event unconsumed, so the WebView itself still
                // receives it.
                false
            })
        }

        // initial state.
        setState(MapWebViewState.MapWebViewNotYetLoaded)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // setupWebView also resets the state to MapWebViewNotYetLoaded each time it runs.
        setupWebView()
        selectedMbr = navArgs.initialMbr?.let { CoordinateHelpers.toGeoRect(it) }
        hasShownZoomLabel = savedInstanceState?.getBoolean("hasShownZoomLabel") ?: navArgs.showZoomLabel
        // Only a non-null stored center replaces the local value, which is read once the page has
        // loaded.
        mapCenterViewModel.mapCenter?.let { mapCenter = it }
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        tracker.track()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        setState(MapWebViewState.MapWebViewMapPageGone)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        // Stops the state subscription so no scripts reach a torn-down view; the blank page loaded
        // below is ignored by RegionWebViewClient.
        viewDisposables.clear()
        viewHolder.mapWebView.setOnTouchListener(null)
        viewHolder.mapWebView.removeOnLayoutChangeListener(layoutChangeListener)
        viewHolder.mapWebView.loadUrl("about:blank")
    }

    override fun onPause()
    {
        super.onPause()
        // Cancels any pending initial-URL load and the hint timer; onResume starts them again.
        pauseDisposables.clear()
    }

    override fun onResume()
    {
        super.onResume()
        // The page URL is requested only while the page is not loaded, so resuming an
        // already-loaded map does not reload it.
        if (mapWebViewStateSubject.value != MapWebViewState.MapWebViewLoaded)
        {
            pauseDisposables.add(Observable.fromPublisher(downloadManager.getRegionSelectionUrl().toFlowable(io.reactivex.BackpressureStrategy.LATEST))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { viewHolder.mapWebView.loadUrl(it) })        // load initial URL.
        }
        // While the flag is set, the map is hidden and the zoom hint shown for one second before
        // swapping back; pausing earlier cancels the swap and onResume restarts it.
        if (hasShownZoomLabel)
        {
            viewHolder.mapWebView.visibility = View.INVISIBLE
            viewHolder.zoomInGroup.visibility = View.VISIBLE
            pauseDisposables.add(Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        viewHolder.mapWebView.visibility = View.VISIBLE
                        viewHolder.zoomInGroup.visibility = View.GONE
                    })
        }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Saving the flag lets a recreated fragment use it instead of the navigation argument.
        outState.putBoolean("hasShownZoomLabel", hasShownZoomLabel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Only MapWebViewLoaded triggers updateWebViewUrls; observeOn matters because setState is
        // also called from a bridge callback that does not switch threads here.
        viewDisposables.add(mapWebViewStateSubject.filter { it == MapWebViewState.MapWebViewLoaded }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateWebViewUrls() })

        viewHolder.toolbar.setNavigationOnClickListener { FragmentNavigator.from(this).navigateUp() }
        viewHolder.toolbar.inflateMenu(R.menu.select_map_region_menu)
        // Every menu item is reported as handled; only the select item passes the page's current
        // extent to the bridge's next-click handler.
        viewHolder.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menuItemSelect)
            {
                viewHolder.mapWebView.loadUrl("javascript:downloadMap.onNextClickedWithCurrentMbr(getCurrentMBR())")
            }
            true
        }
    }

    private fun setState(state: MapWebViewState)
    {
        // The relay does not filter repeats, so accepting MapWebViewLoaded again reruns
        // updateWebViewUrls.
        mapWebViewStateSubject.accept(state)
    }

    /**
     * Holds only the last reported center, shared by fragment instances within the navigation
     * graph.
     */
    class MapCenterViewModel : ViewModel()
    {
        var mapCenter: MapCenterWithZoom? = null
    }

    /**
     * Once a page finishes, tells the bridge the window has loaded, calling the listener at once
     * if mapmain already exists or otherwise on the window load event.
     */
    inner class RegionWebViewClient : WebViewClient()
    {

        override fun onPageFinished(view: WebView, url: String)
        {

            // Skips the blank page loaded in onDestroyView and any finish after the fragment has
            // lost its activity.
            if (url != "about:blank" && activity != null)
            {
                // tell the bridge once the map page has finished loading
                viewHolder.mapWebView.loadUrl("""
            javascript:(function() {
                var listener = function() { downloadMap.onWindowLoaded();};
                if (typeof mapmain !== 'undefined') {
                    listener();
                } else {
                    window.addEventListener('load', listener);
                }
            })()
            """)
            }
        }
    }
}
