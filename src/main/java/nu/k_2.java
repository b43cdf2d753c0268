package nu;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's Intrinsics under their shortened name: k() is checkNotNullParameter, j() is
 * checkNotNullExpressionValue, f() is areEqual.
 */
public final class k_2 {
    private k_2() {
    }

    public static void k(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void j(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean f(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
