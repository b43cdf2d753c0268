package app.map2;

import android.content.Context;
import android.util.DisplayMetrics;

import bs.e_2;

import ut.a_2;

/**
 * Builds a new LineStyleResources on every get(). Its LineStyleConfig is read from the third
 * holder and not built here; ResourcesHolderFactory is the factory in this package that builds
 * one.
 */
public final class ContextMetricsFactory implements e_2<LineStyleResources> {
  public final a_2<Context> context;

  public final a_2<DisplayMetrics> metrics;

  public final a_2<LineStyleResources.LineStyleConfig> resourcesHolder;

  public ContextMetricsFactory(a_2<Context> context, a_2<DisplayMetrics> metrics,
      a_2<LineStyleResources.LineStyleConfig> resourcesHolder) {
    this.context = context;
    this.metrics = metrics;
    this.resourcesHolder = resourcesHolder;
  }

  public static ContextMetricsFactory create(a_2<Context> context,
      a_2<DisplayMetrics> metrics,
      a_2<LineStyleResources.LineStyleConfig> resourcesHolder) {
    return new ContextMetricsFactory(context, metrics, resourcesHolder);
  }

  public static LineStyleResources newInstance(Context context, DisplayMetrics metrics,
      LineStyleResources.LineStyleConfig resourcesHolder) {
    return new LineStyleResources(context, metrics, resourcesHolder);
  }

  @Override
  public LineStyleResources get() {
    return newInstance(context.get(), metrics.get(), resourcesHolder.get());
  }
}
