/*
 * Shows and edits one saved waypoint, identified by the UUID in the navigation arguments, with a
 * small map, a field list and a toolbar menu. All screen state lives in one
 * WaypointDetailsViewModel2, which is handed to every listener built in onViewCreated so they all
 * read the same model. User edits to the symbol, note, name and coordinate are not written into
 * the presenter; they go through WaypointUpdater on the io scheduler. The stored item's position
 * is then observed back from LibraryDao to refresh the description. Subscriptions come in two
 * sets: one kept from onCreate to onDestroy and one kept from onResume to onPause.
 */
package ui.waypoint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapBinding
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.mapengine.MapEngine
import dagger.android.DispatchingAndroidInjector
import app.details.DetailsMenuController
import app.details.applyMapSize
import app.dialog.ObjectRenameDialogFragment
import app.sollezo.getSolleZoStream
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import geo.GeoPoint
import geo.boundingBox
import geo.invalidGeoPoint
import geo3.isValid
import app.ui.toGeoPoint
import geo.toParcelablePoint
import geo.toParcelableRect
import geolocation.GeolocationManager
import kotlinx.coroutines.launch
import app.library.entity.LibraryDao
import app.library.entity.WaypointUpdater
import location.ExploreLocationManager
import app.map2.MapConfigProvider
import app.map2.MapCountsHolder
import geo3.MapViewFactory
import app.map.RegionSettingsSource
import app.map.ElevationService
import app.map.MapStateStore
import app.map2.MapHostObserverFactory
import display.assets.SymbolCodes
import geo.toGeoPoint2dDegrees
import app.mapsettings.MapSettingsViewModelFactory
import share.createShareChooser
import share.createShareReceiverIntentSender
import share.createWtpShareIntent
import ui.china.ChinaMapsModeActivity
import ui.collection.adddevicecollection.TelneNiaDialog
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.details.DetailsFieldListAdapter
import ui.gpx.GpxFeature
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem
import ui.stringformat.DateFormatter
import ui.waypoint.note.WaypointNoteActivity
import ui.waypoint.symbol.RenbeDexActivity
import app.units.UnitPreferences
import util.DeviceCollectionHelper
import util.ReverseGeocodingManager
import app.navigation.NavigationMasterViewModelFactory
import app.waypoint.WaypointDetailsDirections
import app.waypoint.WaypointDetailsFragmentArgs
import app.waypoint.WaypointDetailsViewModel2
import app.waypoint.WaypointDetailsTransformer
import java.util.Date
import java.util.UUID
import javax.inject.Inject

class WaypointDetailsFragment : BaseFragment(R.layout.details_activity),
  MapConfigProvider, ObjectRenameDialogFragment.ObjectRenameDialogListener {
  private val views by fragmentViewBinding(MapBinding::bind)

  /**
   * Created in onCreate before any view or observer exists, so every listener built later receives
   * this same instance.
   */
  private lateinit var presenter: WaypointDetailsViewModel2
  /**
   * Holds subscriptions that last from onCreate to onDestroy, which here is the coordinate edit
   * stream.
   */
  private val disposables = io.reactivex.disposables.CompositeDisposable()

  /**
   * Scoped to the activity, so page state pushed from any fragment of the same activity reaches
   * the observer in onViewCreated; the factory lambda runs on first access, when mapEngineState is
   * already injected.
   */
  private val mapSettingsSharedViewModel by activityViewModels<MapSettingsSharedViewModel> {
    mapSettingsViewModelFactory.create(mapEngineState)
  }

  private val navigationMasterFragmentViewModel by activityViewModels<NavigationMasterFragmentViewModel> {
    navigationMasterViewModelFactory.createViewModelFactory()
  }

  private val args: WaypointDetailsFragmentArgs by navArgs()

  /**
   * Parsed from args in onCreate; UUID.fromString throws on a malformed string, so a bad argument
   * fails at creation.
   */
  lateinit var waypointUuid: UUID
  /**
   * Read for the toolbar title and by handleTelneNia, which acts only when this is true.
   */
  var isNewWaypoint = false

  /**
   * Holds subscriptions that last from onResume to onPause; clear disposes them but keeps the
   * container usable, so the next onResume can add to it again.
   */
  private val pauseDisposables = io.reactivex.disposables.CompositeDisposable()

  private val toolbarStyler: DetailsMenuController = DetailsMenuController()

  @Inject
  lateinit var annotationObserver: MapAnnotationObserver

  @Inject
  lateinit var lineObserver: MapLineObserver

  @Inject
  lateinit var dispatchingInjector: DispatchingAndroidInjector<Fragment>

  @Inject
  lateinit var locationManager: ExploreLocationManager

  @Inject
  lateinit var backendHelper: GeolocationManager

  @Inject
  lateinit var unitPreferences: UnitPreferences

  @Inject
  lateinit var fieldsFormatter: WaypointDetailsTransformer

  @Inject
  lateinit var libraryDao: LibraryDao

  @Inject
  lateinit var waypointUpdater: WaypointUpdater

  @Inject
  lateinit var dateFormatter: DateFormatter

  @Inject
  lateinit var mapBackend: MapViewFactory

  @Inject
  lateinit var mapLines: MapLines

  @Inject
  lateinit var mapCountsHolder: MapCountsHolder

  @Inject
  lateinit var mapEngine: MapEngine

  @Inject
  lateinit var backendDetails: RegionSettingsSource

  @Inject
  lateinit var gpxFeature: GpxFeature

  @Inject
  lateinit var mapViewFactory: MapHostObserverFactory

  @Inject
  lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory

  @Inject
  lateinit var elevationServiceInstance: ElevationService

  @Inject
  lateinit var distanceFormatter: DistanceFormatter

  @Inject
  lateinit var coordinateFormatter: CoordinateFormatter

  @Inject
  lateinit var reverseGeocodingManager: ReverseGeocodingManager

  @Inject
  lateinit var navigationMasterViewModelFactory: NavigationMasterViewModelFactory

  @Inject
  lateinit var navigationCapableDevicesHelper: NavigationCapableDevicesHelper

  @Inject
  lateinit var deviceCollectionHelper: DeviceCollectionHelper

  @Inject
  lateinit var mapEngineState: MapStateStore

  /**
   * Assigned in onViewCreated, so a new handler is bound to each new view lifecycle.
   */
  lateinit var navigationStartActionHandler: NavigationStartActionHandler

  lateinit var detailsAdapter: DetailsFieldListAdapter

  override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.WaypointDetails

  /**
   * Defaults hold until unitPreferences first emits after onResume; only the two consumers below
   * write these fields.
   */
  private var coordinateFormat: CoordinateFormat = CoordinateFormat.DEGREES
  private var distanceSystem: DistanceSystem = DistanceSystem.METRIC

  private val distanceSystemConsumer: (DistanceSystem) -> Unit = {
    this.distanceSystem = it
  }
  private val coordinateFormatConsumer: (CoordinateFormat) -> Unit = {
    this.coordinateFormat = it
  }

  /**
   * The rename waits for completion on an io thread, so the main thread never blocks; nothing here
   * observes its outcome.
   */
  override fun onObjectRenamed(newName: String) {
    io.reactivex.schedulers.Schedulers.io().scheduleDirect {
      waypointUpdater.updateName(waypointUuid, newName).blockingAwait()
    }
  }

  /**
   * Any result other than RESULT_OK, such as a cancel, is ignored. Both branches write through
   * WaypointUpdater on io and only log failures, and a null value read from the result intent
   * means no update is made.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != Activity.RESULT_OK) {
      return
    }

    when (requestCode) {
      REQUEST_CODE_EDIT_SYMBOL -> {
        val symbol = RenbeDexActivity.getResultSymbol(data)
        if (symbol != null) {
          // SymbolCodes.code turns the picked symbol into the code that is stored.
          waypointUpdater.updateSymbol(waypointUuid, SymbolCodes.code(symbol))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
              { },
              { e -> timber.log.Timber.e(e, "Update symbol of %s to %s failed", waypointUuid, symbol) }
            )
        }
      }
      REQUEST_CODE_EDIT_NOTE -> {
        val note = WaypointNoteActivity.getResultNote(data)
        if (note != null) {
          waypointUpdater.updateNote(waypointUuid, note)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
              { },
              { e -> timber.log.Timber.e(e, "Update note of %s to %s failed", waypointUuid, note) }
            )
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    waypointUuid = UUID.fromString(args.uuid)
    isNewWaypoint = args.isNew

    // After recreation, the model parcelled in onSaveInstanceState restores the presenter; on a
    // first start it is built from the UUID alone.
    val savedModel = savedInstanceState?.getParcelable<WaypointDetailsModel>(BUNDLE_KEY_MODEL)
    presenter = if (savedModel != null) {
        WaypointDetailsViewModel2(savedModel)
    } else {
        WaypointDetailsViewModel2(waypointUuid)
    }

    // For each coordinate from getSolleZoStream, an elevation is looked up on io and then one
    // coordinate update is written. flatMapSingle lets several updates run at once. After the
    // first error the subscription ends and later coordinates are not handled.
    disposables.add(
      getSolleZoStream()
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .flatMapSingle { coordinate ->
          val elevation = elevationServiceInstance.elevationAt(coordinate)
          waypointUpdater
            .updateCoordinate(waypointUuid, coordinate.latitudeDegrees, coordinate.longitudeDegrees, elevation?.meters)
            .toSingle { coordinate }
        }
        .subscribe(
          { },
          { throwable -> timber.log.Timber.e(throwable, "Update coordinate of %s failed", waypointUuid) }
        )
    )

    // Registered in onCreate, so the listener follows the fragment lifecycle rather than the view
    // and survives view recreation.
    registerDeleteCompletedListener()

    // Passes whether this is a fresh creation, so the dialog is not offered again after a
    // configuration change.
    handleTelneNia(savedInstanceState == null)
  }

  override fun onDestroy() {
    super.onDestroy()
    disposables.clear()
  }

  override fun onPause() {
    super.onPause()
    pauseDisposables.clear()
  }

  /**
   * Each resume subscribes anew, because onPause cleared the previous subscriptions.
   */
  override fun onResume() {
    super.onResume()

    val onError: (Throwable) -> Unit = { e -> timber.log.Timber.e(e) }
    pauseDisposables.add(unitPreferences.distanceSystemObservable.subscribe({ distanceSystemConsumer(it) }, { onError(it) }))
    pauseDisposables.add(unitPreferences.coordinateFormatObservable.subscribe({ coordinateFormatConsumer(it) }, { onError(it) }))
    // Each distinct stored item is turned into a GeoPoint, with a missing latitude or longitude
    // replaced by NaN before the isValid filter. The query runs on io, while the reverse geocode
    // and the description update run on the main thread. For example, latitude null with longitude
    // 8.5 gives GeoPoint(NaN, 8.5) before the filter.
    pauseDisposables.add(
      libraryDao
        .observeCollectionItem(waypointUuid)!!
        .toObservable()
        .distinctUntilChanged()
        .map { GeoPoint(it.latitude ?: Double.NaN, it.longitude ?: Double.NaN) }
        .filter { it.isValid() }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
          { point ->
            val position = mapBackend.create(point, 12)
            val address = reverseGeocodingManager.getClosestMapPick(position, point)
            // The closest pick's title becomes the presenter's description.
            presenter.updateDescription(address.title)
          },
          { e -> timber.log.Timber.e(e) }
        )
    )
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Lets onCreate rebuild the presenter from this model instead of from the UUID.
    outState.putParcelable(BUNDLE_KEY_MODEL, presenter.model)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    applyMapSize(views, resources)
    views.toolbar.title = resources.getString(R.string.label_waypoint)
    views.toolbar.setNavigationOnClickListener {
      findNavController().popBackStack()
    }

    detailsAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)
    toolbarStyler.setupMenu(views.toolbar)

    // Replaces the title set just above, choosing the new-waypoint label when args.isNew was set.
    views.toolbar.title = getString(
      if (isNewWaypoint) R.string.button_title_new_waypoint else R.string.label_waypoint
    )
    views.map.setOnClickListener {
      // The click does nothing while the waypoint point equals invalidGeoPoint.
      val point = presenter.model.waypointPoint.toGeoPoint2dDegrees().takeUnless { it == invalidGeoPoint }
        ?: return@setOnClickListener
      val position = mapBackend.create(point, 12)
      MapFragment.start(
        requireActivity(),
        MapViewArguments(position.mapCenter.toParcelablePoint(), position.scale.toFloat())
      )
    }
    views.mapRestrictedHelpButton.setOnClickListener {
      startActivity(ChinaMapsModeActivity.createIntent(requireActivity()))
    }
    // The map draws only lines from collections that contain this waypoint, and counts this
    // waypoint once.
    mapLines.filter = MapLines.Filter.ShowLinesInCollectionsWithPoint(waypointUuid)
    mapCountsHolder.setCounts(mapOf(waypointUuid to 1))

    // Each listener below gets the shared presenter and is registered as a lifecycle observer
    // further down.
    val fieldsListListener = WaypointDetailsFieldsListListener(
      presenter,
      detailsAdapter,
      views.toolbar,
      fieldsFormatter
    )
    val detailsBackendListener = WaypointDetailsBackendListener(
      presenter,
      locationManager,
      unitPreferences,
      libraryDao,
      backendHelper,
      backendDetails,
      elevationServiceInstance,
      navigationCapableDevicesHelper
    )
    val clickListener = WaypointDetailsClickListener(
      views.mapsButton,
      detailsAdapter,
      toolbarStyler,
      this::onItemClicked
    )
    val projectionManager = WaypointDetailsProjectionManager(
      presenter,
      mapEngineState,
      mapBackend
    )
    val visibilityListener = WaypointDetailsMapVisibilityListener(
      presenter,
      views.map,
      views.mapRestrictedLayout
    )

    navigationStartActionHandler = NavigationStartActionHandler(
      this,
      viewLifecycleOwner,
      navigationMasterFragmentViewModel,
      NavigationStarterSource.DetailsPage
    )

    // Observers go on the view lifecycle, not the fragment's own, so they end with the view and
    // are not added twice when the view is recreated. The map host observer is added first.
    val lifecycle = viewLifecycleOwner.lifecycle
    lifecycle.addObserver(mapViewFactory.createObserver(views.map, mapEngineState))
    lifecycle.addObserver(fieldsListListener)
    lifecycle.addObserver(detailsBackendListener)
    lifecycle.addObserver(clickListener)
    lifecycle.addObserver(projectionManager)
    lifecycle.addObserver(visibilityListener)
    lifecycle.addObserver(lineObserver)
    lifecycle.addObserver(annotationObserver)
    lifecycle.addObserver(navigationStartActionHandler)

    // Runs in the view's scope, so it is cancelled if the view is destroyed mid-install. Install
    // is tried only when the presence is NOT_INSTALLED, and the presence is read again afterwards,
    // so the presenter gets the resulting state.
    viewLifecycleOwner.lifecycleScope.launch {
      if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
        gpxFeature.install()
      }
      applyGpxPresence(gpxFeature.presence)
    }

    // Any non-null page state, for example the one pushed by the DOWNLOAD_MAPS item, navigates to
    // map settings. The bounds are the waypoint point passed through boundingBox(0.001).
    mapSettingsSharedViewModel.pageStateLiveData.observe(viewLifecycleOwner) { state ->
      if (state != null) {
        val bounds = presenter.model.waypointPoint.toGeoPoint2dDegrees()
          .boundingBox(0.001)
        findNavController().navigate(
          WaypointDetailsDirections.actionWaypointDetailsToMapSettings(
            bounds.toParcelableRect(),
            state = state
          )
        )
      }
    }
  }

  /**
   * The share name is the waypoint name if it is non-empty, else the formatted creation date. With
   * neither, nothing is shared and no chooser opens.
   */
  private fun shareGpxFile() {
    val model = presenter.model

    val name: String
    if (model.waypointName.isNullOrEmpty().not()) {
      name = model.waypointName!!
    } else if (model.waypointCreatedDate != null) {
      name = dateFormatter.formatDateWithYear(model.waypointCreatedDate)
    } else {
      return
    }
    val intent = createWtpShareIntent(model.waypointUuid, name)

    val context = requireContext()
    // The chooser carries an IntentSender from createShareReceiverIntentSender alongside the share
    // intent.
    val chooserIntent = createShareChooser(
      context,
      intent,
      resources.getText(R.string.label_share_gpx_file),
      createShareReceiverIntentSender(context)
    )
    startActivity(chooserIntent)
  }

  private fun showRenameDialog() {
    // The dialog gets the current name, which may be null, plus a default built from the creation
    // date, or from the current date when there is none.
    val name = presenter.model.waypointName
    val defaultName = dateFormatter.formatDateWithYear(presenter.model.waypointCreatedDate ?: Date())
    val dialogFragment = ObjectRenameDialogFragment.newInstance(name, defaultName)
    // The target fragment and request code let the dialog call back into onObjectRenamed on this
    // fragment.
    dialogFragment.setTargetFragment(this, REQUESTED_FRAGMENT_RENAME_DIALOG)
    dialogFragment.show(
      parentFragmentManager,
      "OBJECT_RENAME_DIALOG_FRAGMENT_TAG"
    )
  }

  /**
   * Dispatches each toolbar or field item to an activity for a result, a dialog, a navigation
   * action or a view model call.
   */
  private fun onItemClicked(item: WaypointDetailsClickListener.Item) {
    when (item) {
      WaypointDetailsClickListener.Item.SYMBOL -> {
        startActivityForResult(
          RenbeDexActivity.createIntent(requireActivity()),
          REQUEST_CODE_EDIT_SYMBOL
        )
      }
      WaypointDetailsClickListener.Item.DOWNLOAD_MAPS -> {
        mapSettingsSharedViewModel.pushPage(MapSettingsPageState.MapsSettings())
      }
      WaypointDetailsClickListener.Item.DELETE -> {
        // The dialog's result comes back through the listener from
        // registerDeleteCompletedListener, which pops this screen when the delete succeeded.
        val itemSet = setOf(UUIDAndItemType(waypointUuid, ItemType.WAYPOINT))

        DeleteItemsDialogFragment.create(
          itemSet,
          true
        ).show(parentFragmentManager, "deleteItems")
      }
      WaypointDetailsClickListener.Item.NAVIGATE -> {
        // The navigation item carries the display name from getDisplayName and the current
        // projection scale as a float.
        val startNavigation = NavigationItem.LibraryItem(
          presenter.model.waypointUuid,
          NavigationType.SavedWaypoint,
          getDisplayName(),
          presenter.model.waypointPoint,
          mapEngineState.projection.scale.toFloat(),
          CollectionObjectReference.Type.POINT
        )

        navigationMasterFragmentViewModel.handleNavigationButtonClick(
          startNavigation,
          NavigationStarterSource.DetailsPage
        )
      }
      WaypointDetailsClickListener.Item.COORDINATE -> {
        findNavController().navigate(WaypointDetailsDirections.actionWaypointDetailsToSolleZo(presenter.model.waypointPoint))
      }
      WaypointDetailsClickListener.Item.COLLECTIONS -> {
        findNavController().navigate(
          WaypointDetailsDirections.actionWaypointDetailsToLibrarySelect(
            UUIDAndItemType(waypointUuid, ItemType.WAYPOINT)
          )
        )
      }
      WaypointDetailsClickListener.Item.NOTE -> {
        val model = presenter.model

        // A null note opens the editor with an empty string.
        startActivityForResult(
          WaypointNoteActivity.createEditIntent(requireActivity(), model.waypointNote ?: ""),
          REQUEST_CODE_EDIT_NOTE
        )
      }
      WaypointDetailsClickListener.Item.EXPORT -> {
        shareGpxFile()
      }
      WaypointDetailsClickListener.Item.RENAME -> showRenameDialog()
    }
  }

  /**
   * Maps the install presence to a boolean for presenter.updateSelected; the when covers both
   * Presence values, so INSTALLED gives true and NOT_INSTALLED gives false.
   */
  @MainThread
  private fun applyGpxPresence(presence: GpxFeature.Presence) {
    val installed = when (presence) {
      GpxFeature.Presence.INSTALLED -> true
      GpxFeature.Presence.NOT_INSTALLED -> false
    }
    this.presenter.updateSelected(installed)
  }

  /**
   * A null or blank name falls back to the formatted creation date, or to the current date when no
   * creation date exists; for example, a name of "   " yields the formatted creation date.
   */
  @MainThread
  internal fun getDisplayName(): String {
    val nullIfBlank = presenter.model.waypointName?.takeUnless { it.isBlank() }
    return nullIfBlank ?: dateFormatter.formatDateWithYear(presenter.model.waypointCreatedDate ?: Date())
  }

  private fun handleTelneNia(isFirstStart: Boolean) {
    // launchWhenStarted suspends until the fragment is STARTED, so parentFragmentManager can show
    // the dialog. The dialog is offered only for a new waypoint on a fresh creation, and only if
    // deviceCollectionHelper approves the current model.
    lifecycleScope.launchWhenStarted {
      if (!isNewWaypoint || !isFirstStart) return@launchWhenStarted
      val shouldShowTelneNiaDialog = deviceCollectionHelper.shouldShowTelneNiaDialog(presenter.model)
      if (shouldShowTelneNiaDialog) {
        TelneNiaDialog
          .newInstanceForWaypoint(presenter.model)
          .show(parentFragmentManager, "TelneNiaDialog")
      }
    }
  }

  private fun registerDeleteCompletedListener() {
    // The screen pops only when the bundle holds DELETE_ITEM_BUNDLE_KEY as true; a missing key
    // counts as false.
    setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
      if (bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)) {
        findNavController().popBackStack()
      }
    }
  }

  companion object {
    /**
     * Symbol uses code 0, rename uses 1 and note uses 2. onActivityResult dispatches only on 0 and
     * 2, because the rename result arrives through onObjectRenamed instead.
     */
    private const val BUNDLE_KEY_MODEL = "model"
    private const val REQUEST_CODE_EDIT_SYMBOL = 0
    private const val REQUEST_CODE_EDIT_NOTE = 2
    private const val REQUESTED_FRAGMENT_RENAME_DIALOG = 1
  }
}
