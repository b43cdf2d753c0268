package explore.livetrack.di;

import bs.e_2;
import com.garmin.explore.deviceinteraction.livetrack.IncomingInReachTrackingProtobufDelegate;
import ut.a_2;

/**
 * Builds a new IncomingInReachTrackingProtobufDelegate on every get from a converter and a
 * callback delegate.
 */
public final class IncomingTrackingDelegateFactory implements e_2<IncomingInReachTrackingProtobufDelegate> {
  public final a_2<InReachTrackingConverter> converterProvider;
  public final a_2<InReachTrackingDelegate> callbackDelegateProvider;

  public IncomingTrackingDelegateFactory(a_2<InReachTrackingConverter> converterProvider,
                                         a_2<InReachTrackingDelegate> callbackDelegateProvider) {
    this.converterProvider = converterProvider;
    this.callbackDelegateProvider = callbackDelegateProvider;
  }

  @Override
  public IncomingInReachTrackingProtobufDelegate get() {
    // Both providers are queried again on each call.
    return instanceFor(converterProvider.get(), callbackDelegateProvider.get());
  }

  public static IncomingTrackingDelegateFactory create(
      a_2<InReachTrackingConverter> converter,
      a_2<InReachTrackingDelegate> callbackDelegate) {
    return new IncomingTrackingDelegateFactory(converter, callbackDelegate);
  }

  /**
   * Lets callers that already hold both dependencies build the delegate without providers.
   */
  public static IncomingInReachTrackingProtobufDelegate instanceFor(InReachTrackingConverter converter,
                                                                    InReachTrackingDelegate callbackDelegate) {
    return new IncomingInReachTrackingProtobufDelegate(converter, callbackDelegate);
  }
}
