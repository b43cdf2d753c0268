/*
 * Dagger factory that supplies the ObjectReporter from ObjectWatchers.getReporter and rejects null
 * with a NullPointerException. create returns one shared instance held in InstanceHolder, built
 * when that holder class is first loaded.
 */
package vallavex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectReporterFactory implements Factory<ObjectReporter> {
    @Override
    public ObjectReporter get() {
        return provideObjectReporter();
    }

    public static ObjectReporterFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ObjectReporter provideObjectReporter() {
        return Preconditions.checkNotNullFromProvides(ObjectWatchers.getReporter());
    }

    public static final class InstanceHolder {
        public static final ObjectReporterFactory INSTANCE = new ObjectReporterFactory();
    }
}
