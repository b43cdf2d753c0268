/*
 * Produces an ExploreHostConfiguration by resolving five providers and passing the values, in
 * constructor order, to its constructor. Each get() repeats this, so a fresh configuration is
 * built on every call. The result is the same type HostServiceFactory consumes when it builds the
 * Gdi client.
 */
package device.pairing;

import android.content.Context;

import app.devicehandler.ExploreProtobufHandlerFactory;
import com.garmin.explore.deviceinteraction.ExploreHostConfiguration;
import conduit.ConduitHelperDelegate;
import conduit.LegacyAuthState;
import util.ExploreWeatherHelperImpl;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExploreHostConfigurationFactory implements Factory<ExploreHostConfiguration> {

    public final Provider<Context> contextProvider;

    /**
     * Names here do not follow types: this field holds a ConduitHelperDelegate, storageProvider an
     * ExploreProtobufHandlerFactory, tokenProvider a LegacyAuthState and timeProvider an
     * ExploreWeatherHelperImpl.
     */
    public final Provider<ConduitHelperDelegate> settingsProvider;

    public final Provider<ExploreProtobufHandlerFactory> storageProvider;

    public final Provider<LegacyAuthState> tokenProvider;

    public final Provider<ExploreWeatherHelperImpl> timeProvider;

    /**
     * Parameter order is context, ConduitHelperDelegate, ExploreProtobufHandlerFactory,
     * LegacyAuthState, ExploreWeatherHelperImpl. create() and newInstance keep that order, so
     * adding a dependency means changing all three signatures together.
     */
    public ExploreHostConfigurationFactory(Provider<Context> contextProvider, Provider<ConduitHelperDelegate> settingsProvider, Provider<ExploreProtobufHandlerFactory> storageProvider, Provider<LegacyAuthState> tokenProvider, Provider<ExploreWeatherHelperImpl> timeProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.tokenProvider = tokenProvider;
        this.timeProvider = timeProvider;
    }

    public static ExploreHostConfigurationFactory create(Provider<Context> contextProvider, Provider<ConduitHelperDelegate> settingsProvider, Provider<ExploreProtobufHandlerFactory> storageProvider, Provider<LegacyAuthState> tokenProvider, Provider<ExploreWeatherHelperImpl> timeProvider) {
        return new ExploreHostConfigurationFactory(contextProvider, settingsProvider, storageProvider, tokenProvider, timeProvider);
    }

    /**
     * The parameters named storageProvider, tokenProvider and timeProvider are resolved instances,
     * not Provider objects, even though they share names with the fields.
     */
    public static ExploreHostConfiguration newInstance(Context context, ConduitHelperDelegate appSettings, ExploreProtobufHandlerFactory storageProvider, LegacyAuthState tokenProvider, ExploreWeatherHelperImpl timeProvider) {
        return new ExploreHostConfiguration(context, appSettings, storageProvider, tokenProvider, timeProvider);
    }

    @Override
    public ExploreHostConfiguration get() {
        // Each provider's get() runs left to right before the constructor is called.
        return newInstance(this.contextProvider.get(), this.settingsProvider.get(), this.storageProvider.get(), this.tokenProvider.get(), this.timeProvider.get());
    }
}
