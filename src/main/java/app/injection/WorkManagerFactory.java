/*
 * Builds a WorkManager from a Context and a MapWorkerFactory through
 * WorkManagerProvider.createWorkManager. Each get() reads both inputs from their providers and
 * passes them on, with a null check on the result.
 */
package app.injection;

import android.content.Context;
import androidx.work.WorkManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
    public final Provider<Context> provider;
    /**
     * Second dependency; it is read on every get() together with the Context.
     */
    public final Provider<MapWorkerFactory> workerFactory;

    public WorkManagerFactory(Provider<Context> provider, Provider<MapWorkerFactory> workerFactory) {
        this.provider = provider;
        this.workerFactory = workerFactory;
    }

    public static WorkManagerFactory create(Provider<Context> provider, Provider<MapWorkerFactory> workerFactory) {
        return new WorkManagerFactory(provider, workerFactory);
    }

    /**
     * A null WorkManager from the module method makes checkNotNullFromProvides throw
     * NullPointerException.
     */
    public static WorkManager provide(Context context, MapWorkerFactory f) {
        return Preconditions.checkNotNullFromProvides(WorkManagerProvider.createWorkManager(context, f));
    }

    /**
     * Java evaluates arguments left to right, so the Context provider is queried before the
     * MapWorkerFactory provider.
     */
    @Override
    public WorkManager get() {
        return provide(provider.get(), workerFactory.get());
    }
}
