/*
 * Stateless Dagger factory for AssetLabelsOverlayController. One shared factory object is reached
 * through getInstance, and each get delegates to MapControllers.createAssetLabelsController with
 * no inputs.
 */
package app.map;

import com.garmin.mapengine.AssetLabelsOverlayController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class AssetLabelsOverlayControllerFactory implements Factory<AssetLabelsOverlayController> {
  /**
   * INSTANCE is built when this nested class is first initialized, which happens on the first
   * getInstance call, and the JVM runs that initialization once.
   */
  public static final class InstanceHolder {
    public static final AssetLabelsOverlayControllerFactory INSTANCE = new AssetLabelsOverlayControllerFactory();

    public static AssetLabelsOverlayControllerFactory getInstance() {
      return INSTANCE;
    }
  }

  public static AssetLabelsOverlayControllerFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static AssetLabelsOverlayController newInstance() {
    return Preconditions.checkNotNullFromProvides(MapControllers.createAssetLabelsController());
  }

  @Override
  public AssetLabelsOverlayController get() {
    return newInstance();
  }
}
