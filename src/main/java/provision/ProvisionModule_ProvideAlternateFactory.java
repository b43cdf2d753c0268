/*
 * Dagger binding for the alternate ProvidedDependency: one stateless factory instance, kept in a
 * holder class, forwards every get() to ProvisionModule.provideAlternate().
 */
package provision;

import binding.BindingFactory;
import binding.NullChecks;

public final class ProvisionModule_ProvideAlternateFactory implements BindingFactory<ProvidedDependency> {

    public static final class SingletonHolder {
        public static final ProvisionModule_ProvideAlternateFactory INSTANCE = new ProvisionModule_ProvideAlternateFactory();

        public static ProvisionModule_ProvideAlternateFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ProvisionModule_ProvideAlternateFactory create() {
        return SingletonHolder.getInstance();
    }

    public static ProvidedDependency provideInstance() {
        // Nothing is cached, so each call runs provideAlternate() again, and a null result goes to
        // NullChecks with this message.
        return NullChecks.checkNotNull(ProvisionModule.provideAlternate(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProvidedDependency get() {
        return provideInstance();
    }
}
