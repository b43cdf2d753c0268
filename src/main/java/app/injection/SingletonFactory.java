package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import map.supported.SupportedMapPackages;

/**
 * This factory has no inputs, so a single lazily created instance from InstanceHolder serves every
 * create().
 */
public final class SingletonFactory implements Factory<SupportedMapPackages> {

    public static final class InstanceHolder {
        public static final SingletonFactory INSTANCE = new SingletonFactory();

        public static SingletonFactory instance() {
            return INSTANCE;
        }
    }

    public static SingletonFactory create() {
        return SingletonFactory.InstanceHolder.instance();
    }

    /**
     * Calls MapModule on every call. A null result throws NullPointerException.
     */
    public static SupportedMapPackages provide() {
        return Preconditions.checkNotNullFromProvides(MapModule.getSupportedMapPackages());
    }

    @Override
    public SupportedMapPackages get() {
        return provide();
    }
}
