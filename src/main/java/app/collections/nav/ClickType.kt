package app.collections.nav

/**
 * The collection details header's buttons, each a singleton carrying a fixed integer code: Add 1,
 * Share 2, Edit 3.
 */
sealed class ClickType(val clickType: Int) {
    object Add : ClickType(1)
    object Share : ClickType(2)
    object Edit : ClickType(3)
}
