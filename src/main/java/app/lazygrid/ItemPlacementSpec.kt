/*
 * Shared animation spec for item placement, built with a stiffness of 400.
 */
package app.lazygrid

const val itemPlacementAnimationsStiffness = 400f

val itemPlacementAnimationSpec: v.m0_2<k2.k_2> = v.g_2.i(
    0.0f,
    itemPlacementAnimationsStiffness,
    k2.k_2.b(v.f1_2.e(k2.k_2.b)),
    1,
    null
)
