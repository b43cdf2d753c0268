package com.garmin.explore.sync.library.device;

import bs.e_2;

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

import ut.a_2;

/**
 * Supplies a LineDeviceSyncSession.SessionFactory from thirteen dependencies. Each is held as an
 * a_2 and read only inside get(), never at construction.
 */
public final class LineDeviceSyncSessionFactory implements e_2<LineDeviceSyncSession.SessionFactory> {
    public final a_2<DefaultNames> defaultNamesProvider;
    public final a_2<LibraryDao> libraryDaoProvider;
    public final a_2<ActiveLineDao> activeLineDaoProvider;
    public final a_2<LineDao> lineDaoProvider;
    public final a_2<MarkUpdatedDao> markUpdatedDaoProvider;
    public final a_2<DeleteDao> deleteDaoProvider;
    public final a_2<TransactionValueStore> transactionValueStoreProvider;
    public final a_2<Logger2> loggerProvider;
    public final a_2<LineDataStore> lineDataStoreProvider;
    public final a_2<LineFileRepository> lineFileRepositoryProvider;
    public final a_2<Countable> countableProvider;
    public final a_2<LanviMexSyncAdapter> lanviMexSyncAdapterProvider;
    public final a_2<LinesDbStore> linesDbStoreProvider;

    /**
     * Arguments are stored by position into the field with the same type argument, and the
     * parameter names do not match their types: clockProvider holds ActiveLineDao, trackerProvider
     * holds LineDataStore, dataProvider holds Countable and profileProvider holds
     * LineFileRepository. Nothing is null-checked, so a null argument surfaces only when get()
     * runs.
     */
    public LineDeviceSyncSessionFactory(a_2<DefaultNames> sessionConfigProvider,
                                        a_2<LibraryDao> deviceProvider, a_2<ActiveLineDao> clockProvider,
                                        a_2<LineDao> storeProvider, a_2<MarkUpdatedDao> repositoryProvider,
                                        a_2<DeleteDao> settingsProvider,
                                        a_2<TransactionValueStore> reminderProvider,
                                        a_2<Logger2> eventProvider,
                                        a_2<LineDataStore> trackerProvider,
                                        a_2<LineFileRepository> profileProvider,
                                        a_2<Countable> dataProvider,
                                        a_2<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                        a_2<LinesDbStore> linesDbStoreProvider) {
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
     * Static entry point that only forwards to the constructor, keeping the argument order
     * unchanged.
     */
    public static LineDeviceSyncSessionFactory create(a_2<DefaultNames> sessionConfigProvider,
                                                      a_2<LibraryDao> deviceProvider,
                                                      a_2<ActiveLineDao> clockProvider,
                                                      a_2<LineDao> storeProvider,
                                                      a_2<MarkUpdatedDao> repositoryProvider,
                                                      a_2<DeleteDao> settingsProvider,
                                                      a_2<TransactionValueStore> reminderProvider,
                                                      a_2<Logger2> eventProvider,
                                                      a_2<LineDataStore> trackerProvider,
                                                      a_2<LineFileRepository> profileProvider,
                                                      a_2<Countable> dataProvider,
                                                      a_2<LanviMexSyncAdapter> lanviMexSyncAdapterProvider,
                                                      a_2<LinesDbStore> linesDbStoreProvider) {
        return new LineDeviceSyncSessionFactory(sessionConfigProvider, deviceProvider, clockProvider, storeProvider,
                repositoryProvider, settingsProvider, reminderProvider, eventProvider, trackerProvider, profileProvider,
                dataProvider, lanviMexSyncAdapterProvider, linesDbStoreProvider);
    }

    /**
     * Builds the session factory directly from resolved dependencies, bypassing the a_2 fields.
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
        return new LineDeviceSyncSession.SessionFactory(defaultNames, libraryDao, activeLineDao, lineDao,
                markUpdatedDao, deleteDao, transactionValueStore, logger, lineDataStore, lineFileRepository, countable,
                lanviMexSyncAdapter, linesDbStore);
    }

    @Override
    public LineDeviceSyncSession.SessionFactory get() {
        // Reads every field in declaration order and returns a new SessionFactory on each call,
        // with no caching in this class. If one get() throws, the later fields are not read.
        return newInstance(this.defaultNamesProvider.get(), this.libraryDaoProvider.get(),
                this.activeLineDaoProvider.get(), this.lineDaoProvider.get(), this.markUpdatedDaoProvider.get(),
                this.deleteDaoProvider.get(), this.transactionValueStoreProvider.get(), this.loggerProvider.get(),
                this.lineDataStoreProvider.get(), this.lineFileRepositoryProvider.get(), this.countableProvider.get(),
                this.lanviMexSyncAdapterProvider.get(), this.linesDbStoreProvider.get());
    }
}
