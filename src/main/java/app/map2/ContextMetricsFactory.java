package app.map2;

import android.content.Context;
import android.util.DisplayMetrics;

import bs.e_2;

import ut.a_2;

/**
 * Builds a new LineStyleFactory on every get(). Its LineStyleConfig is read from the third
 * holder and not built here; ResourcesHolderFactory is the factory in this package that builds
 * one.
 */
public final class ContextMetricsFactory implements e_2<LineStyleFactory> {
  public final a_2<Context> context;

  public final a_2<DisplayMetrics> metrics;

  public final a_2<LineStyleFactory.LineStyleConfig> resourcesHolder;

  public ContextMetricsFactory(a_2<Context> context, a_2<DisplayMetrics> metrics,
      a_2<LineStyleFactory.LineStyleConfig> resourcesHolder) {
    this.context = context;
    this.metrics = metrics;
    this.resourcesHolder = resourcesHolder;
  }

  public static ContextMetricsFactory create(a_2<Context> context,
      a_2<DisplayMetrics> metrics,
      a_2<LineStyleFactory.LineStyleConfig> resourcesHolder) {
    return new ContextMetricsFactory(context, metrics, resourcesHolder);
  }

  public static LineStyleFactory newInstance(Context context, DisplayMetrics metrics,
      LineStyleFactory.LineStyleConfig resourcesHolder) {
    return new LineStyleFactory(context, metrics, resourcesHolder);
  }

  @Override
  public LineStyleFactory get() {
    return newInstance(context.get(), metrics.get(), resourcesHolder.get());
  }
}
