/*
 * Three drawable hooks, each a default no-op, so implementers override only the ones they need.
 */
package ui.drawable

import android.graphics.drawable.Drawable

public interface DrawableCallback {
    public fun onDrawableAttached(drawable: Drawable?) {}
    public fun onDrawableDetached(drawable: Drawable?) {}
    public fun onDrawableChanged(drawable: Drawable?) {}
}
