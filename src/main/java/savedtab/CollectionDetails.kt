package savedtab

/**
 * Corner radius of the saved-tab details card: the full radius while the bottom sheet is collapsed,
 * shrinking to none as the sheet slides open (slideOffset 0 collapsed, 1 expanded).
 */
object CollectionDetails {
    fun cornerRadius(dimension: Float, slideOffset: Float): Float =
        dimension * (1f - slideOffset.coerceIn(0f, 1f))
}
