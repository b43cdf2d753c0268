package h0.s;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * kotlin.collections.SetsKt under its shortened name: a() is emptySet.
 */
public final class k0_2 {
  private k0_2() {
  }

  public static <T> Set<T> a() {
    return SetsKt.emptySet();
  }
}
