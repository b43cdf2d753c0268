/*
 * Dagger binding for the default ProvidedDependency, built like the alternate one but calling
 * ProvisionModule.provideDefault() on every get().
 */
package provision;

import binding.BindingFactory;
import binding.NullChecks;

public final class ProvisionModule_ProvideDefaultFactory implements BindingFactory<ProvidedDependency> {

    public static final class SingletonHolder {
        /**
         * The holder class is initialized only on first use, and JVM class initialization makes
         * this single instance visible to every thread without locking.
         */
        public static final ProvisionModule_ProvideDefaultFactory INSTANCE = new ProvisionModule_ProvideDefaultFactory();

        public static ProvisionModule_ProvideDefaultFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ProvisionModule_ProvideDefaultFactory create() {
        return SingletonHolder.getInstance();
    }

    public static ProvidedDependency provideInstance() {
        return NullChecks.checkNotNull(ProvisionModule.provideDefault(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProvidedDependency get() {
        return provideInstance();
    }
}
