/*
 * Dagger factory with no dependencies: get() and newInstance() return a new ElevationHelper on
 * every call, while the factory itself is one shared instance kept in the nested holder.
 */
package app.elevation;

import dagger.internal.Factory;

public final class ElevationHelperFactory implements Factory<ElevationHelper> {

    /**
     * INSTANCE is created when this holder class is first initialized, which the outer
     * getInstance() triggers.
     */
    public static final class InstanceHolder {
        public static final ElevationHelperFactory INSTANCE = new ElevationHelperFactory();

        public static ElevationHelperFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ElevationHelperFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static ElevationHelper newInstance() {
        return new ElevationHelper();
    }

    @Override
    public ElevationHelper get() {
        return newInstance();
    }
}
