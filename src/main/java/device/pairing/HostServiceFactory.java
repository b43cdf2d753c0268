package device.pairing;

import android.content.Context;

import app.device5.ClientConfiguration;
import app.device5.Gdi;
import com.garmin.explore.deviceinteraction.ExploreHostConfiguration;

import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Builds the Gdi via ExploreModule.createGdiClient on every get(). This class keeps nothing
 * between calls.
 */
public final class HostServiceFactory implements e_2<Gdi> {

    public final a_2<Context> contextProvider;

    public final a_2<ClientConfiguration> hostProvider;

    public final a_2<ExploreHostConfiguration> configurationProvider;

    public HostServiceFactory(a_2<Context> contextProvider, a_2<ClientConfiguration> hostProvider, a_2<ExploreHostConfiguration> configurationProvider) {
        this.contextProvider = contextProvider;
        this.hostProvider = hostProvider;
        this.configurationProvider = configurationProvider;
    }

    public static HostServiceFactory create(a_2<Context> contextProvider, a_2<ClientConfiguration> hostProvider, a_2<ExploreHostConfiguration> configurationProvider) {
        return new HostServiceFactory(contextProvider, hostProvider, configurationProvider);
    }

    /**
     * Use this directly when context, host and configuration are already resolved.
     */
    public static Gdi newInstance(Context context, ClientConfiguration host, ExploreHostConfiguration configuration) {
        return h_2.f(ExploreModule.createGdiClient(context, host, configuration));
    }

    @Override
    public Gdi get() {
        // Resolves context first, then host, then configuration.
        return newInstance(this.contextProvider.get(), this.hostProvider.get(), this.configurationProvider.get());
    }
}
