package app.map2;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() wraps the Resources currently returned by the holder in a new
 * LineStyleFactory.LineStyleConfig. Nothing is cached.
 */
public final class ResourcesHolderFactory implements Factory<LineStyleFactory.LineStyleConfig> {
  public final Provider<Resources> resources;

  public ResourcesHolderFactory(Provider<Resources> resources) {
    this.resources = resources;
  }

  public static ResourcesHolderFactory create(Provider<Resources> resources) {
    return new ResourcesHolderFactory(resources);
  }

  public static LineStyleFactory.LineStyleConfig newInstance(Resources resources) {
    return new LineStyleFactory.LineStyleConfig(resources);
  }

  @Override
  public LineStyleFactory.LineStyleConfig get() {
    return newInstance(resources.get());
  }
}
