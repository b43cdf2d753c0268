package app.talbetra;

/**
 * String resource id.
 */
public final class ResourceIds {
    /**
     * Android assigns resource ids at build time, so refer to this constant rather than copying
     * the number.
     */
    public static final int stringResId = 2131954891;
}
