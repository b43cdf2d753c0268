package cx;

import kotlin.text.StringsKt;

/**
 * Kotlin's isBlank under its shortened name.
 */
public final class q_2 {
    private q_2() {
    }

    public static boolean E(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
