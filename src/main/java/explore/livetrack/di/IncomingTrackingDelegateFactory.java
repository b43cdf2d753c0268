/*
 * Creates IncomingInReachTrackingProtobufDelegate objects by pairing an InReachTrackingConverter
 * with an InReachTrackingDelegate callback. create() wraps the two providers without resolving
 * them. get() resolves both and forwards them to instanceFor, which constructs a fresh delegate on
 * every call.
 */
package explore.livetrack.di;

import dagger.internal.Factory;
import com.garmin.explore.deviceinteraction.livetrack.IncomingInReachTrackingProtobufDelegate;
import javax.inject.Provider;

public final class IncomingTrackingDelegateFactory implements Factory<IncomingInReachTrackingProtobufDelegate> {
  public final Provider<InReachTrackingConverter> converterProvider;
  public final Provider<InReachTrackingDelegate> callbackDelegateProvider;

  public IncomingTrackingDelegateFactory(Provider<InReachTrackingConverter> converterProvider,
                                         Provider<InReachTrackingDelegate> callbackDelegateProvider) {
    this.converterProvider = converterProvider;
    this.callbackDelegateProvider = callbackDelegateProvider;
  }

  @Override
  public IncomingInReachTrackingProtobufDelegate get() {
    return instanceFor(converterProvider.get(), callbackDelegateProvider.get());
  }

  public static IncomingTrackingDelegateFactory create(
      Provider<InReachTrackingConverter> converter,
      Provider<InReachTrackingDelegate> callbackDelegate) {
    return new IncomingTrackingDelegateFactory(converter, callbackDelegate);
  }

  /**
   * The converter comes first and the callback delegate second, matching the constructor. This
   * static form builds a delegate without going through providers.
   */
  public static IncomingInReachTrackingProtobufDelegate instanceFor(InReachTrackingConverter converter,
                                                                    InReachTrackingDelegate callbackDelegate) {
    return new IncomingInReachTrackingProtobufDelegate(converter, callbackDelegate);
  }
}
