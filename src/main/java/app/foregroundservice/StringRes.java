/*
 * Groups three string resource ids as compile-time int constants for this package.
 */
package app.foregroundservice;

public final class StringRes {
    // String resource ids.
    public static final int STRING_ID_ONE = 2131951971;

    public static final int STRING_ID_TWO = 2131951972;

    public static final int STRING_ID_THREE = 2131952231;

}
