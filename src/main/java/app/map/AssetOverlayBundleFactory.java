/*
 * Dagger factory that builds a LanviMexObserverFactory from three dependencies: a
 * LanviMexViewModelFactory, an AssetLabelsOverlayController and a LanviMexOverlayController. get
 * fetches one value from each provider and passes them, in that order, through newInstance to the
 * LanviMexObserverFactory constructor. The providers are stored once and read again on every get,
 * so each call receives whatever they return at that moment.
 */
package app.map;

import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetOverlayBundleFactory implements Factory<LanviMexObserverFactory> {
  public final Provider<LanviMexViewModelFactory> sessionProvider;

  public final Provider<AssetLabelsOverlayController> labelsProvider;

  public final Provider<LanviMexOverlayController> trackingProvider;

  public AssetOverlayBundleFactory(
      Provider<LanviMexViewModelFactory> sessionProvider,
      Provider<AssetLabelsOverlayController> labelsProvider,
      Provider<LanviMexOverlayController> trackingProvider) {
    this.sessionProvider = sessionProvider;
    this.labelsProvider = labelsProvider;
    this.trackingProvider = trackingProvider;
  }

  public static AssetOverlayBundleFactory create(
      Provider<LanviMexViewModelFactory> sessionProvider,
      Provider<AssetLabelsOverlayController> labelsProvider,
      Provider<LanviMexOverlayController> trackingProvider) {
    return new AssetOverlayBundleFactory(sessionProvider, labelsProvider, trackingProvider);
  }

  public static LanviMexObserverFactory newInstance(LanviMexViewModelFactory session,
      AssetLabelsOverlayController labelsController, LanviMexOverlayController trackingController) {
    return new LanviMexObserverFactory(session, labelsController, trackingController);
  }

  @Override
  public LanviMexObserverFactory get() {
    // Java evaluates the arguments left to right, so the providers are queried in session, labels,
    // tracking order.
    return newInstance(sessionProvider.get(), labelsProvider.get(), trackingProvider.get());
  }
}
