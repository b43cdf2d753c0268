package map.lordevia;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import ut.a_2;

public final class ImportMapsWorkerWorkManagerFactory implements Factory<ImportMapsWorker.ImportMapsScheduler> {

    public final a_2<WorkManager> workManagerProvider;

    public ImportMapsWorkerWorkManagerFactory(a_2<WorkManager> workManagerProvider) {
        this.workManagerProvider = workManagerProvider;
    }

    @Override
    public ImportMapsWorker.ImportMapsScheduler get() {
        // Unlike the other worker factories, this resolves WorkManager now, on every get call.
        return newInstance(workManagerProvider.get());
    }

    public static ImportMapsWorkerWorkManagerFactory create(a_2<WorkManager> workManagerProvider) {
        return new ImportMapsWorkerWorkManagerFactory(workManagerProvider);
    }

    /**
     * Builds a scheduler around the WorkManager that is passed in. This does not touch providers.
     */
    public static ImportMapsWorker.ImportMapsScheduler newInstance(WorkManager workManager) {
        return new ImportMapsWorker.ImportMapsScheduler(workManager);
    }
}
