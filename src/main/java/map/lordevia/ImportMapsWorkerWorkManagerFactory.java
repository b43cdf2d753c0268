/*
 * Supplies ImportMapsWorker.ImportMapsScheduler through Dagger by resolving the WorkManager
 * Provider on each get() and wrapping the result in a new scheduler.
 */
package map.lordevia;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImportMapsWorkerWorkManagerFactory implements Factory<ImportMapsWorker.ImportMapsScheduler> {

    public final Provider<WorkManager> workManagerProvider;

    public ImportMapsWorkerWorkManagerFactory(Provider<WorkManager> workManagerProvider) {
        this.workManagerProvider = workManagerProvider;
    }

    @Override
    public ImportMapsWorker.ImportMapsScheduler get() {
        // Unlike the two worker factories in this package, this resolves its Provider at once, so
        // a WorkManager must be obtainable whenever a scheduler is requested.
        return newInstance(workManagerProvider.get());
    }

    public static ImportMapsWorkerWorkManagerFactory create(Provider<WorkManager> workManagerProvider) {
        return new ImportMapsWorkerWorkManagerFactory(workManagerProvider);
    }

    public static ImportMapsWorker.ImportMapsScheduler newInstance(WorkManager workManager) {
        return new ImportMapsWorker.ImportMapsScheduler(workManager);
    }
}
