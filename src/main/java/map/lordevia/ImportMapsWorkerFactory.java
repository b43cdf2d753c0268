/*
 * Supplies ImportMapsWorker.ImportMapsWorkerFactory through Dagger, handing it the three Providers
 * themselves rather than resolved objects. Because get() resolves none of them, building the
 * worker factory creates no MapImporter, MapFilesManager or ImportMapsNotifier; when each is
 * obtained is left to the nested factory that receives the Providers.
 */
package map.lordevia;

import app.map.MapImporter;

import dagger.internal.Factory;

import com.garmin.mapengine.MapFilesManager;

import app.map.support.ImportMapsNotifier;

import javax.inject.Provider;

/**
 * This class and the nested type it produces share the simple name ImportMapsWorkerFactory, so the
 * nested one is always written qualified through ImportMapsWorker.
 */
public final class ImportMapsWorkerFactory implements Factory<ImportMapsWorker.ImportMapsWorkerFactory> {

    public final Provider<MapImporter> repoProvider;

    public final Provider<MapFilesManager> mapFilesManagerProvider;

    public final Provider<ImportMapsNotifier> dispatcherProvider;

    public ImportMapsWorkerFactory(
            Provider<MapImporter> repoProvider,
            Provider<MapFilesManager> mapFilesManagerProvider,
            Provider<ImportMapsNotifier> dispatcherProvider) {
        this.repoProvider = repoProvider;
        this.mapFilesManagerProvider = mapFilesManagerProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public ImportMapsWorker.ImportMapsWorkerFactory get() {
        return newInstance(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }

    public static ImportMapsWorkerFactory create(
            Provider<MapImporter> repoProvider,
            Provider<MapFilesManager> mapFilesManagerProvider,
            Provider<ImportMapsNotifier> dispatcherProvider) {
        return new ImportMapsWorkerFactory(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }

    public static ImportMapsWorker.ImportMapsWorkerFactory newInstance(Provider<MapImporter> repoProvider, Provider<MapFilesManager> mapFilesManagerProvider, Provider<ImportMapsNotifier> dispatcherProvider) {
        return new ImportMapsWorker.ImportMapsWorkerFactory(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }
}
