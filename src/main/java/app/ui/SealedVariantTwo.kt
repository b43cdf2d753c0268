/*
 * A second closed set of two singletons, separate from SealedVariant.
 */
package app.ui

sealed class SealedVariantTwo {
    object VariantThird : SealedVariantTwo()
    object VariantFourth : SealedVariantTwo()
}
