/*
 * The card is either Hidden, which is neither visible nor collapsed, or Shown, which is collapsed
 * exactly when not expanded and carries its own visibility flag.
 */
package prirovex

sealed class MapPriroVexCardState {
    abstract fun isCollapsed(): Boolean
    abstract val isVisible: Boolean

    object Hidden : MapPriroVexCardState() {
        override fun isCollapsed(): Boolean = false
        override val isVisible: Boolean
            get() = false
    }

    data class Shown(val isExpanded: Boolean, override val isVisible: Boolean) :
        MapPriroVexCardState() {
        override fun isCollapsed(): Boolean = !isExpanded
    }
}
