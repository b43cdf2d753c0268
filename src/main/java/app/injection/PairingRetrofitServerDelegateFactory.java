/*
 * Dagger factory producing a PairingRetrofitServerDelegate from a ConduitHelperDelegate and a
 * ConnectAPIHelper, which get() reads from their providers in that order on every call. The
 * delegate itself is built by createServerDelegate, reached through the impl member of its module
 * class.
 */
package app.injection;

import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate;
import conduit.ConduitHelperDelegate;
import connectapi.ConnectAPIHelper;

public final class PairingRetrofitServerDelegateFactory implements dagger.internal.Factory<PairingRetrofitServerDelegate> {
  /**
   * Although named auth, this supplies the ConduitHelperDelegate that is passed first.
   */
  public final javax.inject.Provider<ConduitHelperDelegate> authProvider;

  public final javax.inject.Provider<ConnectAPIHelper> connectApiHelperProvider;

  public PairingRetrofitServerDelegateFactory(javax.inject.Provider<ConduitHelperDelegate> authProvider,
      javax.inject.Provider<ConnectAPIHelper> connectApiHelperProvider) {
    this.authProvider = authProvider;
    this.connectApiHelperProvider = connectApiHelperProvider;
  }

  @Override
  public PairingRetrofitServerDelegate get() {
    return providePairingRetrofitServerDelegate(authProvider.get(), connectApiHelperProvider.get());
  }

  public static PairingRetrofitServerDelegateFactory create(
      javax.inject.Provider<ConduitHelperDelegate> authProvider,
      javax.inject.Provider<ConnectAPIHelper> connectApiHelperProvider) {
    return new PairingRetrofitServerDelegateFactory(authProvider, connectApiHelperProvider);
  }

  public static PairingRetrofitServerDelegate providePairingRetrofitServerDelegate(
      ConduitHelperDelegate auth, ConnectAPIHelper connectApiHelper) {
    // If createServerDelegate returns null, Dagger's provides check throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        ConnectModule.impl.createServerDelegate(auth, connectApiHelper));
  }
}
