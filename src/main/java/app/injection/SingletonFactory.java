/*
 * Supplies the MapPackageList from MapModule.getSupportedMapPackages; having no inputs, it is
 * served through one shared, lazily created factory.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import mappackages.MapPackageList;

public final class SingletonFactory implements Factory<MapPackageList> {

    public static final class InstanceHolder {
        /**
         * Created once, when the JVM initializes this holder class on its first use.
         */
        public static final SingletonFactory INSTANCE = new SingletonFactory();

        public static SingletonFactory instance() {
            return INSTANCE;
        }
    }

    /**
     * Hands back the shared instance, never a new factory.
     */
    public static SingletonFactory create() {
        return SingletonFactory.InstanceHolder.instance();
    }

    /**
     * Reruns the module method on each call; a null list throws NullPointerException.
     */
    public static MapPackageList provide() {
        return Preconditions.checkNotNullFromProvides(MapModule.getSupportedMapPackages());
    }

    @Override
    public MapPackageList get() {
        return provide();
    }
}
