package app.map;

import com.garmin.mapengine.AssetLabelsOverlayController;

import bs.h_2;

import dagger.internal.Factory;

public final class AssetLabelsOverlayControllerFactory implements Factory<AssetLabelsOverlayController> {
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
    return h_2.f(MapControllers.createAssetLabelsController());
  }

  @Override
  public AssetLabelsOverlayController get() {
    return newInstance();
  }
}
