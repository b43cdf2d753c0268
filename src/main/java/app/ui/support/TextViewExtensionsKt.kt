/*
 * Extension helpers for TextView compound drawables, text and the soft keyboard. Helpers that tint
 * a drawable itself mutate it first, so drawables sharing its state are untouched. They differ in
 * whether they keep the drawables' current bounds (setCompoundDrawablesRelative) or reset them to
 * intrinsic size (setCompoundDrawablesRelativeWithIntrinsicBounds).
 */
package app.ui.support

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Clears any per-drawable tint list in all four start, top, end and bottom slots and reinstalls
 * them with their current bounds; empty slots stay null.
 */
fun TextView.applyDefaultCompoundDrawables() {
    val drawables = compoundDrawablesRelative
        .map { it.withTintList(null) }
    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}

fun TextView.clearCompoundDrawables() {
    setCompoundDrawablesRelative(null, null, null, null)
}

fun TextView.hideSoftInput() {
    inputMethodManager().hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Sets the TextView-level tint rather than tinting each drawable; if the resource yields no state
 * list, the existing tint is left as is.
 */
fun TextView.setCompoundDrawableTintFromResource(@ColorRes colorResId: Int) {
    val colorStateList = ContextCompat.getColorStateList(context, colorResId)
    colorStateList?.let {
        compoundDrawableTintList = it
    }
}

/**
 * Width and height are truncated to whole pixels by toInt, e.g. 24.6px becomes 24; the other three
 * slots are cleared.
 */
fun TextView.setStartDrawable(@DrawableRes idRes: Int, @DimenRes widthRes: Int, @DimenRes heightRes: Int) {
    val drawable = AppCompatResources.getDrawable(context, idRes)
    drawable?.setBounds(0, 0, this.resources.getDimension(widthRes).toInt(), this.resources.getDimension(heightRes).toInt())
    this.setCompoundDrawablesRelative(drawable, null, null, null)
}

/**
 * With size, the drawable becomes a size-by-size square and keeps those bounds; without it,
 * intrinsic bounds are used. The optional tint is applied after the bounds are set.
 */
fun TextView.setStartDrawableWithTint(@DrawableRes drawableRes: Int, @ColorRes tint: Int? = null, @DimenRes size: Int? = null) {
    var drawable = AppCompatResources.getDrawable(context, drawableRes)
    drawable?.apply {
        size?.let {
            setBounds(0, 0, this@setStartDrawableWithTint.resources.getDimension(size).toInt(), this@setStartDrawableWithTint.resources.getDimension(size).toInt())
        }
    }
    tint?.let { drawable = drawable.withTint(ContextCompat.getColor(context, tint)) }
    if (size == null) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    } else {
        this.setCompoundDrawablesRelative(drawable, null, null, null)
    }
}

/**
 * Compares against the current text as a string and skips the assignment when equal, avoiding a
 * redundant set and its change callbacks.
 */
fun TextView.setTextIfChanged(newText: String) {
    if (newText != text.toString()) {
        text = newText
    }
}

/**
 * Unlike tintCompoundDrawablesWithMode, this resets every drawable to its intrinsic bounds,
 * discarding sizes set by setStartDrawable or setStartDrawableWithTint.
 */
fun TextView.tintCompoundDrawables(@ColorRes tintColor: Int) {
    // Mutate first so the tint does not leak to drawables sharing the same state
    fun Drawable?.applyTint(@ColorInt color: Int): Drawable? =
        if (this != null) mutate()?.also { DrawableCompat.setTint(this, color) } else null

    val color = ContextCompat.getColor(this.context, tintColor)
    val curDrawables = compoundDrawablesRelative
    val drawables = curDrawables.map { curDrawable -> curDrawable.applyTint(color) }

    setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawables.getOrNull(0),
        drawables.getOrNull(1),
        drawables.getOrNull(2),
        drawables.getOrNull(3)
    )
}

/**
 * The default SRC_IN shows the tint color wherever the drawable is opaque; current bounds are
 * kept.
 */
fun TextView.tintCompoundDrawablesWithMode(@ColorRes tintColor: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {

    val color = ContextCompat.getColor(this.context, tintColor)
    val curDrawables = compoundDrawablesRelative
    val drawables = curDrawables.map { curDrawable -> curDrawable.withTintMode(color, tintMode) }

    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}

fun TextView.inputMethodManager() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

// Each returns the drawable mutated (so the tint does not leak to drawables sharing its state) with
// the tint applied, or null for a null drawable.
private fun Drawable?.withTintList(tint: android.content.res.ColorStateList?): Drawable? =
    this?.mutate()?.also { DrawableCompat.setTintList(it, tint) }

private fun Drawable?.withTint(@ColorInt color: Int): Drawable? =
    this?.mutate()?.also { DrawableCompat.setTint(it, color) }

private fun Drawable?.withTintMode(@ColorInt color: Int, tintMode: PorterDuff.Mode): Drawable? =
    this?.mutate()?.also {
        DrawableCompat.setTint(it, color)
        DrawableCompat.setTintMode(it, tintMode)
    }
