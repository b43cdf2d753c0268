/*
 * Either all activity types at once, or one concrete type given by name, drawable icon, outline
 * flag and an optional colour tint.
 */
package app.activitysummary

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

sealed class ActivityType2 {
    object AllActivityTypes : ActivityType2()

    data class ConcreteActivityType(
        val name: String,
        @DrawableRes
        val iconId: Int,
        val outlined: Boolean,
        @ColorInt
        val iconTint: Int?
    ) : ActivityType2()
}
