package app.collections.nav

/**
 * Singleton subtypes, each carrying a fixed integer code: 1, 2 or 3.
 */
sealed class ClickType(val clickType: Int) {
    object ClickTypeOne : ClickType(1)
    object ClickTypeTwo : ClickType(2)
    object ClickTypeThree : ClickType(3)
}
