package map.lordevia;

import app.map.MapImporter;

import dagger.internal.InstanceFactory;

import com.garmin.mapengine.MapFilesManager;

import app.map.support.ImportMapsNotifier;

import provider.InstanceProvider;

/**
 * Builds a WorkerFactory from three providers.
 */
public final class ImportMapsWorkerFactory implements InstanceFactory<ImportMapsWorker.WorkerFactory> {

    public final InstanceProvider<MapImporter> repoProvider;

    public final InstanceProvider<MapFilesManager> mapFilesManagerProvider;

    public final InstanceProvider<ImportMapsNotifier> dispatcherProvider;

    public ImportMapsWorkerFactory(
            InstanceProvider<MapImporter> repoProvider,
            InstanceProvider<MapFilesManager> mapFilesManagerProvider,
            InstanceProvider<ImportMapsNotifier> dispatcherProvider) {
        this.repoProvider = repoProvider;
        this.mapFilesManagerProvider = mapFilesManagerProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public ImportMapsWorker.WorkerFactory get() {
        // The providers themselves are passed on rather than resolved values. Nothing is fetched
        // here; the worker factory resolves them when it needs them.
        return newInstance(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }

    public static ImportMapsWorkerFactory create(
            InstanceProvider<MapImporter> repoProvider,
            InstanceProvider<MapFilesManager> mapFilesManagerProvider,
            InstanceProvider<ImportMapsNotifier> dispatcherProvider) {
        // Creates this factory only. Each get call then builds a separate WorkerFactory.
        return new ImportMapsWorkerFactory(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }

    /**
     * The argument order must match the WorkerFactory constructor: importer, map files manager,
     * then notifier.
     */
    public static ImportMapsWorker.WorkerFactory newInstance(InstanceProvider<MapImporter> repoProvider, InstanceProvider<MapFilesManager> mapFilesManagerProvider, InstanceProvider<ImportMapsNotifier> dispatcherProvider) {
        return new ImportMapsWorker.WorkerFactory(repoProvider, mapFilesManagerProvider, dispatcherProvider);
    }
}
