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
): w0_2 = this.a(
    this.f().D(h1),
    this.g().D(h2),
    this.h().D(h3),
    this.i().D(h4),
    this.j().D(h5),
    this.k().D(h6),
    this.m().D(subtitle1),
    this.n().D(subtitle2),
    this.b().D(body1),
    this.c().D(body2),
    this.d().D(button),
    this.e().D(caption),
    this.l().D(overline),
)
