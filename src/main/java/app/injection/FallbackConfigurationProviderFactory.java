/*
 * Dagger factory with no inputs. Each get asks NavigationModule for its hydra navigation
 * Configuration and returns whatever bs.h_2.f gives back for it.
 */
package app.injection;

import config.Configuration;
import dagger.internal.Factory;

public final class FallbackConfigurationProviderFactory implements Factory<Configuration> {
    public static Configuration provideFallbackConfiguration() {
        Configuration configuration = NavigationModule.createHydraNavigation();
        return bs.h_2.f(configuration);
    }

    @Override
    public Configuration get() {
        return provideFallbackConfiguration();
    }
}
