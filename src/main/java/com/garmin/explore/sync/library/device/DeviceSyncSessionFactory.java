/*
 * Dagger binding that produces SyncSessionFactory objects for injection. The container obtains it
 * through create, which hands twenty Providers to the constructor. On each get() the factory pulls
 * one value from every Provider and passes them by position to newInstance, which calls the
 * SyncSessionFactory constructor. No result is cached, so every get() returns a new
 * SyncSessionFactory, while the Provider references stay fixed for the life of this object. Code
 * that already holds the resolved dependencies can call newInstance itself and skip the Providers.
 */
package com.garmin.explore.sync.library.device;

import android.content.Context;

import dagger.internal.Factory;

import com.garmin.sync.library.device.LineDeviceSyncSession;

import app.library.sync.DefaultNames;
import app.library.sync.SyncSessionFactory;

import com.garmin.lanvimex.sync.LanviMexSyncAdapter;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;

import app.library.entity.CollectionDao;
import app.library.entity.CollectionIdSource;
import app.library.entity.DeleteDao;
import app.library.entity.DeviceDao;
import app.library.entity.LibraryDao;
import app.library.entity.MarkUpdatedDao;
import app.library.entity.TransactionRunner;
import app.library.entity.TransactionValueStore;

import analytics4.EventTracker;

import app.sync.library.LibrarySyncItemMapper;

import logging.Logger2;

import app.pairing3.UnitRepository;

import devicefeatures.DeviceCapabilities;

import javax.inject.Provider;

/**
 * Supplies a SyncSessionFactory built from twenty dependencies. Each is held as a Provider and read
 * only when get() runs, so constructing this object touches none of them.
 */
public final class DeviceSyncSessionFactory implements Factory<SyncSessionFactory> {
    /**
     * The twenty fields are declared in the same order as the SyncSessionFactory constructor's
     * parameters, and get() reads them in that order, so a new dependency needs a field in the
     * matching slot.
     */
    public final Provider<DefaultNames> defaultNamesProvider;
    public final Provider<CollectionIdSource> collectionIdSourceProvider;
    public final Provider<LibraryDao> libraryDaoProvider;
    public final Provider<DeviceDao> deviceDaoProvider;
    public final Provider<DeleteDao> deleteDaoProvider;
    public final Provider<TransactionRunner> transactionRunnerProvider;
    public final Provider<TransactionValueStore> transactionValueStoreProvider;
    public final Provider<MarkUpdatedDao> markUpdatedDaoProvider;
    public final Provider<CollectionDao> collectionDaoProvider;
    public final Provider<LibrarySyncItemMapper> librarySyncItemMapperProvider;
    public final Provider<Logger2> loggerProvider;
    /**
     * ActiveLineDataSource, like ExploreSyncMessageScheduler below, is a type from this same
     * package, which is why neither is imported.
     */
    public final Provider<ActiveLineDataSource> activeLineDataSourceProvider;
    /**
     * LineDeviceSyncSessionFactory in this package implements Factory of this type, which makes it
     * a Provider that can fill this field.
     */
    public final Provider<LineDeviceSyncSession.SessionFactory> sessionFactoryProvider;
    public final Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider;
    public final Provider<ExploreSyncMessageScheduler> messageSchedulerProvider;
    public final Provider<EventTracker> eventTrackerProvider;
    public final Provider<UnitRepository> unitRepositoryProvider;
    public final Provider<GfdiSupportedCapabilityManager> capabilityManagerProvider;
    public final Provider<DeviceCapabilities> deviceCapabilitiesProvider;
    /**
     * An Android Context, passed to SyncSessionFactory as its last constructor argument.
     */
    public final Provider<Context> contextProvider;

    /**
     * Parameters bind to fields by position, not by name: the Provider<DefaultNames> called
     * sessionProvider fills defaultNamesProvider, trackerProvider fills loggerProvider and
     * dataProvider fills eventTrackerProvider. None of them is called here, and a null is stored
     * as given, surfacing only as a NullPointerException when get() dereferences that field.
     */
    public DeviceSyncSessionFactory(Provider<DefaultNames> sessionProvider,
                                    Provider<CollectionIdSource> configProvider, Provider<LibraryDao> deviceProvider,
                                    Provider<DeviceDao> storeProvider, Provider<DeleteDao> repositoryProvider,
                                    Provider<TransactionRunner> settingsProvider,
                                    Provider<TransactionValueStore> reminderProvider,
                                    Provider<MarkUpdatedDao> profileProvider, Provider<CollectionDao> clockProvider,
                                    Provider<LibrarySyncItemMapper> eventProvider, Provider<Logger2> trackerProvider,
                                    Provider<ActiveLineDataSource> activeLineDataSourceProvider,
                                    Provider<LineDeviceSyncSession.SessionFactory> lineDeviceSyncSessionProvider,
                                    Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                    Provider<ExploreSyncMessageScheduler> exploreSyncMessageScheduler,
                                    Provider<EventTracker> dataProvider,
                                    Provider<UnitRepository> connectionProvider,
                                    Provider<GfdiSupportedCapabilityManager> capabilityManager,
                                    Provider<DeviceCapabilities> authProvider,
                                    Provider<Context> contextProvider) {
        // One assignment per parameter, in field declaration order; since every field is final,
        // the set of Providers cannot change after construction.
        this.defaultNamesProvider = sessionProvider;
        this.collectionIdSourceProvider = configProvider;
        this.libraryDaoProvider = deviceProvider;
        this.deviceDaoProvider = storeProvider;
        this.deleteDaoProvider = repositoryProvider;
        this.transactionRunnerProvider = settingsProvider;
        this.transactionValueStoreProvider = reminderProvider;
        this.markUpdatedDaoProvider = profileProvider;
        this.collectionDaoProvider = clockProvider;
        this.librarySyncItemMapperProvider = eventProvider;
        this.loggerProvider = trackerProvider;
        this.activeLineDataSourceProvider = activeLineDataSourceProvider;
        // sessionFactoryProvider receives the parameter named lineDeviceSyncSessionProvider; what
        // it yields is the SessionFactory type, not a session.
        this.sessionFactoryProvider = lineDeviceSyncSessionProvider;
        this.lanviMexSyncAdapterProvider = lanviMexSyncAdapterProvider;
        this.messageSchedulerProvider = exploreSyncMessageScheduler;
        this.eventTrackerProvider = dataProvider;
        this.unitRepositoryProvider = connectionProvider;
        this.capabilityManagerProvider = capabilityManager;
        this.deviceCapabilitiesProvider = authProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Static entry point for the generated component; it forwards its arguments unchanged and in
     * the same order to the constructor, so each call makes a separate factory sharing the
     * caller's Provider references.
     */
    public static DeviceSyncSessionFactory create(Provider<DefaultNames> sessionProvider,
                                                 Provider<CollectionIdSource> configProvider, Provider<LibraryDao> deviceProvider,
                                                 Provider<DeviceDao> storeProvider, Provider<DeleteDao> repositoryProvider,
                                                 Provider<TransactionRunner> settingsProvider,
                                                 Provider<TransactionValueStore> reminderProvider,
                                                 Provider<MarkUpdatedDao> profileProvider,
                                                 Provider<CollectionDao> clockProvider,
                                                 Provider<LibrarySyncItemMapper> eventProvider,
                                                 Provider<Logger2> trackerProvider,
                                                 Provider<ActiveLineDataSource> activeLineDataSourceProvider,
                                                 Provider<LineDeviceSyncSession.SessionFactory> lineDeviceSyncSessionProvider,
                                                 Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                                 Provider<ExploreSyncMessageScheduler> exploreSyncMessageScheduler,
                                                 Provider<EventTracker> dataProvider,
                                                 Provider<UnitRepository> connectionProvider,
                                                 Provider<GfdiSupportedCapabilityManager> capabilityManager,
                                                 Provider<DeviceCapabilities> authProvider,
                                                 Provider<Context> contextProvider) {
        // All twenty Provider types have different type arguments, and generic types with
        // different arguments are not interchangeable, so passing these in the wrong order fails
        // to compile instead of binding a dependency to the wrong field.
        return new DeviceSyncSessionFactory(sessionProvider, configProvider, deviceProvider, storeProvider,
                repositoryProvider, settingsProvider, reminderProvider, profileProvider, clockProvider, eventProvider,
                trackerProvider, activeLineDataSourceProvider, lineDeviceSyncSessionProvider,
                lanviMexSyncAdapterProvider, exploreSyncMessageScheduler, dataProvider, connectionProvider,
                capabilityManager, authProvider, contextProvider);
    }

    /**
     * Builds the SyncSessionFactory from dependencies that are already resolved and does not read
     * any Provider field. The argument order must follow the order the SyncSessionFactory constructor
     * expects, so keep both lists in step when adding or removing a dependency.
     */
    public static SyncSessionFactory newInstance(DefaultNames defaultNames, CollectionIdSource collectionIdSource,
                                                 LibraryDao libraryDao, DeviceDao deviceDao, DeleteDao deleteDao,
                                                 TransactionRunner transactionRunner,
                                                 TransactionValueStore transactionValueStore,
                                                 MarkUpdatedDao markUpdatedDao, CollectionDao collectionDao,
                                                 LibrarySyncItemMapper librarySyncItemMapper, Logger2 logger,
                                                 ActiveLineDataSource activeLineDataSource,
                                                 LineDeviceSyncSession.SessionFactory sessionFactory,
                                                 LanviMexSyncAdapter lanviMexSyncAdapter,
                                                 ExploreSyncMessageScheduler messageScheduler, EventTracker eventTracker,
                                                 UnitRepository unitRepository,
                                                 GfdiSupportedCapabilityManager capabilityManager,
                                                 DeviceCapabilities deviceCapabilities, Context context) {
        // Every dependency is passed through unchanged, with no null check or default, so whatever
        // the caller supplies reaches the SyncSessionFactory constructor as is.
        return new SyncSessionFactory(defaultNames, collectionIdSource, libraryDao, deviceDao, deleteDao,
                transactionRunner, transactionValueStore, markUpdatedDao, collectionDao, librarySyncItemMapper, logger,
                activeLineDataSource, sessionFactory, lanviMexSyncAdapter, messageScheduler, eventTracker,
                unitRepository, capabilityManager, deviceCapabilities, context);
    }

    /**
     * Each call resolves all twenty Providers afresh; whether those return shared or new objects
     * depends on how they are bound, but the SyncSessionFactory built from them is always new.
     */
    @Override
    public SyncSessionFactory get() {
        // Java evaluates these arguments left to right, so the Providers are read in field order;
        // if one throws, none after it is read and no SyncSessionFactory is built. For example, a
        // failure in libraryDaoProvider leaves deviceDaoProvider through contextProvider
        // untouched.
        return newInstance(this.defaultNamesProvider.get(), this.collectionIdSourceProvider.get(),
                this.libraryDaoProvider.get(), this.deviceDaoProvider.get(), this.deleteDaoProvider.get(),
                this.transactionRunnerProvider.get(), this.transactionValueStoreProvider.get(),
                this.markUpdatedDaoProvider.get(), this.collectionDaoProvider.get(),
                this.librarySyncItemMapperProvider.get(), this.loggerProvider.get(),
                this.activeLineDataSourceProvider.get(), this.sessionFactoryProvider.get(),
                this.lanviMexSyncAdapterProvider.get(), this.messageSchedulerProvider.get(),
                this.eventTrackerProvider.get(), this.unitRepositoryProvider.get(),
                this.capabilityManagerProvider.get(), this.deviceCapabilitiesProvider.get(),
                this.contextProvider.get());
    }
}
