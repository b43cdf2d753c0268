package app.map.support;

import app.map2.MapConfigProvider;

import ui.collection.playback.PlaybackFragment;

import ut.a_2;

/**
 * get() fetches the fragment anew each time, and no instance is held.
 */
public final class PlaybackFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<PlaybackFragment> fragmentProvider;

    public PlaybackFactory(a_2<PlaybackFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static PlaybackFactory create(a_2<PlaybackFragment> provider) {
        return new PlaybackFactory(provider);
    }

    /**
     * The host adapter's result passes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(PlaybackFragment playbackFragment) {
        return bs.h_2.f(PlaybackHostAdapter.asHost(playbackFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
