/*
 * Builds InReachTrackingManagerImpl objects from three injected providers: an ExploreServiceApi, a
 * TrackingStateListener and a GfdiSupportedCapabilityManager. create() only stores the providers
 * and resolves nothing. get() resolves all three at call time and forwards them to newInstance,
 * which calls the constructor directly.
 */
package explore.livetrack.di;

import app.explore.di.ExploreServiceApi;
import dagger.internal.Factory;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingManagerImpl;
import javax.inject.Provider;

public final class InReachTrackingManagerFactory implements Factory<InReachTrackingManagerImpl> {
  public final Provider<ExploreServiceApi> bleConnectServiceProvider;
  public final Provider<TrackingStateListener> trackingStateDependencyProvider;
  public final Provider<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider;

  public InReachTrackingManagerFactory(
      Provider<ExploreServiceApi> bleConnectServiceProvider,
      Provider<TrackingStateListener> trackingStateDependencyProvider,
      Provider<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider) {
    this.bleConnectServiceProvider = bleConnectServiceProvider;
    this.trackingStateDependencyProvider = trackingStateDependencyProvider;
    this.gfdiCapabilityManagerProvider = gfdiCapabilityManagerProvider;
  }

  @Override
  public InReachTrackingManagerImpl get() {
    // Nothing is cached here, so every call resolves the providers again and returns a distinct
    // manager. The arguments are passed in the same order as the constructor's parameters.
    return newInstance(bleConnectServiceProvider.get(), trackingStateDependencyProvider.get(), gfdiCapabilityManagerProvider.get());
  }

  public static InReachTrackingManagerFactory create(
      Provider<ExploreServiceApi> bleConnectServiceProvider,
      Provider<TrackingStateListener> trackingStateDependencyProvider,
      Provider<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider) {
    return new InReachTrackingManagerFactory(
        bleConnectServiceProvider, trackingStateDependencyProvider, gfdiCapabilityManagerProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies and need no providers.
   * This method does not null-check its arguments itself.
   */
  public static InReachTrackingManagerImpl newInstance(ExploreServiceApi exploreServiceApi,
                                                       TrackingStateListener trackingStateListener,
                                                       GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager) {
    return new InReachTrackingManagerImpl(exploreServiceApi, trackingStateListener, gfdiSupportedCapabilityManager);
  }
}
