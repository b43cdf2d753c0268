/*
 * Holds a single LayoutNode as root and adds no behavior.
 */
package layout.measure

import androidx.compose.ui.node.LayoutNode

class RootHolder(val root: LayoutNode)
