package t0.b;

import paperparcel.internal.StaticAdapters;

import t0.a;

/**
 * paperparcel.internal.StaticAdapters under its shortened name: the adapters of Integer (a), Boolean (b),
 * Double (c), Float (d), Long (e) and String (f).
 */
public final class g {
  public static final a<Integer> a = t0.a.of(StaticAdapters.INTEGER_ADAPTER);

  public static final a<Boolean> b = t0.a.of(StaticAdapters.BOOLEAN_ADAPTER);

  public static final a<Double> c = t0.a.of(StaticAdapters.DOUBLE_ADAPTER);

  public static final a<Float> d = t0.a.of(StaticAdapters.FLOAT_ADAPTER);

  public static final a<Long> e = t0.a.of(StaticAdapters.LONG_ADAPTER);

  public static final a<String> f = t0.a.of(StaticAdapters.STRING_ADAPTER);

  private g() {
  }
}
