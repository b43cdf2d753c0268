/*
 * Static factories for the GDI and navigation objects. getGdiInstance returns the GdiManager
 * singleton. createGdiClient configures Gdi with the given context, client configuration and
 * session, and then fetches the instance. createNavigationManager passes its dependencies into a
 * NavigationManagerImpl and fixes its coroutine dispatchers. All of these sit in the companion
 * object with @JvmStatic, so Java code calls them as plain static methods and no instance of the
 * abstract class is needed.
 */
package device.pairing

import android.content.Context
import app.device5.ClientConfiguration
import app.device5.Gdi
import app.explore.di.ExploreServiceApi
import app.gdi.GdiManager
import app.sync.action.DestinationFlowSource
import app.sync.action.NavigationManager
import app.sync.action.NavigationSyncMapper
import app.sync.listener.UnitEventListener
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.navigation.NavigationManagerImpl
import device.model.DeviceStateSource
import kotlinx.coroutines.Dispatchers
import gfdi.messaging.DeviceSession

abstract class ExploreModule() {

   companion object {

       /**
        * Nothing is created or configured here; the call only returns GdiManager's shared
        * instance.
        */
       @JvmStatic
       fun getGdiInstance(): GdiManager {
           return GdiManager.getInstance()
       }

       @JvmStatic
       fun createGdiClient(appContext: Context,
                           gdiClientConfiguration: ClientConfiguration,
                           exploreHostConfiguration: DeviceSession): Gdi {
              // Configuration comes first and getInstance second, so each call reconfigures Gdi
              // before the instance for appContext is returned.
              Gdi.configure(
                 appContext,
                  gdiClientConfiguration,
                  exploreHostConfiguration)

              return Gdi.getInstance(appContext)
       }


       /**
        * The main and IO dispatchers come from Dispatchers.Main and Dispatchers.IO.
        */
       @JvmStatic
       fun createNavigationManager(smartProtobufSender: ExploreServiceApi,
                                   adapter: NavigationSyncMapper,
                                   gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
                                   devicesDao: GcmCacheDevicesDao,
                                   exploreDeviceSyncScheduler: UnitEventListener,
                                   deviceConnectionEventStream: DeviceStateSource,
                                   navigationLinesInfoProvider: DestinationFlowSource
       ): NavigationManager {
              // The dependencies are passed through by name. Only the two dispatchers are chosen
              // here, so callers of this factory cannot supply their own main or IO dispatchers.
              return NavigationManagerImpl(
                 smartProtobufSender = smartProtobufSender,
                 gfdiSupportedCapabilityManager = gfdiSupportedCapabilityManager,
                 devicesDao = devicesDao,
                 exploreDeviceSyncScheduler = exploreDeviceSyncScheduler,
                 deviceConnectionEventStream = deviceConnectionEventStream,
                 navigationLinesInfoProvider = navigationLinesInfoProvider,
                 mainCoroutineDispatcher = Dispatchers.Main,
                 ioCoroutineDispatcher = Dispatchers.IO
              )
       }

   }
}
