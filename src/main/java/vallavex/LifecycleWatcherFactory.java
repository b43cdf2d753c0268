/*
 * Dagger factory whose get returns the LifecycleWatcher from ObjectWatchers and rejects null with
 * a NullPointerException.
 */
package vallavex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleWatcherFactory implements Factory<LifecycleWatcher> {
    @Override
    public LifecycleWatcher get() {
        return provideLifecycleWatcher();
    }

    public static LifecycleWatcher provideLifecycleWatcher() {
        return Preconditions.checkNotNullFromProvides(ObjectWatchers.getLifecycleWatcher());
    }
}
