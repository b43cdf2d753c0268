/*
 * Produces a MapConfigProvider from a PlaybackFragment via PlaybackHostAdapter.asHost. The factory
 * stores the fragment provider and reads it lazily in get, which delegates to provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.collection.playback.PlaybackFragment;

import javax.inject.Provider;

public final class PlaybackFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<PlaybackFragment> fragmentProvider;

    public PlaybackFactory(Provider<PlaybackFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PlaybackFactory create(Provider<PlaybackFragment> provider) {
        return new PlaybackFactory(provider);
    }

    /**
     * The host adapter's result passes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(PlaybackFragment playbackFragment) {
        // If asHost returns null, checkNotNullFromProvides throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PlaybackHostAdapter.asHost(playbackFragment));
    }

    @Override
    public MapConfigProvider get() {
        // Each call performs a new lookup.
        return provideInstance(this.fragmentProvider.get());
    }
}
