package geo3

/**
 * Pan the view by `dx` and `dy` pixels. Positive values move the
 * view down or to the right.
 */
fun MapView.panBy(dx: Int, dy: Int) {
    // setSize moves the map center by dx, dy pixels. The display bounds stay the same.
    setSize(dx, dy)
}
