/*
 * Dagger factory with no inputs. Each get asks NavigationModule for its default navigation
 * Configuration and returns whatever bs.h_2.f gives back for it.
 */
package app.injection;

import config.Configuration;
import dagger.internal.Factory;

public final class ConfigurationProviderFactory implements Factory<Configuration> {
    public static Configuration provideConfiguration() {
        Configuration configuration = NavigationModule.createDefaultNavigation();
        return bs.h_2.f(configuration);
    }

    @Override
    public Configuration get() {
        return provideConfiguration();
    }
}
