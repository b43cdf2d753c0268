/*
 * Dagger factory that builds the MapDeviceInfo from five inputs: a MapFilesManager, the Android
 * ActivityManager, Resources and AssetManager, and a RenderSettings. get reads each provider once
 * per call and forwards the five values, in that order, through newInstance to
 * MapEngineFactory.createMapDeviceInfo, which rejects a null result. MapDeviceInfo is also the
 * type that MapBridgeFactory, MapFacadeFactory and MapSceneFactory consume.
 */
package app.map;

import android.app.ActivityManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.garmin.mapengine.MapFilesManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapFilesEngineFactory implements Factory<MapDeviceInfo> {
  public final Provider<MapFilesManager> mapFilesProvider;

  /**
   * ActivityManager, Resources and AssetManager are Android framework objects. This class only
   * forwards them and never calls them itself.
   */
  public final Provider<ActivityManager> activityManagerProvider;

  public final Provider<Resources> resourcesProvider;

  public final Provider<AssetManager> assetManagerProvider;

  public final Provider<RenderSettings> environmentProvider;

  public MapFilesEngineFactory(
      Provider<MapFilesManager> mapFilesProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<AssetManager> assetManagerProvider,
      Provider<RenderSettings> environmentProvider) {
    this.mapFilesProvider = mapFilesProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.resourcesProvider = resourcesProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MapFilesEngineFactory create(
      Provider<MapFilesManager> mapFilesProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Resources> resourcesProvider,
      Provider<AssetManager> assetManagerProvider,
      Provider<RenderSettings> environmentProvider) {
    return new MapFilesEngineFactory(mapFilesProvider, activityManagerProvider, resourcesProvider,
        assetManagerProvider, environmentProvider);
  }

  public static MapDeviceInfo newInstance(MapFilesManager mapFilesManager,
      ActivityManager activityManager, Resources resources, AssetManager assetManager, RenderSettings environment) {
    // A null from createMapDeviceInfo throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(MapEngineFactory.createMapDeviceInfo(mapFilesManager, activityManager, resources, assetManager, environment));
  }

  @Override
  public MapDeviceInfo get() {
    return newInstance(mapFilesProvider.get(), activityManagerProvider.get(), resourcesProvider.get(), assetManagerProvider.get(), environmentProvider.get());
  }
}
