package app.map2;

import android.content.Context;
import android.util.DisplayMetrics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LineStyleFactory on every get(). Its LineStyleConfig is read from the third
 * holder and not built here; ResourcesHolderFactory is the factory in this package that builds
 * one.
 */
public final class ContextMetricsFactory implements Factory<LineStyleFactory> {
  public final Provider<Context> context;

  public final Provider<DisplayMetrics> metrics;

  public final Provider<LineStyleFactory.LineStyleConfig> resourcesHolder;

  public ContextMetricsFactory(Provider<Context> context, Provider<DisplayMetrics> metrics,
      Provider<LineStyleFactory.LineStyleConfig> resourcesHolder) {
    this.context = context;
    this.metrics = metrics;
    this.resourcesHolder = resourcesHolder;
  }

  public static ContextMetricsFactory create(Provider<Context> context,
      Provider<DisplayMetrics> metrics,
      Provider<LineStyleFactory.LineStyleConfig> resourcesHolder) {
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
