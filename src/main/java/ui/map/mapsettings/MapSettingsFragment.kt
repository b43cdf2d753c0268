/*
 * Shows the map settings list and keeps it in step with nine settings streams while the screen is
 * resumed. onViewCreated builds the adapter. onResume then combines the streams into a fresh
 * MapSettingModel on each change and hands it to the adapter on the main thread. It also routes
 * the adapter's click events to repository consumers, a dialog, or the parent fragment's
 * MapSettingsActions callbacks. onPause clears both subscriptions, so no model updates or clicks
 * are handled while paused, and onAttach requires the parent fragment to implement
 * MapSettingsActions.
 */
package ui.map.mapsettings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import app.bearing.format.DurationFormatter2
import app.library.entity.DeviceDao
import app.map.LineDisplayPrefs
import app.map.MapConnectionManager
import app.map.MapStateStore
import app.map2.MapsSettingsVisibilities
import app.mapdownload2.AutoMapDownloadSettings
import app.mapsettings.MapSettingsEvent
import app.mapsettings.MapSettingsActions
import app.mapsettings.MapSettingsSharedModel
import app.mapsettings.MapSettingsViewModelFactory
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.MapSettingsBinding
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import devices.ExploreDeviceFeaturesDataSource
import device.model.DeviceManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import location.ExploreLocationManager
import map.automatic.MapPriroVexStartOption
import io.reactivex.Observable
import ui.map.MapPriroVexStartOptionDialogFragment
import ui.map.MapSettingsRepository
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository

class MapSettingsFragment : BaseFragment(R.layout.map_settings_fragment) {

    private val views by fragmentViewBinding(MapSettingsBinding::bind)
    /**
     * Holds the subscriptions made in onResume. clear() disposes them but leaves the container
     * usable, so each resume can add new ones.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Assigned in onViewCreated and read in onResume, which relies on the view being created
     * before the fragment resumes.
     */
    private lateinit var adapter: MapSettingsAdapter
    @Inject lateinit var activityTracker: LineDisplayPrefs
    @Inject lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource
    @Inject lateinit var featureFlags: DeviceDao
    @Inject lateinit var locationManager: ExploreLocationManager
    @Inject lateinit var settingsStore: DeviceManager
    @Inject lateinit var collectionFilterRepository: CollectionFilterRepository
    @Inject lateinit var mapSettingsRepository: MapSettingsRepository
    @Inject lateinit var capabilityManager: GfdiSupportedCapabilityManager
    @Inject lateinit var deviceRepository: MapStateStore
    @Inject lateinit var viewModelFactory: MapSettingsViewModelFactory
    @Inject lateinit var visibilityProvider: AutoMapDownloadSettings
    @Inject lateinit var mapTypeProvider: MapConnectionManager

    /**
     * Set in onAttach; handleEvent dereferences it with !!, so click routing assumes the fragment
     * is attached.
     */
    private var listener: MapSettingsActions? = null
    /**
     * Scoped to the activity, so fragments in the same activity share one instance; it is created
     * lazily through the injected factory on first access, which happens in onResume.
     */
    private val sharedViewModel: MapSettingsSharedViewModel by activityViewModels { viewModelFactory.create(deviceRepository) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time if the parent fragment does not provide the callbacks that
        // click events are forwarded to.
        listener = (parentFragment as? MapSettingsActions) ?: run { throw ClassCastException("Parent fragment must implement MapSettingsListener") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the list no longer holds it once the view is torn down; a new
        // adapter is built on the next onViewCreated.
        views.settingsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Stops both the model stream and the click stream; onResume subscribes to them again.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        val mapTypeNames = sharedViewModel.settingsRelay.map { getCapabilityName(it) }
        // combineLatest emits nothing until every one of the nine sources has emitted once. After
        // that it emits on any change, passing the latest values by position to
        // createMapSettingModel, so the source order must match the parameter order. Subscription
        // happens on the io scheduler and results are delivered on the main thread.
        disposables.add(
            Observable.combineLatest(
                collectionFilterRepository.observeAnyDisabled(),
                mapTypeNames,
                featureFlags.observeCapabilityEnabled(ExploreLibrarySyncService.SyncCapability.TRACKING_EVENT),
                mapSettingsRepository.mapVisibilityObservable,
                activityTracker.tracksOnMapThresholdFlow,
                deviceFeaturesDataSource.inReachCapableDevices.map { hasMessagingDevices(it) },
                featureFlags.observeDeviceUnits(),
                visibilityProvider.startOptionStream,
                mapSettingsRepository.preferDeviceLocationObservable,
                this::createMapSettingModel
            )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe { it -> applyModel(this, it)}
        )

        // Click events are handled on whichever thread the adapter emits them on; no scheduler is
        // applied here.
        disposables.add(
            adapter.itemClicks
                .subscribe { event -> handleEvent (this, event) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.mapSettingsToolbar.setTitle(R.string.navigation_title_map_settings)
        adapter = MapSettingsAdapter(requireContext())
        views.settingsList.adapter = adapter
    }

    /**
     * Turns a threshold in minutes into display text, with -1 mapped to the show-all label. For
     * example, 90 minutes becomes 5400 seconds before being passed to DurationFormatter2.
     */
    private fun formatThreshold(tracksOnMap: Int): String {
        // -1 stands for showing all tracks
        return if (tracksOnMap == -1) {
            resources.getString(R.string.button_title_show_all)

        } else {
            DurationFormatter2(resources)
                .formatDuration(TimeUnit.MINUTES.toSeconds(tracksOnMap.toLong()))
        }
    }

    /**
     * Uses the parent fragment manager with a fixed tag, so the dialog belongs to the parent
     * rather than to this fragment.
     */
    private fun showPriroVexOptionDialog() {
        MapPriroVexStartOptionDialogFragment.newInstance()
            .show(parentFragmentManager, "MapPriroVexStartOptionDialogFragment")
    }

    /**
     * Maps the nine combined stream values onto one model. The current-activity toggle is shown
     * only when its device list is non-empty, and the threshold is converted to display text here.
     */
    private fun createMapSettingModel(collectionsFiltered: Boolean,
                                      mapTypeName: String,
                                      trackingEventCapable: Boolean,
                                      mapSettingVisibility: MapsSettingsVisibilities,
                                      trackingThreshold: Int,
                                      messagesEnabled: Boolean,
                                      currentActivityCapableDevices: List<*>,
                                      mapPriroVexStartOption: MapPriroVexStartOption,
                                      useDeviceLocation: Boolean) =

        MapSettingModel(
            collectionsFiltered = collectionsFiltered,
            selectedMapType = mapTypeName,
            dataFieldsVisible = mapSettingVisibility.dataFieldVisibility,
            scaleBarVisible = mapSettingVisibility.scaleBarVisibility,
            showLinesSettings = trackingEventCapable,
            currentActivityVisible = mapSettingVisibility.currentActivityVisibility,
            messagesVisible = mapSettingVisibility.messageVisibility,
            showCurrentActivityToggle = currentActivityCapableDevices.isNotEmpty(),
            showMessagesToggle = messagesEnabled,
            activitySelectedThreshold = formatThreshold(trackingThreshold),
            useDeviceLocation = useDeviceLocation,
            mapPriroVexStartOption = mapPriroVexStartOption
        )

    companion object {

        fun newInstance(): MapSettingsFragment = MapSettingsFragment()

        // True when at least one device is in the list; applied to the in-reach device stream to
        // decide whether the messages toggle is shown.
        private fun MapSettingsFragment.hasMessagingDevices(messagingDevices: List<*>) = messagingDevices.isNotEmpty()

        // Sends each click event to a repository consumer, the dialog, or a parent callback;
        // events that match no branch are ignored.
        private fun handleEvent (settingsFragment: MapSettingsFragment, event: MapSettingsEvent) {
            when (event) {
                is MapSettingsEvent.Start -> settingsFragment.listener!!.onDeleteClicked()

                is MapSettingsEvent.Stop -> settingsFragment.listener!!.onBackClicked()

                is MapSettingsEvent.DataFieldsVisibilityToggled -> settingsFragment.mapSettingsRepository.dataFieldsVisibleConsumer.accept(
                    event.visible
                )

                is MapSettingsEvent.ScaleBarVisibilityToggled -> settingsFragment.mapSettingsRepository.scaleBarVisibleConsumer.accept(event.visible)

                is MapSettingsEvent.CurrentActivityVisibilityToggled -> settingsFragment.mapSettingsRepository.currentActivityVisibleConsumer.accept(
                    event.visible
                )

                is MapSettingsEvent.MessagesVisibilityToggled -> settingsFragment.mapSettingsRepository.messagesVisibleConsumer.accept(event.visible)

                is MapSettingsEvent.DeviceLocationToggled -> settingsFragment.mapSettingsRepository.preferDeviceLocationConsumer.accept(event.isEnabled)

                is MapSettingsEvent.Reset -> settingsFragment.listener!!.onResetClicked()

                is MapSettingsEvent.Cancel -> settingsFragment.listener!!.onToggleSwitch()

                is MapSettingsEvent.Open -> settingsFragment.listener!!.onLineClicked()

                is MapSettingsEvent.Save -> settingsFragment.showPriroVexOptionDialog()

                else -> {}
            }
        }

        // Produces the map type label by putting the model's selectedMapType into a string
        // template.
        private fun getCapabilityName(it: MapSettingsSharedModel) = "${it.selectedMapType}"

        // Runs on the main thread because of the observeOn in onResume, so the adapter is only
        // updated from that thread.
        private fun applyModel(
            settingsFragment: MapSettingsFragment,
            mapSettingModel: MapSettingModel
        ) {
            settingsFragment.adapter.setMapSettingsModel(mapSettingModel)
        }
    }
}
