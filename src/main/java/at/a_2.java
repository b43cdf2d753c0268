package at;

import java.util.Objects;

/**
 * The null check that RxJava's operators call, under its shortened name.
 */
public final class a_2 {
    private a_2() {
    }

    /** Returns the object, throwing NullPointerException with the message when it is null. */
    public static <T> T e(T object, String message) {
        return Objects.requireNonNull(object, message);
    }
}
