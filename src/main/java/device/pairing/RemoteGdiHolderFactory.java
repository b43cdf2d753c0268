package device.pairing;

import app.device5.Gdi;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;

import bs.e_2;
import ut.a_2;

/**
 * Each get() resolves a Gdi and wraps it in a new RemoteGdiHolder. No holder is kept here.
 */
public final class RemoteGdiHolderFactory implements e_2<RemoteGdiHolder> {

    public final a_2<Gdi> clientProvider;

    public RemoteGdiHolderFactory(a_2<Gdi> clientProvider) {
        this.clientProvider = clientProvider;
    }

    public static RemoteGdiHolderFactory create(a_2<Gdi> clientProvider) {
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
