package app.map2;

import android.content.res.Resources;

import bs.e_2;

import ut.a_2;

/**
 * Each get() wraps the Resources currently returned by the holder in a new
 * LineStyleFactory.LineStyleConfig. Nothing is cached.
 */
public final class ResourcesHolderFactory implements e_2<LineStyleFactory.LineStyleConfig> {
  public final a_2<Resources> resources;

  public ResourcesHolderFactory(a_2<Resources> resources) {
    this.resources = resources;
  }

  public static ResourcesHolderFactory create(a_2<Resources> resources) {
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
