/*
 * A closed hierarchy of two singleton objects, so a when over it can be exhaustive.
 */
package app.ui

sealed class SealedVariant {
    object VariantFirst : SealedVariant()
    object VariantSecond : SealedVariant()
}
