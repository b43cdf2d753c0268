package map.lordevia;

import androidx.work.WorkManager;

import dagger.internal.InstanceFactory;

import provider.InstanceProvider;

public final class ImportMapsWorkerWorkManagerFactory implements InstanceFactory<ImportMapsWorker.ImportMapsScheduler> {

    public final InstanceProvider<WorkManager> workManagerProvider;

    public ImportMapsWorkerWorkManagerFactory(InstanceProvider<WorkManager> workManagerProvider) {
        this.workManagerProvider = workManagerProvider;
    }

    @Override
    public ImportMapsWorker.ImportMapsScheduler get() {
        // Unlike the other worker factories, this resolves WorkManager now, on every get call.
        return newInstance(workManagerProvider.get());
    }

    public static ImportMapsWorkerWorkManagerFactory create(InstanceProvider<WorkManager> workManagerProvider) {
        return new ImportMapsWorkerWorkManagerFactory(workManagerProvider);
    }

    /**
     * Builds a scheduler around the WorkManager that is passed in. This does not touch providers.
     */
    public static ImportMapsWorker.ImportMapsScheduler newInstance(WorkManager workManager) {
        return new ImportMapsWorker.ImportMapsScheduler(workManager);
    }
}
