/*
 * Shows the user's map-share URL from the DeveloperSettingsStore state and lets the user send it
 * to other apps. On the first view creation it enqueues the WebMapShareWorkerScheduler work. Each
 * onResume subscribes to the store's state on the main thread, fills in the URL text and wires the
 * share button, and onPause drops that subscription. Sharing opens a plain-text send chooser and
 * then logs an analytics event.
 */
package ui.accountdetails

import analytics.ExploreAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapShareBinding
import javax.inject.Inject
import logging.Logger2
import app.settings.DeveloperSettingsStore
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import analytics4.EventTracker
import ui.accountdetails.WebMapShareWorker.WebMapShareWorkerScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * MapShare settings view
 */
class MapShareFragment : BaseFragment(R.layout.account_section_mapshare) {
    @Inject
    lateinit var viewModel: DeveloperSettingsStore

    @Inject
    lateinit var worker: WebMapShareWorkerScheduler

    @Inject
    lateinit var analytics: EventTracker

    private val views by fragmentViewBinding(MapShareBinding::bind)
    /**
     * Holds the state subscription made in onResume; clear() in onPause disposes it but keeps the
     * container usable for the next resume.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            // Only on first creation, not when restoring state
            worker.enqueueWork()
        }

        views.toolbar.setNavigationOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    private fun shareMapUrl(mapShareUrl: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, mapShareUrl)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, resources.getString(R.string.title_map_share)))

        analytics.logSimpleEvent(ExploreAnalytics.Event.MapSharedViaPhone)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Subscribing again on each resume means emissions only update views while the fragment is
        // resumed; a state with a null URL leaves the text and the button untouched.
        disposables.add(
            viewModel.getState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { info ->
                        info.mapShareUrl?.let { url ->
                            views.mapShareUrl.text = url
                            views.mapShareButton.setOnClickListener { shareMapUrl(url) }
                        }
                    },
                    { Logger2.error(it) }
                )
        )
    }
}
