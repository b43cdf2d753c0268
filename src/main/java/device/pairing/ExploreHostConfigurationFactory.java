package device.pairing;

import android.content.Context;

import app.devicehandler.ExploreProtobufHandlerFactory;
import com.garmin.explore.deviceinteraction.ExploreHostConfiguration;
import conduit.ConduitHelperDelegate;
import conduit.LegacyAuthState;
import util.ExploreWeatherHelperImpl;

import bs.e_2;
import ut.a_2;

/**
 * Each get() resolves five dependencies and constructs a new ExploreHostConfiguration. Nothing is
 * cached.
 */
public final class ExploreHostConfigurationFactory implements e_2<ExploreHostConfiguration> {

    public final a_2<Context> contextProvider;

    /**
     * Names here do not follow types: this field holds a ConduitHelperDelegate, storageProvider an
     * ExploreProtobufHandlerFactory, tokenProvider a LegacyAuthState and timeProvider an
     * ExploreWeatherHelperImpl.
     */
    public final a_2<ConduitHelperDelegate> settingsProvider;

    public final a_2<ExploreProtobufHandlerFactory> storageProvider;

    public final a_2<LegacyAuthState> tokenProvider;

    public final a_2<ExploreWeatherHelperImpl> timeProvider;

    public ExploreHostConfigurationFactory(a_2<Context> contextProvider, a_2<ConduitHelperDelegate> settingsProvider, a_2<ExploreProtobufHandlerFactory> storageProvider, a_2<LegacyAuthState> tokenProvider, a_2<ExploreWeatherHelperImpl> timeProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.tokenProvider = tokenProvider;
        this.timeProvider = timeProvider;
    }

    public static ExploreHostConfigurationFactory create(a_2<Context> contextProvider, a_2<ConduitHelperDelegate> settingsProvider, a_2<ExploreProtobufHandlerFactory> storageProvider, a_2<LegacyAuthState> tokenProvider, a_2<ExploreWeatherHelperImpl> timeProvider) {
        return new ExploreHostConfigurationFactory(contextProvider, settingsProvider, storageProvider, tokenProvider, timeProvider);
    }

    /**
     * In this signature storageProvider, tokenProvider and timeProvider are resolved values, not
     * sources.
     */
    public static ExploreHostConfiguration newInstance(Context context, ConduitHelperDelegate appSettings, ExploreProtobufHandlerFactory storageProvider, LegacyAuthState tokenProvider, ExploreWeatherHelperImpl timeProvider) {
        return new ExploreHostConfiguration(context, appSettings, storageProvider, tokenProvider, timeProvider);
    }

    @Override
    public ExploreHostConfiguration get() {
        // All five types differ, so a reordered argument list will not compile.
        return newInstance(this.contextProvider.get(), this.settingsProvider.get(), this.storageProvider.get(), this.tokenProvider.get(), this.timeProvider.get());
    }
}
