/*
 * Keeps a stateful modifier's state holder in step with attachment. Attaching hands the modifier
 * to the holder and marks it active. Detaching only marks it inactive.
 */
package app.layout

import androidx.compose.ui.node.LayoutNodeWrapper
import app.modifier.StatefulModifier

class ModifierWrapper(
    layoutNodeWrapper: LayoutNodeWrapper,
    modifier: StatefulModifier
) :
    BaseWrapper<ModifierWrapper, StatefulModifier>(layoutNodeWrapper, modifier) {

    override fun onAttach() {
        super.onAttach()
        wrapper()
            .stateHolder()
            .attachModifier(modifier())
        wrapper()
            .stateHolder()
            .setActive(true)
    }

    override fun onDetach() {
        super.onDetach()
        wrapper()
            .stateHolder()
            .setActive(false)
    }

    // True if this entry is pinned or any entry further along the chain is.
    fun isInHiddenChain(): Boolean {
        // Recursion stops at the first pinned holder, or yields false when parent() returns null.
        return wrapper().stateHolder().isPinned() || parent()?.isInHiddenChain() ?: false
    }
}
