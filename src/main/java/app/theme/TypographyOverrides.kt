package app.theme

import h0.w0_2
import w1.a0_2

/**
 * A top-level val is created once, so every caller that passes this as an override shares the same
 * instance.
 */
val emptyTextStyle = a0_2()

/**
 * Overrides parts of the typography based on custom text style properties provided;
 * returns a copy in which each style is merged with its override
 */
fun w0_2.overrideTypography(
    h1: a0_2,
    h2: a0_2,
    h3: a0_2,
    h4: a0_2,
    h5: a0_2,
    h6: a0_2,
    subtitle1: a0_2,
    subtitle2: a0_2,
    body1: a0_2,
    body2: a0_2,
    button: a0_2,
    caption: a0_2,
    overline: a0_2,
): w0_2 = this.copy(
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
