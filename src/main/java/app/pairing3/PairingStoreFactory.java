/*
 * Supplies a PairingConfig built from an Android Context. Each get() takes a Context from its
 * provider and passes it to newPairingStore, which calls the PairingConfig constructor, so every
 * call returns a new config object.
 */
package app.pairing3;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PairingStoreFactory implements Factory<PairingConfig> {
    public final Provider<Context> contextProvider;

    public PairingStoreFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static PairingStoreFactory create(Provider<Context> provider) {
        return new PairingStoreFactory(provider);
    }

    public static PairingConfig newPairingStore(Context context) {
        return new PairingConfig(context);
    }

    @Override // ut.Provider
    public PairingConfig get() {
        return newPairingStore(this.contextProvider.get());
    }
}
