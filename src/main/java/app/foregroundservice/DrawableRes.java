package app.foregroundservice;

/**
 * Fixed raw id; it goes stale if the resources are renumbered.
 */
public final class DrawableRes {
    // Drawable resource id.
    public static final int DRAWABLE_ID = 2131231267;

}
