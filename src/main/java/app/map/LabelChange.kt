package app.map

/**
 * Sealed, so exhaustive when expressions must handle all three changes.
 */
sealed class LabelChange : MapChange {
    object ClearLabels : LabelChange()
    data class Insert(
        val assetLabels: List<MapAssetLabelData>,
    ) : LabelChange()

    data class Remove(
        val ids: List<MapAssetLabelsId>,
    ) : LabelChange()
}
