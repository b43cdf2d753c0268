package explore.livetrack.di;

import app.explore.di.ExploreServiceApi;
import bs.e_2;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingManagerImpl;
import ut.a_2;

/**
 * Builds a new InReachTrackingManagerImpl on every get, using the three dependency providers
 * passed at construction.
 */
public final class InReachTrackingManagerFactory implements e_2<InReachTrackingManagerImpl> {
  public final a_2<ExploreServiceApi> bleConnectServiceProvider;
  public final a_2<TrackingStateListener> trackingStateDependencyProvider;
  public final a_2<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider;

  public InReachTrackingManagerFactory(
      a_2<ExploreServiceApi> bleConnectServiceProvider,
      a_2<TrackingStateListener> trackingStateDependencyProvider,
      a_2<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider) {
    this.bleConnectServiceProvider = bleConnectServiceProvider;
    this.trackingStateDependencyProvider = trackingStateDependencyProvider;
    this.gfdiCapabilityManagerProvider = gfdiCapabilityManagerProvider;
  }

  @Override
  public InReachTrackingManagerImpl get() {
    // Each provider is queried on every call, in constructor argument order.
    return newInstance(bleConnectServiceProvider.get(), trackingStateDependencyProvider.get(), gfdiCapabilityManagerProvider.get());
  }

  public static InReachTrackingManagerFactory create(
      a_2<ExploreServiceApi> bleConnectServiceProvider,
      a_2<TrackingStateListener> trackingStateDependencyProvider,
      a_2<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider) {
    return new InReachTrackingManagerFactory(
        bleConnectServiceProvider, trackingStateDependencyProvider, gfdiCapabilityManagerProvider);
  }

  /**
   * Lets code that already holds the three dependencies build the manager without going through
   * providers.
   */
  public static InReachTrackingManagerImpl newInstance(ExploreServiceApi exploreServiceApi,
                                                       TrackingStateListener trackingStateListener,
                                                       GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager) {
    return new InReachTrackingManagerImpl(exploreServiceApi, trackingStateListener, gfdiSupportedCapabilityManager);
  }
}
