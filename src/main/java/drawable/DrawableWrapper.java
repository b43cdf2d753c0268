/*
 * Forwards Drawable operations to one inner drawable, so the inner drawable can be swapped without
 * changing who holds the outer one. Calls flow from the wrapper to the inner drawable, including
 * draw, state, bounds and tint. The inner drawable's invalidate and schedule requests come back
 * through the Drawable.Callback methods and are reissued as the wrapper's own, reaching whatever
 * callback the wrapper has. setWrapped keeps that callback link pointed only at the current inner
 * drawable.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {

	/**
	 * Writing this public field directly skips the callback rewiring in setWrapped. Most overrides
	 * here dereference it, so it must be non-null when they run.
	 */
	public Drawable wrapped;

    public DrawableWrapper(Drawable wrapped) {
        this.setWrapped(wrapped);
    }

	public Drawable getWrapped() {
		return wrapped;
	}

	public void setWrapped(Drawable wrapped) {
		// Detaching the old drawable first stops its invalidations from still redrawing this
		// wrapper after it has been replaced.
		if (this.wrapped != null) {
			this.wrapped.setCallback(null);
		}

		this.wrapped = wrapped;

		// Null is accepted here: the old drawable is still detached, and no new callback is set.
		if (wrapped != null) {
			wrapped.setCallback(this);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		wrapped.draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return wrapped.getChangingConfigurations();
	}

	@Override
	public Drawable getCurrent() {
		return wrapped.getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapped.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return wrapped.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return wrapped.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return wrapped.getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return wrapped.getOpacity();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return wrapped.getPadding(padding);
	}

	@Override
	public int[] getState() {
		return wrapped.getState();
	}

	@Override
	public Region getTransparentRegion() {
		return wrapped.getTransparentRegion();
	}

	/**
	 * The who argument is ignored, so any invalidation of the inner drawable becomes an
	 * invalidation of the wrapper.
	 */
	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public boolean isAutoMirrored() {
		return DrawableCompat.isAutoMirrored(wrapped);
	}

	@Override
	public boolean isStateful() {
		return wrapped.isStateful();
	}

	@Override
	public void jumpToCurrentState() {
		wrapped.jumpToCurrentState();
	}

	/**
	 * Keeps the inner bounds equal to the wrapper's whenever setBounds changes them.
	 */
	@Override
	public void onBoundsChange(Rect bounds) {
		wrapped.setBounds(bounds);
	}

	/**
	 * Returns whether the inner level changed, which setLevel reports back to its caller.
	 */
	@Override
	public boolean onLevelChange(int level) {
		return wrapped.setLevel(level);
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(int alpha) {
		wrapped.setAlpha(alpha);
	}

	@Override
	public void setAutoMirrored(boolean mirrored) {
		DrawableCompat.setAutoMirrored(wrapped, mirrored);
	}

	@Override
	public void setChangingConfigurations(int configs) {
		wrapped.setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		wrapped.setColorFilter(cf);
	}

	@Override
	public void setDither(boolean dither) {
		wrapped.setDither(dither);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		wrapped.setFilterBitmap(filter);
	}

	@Override
	public void setHotspot(float x, float y) {
		DrawableCompat.setHotspot(wrapped, x, y);
	}

	@Override
	public void setHotspotBounds(int left, int top, int right, int bottom) {
		DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
	}

	@Override
	public boolean setState(int[] stateSet) {
		return wrapped.setState(stateSet);
	}

	@Override
	public void setTint(int tintColor) {
		DrawableCompat.setTint(wrapped, tintColor);
	}

	@Override
	public void setTintList(ColorStateList tint) {
		DrawableCompat.setTintList(wrapped, tint);
	}

	@Override
	public void setTintMode(PorterDuff.Mode tintMode) {
		DrawableCompat.setTintMode(wrapped, tintMode);
	}

	/**
	 * The non-short-circuit | makes both calls run. The result is true if either changed; for
	 * example, a wrapper already visible (false) with an inner drawable that was hidden (true)
	 * gives true.
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return super.setVisible(visible, restart) | wrapped.setVisible(visible, restart);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
