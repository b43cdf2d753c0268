/*
 * Creates PairingAdapter instances, which need no dependencies. create() hands out one shared
 * factory object, while get() builds a new adapter on every call.
 */
package device.pairing;

import dagger.internal.Factory;

public final class RegistryFactory implements Factory<PairingAdapter> {

    public static RegistryFactory create() {
        return InstanceHolder.getInstance();
    }

    public static PairingAdapter newInstance() {
        return new PairingAdapter();
    }

    @Override
    public PairingAdapter get() {
        return newInstance();
    }

    /**
     * The JVM initializes INSTANCE once, when InstanceHolder is first used.
     */
    public static final class InstanceHolder {
        public static final RegistryFactory INSTANCE = new RegistryFactory();

        public static RegistryFactory getInstance() {
            return INSTANCE;
        }
    }
}
