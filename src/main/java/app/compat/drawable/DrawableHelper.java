/*
 * Gives one-call static access to Drawable features. Each public method takes the drawable first
 * and forwards it, either straight to the drawable or through one of three nested helper classes,
 * and that path ends in the framework method of the same name. Nothing checks the running platform
 * level along the way. No state is kept, and no call order is needed beyond what the framework
 * itself asks. unwrap is the only method that branches; every other method passes arguments and
 * results through unchanged.
 */
package app.compat.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.WrappedDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper for accessing features in {@link Drawable}.
 */
public final class DrawableHelper {

    /**
     * Returns the drawable held by a wrapper, or the given drawable itself.
     */
    public static <T extends Drawable> T unwrap(Drawable drawable) {
        // Only one level is removed, so a wrapper holding another wrapper gives back the inner
        // wrapper. The cast to T is unchecked: if the held drawable is not the caller's T, the
        // ClassCastException appears where the result is used, not here. A drawable that is not a
        // WrappedDrawable comes back as the same object.
        return drawable instanceof WrappedDrawable ? (T) ((WrappedDrawable) drawable).getWrappedDrawable() : (T) drawable;
    }

    public static void applyTheme(Drawable drawable, Resources.Theme theme) {
        // The theme is applied in place on the given drawable; canApplyTheme reports whether the
        // drawable has theme attributes to resolve.
        ThemeTintHelper.applyTheme(drawable, theme);
    }

    public static boolean canApplyTheme(Drawable drawable) {
        return ThemeTintHelper.canApplyTheme(drawable);
    }

    public static void clearColorFilter(Drawable drawable) {
        drawable.clearColorFilter();
    }

    public static int getAlpha(Drawable drawable) {
        // The value is in the framework range 0 to 255.
        return AlphaMirrorHelper.getAlpha(drawable);
    }

    public static ColorFilter getColorFilter(Drawable drawable) {
        return ThemeTintHelper.getColorFilter(drawable);
    }

    public static int getLayoutDirection(Drawable drawable) {
        return LayoutDirectionHelper.getLayoutDirection(drawable);
    }

    public static void inflate(Drawable drawable, Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        // Inflation fills the given drawable in place, and parser failures propagate as the
        // declared IOException or XmlPullParserException.
        ThemeTintHelper.inflate(drawable, resources, parser, attrs, theme);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return AlphaMirrorHelper.isAutoMirrored(drawable);
    }

    @Deprecated
    public static void jumpToCurrentState(Drawable drawable) {
        // Goes to the drawable directly rather than through a nested helper, the same as
        // clearColorFilter.
        drawable.jumpToCurrentState();
    }

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        AlphaMirrorHelper.setAutoMirrored(drawable, mirrored);
    }

    public static void setHotspot(Drawable drawable, float x, float y) {
        ThemeTintHelper.setHotspot(drawable, x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        ThemeTintHelper.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
        // Passes on the framework's answer, where true means the direction change needs the
        // drawable to be redrawn.
        return LayoutDirectionHelper.setLayoutDirection(drawable, layoutDirection);
    }

    public static void setTint(Drawable drawable, int tint) {
        ThemeTintHelper.setTint(drawable, tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        ThemeTintHelper.setTintList(drawable, tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        ThemeTintHelper.setTintMode(drawable, tintMode);
    }

    /**
     * Returns the given drawable unchanged.
     */
    public static Drawable wrap(Drawable drawable) {
        // The caller gets back the very same object, so tinting or theming the result changes the
        // original. unwrap on it returns it unchanged unless it was already a WrappedDrawable.
        return drawable;
    }

    /**
     * Holds only the layout-direction calls.
     */
    public static class LayoutDirectionHelper {
        public static int getLayoutDirection(Drawable drawable) {
            return drawable.getLayoutDirection();
        }

        public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
            return drawable.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * Holds the theme, color filter, inflation, hotspot and tint calls, all forwarding their
     * arguments without change.
     */
    public static class ThemeTintHelper {
        public static void applyTheme(Drawable drawable, Resources.Theme theme) {
            drawable.applyTheme(theme);
        }

        public static boolean canApplyTheme(Drawable drawable) {
            return drawable.canApplyTheme();
        }

        public static ColorFilter getColorFilter(Drawable drawable) {
            return drawable.getColorFilter();
        }

        public static void inflate(Drawable drawable, Resources resources, XmlPullParser parser, AttributeSet attrs,
                Resources.Theme theme) throws IOException, XmlPullParserException {
            drawable.inflate(resources, parser, attrs, theme);
        }

        public static void setHotspot(Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            // Bounds keep the left, top, right, bottom order that the framework method takes.
            drawable.setHotspotBounds(left, top, right, bottom);
        }

        public static void setTint(Drawable drawable, int tint) {
            drawable.setTint(tint);
        }

        public static void setTintList(Drawable drawable, ColorStateList tint) {
            drawable.setTintList(tint);
        }

        public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }
    }

    /**
     * Holds the alpha and auto-mirroring calls, plus two accessors for drawables nested inside
     * other drawables.
     */
    public static class AlphaMirrorHelper {
        public static int getAlpha(Drawable drawable) {
            return drawable.getAlpha();
        }

        public static Drawable getChild(DrawableContainer.DrawableContainerState state, int index) {
            // The index is not checked here, so an out-of-range index is left to the container
            // state.
            return state.getChild(index);
        }

        public static Drawable getDrawable(InsetDrawable drawable) {
            // Returns the drawable held inside the inset, one level down.
            return drawable.getDrawable();
        }

        public static boolean isAutoMirrored(Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }
    }
}
