/*
 * Dagger factory that builds an ExploreWebSyncLogger from Android Resources. get asks the provider
 * for Resources on every call and passes them to newLogger, so each call yields a new logger.
 * create wraps a provider, and newLogger serves callers that already hold Resources.
 */
package logging;

import android.content.res.Resources;

import dagger.internal.Factory;

import com.garmin.explore.sync.logging.ExploreWebSyncLogger;

import javax.inject.Provider;

public final class ExploreWebSyncLoggerFactory implements Factory<ExploreWebSyncLogger> {
    public final Provider<Resources> resourcesProvider;

    public ExploreWebSyncLoggerFactory(Provider<Resources> provider) {
        this.resourcesProvider = provider;
    }

    @Override
    public ExploreWebSyncLogger get() {
        return newLogger(this.resourcesProvider.get());
    }

    public static ExploreWebSyncLoggerFactory create(Provider<Resources> provider) {
        return new ExploreWebSyncLoggerFactory(provider);
    }

    public static ExploreWebSyncLogger newLogger(Resources resources) {
        return new ExploreWebSyncLogger(resources);
    }
}
