package app.injection;

import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate;
import conduit.ConduitHelperDelegate;
import connectapi.ConnectAPIHelper;

/**
 * Supplies PairingRetrofitServerDelegate built through ConnectModule.impl from a
 * ConduitHelperDelegate and a ConnectAPIHelper.
 */
public final class PairingRetrofitServerDelegateFactory implements bs.e_2<PairingRetrofitServerDelegate> {
  /**
   * Despite the name, this field supplies a ConduitHelperDelegate.
   */
  public final ut.a_2<ConduitHelperDelegate> authProvider;

  public final ut.a_2<ConnectAPIHelper> connectApiHelperProvider;

  public PairingRetrofitServerDelegateFactory(ut.a_2<ConduitHelperDelegate> authProvider,
      ut.a_2<ConnectAPIHelper> connectApiHelperProvider) {
    this.authProvider = authProvider;
    this.connectApiHelperProvider = connectApiHelperProvider;
  }

  @Override
  public PairingRetrofitServerDelegate get() {
    // Both dependencies are fetched on every get(), delegate first, then the API helper, matching
    // createServerDelegate's order.
    return providePairingRetrofitServerDelegate(authProvider.get(), connectApiHelperProvider.get());
  }

  public static PairingRetrofitServerDelegateFactory create(
      ut.a_2<ConduitHelperDelegate> authProvider,
      ut.a_2<ConnectAPIHelper> connectApiHelperProvider) {
    return new PairingRetrofitServerDelegateFactory(authProvider, connectApiHelperProvider);
  }

  public static PairingRetrofitServerDelegate providePairingRetrofitServerDelegate(
      ConduitHelperDelegate auth, ConnectAPIHelper connectApiHelper) {
    return bs.h_2.f(
        ConnectModule.impl.createServerDelegate(auth, connectApiHelper));
  }
}
