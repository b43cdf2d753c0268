/*
 * Static factory methods for the account objects: each hands its arguments unchanged to one
 * constructor, except createAppInfo, which reads the installed version name and the build fields.
 * The region and account service factories are shared inputs of the account manager, the HTTP
 * chain transformers and the login flow controller. Client credentials reach the observer, the
 * manager and the login flow. The AppInfo that createAppInfo returns is a parameter of
 * createLoginFlowController, and the token retriever is one of createMobileAuthLifecycleObserver,
 * so each of those pairs depends on the other's output.
 */
package app.injection

import account.ExploreAccountService2
import account.service.ClientCredentials
import account.service.GarminAccountService
import account.service.GeoLocationNames
import android.content.Context
import android.content.res.Resources
import android.os.Build
import app.account.AppInfo
import app.library.entity.LibraryDao
import authentication.MobileAuthLifecycleObserver
import com.garmin.account.AccountManager
import com.garmin.account.creation.LoginFlowController
import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.network.HttpChainTransformers
import com.garmin.explore.sync.library.device.DeviceSyncService
import devicefeatures.DeviceCapabilities
import explore.sync2.ExploreRegionService
import auth.AuthSessionManager
import map.download.ExploreMapDownloadManager
import sync.InreachWebSyncWorker
import sync.LibraryWebSyncWorker

/**
 * Provides the account: the sign-in lifecycle, the access token, the login flow and the account's web services.
 */
object AccountModule {

    /**
     * Builds GeoLocationNames from the resources alone, with no other input.
     */
    @JvmStatic
    fun createStringProvider(resources: Resources): GeoLocationNames = GeoLocationNames(resources)

    /**
     * Combines the stored token DAO with the account service factory;
     * createMobileAuthLifecycleObserver takes the retriever built here as one of its inputs.
     */
    @JvmStatic
    fun createAccessTokenRetriever(
        accessTokenDao: AccessTokenDao,
        garminAccountServiceFactory: GarminAccountService.ServiceFactory,
    ): AccountManager.ExploreAccessTokenRetriever =
        AccountManager.ExploreAccessTokenRetriever(accessTokenDao, garminAccountServiceFactory)

    /**
     * All eight arguments go to the constructor in the order received, so the observer holds the
     * sync schedulers and the map download manager beside the token retriever and the session.
     */
    @JvmStatic
    fun createMobileAuthLifecycleObserver(
        context: Context,
        deviceSyncService: DeviceSyncService,
        librarySyncScheduler: LibraryWebSyncWorker.LibrarySyncScheduler,
        inreachWebSyncScheduler: InreachWebSyncWorker.InreachWebSyncScheduler,
        mapDownloadManager: ExploreMapDownloadManager,
        tokenRetriever: AccountManager.ExploreAccessTokenRetriever,
        clientCredentials: ClientCredentials,
        authSession: AuthSessionManager,
    ): MobileAuthLifecycleObserver = MobileAuthLifecycleObserver(
        context,
        deviceSyncService,
        librarySyncScheduler,
        inreachWebSyncScheduler,
        mapDownloadManager,
        tokenRetriever,
        clientCredentials,
        authSession,
    )

    /**
     * All nine arguments pass through in declaration order; the manager reads tokens through the
     * same DAO type that the retriever uses.
     */
    @JvmStatic
    fun createAccountManager(
        garminAccountServiceFactory: GarminAccountService.ServiceFactory,
        clientCredentials: ClientCredentials,
        accessTokenDao: AccessTokenDao,
        loginFlowController: LoginFlowController,
        libraryDao: LibraryDao,
        registeredDeviceDao: RegisteredDeviceDao,
        regionServiceFactory: ExploreRegionService.ServiceFactory,
        accountServiceFactory: ExploreAccountService2.ServiceFactory,
        deviceCapabilities: DeviceCapabilities,
    ): AccountManager = AccountManager(
        garminAccountServiceFactory,
        clientCredentials,
        accessTokenDao,
        loginFlowController,
        libraryDao,
        registeredDeviceDao,
        regionServiceFactory,
        accountServiceFactory,
        deviceCapabilities,
    )

    /**
     * Takes the region factory first, then the account factory, as declared.
     */
    @JvmStatic
    fun createHttpChainTransformers(
        regionServiceFactory: ExploreRegionService.ServiceFactory,
        accountServiceFactory: ExploreAccountService2.ServiceFactory,
    ): HttpChainTransformers = HttpChainTransformers(regionServiceFactory, accountServiceFactory)

    /** The app's version, the device model and the Android version, as the account's web services are told. */
    @JvmStatic
    fun createAppInfo(context: Context): AppInfo = AppInfo(
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
        Build.MODEL,
        Build.VERSION.RELEASE,
    )

    /**
     * The constructor takes the region factory before the account factory, the reverse of this
     * method's parameters; reorder both together if either signature changes.
     */
    @JvmStatic
    fun createLoginFlowController(
        accountServiceFactory: ExploreAccountService2.ServiceFactory,
        regionServiceFactory: ExploreRegionService.ServiceFactory,
        clientCredentials: ClientCredentials,
        appInfo: AppInfo,
    ): LoginFlowController = LoginFlowController(regionServiceFactory, accountServiceFactory, clientCredentials, appInfo)
}
