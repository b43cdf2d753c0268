package app.ui

import androidx.compose.ui.graphics.Color

object GradientColors {

    /**
     * Blend two colors with given percentages between 0 and 1
     */
    fun blendColors(
        color1: Color,
        color2: Color,
        percentColor1: Float,
        percentColor2: Float
    ): Color {
        val r = (color1.red * percentColor1) + (color2.red * percentColor2)
        val g = (color1.green * percentColor1) + (color2.green * percentColor2)
        val b = (color1.blue * percentColor1) + (color2.blue * percentColor2)

        // Alpha is not blended, so the result is always opaque.
        return Color(r, g, b)
    }

    fun mixColors(
        color1: Color,
        color2: Color,
        ratio: Float
    ): Color {
        // ratio weights color1 and the rest goes to color2. For example, 0.3 gives 30% color1 and
        // 70% color2.
        return blendColors(color1, color2, ratio, 1f - ratio)
    }

    /**
     * Normalizes value above a startLumThreshold, mapping it from [threshold..1] to [0..1].
     * If value is below startLumThreshold, returns defaultOutlineLum.
     */
    fun normalizeAboveThreshold(
        defaultOutlineLum: Float,
        t: Float,
        startLumThreshold: Float = 0.59f,
    ): Float {
        // Example: t = 0.795 with the default threshold gives (0.795 - 0.59) / 0.41 = 0.5.
        return if (t < startLumThreshold) {
            defaultOutlineLum
        } else {
            (t - startLumThreshold) / (1f - startLumThreshold)
        }
    }

    /**
     * Fades value above a threshold toward zero as it approaches 1.0.
     * @param defaultCoreLum the initial normalized value to start from
     * @param t input value between 0 and 1
     * @param threshold the point where fading begins (default 0.75)
     */
    fun fadeAboveThreshold(
        defaultCoreLum: Float,
        t: Float,
        threshold: Float = 0.75f
    ): Float {
        // Example: default 0.8 and t = 0.875 give 0.8 - 0.125 * 0.8 / 0.25 = 0.4.
        return if (t < threshold) {
            defaultCoreLum // keep as-is below threshold
        } else {
            defaultCoreLum - (t - threshold) * defaultCoreLum / (1f - threshold) // fade to 0 as t → 1
        }
    }

    fun createGradient(
        base: Color,
        neutral: Color
    ): List<Color> {
        // The first stop is 30% base; the last two are plain neutral.
        return listOf(
            mixColors(base, neutral, 0.3f),
            neutral,
            neutral
        )
    }
}
