/*
 * A draw node that also accepts a LayoutContext through updateDensity.
 */
package app.graphics

interface DensityAwareNode: DrawNode {
    fun updateDensity(layoutContext: LayoutContext)
}
