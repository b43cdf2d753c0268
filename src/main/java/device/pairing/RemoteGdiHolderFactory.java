/*
 * Wraps a Gdi client in a RemoteGdiHolder. Each get() resolves a Gdi, the type HostServiceFactory
 * produces, from the provider and constructs a new holder around it.
 */
package device.pairing;

import app.device5.Gdi;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RemoteGdiHolderFactory implements Factory<RemoteGdiHolder> {

    public final Provider<Gdi> clientProvider;

    public RemoteGdiHolderFactory(Provider<Gdi> clientProvider) {
        this.clientProvider = clientProvider;
    }

    public static RemoteGdiHolderFactory create(Provider<Gdi> clientProvider) {
        return new RemoteGdiHolderFactory(clientProvider);
    }

    public static RemoteGdiHolder newInstance(Gdi client) {
        return new RemoteGdiHolder(client);
    }

    @Override
    public RemoteGdiHolder get() {
        return newInstance(this.clientProvider.get());
    }
}
