package h0.x.c;

import kotlin.jvm.internal.Intrinsics;

/**
 * kotlin.jvm.internal.Intrinsics under its shortened name: a() is throwNpe, a(first, second) is areEqual,
 * a(value, expression) is checkNotNullExpressionValue.
 */
public final class j {
  private j() {
  }

  public static void a() {
    Intrinsics.throwNpe();
  }

  public static boolean a(Object first, Object second) {
    return Intrinsics.areEqual(first, second);
  }

  public static void a(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }
}
