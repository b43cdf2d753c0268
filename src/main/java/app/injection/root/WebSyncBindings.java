/*
 * Assembles the account's two web sync services from the app's providers, each field wrapped by
 * Providers.singleton. The fields depend on one another in a chain. The serializer provider and
 * the sync service factory feed the string resolver and both services. The logger feeds the
 * collection adapter and the library service, and each adapter feeds its own service. The lambdas
 * read these sibling fields only when invoked, so they rely on the constructor having assigned
 * every field first. WorkBindings builds this class in bindWebSyncWorkers and passes the two
 * services to the worker factories.
 */
package app.injection.root;

import app.factory.InReachWebDatabaseSyncAdapterFactory;
import app.injection.CourseLabelsProvider;
import app.pairing.DefaultPointNameProvider;
import app.sync.model.WebSyncStringResolver;
import app.sync3.SyncAccessChecker;
import app.sync3.WebSyncServiceFactory;
import app.talbetra.WebSyncService;
import collection.database.CollectionDatabaseAccessors;
import com.garmin.android.apps.explore.R;
import com.garmin.explore.library.database.CollectionDatabase;
import com.garmin.explore.sync.logging.ExploreWebSyncLogger;
import com.garmin.explore.sync.messages.InReachWebDatabaseSyncAdapter;
import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter;
import explore.di.ExploreSyncModule;

/**
 * The account's web syncs: the library's (collections, waypoints and lines against the collection database) and the
 * inReach contacts' (against the messages database), each built by app.sync3.WebSyncServiceFactory on the web sync
 * client of the serialization format in the settings, reaching the sync service found through the region service
 * with the access token of the account.
 */
final class WebSyncBindings {
  final javax.inject.Provider<WebSyncService.SerializationFormatProvider> serializationFormatProvider;
  final javax.inject.Provider<WebSyncService.WebSyncServiceFactory> webSyncServiceFactory;
  final javax.inject.Provider<WebSyncStringResolver> webSyncStringResolver;
  final javax.inject.Provider<ExploreWebSyncLogger> webSyncLogger;
  final javax.inject.Provider<CollectionDatabaseSyncAdapter> collectionDatabaseSyncAdapter;
  final javax.inject.Provider<InReachWebDatabaseSyncAdapter> inReachWebDatabaseSyncAdapter;
  /**
   * Both services are exposed as SyncAccessChecker providers, the type the web sync worker
   * factories take.
   */
  final javax.inject.Provider<SyncAccessChecker> librarySyncService;
  final javax.inject.Provider<SyncAccessChecker> inReachSyncService;

  WebSyncBindings(AppBindings app) {
    serializationFormatProvider = Providers.singleton(
        () -> CourseLabelsProvider.createWebSyncSerializer(app.preferences.trackingStore.get()));
    // Looks the label up from the resources on each call rather than once at construction.
    DefaultPointNameProvider defaultPointNameProvider = new DefaultPointNameProvider() {
      @Override
      public String getDefaultPointName() {
        return app.resources.get().getString(R.string.label_point);
      }
    };
    // The method reference passes the client provider's get, so the HTTP client is fetched when
    // the sync service asks for it, not when this lambda runs.
    webSyncServiceFactory = Providers.singleton(() -> ExploreSyncModule.createExploreSyncService(
        app.network.httpMoshiConfig.get(), app.network.httpClient::get, defaultPointNameProvider));
    webSyncStringResolver = Providers.singleton(
        () -> new WebSyncStringResolver(app.resources.get(), serializationFormatProvider.get()));
    webSyncLogger = Providers.singleton(() -> new ExploreWebSyncLogger(app.resources.get()));
    // The collection database is read once and used both as the adapter's own argument and to
    // reach its metadata and item DAOs.
    collectionDatabaseSyncAdapter = Providers.singleton(() -> {
      CollectionDatabase collectionDatabase = app.databases.collectionDatabase.get();
      return new CollectionDatabaseSyncAdapter(
          collectionDatabase,
          app.databases.libraryDao.get(),
          app.databases.deleteDao.get(),
          app.databases.markUpdatedDao.get(),
          app.databases.transactionValueStore.get(),
          app.databases.collectionDao.get(),
          app.databases.lineDao.get(),
          app.databases.lineDataStore.get(),
          CollectionDatabaseAccessors.getMetadataDao(collectionDatabase),
          CollectionDatabaseAccessors.getItemDao(collectionDatabase),
          webSyncLogger.get());
    });
    // Unlike the other fields, this one hands the database providers themselves, not their values,
    // to the factory.
    inReachWebDatabaseSyncAdapter = Providers.singleton(InReachWebDatabaseSyncAdapterFactory.create(
        app.databases.messagesDatabaseAccess, app.databases.contactsDao, app.databases.inReachDeleteDao,
        app.databases.inReachTransactionDao));
    librarySyncService = Providers.singleton(() -> WebSyncServiceFactory.createExploreWebSyncService(
        app.services.syncLockService.get(),
        webSyncServiceFactory.get(),
        serializationFormatProvider.get(),
        app.network.exploreAccountServiceFactory.get(),
        app.network.regionServiceFactory.get(),
        collectionDatabaseSyncAdapter.get(),
        app.account.exploreAccessTokenRetriever.get(),
        app.deviceSync.unitRepository.get(),
        app.account.webSyncTerminationReporter.get(),
        webSyncLogger.get(),
        webSyncStringResolver.get(),
        app.schedulers.syncStatusHolder.get()));
    // Takes fewer pieces than the library service: no sync lock, account service factory, unit
    // repository or sync status holder.
    inReachSyncService = Providers.singleton(() -> WebSyncServiceFactory.createInReachWebSyncService(
        webSyncServiceFactory.get(),
        serializationFormatProvider.get(),
        app.network.regionServiceFactory.get(),
        app.account.webSyncTerminationReporter.get(),
        app.account.exploreAccessTokenRetriever.get(),
        inReachWebDatabaseSyncAdapter.get(),
        webSyncStringResolver.get()));
  }
}
