package scrollstate

/**
 * The kind of lazy layout that a scroll state belongs to: a list (the default) or a grid of two columns.
 */
enum class ScrollStateType {
    Default,
    Grid
}
