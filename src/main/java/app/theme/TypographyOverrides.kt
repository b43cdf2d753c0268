package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

/**
 * A top-level val is created once, so every caller that passes this as an override shares the same
 * instance.
 */
val emptyTextStyle = TextStyle()

/**
 * Overrides parts of the typography based on custom text style properties provided;
 * returns a copy in which each style is merged with its override
 */
fun Typography.overrideTypography(
    h1: TextStyle,
    h2: TextStyle,
    h3: TextStyle,
    h4: TextStyle,
    h5: TextStyle,
    h6: TextStyle,
    subtitle1: TextStyle,
    subtitle2: TextStyle,
    body1: TextStyle,
    body2: TextStyle,
    button: TextStyle,
    caption: TextStyle,
    overline: TextStyle,
): Typography = this.copy(
    this.h1.merge(h1),
    this.h2.merge(h2),
    this.h3.merge(h3),
    this.h4.merge(h4),
    this.h5.merge(h5),
    this.h6.merge(h6),
    this.subtitle1.merge(subtitle1),
    this.subtitle2.merge(subtitle2),
    this.body1.merge(body1),
    this.body2.merge(body2),
    this.button.merge(button),
    this.caption.merge(caption),
    this.overline.merge(overline),
)
