/*
 * Dagger factory for PlaybackLineDisplaySettings. The settings are built by
 * CollectionModule.INSTANCE.bindPlaybackManager from a PlaybackLineController and then checked for
 * null.
 */
package app.injection;

import dagger.internal.Factory;
import app.playback.PlaybackLineController;
import app.shared.variant.PlaybackLineDisplaySettings;

public final class NavigationProviderFactory implements Factory<PlaybackLineDisplaySettings> {
    public static PlaybackLineDisplaySettings provideNavigation(PlaybackLineController navigation) {
        PlaybackLineDisplaySettings playback_line_settings = CollectionModule.INSTANCE.bindPlaybackManager(navigation);
        return dagger.internal.Preconditions.checkNotNullFromProvides(playback_line_settings);
    }

    @Override
    public PlaybackLineDisplaySettings get() {
        // This factory holds no controller provider, so get passes null as the controller.
        return provideNavigation(null);
    }
}
