/*
 * Pairs a placeable with its packed offset and optional parent data, which getAnimationSpec checks
 * for an animation spec.
 */
package app.lazygrid

class LazyGridPlaceableInfo(
    val offset: Long,
    val placeable: p1.j0_2,
    val parentData: Any?
)
