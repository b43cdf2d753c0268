/*
 * Supplies the Set of SmartResponseListener returned by
 * ConstantSetProvider.getDefaultConsentItems; the factory takes no inputs, so one shared instance
 * serves every caller.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import device.pairing.SmartResponseListener;
import java.util.Set;

public final class SetProviderFactory implements Factory<Set<SmartResponseListener>> {

    /**
     * The JVM initializes this holder class on its first use, so INSTANCE is created lazily and
     * only once.
     */
    public static final class InstanceHolder {
        public static final SetProviderFactory INSTANCE = new SetProviderFactory();

        public static SetProviderFactory instance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the shared holder instance instead of allocating a factory.
     */
    public static SetProviderFactory create() {
        return SetProviderFactory.InstanceHolder.instance();
    }

    /**
     * Calls the module on every invocation; a null set throws NullPointerException.
     */
    public static Set<SmartResponseListener> provide() {
        return Preconditions.checkNotNullFromProvides(ConstantSetProvider.getDefaultConsentItems());
    }

    @Override
    public Set<SmartResponseListener> get() {
        return provide();
    }
}
