package app.map.support;

import app.map2.MapConfigProvider;

import ui.accountdetails.DeveloperSettingsFragment;

import ut.a_2;

/**
 * No instance is stored; each get() fetches the fragment again from the provider.
 */
public final class DeveloperSettingsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<DeveloperSettingsFragment> fragmentProvider;

    public DeveloperSettingsFactory(a_2<DeveloperSettingsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static DeveloperSettingsFactory create(a_2<DeveloperSettingsFragment> provider) {
        return new DeveloperSettingsFactory(provider);
    }

    /**
     * The DeveloperSettingsHostAdapter result passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(DeveloperSettingsFragment developerSettingsFragment) {
        return bs.h_2.f(DeveloperSettingsHostAdapter.asHost(developerSettingsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
