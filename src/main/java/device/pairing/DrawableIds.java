/*
 * Holds one int resource identifier. Because it is set in a static block, it is not a compile-time
 * constant.
 */
package device.pairing;

public final class DrawableIds {

    public static final int resId;

    static {
        resId = 2131231488;
    }
}
