/*
 * Exposes one int resource identifier, set once in a static initializer.
 */
package device.pairing;

public final class StringIds {

    public static final int resId;

    static {
        resId = 2132213766;
    }
}
