/*
 * Supplies the ClientConfiguration made by ConnectModule.createPairingConfig; since it needs no
 * inputs, the factory itself is a single shared object reached through getInstance().
 */
package app.injection;

import app.device5.ClientConfiguration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultServiceFactory implements Factory<ClientConfiguration> {

    /**
     * JVM class initialisation builds INSTANCE once, on first use of InstanceHolder, with no
     * explicit locking.
     */
    public static final class InstanceHolder {
        public static final DefaultServiceFactory INSTANCE = new DefaultServiceFactory();

        public static DefaultServiceFactory instance() {
            return INSTANCE;
        }
    }

    public static DefaultServiceFactory getInstance() {
        return InstanceHolder.instance();
    }

    @Override
    public ClientConfiguration get() {
        return provideDefaultService();
    }

    public static ClientConfiguration provideDefaultService() {
        return Preconditions.checkNotNull(ConnectModule.createPairingConfig());
    }
}
