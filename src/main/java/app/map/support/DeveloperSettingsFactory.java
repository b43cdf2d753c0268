/*
 * Turns a DeveloperSettingsFragment into a MapConfigProvider through
 * DeveloperSettingsHostAdapter.asHost for dependency injection. The provider passed to create or
 * to the constructor is kept as is and consulted only when get is called.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.accountdetails.DeveloperSettingsFragment;

import javax.inject.Provider;

public final class DeveloperSettingsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<DeveloperSettingsFragment> fragmentProvider;

    public DeveloperSettingsFactory(Provider<DeveloperSettingsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static DeveloperSettingsFactory create(Provider<DeveloperSettingsFragment> provider) {
        return new DeveloperSettingsFactory(provider);
    }

    /**
     * The DeveloperSettingsHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(DeveloperSettingsFragment developerSettingsFragment) {
        // checkNotNullFromProvides throws NullPointerException if the adapter returns null, so
        // this method never returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(DeveloperSettingsHostAdapter.asHost(developerSettingsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
