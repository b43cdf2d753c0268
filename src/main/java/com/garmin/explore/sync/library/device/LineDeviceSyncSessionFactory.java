/*
 * Dagger binding that builds LineDeviceSyncSession.SessionFactory objects, the type
 * DeviceSyncSessionFactory asks a Provider for; being a Factory, an instance of this class can
 * serve as that Provider. The component calls create, which stores thirteen Providers. Each get()
 * reads every Provider once, in field order, and passes the values by position to newInstance,
 * which calls the SessionFactory constructor. No result is kept, so each get() yields a new
 * SessionFactory.
 */
package com.garmin.explore.sync.library.device;

import dagger.internal.Factory;

import com.garmin.sync.library.device.LineDeviceSyncSession;

import app.library.sync.Countable;
import app.library.sync.DefaultNames;

import com.garmin.lanvimex.sync.LanviMexSyncAdapter;

import logging.Logger2;

import app.library.entity.DeleteDao;
import app.library.entity.LibraryDao;
import app.library.entity.LineDao;
import app.library.entity.LineFileRepository;
import app.library.entity.MarkUpdatedDao;
import app.library.entity.TransactionValueStore;

import linedata.LineDataStore;

import activeline.storage.ActiveLineDao;

import javax.inject.Provider;

/**
 * Supplies a LineDeviceSyncSession.SessionFactory from thirteen dependencies. Each is held as an
 * Provider and read only inside get(), never at construction.
 */
public final class LineDeviceSyncSessionFactory implements Factory<LineDeviceSyncSession.SessionFactory> {
    /**
     * Fields follow the SessionFactory constructor's parameter order, and get() reads them in the
     * same order.
     */
    public final Provider<DefaultNames> defaultNamesProvider;
    public final Provider<LibraryDao> libraryDaoProvider;
    /**
     * ActiveLineDao and LineDao are separate types; they reach the SessionFactory constructor as
     * its third and fourth arguments respectively.
     */
    public final Provider<ActiveLineDao> activeLineDaoProvider;
    public final Provider<LineDao> lineDaoProvider;
    public final Provider<MarkUpdatedDao> markUpdatedDaoProvider;
    public final Provider<DeleteDao> deleteDaoProvider;
    public final Provider<TransactionValueStore> transactionValueStoreProvider;
    public final Provider<Logger2> loggerProvider;
    public final Provider<LineDataStore> lineDataStoreProvider;
    public final Provider<LineFileRepository> lineFileRepositoryProvider;
    public final Provider<Countable> countableProvider;
    public final Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider;
    /**
     * LinesDbStore is declared in this package, hence no import, and is the last constructor
     * argument.
     */
    public final Provider<LinesDbStore> linesDbStoreProvider;

    /**
     * Binding is positional: clockProvider fills activeLineDaoProvider, eventProvider fills
     * loggerProvider, trackerProvider fills lineDataStoreProvider and dataProvider fills
     * countableProvider. Nothing is invoked or null-checked here, so a null Provider only fails
     * once get() calls it.
     */
    public LineDeviceSyncSessionFactory(Provider<DefaultNames> sessionConfigProvider,
                                        Provider<LibraryDao> deviceProvider, Provider<ActiveLineDao> clockProvider,
                                        Provider<LineDao> storeProvider, Provider<MarkUpdatedDao> repositoryProvider,
                                        Provider<DeleteDao> settingsProvider,
                                        Provider<TransactionValueStore> reminderProvider,
                                        Provider<Logger2> eventProvider,
                                        Provider<LineDataStore> trackerProvider,
                                        Provider<LineFileRepository> profileProvider,
                                        Provider<Countable> dataProvider,
                                        Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                        Provider<LinesDbStore> linesDbStoreProvider) {
        // Each of the thirteen assignments sets one final field, so the set of Providers is fixed
        // once construction ends.
        this.defaultNamesProvider = sessionConfigProvider;
        this.libraryDaoProvider = deviceProvider;
        this.activeLineDaoProvider = clockProvider;
        this.lineDaoProvider = storeProvider;
        this.markUpdatedDaoProvider = repositoryProvider;
        this.deleteDaoProvider = settingsProvider;
        this.transactionValueStoreProvider = reminderProvider;
        this.loggerProvider = eventProvider;
        this.lineDataStoreProvider = trackerProvider;
        this.lineFileRepositoryProvider = profileProvider;
        this.countableProvider = dataProvider;
        this.lanviMexSyncAdapterProvider = lanviMexSyncAdapterProvider;
        this.linesDbStoreProvider = linesDbStoreProvider;
    }

    /**
     * Forwards its arguments in unchanged order to the constructor and returns a new wrapper on
     * each call.
     */
    public static LineDeviceSyncSessionFactory create(Provider<DefaultNames> sessionConfigProvider,
                                                      Provider<LibraryDao> deviceProvider,
                                                      Provider<ActiveLineDao> clockProvider,
                                                      Provider<LineDao> storeProvider,
                                                      Provider<MarkUpdatedDao> repositoryProvider,
                                                      Provider<DeleteDao> settingsProvider,
                                                      Provider<TransactionValueStore> reminderProvider,
                                                      Provider<Logger2> eventProvider,
                                                      Provider<LineDataStore> trackerProvider,
                                                      Provider<LineFileRepository> profileProvider,
                                                      Provider<Countable> dataProvider,
                                                      Provider<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                                      Provider<LinesDbStore> linesDbStoreProvider) {
        // The thirteen Provider types carry different type arguments, so any swap of two arguments
        // here is a compile error rather than a wrong binding.
        return new LineDeviceSyncSessionFactory(sessionConfigProvider, deviceProvider, clockProvider, storeProvider,
                repositoryProvider, settingsProvider, reminderProvider, eventProvider, trackerProvider, profileProvider,
                dataProvider, lanviMexSyncAdapterProvider, linesDbStoreProvider);
    }

    /**
     * Builds the session factory directly from resolved dependencies, bypassing the Provider fields.
     * Its argument order must follow the LineDeviceSyncSession.SessionFactory constructor, so
     * adding a dependency means updating this list, the fields, the constructor, create and get()
     * together.
     */
    public static LineDeviceSyncSession.SessionFactory newInstance(DefaultNames defaultNames,
                                                                   LibraryDao libraryDao, ActiveLineDao activeLineDao,
                                                                   LineDao lineDao, MarkUpdatedDao markUpdatedDao,
                                                                   DeleteDao deleteDao,
                                                                   TransactionValueStore transactionValueStore,
                                                                   Logger2 logger, LineDataStore lineDataStore,
                                                                   LineFileRepository lineFileRepository,
                                                                   Countable countable,
                                                                   LanviMexSyncAdapter lanviMexSyncAdapter,
                                                                   LinesDbStore linesDbStore) {
        // Passes each resolved value straight to the constructor without checks, so nulls reach
        // the SessionFactory as given.
        return new LineDeviceSyncSession.SessionFactory(defaultNames, libraryDao, activeLineDao, lineDao,
                markUpdatedDao, deleteDao, transactionValueStore, logger, lineDataStore, lineFileRepository, countable,
                lanviMexSyncAdapter, linesDbStore);
    }

    /**
     * Every call re-reads the Providers, so the SessionFactory built reflects whatever those
     * Providers hand out at that moment.
     */
    @Override
    public LineDeviceSyncSession.SessionFactory get() {
        // Arguments evaluate left to right, so the Providers are read from defaultNamesProvider to
        // linesDbStoreProvider. An exception from one, say lineDaoProvider, stops the rest from
        // being read, and no SessionFactory is built.
        return newInstance(this.defaultNamesProvider.get(), this.libraryDaoProvider.get(),
                this.activeLineDaoProvider.get(), this.lineDaoProvider.get(), this.markUpdatedDaoProvider.get(),
                this.deleteDaoProvider.get(), this.transactionValueStoreProvider.get(), this.loggerProvider.get(),
                this.lineDataStoreProvider.get(), this.lineFileRepositoryProvider.get(), this.countableProvider.get(),
                this.lanviMexSyncAdapterProvider.get(), this.linesDbStoreProvider.get());
    }
}
