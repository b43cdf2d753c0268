/*
 * Creates MapPriroVexGestureListener instances. The injected download, network, connection,
 * settings, projection and scheduling collaborators are combined with a MapStateStore and a
 * MapDownloadServiceHolder supplied on each call. Every call constructs a new listener and keeps
 * no reference to it, so the caller owns its lifetime. The injected dependencies are shared by all
 * the listeners this factory creates.
 */
package app.map2

import app.map.MapConnectionManager
import app.map.MapStateStore
import app.mapdownload2.AutoMapDownloadSettings
import app.settings3.CoroutineDispatcherProvider
import geo3.MapViewFactory
import geolocation.WhereAmIUpdateWorker
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import mapdownload.MapDownloadServiceHolder
import ui.map.ChinaMapModeSettingsRepository
import ui.map.MapPriroVexGestureListener
import util.NetworkConnectionObserver
import javax.inject.Inject

class MapPriroVexGestureFactory @Inject constructor(
  private val exploreMapDownloadManager: ExploreMapDownloadManager,
  private val networkConnectionObserver: NetworkConnectionObserver,
  private val mapPriroVexManager: MapPriroVexManager,
  private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
  private val mapConnectionManager: MapConnectionManager,
  private val mapPriroVexSettingsRepository: AutoMapDownloadSettings,
  private val mapProjectionFactory: MapViewFactory,
  private val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
  private val whereAmIUpdateWorker: WhereAmIUpdateWorker.WorkScheduler
) {
  /**
   * The two per-call arguments belong to the caller's map screen, which is why they are not
   * injected.
   */
  fun createGestureListener(
    mapViewModel: MapStateStore,
    mapDownloadServiceConnection: MapDownloadServiceHolder
  ): MapPriroVexGestureListener {
    // Arguments are positional: the state store and service holder sit between the settings
    // repository and the projection factory, and the order must match the listener's constructor.
    return MapPriroVexGestureListener(
      exploreMapDownloadManager,
      networkConnectionObserver,
      mapPriroVexManager,
      coroutineDispatcherProvider,
      mapConnectionManager,
      mapPriroVexSettingsRepository,
      mapViewModel,
      mapDownloadServiceConnection,
      mapProjectionFactory,
      chinaMapModeSettingsRepository,
      whereAmIUpdateWorker
    )
  }
}
