/*
 * Supplies the Gdi client by resolving a Context, a ClientConfiguration and an
 * ExploreHostConfiguration and passing them to ExploreModule.createGdiClient. The result passes a
 * not-null check, so a module method that returns null throws NullPointerException here. Gdi is
 * the type RemoteGdiHolderFactory takes as its input.
 */
package device.pairing;

import android.content.Context;

import app.device5.ClientConfiguration;
import app.device5.Gdi;
import com.garmin.explore.deviceinteraction.ExploreHostConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HostServiceFactory implements Factory<Gdi> {

    public final Provider<Context> contextProvider;

    /**
     * hostProvider yields the ClientConfiguration and configurationProvider the
     * ExploreHostConfiguration. newInstance takes them in that order, after the context.
     */
    public final Provider<ClientConfiguration> hostProvider;

    public final Provider<ExploreHostConfiguration> configurationProvider;

    public HostServiceFactory(Provider<Context> contextProvider, Provider<ClientConfiguration> hostProvider, Provider<ExploreHostConfiguration> configurationProvider) {
        this.contextProvider = contextProvider;
        this.hostProvider = hostProvider;
        this.configurationProvider = configurationProvider;
    }

    public static HostServiceFactory create(Provider<Context> contextProvider, Provider<ClientConfiguration> hostProvider, Provider<ExploreHostConfiguration> configurationProvider) {
        return new HostServiceFactory(contextProvider, hostProvider, configurationProvider);
    }

    public static Gdi newInstance(Context context, ClientConfiguration host, ExploreHostConfiguration configuration) {
        return Preconditions.checkNotNullFromProvides(ExploreModule.createGdiClient(context, host, configuration));
    }

    @Override
    public Gdi get() {
        return newInstance(this.contextProvider.get(), this.hostProvider.get(), this.configurationProvider.get());
    }
}
